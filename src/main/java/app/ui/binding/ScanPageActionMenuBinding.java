/*
 * Binds the scanned-page action menu, a FlexboxLayout holding eight ToolbarButtons for copy,
 * delete, export, more, move, rename, save to gallery and share. The inflate overloads build the
 * tree and call bind. bind finds the eight buttons by id, reuses the root itself as the flexbox
 * field, and throws naming the first id it cannot find. A binding returned by bind holds all eight
 * buttons, and every field is final and set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.flexbox.FlexboxLayout;

public final class ScanPageActionMenuBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ToolbarButton btnCopy;

  @NonNull
  public final ToolbarButton btnDelete;

  @NonNull
  public final ToolbarButton btnExportSelected;

  @NonNull
  public final ToolbarButton btnMore;

  @NonNull
  public final ToolbarButton btnMove;

  @NonNull
  public final ToolbarButton btnRename;

  @NonNull
  public final ToolbarButton btnSaveToGallery;

  @NonNull
  public final ToolbarButton btnShare;

  /**
   * This refers to the same object as rootView, because bind passes the cast root for both rather
   * than looking up a separate child.
   */
  @NonNull
  public final FlexboxLayout flexPageAction;

  /**
   * The eight ToolbarButton parameters share one type, so only position ties each button to its
   * field. Reordering the arguments compiles but swaps the buttons that callers act on.
   */
  public ScanPageActionMenuBinding(@NonNull FlexboxLayout rootView, @NonNull ToolbarButton btnCopy,
      @NonNull ToolbarButton btnDelete, @NonNull ToolbarButton btnExportSelected,
      @NonNull ToolbarButton btnMore, @NonNull ToolbarButton btnMove,
      @NonNull ToolbarButton btnRename, @NonNull ToolbarButton btnSaveToGallery,
      @NonNull ToolbarButton btnShare, @NonNull FlexboxLayout flexPageAction) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnDelete = btnDelete;
    this.btnExportSelected = btnExportSelected;
    this.btnMore = btnMore;
    this.btnMove = btnMove;
    this.btnRename = btnRename;
    this.btnSaveToGallery = btnSaveToGallery;
    this.btnShare = btnShare;
    this.flexPageAction = flexPageAction;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanPageActionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanPageActionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_scan_page_action_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanPageActionMenuBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      // Buttons are checked in a fixed order and the block exits at the first miss. If btnMove and
      // btnShare are both absent, only btnMove is reported.
      id = R.id.btnCopy;
      ToolbarButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ToolbarButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnExportSelected;
      ToolbarButton btnExportSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnExportSelected == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ToolbarButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnMove;
      ToolbarButton btnMove = ViewBindings.findChildViewById(rootView, id);
      if (btnMove == null) {
        break missingId;
      }

      id = R.id.btnRename;
      ToolbarButton btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btnSaveToGallery;
      ToolbarButton btnSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveToGallery == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ToolbarButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      // Unlike the buttons, this view is not looked up; the root is cast directly. A root of
      // another type throws ClassCastException here, and only after all eight button lookups have
      // passed.
      FlexboxLayout flexPageAction = (FlexboxLayout) rootView;

      return new ScanPageActionMenuBinding((FlexboxLayout) rootView, btnCopy, btnDelete,
          btnExportSelected, btnMore, btnMove, btnRename, btnSaveToGallery, btnShare,
          flexPageAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
