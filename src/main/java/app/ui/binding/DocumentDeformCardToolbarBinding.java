/*
 * Wraps one inflated toolbar layout, a FlexboxLayout root holding five ToolbarButton children, and
 * keeps a typed final reference to each. Both inflate overloads build the view tree from the
 * layout resource and pass it to bind. bind can also be called on a view inflated elsewhere. It
 * looks up every child by id and then calls the constructor, so a returned binding has all its
 * fields filled. If any child is absent, bind throws instead, naming the first missing id.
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

public final class DocumentDeformCardToolbarBinding implements ViewBinding {
  /**
   * Top of the inflated tree; getRoot returns this same object.
   */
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
   * Refers to the same object as rootView, because bind fills it by casting the root instead of
   * searching for an id.
   */
  @NonNull
  public final FlexboxLayout flexDeformToolbar;

  public DocumentDeformCardToolbarBinding(@NonNull FlexboxLayout rootView,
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
  public static DocumentDeformCardToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root is detached and the caller must add
    // it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentDeformCardToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent supply layout params without adding the view. Adding
    // it separately keeps the inflated view, not the parent, as the root that bind receives. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.document_deform_card_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentDeformCardToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each step sets id before the lookup, and a null result breaks straight to the throw. Only
    // the first missing view in this order is reported. For example, with btnBack present and
    // btnModify absent, id ends as R.id.btnModify, and btnORC, btnRotateLeft and btnSave are never
    // looked up.
    missingId: {
      id = R.id.btnBack;
      ToolbarButton btnBack = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnModify;
      ToolbarButton btnModify = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnModify == null) {
        break missingId;
      }

      id = R.id.btnORC;
      ToolbarButton btnORC = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnORC == null) {
        break missingId;
      }

      id = R.id.btnRotateLeft;
      ToolbarButton btnRotateLeft = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ToolbarButton btnSave = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The container is the root itself, so it is cast rather than searched for; a root of
      // another type throws ClassCastException here.
      FlexboxLayout flexDeformToolbar = (FlexboxLayout) rootView;

      return new DocumentDeformCardToolbarBinding((FlexboxLayout) rootView, btnBack, btnModify,
          btnORC, btnRotateLeft, btnSave, flexDeformToolbar);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // the readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
