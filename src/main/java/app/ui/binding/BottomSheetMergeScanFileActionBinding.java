/*
 * Binds the bottom_sheet_merge_scan_file_action layout: a LinearLayout root with three
 * MenuActionView entries, itemCancel, itemMergeDelete and itemMergeKeep. Callers either inflate
 * it, which creates the views and then binds them, or pass an existing tree to bind. Lookups run
 * in that order, and the first absent entry stops binding with a NullPointerException naming its
 * id.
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

public final class BottomSheetMergeScanFileActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Not a child: bind assigns the root LinearLayout to both this field and rootView.
   */
  @NonNull
  public final LinearLayout bottomSheetFileAction;

  @NonNull
  public final MenuActionView itemCancel;

  @NonNull
  public final MenuActionView itemMergeDelete;

  @NonNull
  public final MenuActionView itemMergeKeep;

  public BottomSheetMergeScanFileActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetFileAction, @NonNull MenuActionView itemCancel,
      @NonNull MenuActionView itemMergeDelete, @NonNull MenuActionView itemMergeKeep) {
    this.rootView = rootView;
    this.bottomSheetFileAction = bottomSheetFileAction;
    this.itemCancel = itemCancel;
    this.itemMergeDelete = itemMergeDelete;
    this.itemMergeKeep = itemMergeKeep;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMergeScanFileActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMergeScanFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params here. It must not attach, since the returned
    // view is what bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.bottom_sheet_merge_scan_file_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any tree can be bound if its top view is a LinearLayout and views with all three ids exist
   * below it. Which layout file produced the tree is not checked.
   */
  @NonNull
  public static BottomSheetMergeScanFileActionBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      LinearLayout bottomSheetFileAction = (LinearLayout) rootView;

      id = R.id.item_cancel;
      MenuActionView itemCancel = (MenuActionView) ViewBindings.findChildViewById(rootView, id);
      if (itemCancel == null) {
        break missingId;
      }

      id = R.id.item_merge_delete;
      MenuActionView itemMergeDelete = (MenuActionView) ViewBindings.findChildViewById(rootView, id);
      if (itemMergeDelete == null) {
        break missingId;
      }

      id = R.id.item_merge_keep;
      MenuActionView itemMergeKeep = (MenuActionView) ViewBindings.findChildViewById(rootView, id);
      if (itemMergeKeep == null) {
        break missingId;
      }

      // Every lookup before this succeeded, so each argument is non-null, as the constructor's
      // annotations require.
      return new BottomSheetMergeScanFileActionBinding((LinearLayout) rootView,
          bottomSheetFileAction, itemCancel, itemMergeDelete, itemMergeKeep);
    }
    // getResourceName gives the full package:type/entry form, so a missing item_merge_keep is
    // reported with an entry part of item_merge_keep.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
