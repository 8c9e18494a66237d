/*
 * Holds typed references to the views of the batch_preview_button layout: a ConstraintLayout root,
 * two AppCompatImageView children and a TextView. The inflate overloads build the view tree and
 * hand it to bind, which looks up each child by id and packs all of them into one holder whose
 * fields are final. Callers reach the top view through getRoot. The rootView and root fields both
 * point at the same ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class BatchPreviewButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imvNext;

  @NonNull
  public final AppCompatImageView imvPreview;

  /**
   * This is not a separate child: bind casts the layout's top view once for root and again for
   * rootView, so both fields hold one object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvCount;

  public BatchPreviewButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imvNext, @NonNull AppCompatImageView imvPreview,
      @NonNull ConstraintLayout root, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.imvNext = imvNext;
    this.imvPreview = imvPreview;
    this.root = root;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BatchPreviewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BatchPreviewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the new root from it, while the
    // inflater itself is told not to attach. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.batch_preview_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatchPreviewButtonBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      // id is set before each lookup. If imvNext is found but imvPreview is not, the break leaves
      // id at R.id.imvPreview, so the exception names that view rather than an earlier one.
      id = R.id.imvNext;
      AppCompatImageView imvNext = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvNext == null) {
        break missingId;
      }

      id = R.id.imvPreview;
      AppCompatImageView imvPreview = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      // The top view itself carries root, so it is cast directly rather than searched for, because
      // findChildViewById looks only among the descendants of rootView.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvCount;
      TextView tvCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new BatchPreviewButtonBinding((ConstraintLayout) rootView, imvNext, imvPreview, root,
          tvCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
