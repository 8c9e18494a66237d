/*
 * Gives typed access to the long image preview layout: one zoomable image view under a
 * ConstraintLayout root. inflate creates the layout and hands its root to bind. bind finds that
 * single child by id or throws NullPointerException with its resource name, then casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.ui.main.detail.longimage.TouchImageView;
import com.elrelin.pdf.camera.scanner.R;

public final class PreviewLongImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TouchImageView longPreview;

  public PreviewLongImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TouchImageView imgLongPreview) {
    this.rootView = rootView;
    this.longPreview = imgLongPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewLongImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewLongImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. Attaching is done below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_preview_long_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewLongImageBinding bind(@NonNull View rootView) {
    // A missing required child breaks out with its id.
    int id;
    missingId: {
      id = com.elrelin.pdf.camera.scanner.R.id.imgLongPreview;
      TouchImageView imgLongPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgLongPreview == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once the image view is found, so a missing view is
      // reported before a wrong root type.
      return new PreviewLongImageBinding((ConstraintLayout) rootView, imgLongPreview);
    }
    // With one lookup, id can only be imgLongPreview when control reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
