/*
 * Binds the dialog_pdf_password layout. bind finds seven child views by id under a given root and
 * packs them, with the root cast to ConstraintLayout, into a holder whose fields never change.
 * inflate first inflates the layout, optionally adds it to a parent, then calls bind. A missing
 * child aborts binding with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class DialogPdfPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOK;

  @NonNull
  public final AppCompatEditText edtFileName;

  @NonNull
  public final AppCompatEditText edtPassword;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvTitle;

  /**
   * Every field is assigned here and nowhere else, so the held views never change after
   * construction.
   */
  public DialogPdfPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOK, @NonNull AppCompatEditText edtFileName,
      @NonNull AppCompatEditText edtPassword, @NonNull TextView tvFileName,
      @NonNull TextView tvPassword, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.edtFileName = edtFileName;
    this.edtPassword = edtPassword;
    this.tvFileName = tvFileName;
    this.tvPassword = tvPassword;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Falling out of this block by break is the only way to reach the throw; id is reassigned
    // before each lookup, so it names the view that failed. If btnOK alone is absent, btnCancel
    // resolves, id becomes R.id.btnOK, and the break reports it.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      Button btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.edtFileName;
      AppCompatEditText edtFileName = ViewBindings.findChildViewById(rootView, id);
      if (edtFileName == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      AppCompatEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The unchecked cast requires the layout root to be a ConstraintLayout; otherwise
      // ClassCastException is thrown.
      return new DialogPdfPasswordBinding((ConstraintLayout) rootView, btnCancel, btnOK, edtFileName,
          edtPassword, tvFileName, tvPassword, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogPdfPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so root is the layout's own root view; addView
    // below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pdf_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
