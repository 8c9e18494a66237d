/*
 * Gives typed access to the fragment_tags_manager layout: one RecyclerView under a
 * CoordinatorLayout root. inflate builds the tree and passes it to bind. bind finds the list by id
 * and returns the holder, or throws a NullPointerException naming rvTags.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class TagsManagerFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final RecyclerView rvTags;

  public TagsManagerFragmentBinding(@NonNull CoordinatorLayout root, @NonNull RecyclerView rvTags) {
    this.root = root;
    this.rvTags = rvTags;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static TagsManagerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagsManagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters here. Attaching happens afterwards, so a true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_tags_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagsManagerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break always reports rvTags.
    missingId: {
      id = R.id.rvTags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a CoordinatorLayout throws
      // ClassCastException.
      return new TagsManagerFragmentBinding((CoordinatorLayout) rootView, rvTags);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
