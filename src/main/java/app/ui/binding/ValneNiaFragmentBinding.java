/*
 * Gives typed access to the fragment_batch_detect layout: an image preview, a ProgressBar, a
 * page-index TextView and a ViewPager2 under a LinearLayout root. inflate builds the tree and
 * passes its root to bind. bind resolves the four children by id in a fixed order and fails on the
 * first one absent.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.elrelin.pdf.camera.scanner.R;

public final class ValneNiaFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvPageIndex;

  @NonNull
  public final ViewPager2 viewPager2;

  public ValneNiaFragmentBinding(@NonNull LinearLayout root,
      @NonNull AppCompatImageView imvPreview, @NonNull ProgressBar progressBar,
      @NonNull TextView tvPageIndex, @NonNull ViewPager2 viewPager2) {
    this.root = root;
    this.imvPreview = imvPreview;
    this.progressBar = progressBar;
    this.tvPageIndex = tvPageIndex;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ValneNiaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValneNiaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only. When attachToParent is true, the root is added
    // afterwards, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_batch_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ValneNiaFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run imvPreview, progressBar, tvPageIndex, viewPager2. If only tvPageIndex and
    // viewPager2 are absent, the break leaves id at tvPageIndex and the message names that view
    // alone.
    missingId: {
      id = R.id.imvPreview;
      AppCompatImageView imvPreview = ViewBindings.findChildViewById(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvPageIndex;
      TextView tvPageIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndex == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a LinearLayout throws ClassCastException
      // after all four lookups succeed.
      return new ValneNiaFragmentBinding((LinearLayout) rootView, imvPreview, progressBar,
          tvPageIndex, viewPager2);
    }
    // This is reached only through a break, with id holding the missing view's id. Its resource
    // name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
