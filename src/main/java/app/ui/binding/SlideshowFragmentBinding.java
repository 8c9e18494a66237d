/*
 * Gives typed access to the fragment_slideshow layout: a TextView and a Toolbar under a
 * CoordinatorLayout root. inflate builds the tree and passes its root to bind. bind resolves both
 * children by id and builds the holder, or throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class SlideshowFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final TextView textSlideshow;

  @NonNull
  public final Toolbar toolbar;

  public SlideshowFragmentBinding(@NonNull CoordinatorLayout root,
      @NonNull TextView textSlideshow, @NonNull Toolbar toolbar) {
    this.root = root;
    this.textSlideshow = textSlideshow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static SlideshowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideshowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here. Attaching waits until after inflation, so a
    // true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_slideshow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideshowFragmentBinding bind(@NonNull View rootView) {
    int id;
    // text_slideshow is checked before toolbar. If both are absent, the exception names
    // text_slideshow.
    missingId: {
      id = R.id.text_slideshow;
      TextView textSlideshow = ViewBindings.findChildViewById(rootView, id);
      if (textSlideshow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Unlike the children, the root is not looked up; it is cast straight to CoordinatorLayout
      // and throws ClassCastException if it is anything else.
      return new SlideshowFragmentBinding((CoordinatorLayout) rootView, textSlideshow, toolbar);
    }
    // This is reached only by a break. id holds the last value assigned, which is the missing
    // view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
