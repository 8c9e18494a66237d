/*
 * Binds the fragment_gallery layout: a CoordinatorLayout root with a TextView and a Toolbar. The
 * inflate overloads create the tree and pass it to bind, which resolves text_gallery and then
 * toolbar. When both are absent, the error names text_gallery, because that lookup fails first.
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

public final class FragmentGalleryBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView textGallery;

  @NonNull
  public final Toolbar toolbar;

  public FragmentGalleryBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView textGallery,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.textGallery = textGallery;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, so the returned view is always the
    // CoordinatorLayout that bind casts.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      id = R.id.text_gallery;
      TextView textGallery = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textGallery == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The Toolbar class here is the AndroidX one, so a platform android.widget.Toolbar under
      // this id would fail the cast.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentGalleryBinding((CoordinatorLayout) rootView, textGallery, toolbar);
    }
    // Turns the numeric id into its resource name for the message. For example, a missing toolbar
    // is reported by its resource name rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
