/*
 * Binds the item_view_page layout, a single AppCompatImageView that the holder exposes only
 * through rootView and getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemViewPageBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView rootView;

  public ItemViewPageBinding(@NonNull AppCompatImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached by the inflater, so the cast in bind always receives the
    // AppCompatImageView itself and never the parent.
    View root = inflater.inflate(R.layout.item_view_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewPageBinding bind(@NonNull View rootView) {
    // Guards against a null argument even though the parameter is annotated @NonNull, giving a
    // NullPointerException labelled rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no children to find, the only failure after the null check is a ClassCastException for
    // a root of another class.
    return new ItemViewPageBinding((AppCompatImageView) rootView);
  }
}
