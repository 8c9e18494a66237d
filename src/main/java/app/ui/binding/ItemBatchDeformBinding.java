/*
 * Gives typed access to the item_batch_deform layout, whose root is itself an ImageView with no
 * children bound. inflate creates the view and passes it to bind, which checks for null and stores
 * the same object in both root and imageView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemBatchDeformBinding implements ViewBinding {
  @NonNull
  public final ImageView root;

  @NonNull
  public final ImageView imageView;

  public ItemBatchDeformBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
    this.root = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return root;
  }

  @NonNull
  public static ItemBatchDeformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatchDeformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; addView throws if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.item_batch_deform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchDeformBinding bind(@NonNull View rootView) {
    // There are no id lookups, so null is the only case this method rejects, and the missing-view
    // exception of the other bindings never arises.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the ImageView; a root of another type throws ClassCastException here.
    ImageView imageView = (ImageView) rootView;

    // root and imageView end up referring to the same view object.
    return new ItemBatchDeformBinding((ImageView) rootView, imageView);
  }
}
