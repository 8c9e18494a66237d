/*
 * Gives typed access to the document action menu: five toolbar buttons inside a FlexboxLayout
 * root. inflate builds the view tree from the layout and hands it to bind. bind resolves the
 * buttons by id in a fixed order and fails with a NullPointerException naming the first absent
 * one. actionView and rootView hold the same object, so code may use either to reach the
 * container.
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

public final class DocumentActionMenuBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ToolbarButton markButton;

  @NonNull
  public final ToolbarButton noteButton;

  @NonNull
  public final ToolbarButton pdfButton;

  @NonNull
  public final ToolbarButton recognizeButton;

  @NonNull
  public final ToolbarButton rotateButton;

  /**
   * Not a separate child: bind assigns the cast root here as well as to rootView.
   */
  @NonNull
  public final FlexboxLayout actionView;

  public DocumentActionMenuBinding(@NonNull FlexboxLayout rootView,
      @NonNull ToolbarButton btnMark, @NonNull ToolbarButton btnNote,
      @NonNull ToolbarButton btnPDF, @NonNull ToolbarButton btnRecognize,
      @NonNull ToolbarButton btnRotate, @NonNull FlexboxLayout flexViewDocumentAction) {
    this.rootView = rootView;
    this.markButton = btnMark;
    this.noteButton = btnNote;
    this.pdfButton = btnPDF;
    this.recognizeButton = btnRecognize;
    this.rotateButton = btnRotate;
    this.actionView = flexViewDocumentAction;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentActionMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no parent until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentActionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the layout's root as the returned view, which bind
    // needs. Attaching is then done explicitly and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.layout_view_document_action_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentActionMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnMark;
      ToolbarButton btnMark = ViewBindings.findChildViewById(rootView, id);
      if (btnMark == null) {
        break missingId;
      }

      id = R.id.btnNote;
      ToolbarButton btnNote = ViewBindings.findChildViewById(rootView, id);
      if (btnNote == null) {
        break missingId;
      }

      id = R.id.btnPDF;
      ToolbarButton btnPDF = ViewBindings.findChildViewById(rootView, id);
      if (btnPDF == null) {
        break missingId;
      }

      id = R.id.btnRecognize;
      ToolbarButton btnRecognize = ViewBindings.findChildViewById(rootView, id);
      if (btnRecognize == null) {
        break missingId;
      }

      id = R.id.btnRotate;
      ToolbarButton btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      // findChildViewById looks only at descendants, so the container itself cannot be found by id
      // and is taken from the root by cast. A root of another type throws ClassCastException here
      // rather than the missing-view exception.
      FlexboxLayout flexViewDocumentAction = (FlexboxLayout) rootView;

      return new DocumentActionMenuBinding((FlexboxLayout) rootView, btnMark, btnNote, btnPDF,
          btnRecognize, btnRotate, flexViewDocumentAction);
    }
    // getResourceName turns the int id into its full resource name for the message. For example, a
    // layout lacking btnPDF passes the btnMark and btnNote checks and breaks with id set to
    // btnPDF.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
