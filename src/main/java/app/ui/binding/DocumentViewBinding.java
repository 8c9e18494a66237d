/*
 * Wraps the fragment_view_document layout, exposing its CoordinatorLayout root, a ViewPager2 and a
 * page index label. bind finds the two descendants by id and throws NullPointerException with the
 * resource name of whichever is missing first, so a returned binding holds both.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class DocumentViewBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView pageIndexText;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Keeps the views as passed, with no null check; bind calls it after both lookups succeed.
   */
  public DocumentViewBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView tvPageIndex,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.pageIndexText = tvPageIndex;
    this.pager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout params while the explicit
    // addView below does the attaching. A null parent works only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_view_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The page label is checked before the pager, so if both are missing the message names
    // tvPageIndex.
    missingId: {
      id = R.id.tvPageIndex;
      TextView tvPageIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndex == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DocumentViewBinding((CoordinatorLayout) rootView, tvPageIndex, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
