/*
 * Binds the item_watermark layout: a FrameLayout root containing two ImageViews, imageView and
 * watermarkView. inflate creates the tree, and bind resolves both children by id, throwing a
 * NullPointerException that names the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemWatermarkBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView watermarkView;

  public ItemWatermarkBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView watermarkView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.watermarkView = watermarkView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflation keeps the return value as the FrameLayout root, which bind
    // needs for its final cast.
    View root = inflater.inflate(R.layout.item_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWatermarkBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      // imageView is looked up first. If both ids are absent, the message names imageView, and
      // watermarkView is never searched for.
      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.watermarkView;
      ImageView watermarkView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a non-FrameLayout root holding
      // both ids fails here with ClassCastException instead of a missing-view error.
      return new ItemWatermarkBinding((FrameLayout) rootView, imageView, watermarkView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
