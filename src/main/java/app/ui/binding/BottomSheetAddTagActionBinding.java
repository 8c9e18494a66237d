/*
 * Binds the bottom_sheet_add_tag_action layout, a LinearLayout holding three MenuActionView
 * entries. inflate builds the tree and passes it to bind, which resolves each entry by id in a
 * fixed order and stops with a NullPointerException at the first one absent.
 * bottomSheetAddTagAction and rootView hold the same LinearLayout, so the holder carries four
 * distinct views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrelin.camscanner.view.MenuActionView;
import com.elrelin.pdf.camera.scanner.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetAddTagActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetAddTagAction;

  @NonNull
  public final MenuActionView itemAddToCurrentTag;

  @NonNull
  public final MenuActionView itemCancel;

  @NonNull
  public final MenuActionView itemOverrideCurrent;

  public BottomSheetAddTagActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetAddTagAction, @NonNull MenuActionView itemAddToCurrentTag,
      @NonNull MenuActionView itemCancel, @NonNull MenuActionView itemOverrideCurrent) {
    this.rootView = rootView;
    this.bottomSheetAddTagAction = bottomSheetAddTagAction;
    this.itemAddToCurrentTag = itemAddToCurrentTag;
    this.itemCancel = itemCancel;
    this.itemOverrideCurrent = itemOverrideCurrent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached. The caller adds it wherever it is needed.
   */
  @NonNull
  public static BottomSheetAddTagActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAddTagActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false goes to the inflater and attachment is done by hand afterwards. With attach set to
    // true, the inflater would return parent instead of the new layout's own top view, and bind
    // expects that top view.
    View root = inflater.inflate(R.layout.bottom_sheet_add_tag_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddTagActionBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      // The root is cast, not looked up. A rootView that is not a LinearLayout throws
      // ClassCastException here, before any child is checked.
      LinearLayout bottomSheetAddTagAction = (LinearLayout) rootView;

      id = R.id.item_add_to_current_tag;
      MenuActionView itemAddToCurrentTag = (MenuActionView) ViewBindings.findChildViewById(rootView, id);
      if (itemAddToCurrentTag == null) {
        break missingId;
      }

      id = R.id.item_cancel;
      MenuActionView itemCancel = (MenuActionView) ViewBindings.findChildViewById(rootView, id);
      if (itemCancel == null) {
        break missingId;
      }

      id = R.id.item_override_current;
      MenuActionView itemOverrideCurrent = (MenuActionView) ViewBindings.findChildViewById(rootView, id);
      if (itemOverrideCurrent == null) {
        break missingId;
      }

      return new BottomSheetAddTagActionBinding((LinearLayout) rootView, bottomSheetAddTagAction,
          itemAddToCurrentTag, itemCancel, itemOverrideCurrent);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null. For
    // example, if item_add_to_current_tag is found but item_cancel is not, the message names
    // item_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
