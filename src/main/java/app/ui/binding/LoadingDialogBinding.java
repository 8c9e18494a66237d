/*
 * Gives typed access to the loading dialog layout: a count row, a progress bar and three text
 * views under a ConstraintLayout root. Both inflate overloads end in bind, which finds the five
 * children by id and stops at the first one absent. Missing views surface as a
 * NullPointerException naming the resource, while a wrong root type surfaces as a
 * ClassCastException when the binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView allImageText;

  @NonNull
  public final TextView currentImageText;

  @NonNull
  public final TextView titleText;

  public LoadingDialogBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout lnCount,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAllImage,
      @NonNull TextView tvCurrentImage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.countLayout = lnCount;
    this.progressBar = progressBar;
    this.allImageText = tvAllImage;
    this.currentImageText = tvCurrentImage;
    this.titleText = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params, as no parent is passed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so its return value is the dialog root. If attachToParent is
    // true, the root is then added to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // lnCount is checked first, so a layout missing it and any later view reports lnCount.
      id = R.id.lnCount;
      LinearLayout lnCount = ViewBindings.findChildViewById(rootView, id);
      if (lnCount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvAllImage;
      TextView tvAllImage = ViewBindings.findChildViewById(rootView, id);
      if (tvAllImage == null) {
        break missingId;
      }

      id = R.id.tvCurrentImage;
      TextView tvCurrentImage = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentImage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached after all five lookups succeed. The cast to ConstraintLayout is the last
      // check made.
      return new LoadingDialogBinding((ConstraintLayout) rootView, lnCount, progressBar, tvAllImage,
          tvCurrentImage, tvTitle);
    }
    // For example, a layout lacking only tvCurrentImage passes three checks and breaks with id set
    // to tvCurrentImage, which is resolved here to its name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
