/*
 * Binds the fragment_favorite_pdf layout, whose LinearLayout root holds an AppCompatImageView, a
 * RecyclerView, a SwipeRefreshLayout and an AppCompatTextView. inflate creates the views and
 * forwards them to bind. bind looks up the four children in the order imgEmpty, rvPDFFile,
 * swipeRefreshLayout, tvEmpty, and either returns a holder with all of them or throws on the first
 * one missing. The holder stores references only and sets no view state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class FragmentFavoritePdfBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgEmpty;

  /**
   * It is found anywhere below the root, not only among its direct children, so it can be nested
   * inside another view of this layout.
   */
  @NonNull
  public final RecyclerView rvPDFFile;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final AppCompatTextView tvEmpty;

  public FragmentFavoritePdfBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgEmpty, @NonNull RecyclerView rvPDFFile,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull AppCompatTextView tvEmpty) {
    this.rootView = rootView;
    this.imgEmpty = imgEmpty;
    this.rvPDFFile = rvPDFFile;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritePdfBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot turn the root's layout_ attributes into layout params,
    // and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call below, never by the inflater, so the inflater
    // always returns the LinearLayout itself.
    View root = inflater.inflate(R.layout.fragment_favorite_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritePdfBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      id = R.id.imgEmpty;
      AppCompatImageView imgEmpty = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.rvPDFFile;
      RecyclerView rvPDFFile = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvPDFFile == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      // Each cast assumes the view with that id has the declared class. A view of another type
      // under the same id throws ClassCastException instead of being reported as missing.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      AppCompatTextView tvEmpty = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentFavoritePdfBinding((LinearLayout) rootView, imgEmpty, rvPDFFile,
          swipeRefreshLayout, tvEmpty);
    }
    // id still holds the last id assigned before the break. For example, with imgEmpty and
    // rvPDFFile found but swipeRefreshLayout absent, the message names swipeRefreshLayout, and
    // tvEmpty is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
