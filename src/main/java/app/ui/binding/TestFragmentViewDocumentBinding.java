/*
 * Gives typed access to the test_fragment_view_document layout: a ConstraintLayout and an
 * ImageView under a CoordinatorLayout root. inflate builds the tree and passes its root to bind.
 * bind checks both children by id, stopping at the first missing one, and then builds the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class TestFragmentViewDocumentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  /**
   * The lookup searches below the root, so this ConstraintLayout can sit at any depth inside it,
   * not only as a direct child.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageView;

  public TestFragmentViewDocumentBinding(@NonNull CoordinatorLayout root,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView) {
    this.root = root;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestFragmentViewDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestFragmentViewDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters during inflation. Attaching is done by hand below and
    // fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.test_fragment_view_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestFragmentViewDocumentBinding bind(@NonNull View rootView) {
    int id;
    // constraintLayout is looked up before imageView. If both are absent, the exception names
    // constraintLayout because id is not reassigned after the break.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast unchecked to CoordinatorLayout, so any other root type throws
      // ClassCastException after both lookups succeed.
      return new TestFragmentViewDocumentBinding((CoordinatorLayout) rootView, constraintLayout,
          imageView);
    }
    // getResourceName turns the id into its resource name, giving the exception a readable view
    // name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
