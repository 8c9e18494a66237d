/*
 * Holds the views of the auto-crop dialog: a title, a radio group with auto-crop and no-crop
 * choices, and OK and Cancel buttons. inflate expands that layout and passes the root to bind,
 * which finds each of the six children by id in a fixed order and fails on the first one absent.
 * The resulting object only keeps references; selecting a radio button or wiring clicks is left to
 * the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AutoCropDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOK;

  @NonNull
  public final RadioButton rbAutoCrop;

  @NonNull
  public final RadioButton rbNoCrop;

  @NonNull
  public final RadioGroup rgCrop;

  @NonNull
  public final TextView tvTitle;

  public AutoCropDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOK, @NonNull RadioButton rbAutoCrop, @NonNull RadioButton rbNoCrop,
      @NonNull RadioGroup rgCrop, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.rbAutoCrop = rbAutoCrop;
    this.rbNoCrop = rbNoCrop;
    this.rgCrop = rgCrop;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoCropDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters that need a container to resolve are not
    // applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoCropDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so inflate returns the layout's own root; when attachToParent is true,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_auto_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoCropDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // Lookup order decides which id the error names when several are absent: with both buttons
      // missing, only btnCancel is reported.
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

      id = R.id.rbAutoCrop;
      RadioButton rbAutoCrop = ViewBindings.findChildViewById(rootView, id);
      if (rbAutoCrop == null) {
        break missingId;
      }

      id = R.id.rbNoCrop;
      RadioButton rbNoCrop = ViewBindings.findChildViewById(rootView, id);
      if (rbNoCrop == null) {
        break missingId;
      }

      id = R.id.rgCrop;
      RadioGroup rgCrop = ViewBindings.findChildViewById(rootView, id);
      if (rgCrop == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a layout whose root isn't a ConstraintLayout
      // throws ClassCastException here, after all six lookups have succeeded.
      return new AutoCropDialogBinding((ConstraintLayout) rootView, btnCancel, btnOK, rbAutoCrop,
          rbNoCrop, rgCrop, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
