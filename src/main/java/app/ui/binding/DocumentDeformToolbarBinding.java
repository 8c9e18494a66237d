/*
 * Holds typed references to the views of the document_deform_toolbar layout so callers avoid
 * repeated lookups. inflate builds the view tree and passes it to bind, which finds each toolbar
 * button by id and throws if any is absent. getRoot then returns the FlexboxLayout at the top of
 * the tree. The root also serves as flexDeformToolbar, so both fields point at one object.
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

public final class DocumentDeformToolbarBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ToolbarButton btnBack;

  @NonNull
  public final ToolbarButton btnModify;

  @NonNull
  public final ToolbarButton btnORC;

  @NonNull
  public final ToolbarButton btnRotateLeft;

  @NonNull
  public final ToolbarButton btnSave;

  /**
   * Same object as rootView, because bind assigns the cast root to both fields; the layout's root
   * is itself the toolbar container.
   */
  @NonNull
  public final FlexboxLayout flexDeformToolbar;

  public DocumentDeformToolbarBinding(@NonNull FlexboxLayout rootView,
      @NonNull ToolbarButton btnBack, @NonNull ToolbarButton btnModify,
      @NonNull ToolbarButton btnORC, @NonNull ToolbarButton btnRotateLeft,
      @NonNull ToolbarButton btnSave, @NonNull FlexboxLayout flexDeformToolbar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnModify = btnModify;
    this.btnORC = btnORC;
    this.btnRotateLeft = btnRotateLeft;
    this.btnSave = btnSave;
    this.flexDeformToolbar = flexDeformToolbar;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentDeformToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentDeformToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so the inflater returns the new root rather
    // than the parent. parent is still passed so the root's layout params are resolved against it,
    // and attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.document_deform_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentDeformToolbarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a lookup returns null and the block is left early, id
    // still names the missing view. For example, a layout without btnORC passes btnBack and
    // btnModify and then reports btnORC.
    missingId: {
      id = R.id.btnBack;
      ToolbarButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnModify;
      ToolbarButton btnModify = ViewBindings.findChildViewById(rootView, id);
      if (btnModify == null) {
        break missingId;
      }

      id = R.id.btnORC;
      ToolbarButton btnORC = ViewBindings.findChildViewById(rootView, id);
      if (btnORC == null) {
        break missingId;
      }

      id = R.id.btnRotateLeft;
      ToolbarButton btnRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ToolbarButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // No lookup is needed because the root view itself is the flex container; a root of any
      // other type throws ClassCastException here.
      FlexboxLayout flexDeformToolbar = (FlexboxLayout) rootView;

      return new DocumentDeformToolbarBinding((FlexboxLayout) rootView, btnBack, btnModify, btnORC,
          btnRotateLeft, btnSave, flexDeformToolbar);
    }
    // Reached only through a break; it turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
