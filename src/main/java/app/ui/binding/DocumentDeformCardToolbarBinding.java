package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.flexbox.FlexboxLayout;

import app.annotations.o0_2;
import app.annotations.q0_2;

import s4.c_2;
import s4.d_2;

/**
 * Binds document_deform_card_toolbar. The root is the toolbar itself, so rootView and
 * flexDeformToolbar refer to one object.
 */
public final class DocumentDeformCardToolbarBinding implements c_2 {
  @o0_2
  public final FlexboxLayout rootView;

  @o0_2
  public final ToolbarButton btnBack;

  @o0_2
  public final ToolbarButton btnModify;

  @o0_2
  public final ToolbarButton btnORC;

  @o0_2
  public final ToolbarButton btnRotateLeft;

  @o0_2
  public final ToolbarButton btnSave;

  @o0_2
  public final FlexboxLayout flexDeformToolbar;

  public DocumentDeformCardToolbarBinding(@o0_2 FlexboxLayout rootView,
      @o0_2 ToolbarButton btnBack, @o0_2 ToolbarButton btnModify,
      @o0_2 ToolbarButton btnORC, @o0_2 ToolbarButton btnRotateLeft,
      @o0_2 ToolbarButton btnSave, @o0_2 FlexboxLayout flexDeformToolbar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnModify = btnModify;
    this.btnORC = btnORC;
    this.btnRotateLeft = btnRotateLeft;
    this.btnSave = btnSave;
    this.flexDeformToolbar = flexDeformToolbar;
  }

  @Override
  @o0_2
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static DocumentDeformCardToolbarBinding inflate(@o0_2 LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes cannot be turned into layout params.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static DocumentDeformCardToolbarBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The root is never attached while inflating. The parent only supplies layout params, and
    // attaching happens below on request.
    View root = inflater.inflate(R.layout.document_deform_card_toolbar, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when parent is null and attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static DocumentDeformCardToolbarBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The five buttons are checked in field order. The first missing one breaks out with id still
    // set to it, so the error names that one view.
    missingId: {
      id = R.id.btnBack;
      ToolbarButton btnBack = (ToolbarButton) d_2.a(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnModify;
      ToolbarButton btnModify = (ToolbarButton) d_2.a(rootView, id);
      if (btnModify == null) {
        break missingId;
      }

      id = R.id.btnORC;
      ToolbarButton btnORC = (ToolbarButton) d_2.a(rootView, id);
      if (btnORC == null) {
        break missingId;
      }

      id = R.id.btnRotateLeft;
      ToolbarButton btnRotateLeft = (ToolbarButton) d_2.a(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ToolbarButton btnSave = (ToolbarButton) d_2.a(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The toolbar field reuses the root with no lookup, so it can never be reported missing. A
      // non-FlexboxLayout root throws ClassCastException.
      FlexboxLayout flexDeformToolbar = (FlexboxLayout) rootView;

      return new DocumentDeformCardToolbarBinding((FlexboxLayout) rootView, btnBack, btnModify,
          btnORC, btnRotateLeft, btnSave, flexDeformToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
