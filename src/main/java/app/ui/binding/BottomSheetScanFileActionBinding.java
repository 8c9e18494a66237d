/*
 * Binds the bottom sheet of file actions. inflate loads R.layout.bottom_sheet_scan_file_action,
 * and bind collects the root LinearLayout, five MenuActionView entries and the tvFileName TextView
 * into one holder. Lookups run in a fixed order, and the first child not found aborts bind with a
 * NullPointerException naming its resource. A returned holder therefore has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.view.MenuActionView;
import com.elrelin.pdf.camera.scanner.R;

public final class BottomSheetScanFileActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is the root itself, cast in bind, so it is the same LinearLayout as rootView rather than
   * a separate child.
   */
  @NonNull
  public final LinearLayout bottomSheetFileAction;

  @NonNull
  public final MenuActionView itemPdfSetting;

  @NonNull
  public final MenuActionView itemRename;

  @NonNull
  public final MenuActionView itemSelect;

  @NonNull
  public final MenuActionView itemTag;

  @NonNull
  public final MenuActionView itemViewBy;

  @NonNull
  public final TextView tvFileName;

  public BottomSheetScanFileActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetFileAction, @NonNull MenuActionView itemPdfSetting,
      @NonNull MenuActionView itemRename, @NonNull MenuActionView itemSelect,
      @NonNull MenuActionView itemTag, @NonNull MenuActionView itemViewBy,
      @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.bottomSheetFileAction = bottomSheetFileAction;
    this.itemPdfSetting = itemPdfSetting;
    this.itemRename = itemRename;
    this.itemSelect = itemSelect;
    this.itemTag = itemTag;
    this.itemViewBy = itemViewBy;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetScanFileActionBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of another type fails with ClassCastException at
    // once, before item_pdf_setting is checked.
    LinearLayout bottomSheetFileAction = (LinearLayout) rootView;
    int id;
    // On a break, id still holds the id of the failed lookup. If item_tag is absent, the message
    // names item_tag, and item_view_by and tvFileName are never searched.
    missingId: {
      id = R.id.item_pdf_setting;
      MenuActionView itemPdfSetting = ViewBindings.findChildViewById(rootView, R.id.item_pdf_setting);
      if (itemPdfSetting == null) {
        break missingId;
      }

      id = R.id.item_rename;
      MenuActionView itemRename = ViewBindings.findChildViewById(rootView, R.id.item_rename);
      if (itemRename == null) {
        break missingId;
      }

      id = R.id.item_select;
      MenuActionView itemSelect = ViewBindings.findChildViewById(rootView, R.id.item_select);
      if (itemSelect == null) {
        break missingId;
      }

      id = R.id.item_tag;
      MenuActionView itemTag = ViewBindings.findChildViewById(rootView, R.id.item_tag);
      if (itemTag == null) {
        break missingId;
      }

      id = R.id.item_view_by;
      MenuActionView itemViewBy = ViewBindings.findChildViewById(rootView, R.id.item_view_by);
      if (itemViewBy == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, R.id.tvFileName);
      if (tvFileName == null) {
        break missingId;
      }

      return new BottomSheetScanFileActionBinding((LinearLayout) rootView, bottomSheetFileAction,
          itemPdfSetting, itemRename, itemSelect, itemTag, itemViewBy, tvFileName);
    }
    // This is reached only through a break, so id is one of the six ids set above, and
    // getResourceName resolves it to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BottomSheetScanFileActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetScanFileActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching after inflation rather than by the inflater keeps root as this layout's own top
    // view, which is what bind casts.
    View root = inflater.inflate(R.layout.bottom_sheet_scan_file_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
