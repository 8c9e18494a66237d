/*
 * Holds the views of the scan-file action menu: a FlexboxLayout root carrying six ToolbarButton
 * actions for delete, lock, merge, more, rename and tag. inflate expands
 * layout_scan_file_action_menu, and bind finds each button by id, then reuses the root as
 * flexScanFileAction, so that field and rootView are the same object. Nothing here attaches
 * listeners.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.flexbox.FlexboxLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScanFileActionMenuBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ToolbarButton btnDelete;

  @NonNull
  public final ToolbarButton btnLock;

  @NonNull
  public final ToolbarButton btnMerge;

  @NonNull
  public final ToolbarButton btnMore;

  @NonNull
  public final ToolbarButton btnRename;

  @NonNull
  public final ToolbarButton btnTag;

  /**
   * Same FlexboxLayout as rootView; set by a cast in bind, not by an id lookup.
   */
  @NonNull
  public final FlexboxLayout flexScanFileAction;

  /**
   * All six button parameters share the ToolbarButton type, so argument order is the only thing
   * matching each one to its field; bind passes them in the same order as the ids it looks up.
   */
  public ScanFileActionMenuBinding(@NonNull FlexboxLayout rootView,
      @NonNull ToolbarButton btnDelete, @NonNull ToolbarButton btnLock,
      @NonNull ToolbarButton btnMerge, @NonNull ToolbarButton btnMore,
      @NonNull ToolbarButton btnRename, @NonNull ToolbarButton btnTag,
      @NonNull FlexboxLayout flexScanFileAction) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnLock = btnLock;
    this.btnMerge = btnMerge;
    this.btnMore = btnMore;
    this.btnRename = btnRename;
    this.btnTag = btnTag;
    this.flexScanFileAction = flexScanFileAction;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanFileActionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanFileActionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the FlexboxLayout itself, which bind requires; with
    // attachToParent true it is added to parent afterwards.
    View root = inflater.inflate(R.layout.layout_scan_file_action_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanFileActionMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // Buttons are checked in alphabetical order of their ids; with btnLock and btnTag both
      // absent, only btnLock is named.
      id = R.id.btnDelete;
      ToolbarButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnLock;
      ToolbarButton btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btnMerge;
      ToolbarButton btnMerge = ViewBindings.findChildViewById(rootView, id);
      if (btnMerge == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ToolbarButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnRename;
      ToolbarButton btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btnTag;
      ToolbarButton btnTag = ViewBindings.findChildViewById(rootView, id);
      if (btnTag == null) {
        break missingId;
      }

      // Casts the root itself; a root that is not a FlexboxLayout throws ClassCastException here,
      // after all six buttons were found.
      FlexboxLayout flexScanFileAction = (FlexboxLayout) rootView;

      return new ScanFileActionMenuBinding((FlexboxLayout) rootView, btnDelete, btnLock, btnMerge,
          btnMore, btnRename, btnTag, flexScanFileAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
