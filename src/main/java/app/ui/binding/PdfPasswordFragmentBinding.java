/*
 * Holds the views of the PDF password screen: a CoordinatorLayout root, a LinearLayout group, and
 * two parallel entries for creating and removing a password, each with a row, an icon and a label.
 * inflate expands fragment_pdf_password, and bind resolves the seven children by id in declaration
 * order, so the first absent one is the one reported. The object keeps only final references and
 * adds no listeners or state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PdfPasswordFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout grConversion;

  @NonNull
  public final AppCompatImageView imgCreatePassword;

  @NonNull
  public final AppCompatImageView imgRemovePassword;

  /**
   * Row containers for the two actions; each is a separate lookup from its icon and label, so all
   * three must be present for each action.
   */
  @NonNull
  public final LinearLayout lnCreatePassword;

  @NonNull
  public final LinearLayout lnRemovePassword;

  @NonNull
  public final TextView tvCreatePassword;

  @NonNull
  public final TextView tvRemovePassword;

  public PdfPasswordFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout grConversion, @NonNull AppCompatImageView imgCreatePassword,
      @NonNull AppCompatImageView imgRemovePassword, @NonNull LinearLayout lnCreatePassword,
      @NonNull LinearLayout lnRemovePassword, @NonNull TextView tvCreatePassword,
      @NonNull TextView tvRemovePassword) {
    this.rootView = rootView;
    this.grConversion = grConversion;
    this.imgCreatePassword = imgCreatePassword;
    this.imgRemovePassword = imgRemovePassword;
    this.lnCreatePassword = lnCreatePassword;
    this.lnRemovePassword = lnRemovePassword;
    this.tvCreatePassword = tvCreatePassword;
    this.tvRemovePassword = tvRemovePassword;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies layout parameters for the root; with attachToParent true it must
   * be non-null, since addView is called on it directly.
   */
  @NonNull
  public static PdfPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pdf_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfPasswordFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // First lookup: if grConversion and later views are all missing, the error names only
      // grConversion.
      id = R.id.grConversion;
      LinearLayout grConversion = ViewBindings.findChildViewById(rootView, id);
      if (grConversion == null) {
        break missingId;
      }

      id = R.id.imgCreatePassword;
      AppCompatImageView imgCreatePassword = ViewBindings.findChildViewById(rootView, id);
      if (imgCreatePassword == null) {
        break missingId;
      }

      id = R.id.imgRemovePassword;
      AppCompatImageView imgRemovePassword = ViewBindings.findChildViewById(rootView, id);
      if (imgRemovePassword == null) {
        break missingId;
      }

      id = R.id.lnCreatePassword;
      LinearLayout lnCreatePassword = ViewBindings.findChildViewById(rootView, id);
      if (lnCreatePassword == null) {
        break missingId;
      }

      id = R.id.lnRemovePassword;
      LinearLayout lnRemovePassword = ViewBindings.findChildViewById(rootView, id);
      if (lnRemovePassword == null) {
        break missingId;
      }

      id = R.id.tvCreatePassword;
      TextView tvCreatePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePassword == null) {
        break missingId;
      }

      id = R.id.tvRemovePassword;
      TextView tvRemovePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvRemovePassword == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a CoordinatorLayout; the seven looked-up views
      // are passed in the constructor's parameter order, and since they share types in pairs, a
      // swapped pair would still compile.
      return new PdfPasswordFragmentBinding((CoordinatorLayout) rootView, grConversion,
          imgCreatePassword, imgRemovePassword, lnCreatePassword, lnRemovePassword,
          tvCreatePassword, tvRemovePassword);
    }
    // getResourceName turns the int id into a readable name such as package:id/tvRemovePassword,
    // so the message shows the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
