/*
 * Gives typed access to the activity_set_tag layout: a MyBannerView and two RecyclerViews under a
 * CoordinatorLayout root. inflate creates the tree and passes it to bind. bind resolves the three
 * children by id before building the holder, and throws as soon as one is absent.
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

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.pdf.camera.scanner.R;

public final class SetTagActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final MyBannerView banner;

  @NonNull
  public final RecyclerView rvAllTags;

  @NonNull
  public final RecyclerView rvInputTag;

  public SetTagActivityBinding(@NonNull CoordinatorLayout root, @NonNull MyBannerView banner,
      @NonNull RecyclerView rvAllTags, @NonNull RecyclerView rvInputTag) {
    this.root = root;
    this.banner = banner;
    this.rvAllTags = rvAllTags;
    this.rvInputTag = rvInputTag;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static SetTagActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetTagActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets the inflater take the root's layout parameters from
    // parent. When attachToParent is true, the view is added afterwards, and a null parent then
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_set_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetTagActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run banner, rvAllTags, rvInputTag, and the first null one breaks out with id still
    // set to it. For example, if both RecyclerViews are absent, the message names only rvAllTags.
    missingId: {
      id = R.id.banner;
      MyBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.rvAllTags;
      RecyclerView rvAllTags = ViewBindings.findChildViewById(rootView, id);
      if (rvAllTags == null) {
        break missingId;
      }

      id = R.id.rvInputTag;
      RecyclerView rvInputTag = ViewBindings.findChildViewById(rootView, id);
      if (rvInputTag == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a CoordinatorLayout throws
      // ClassCastException after every child was found.
      return new SetTagActivityBinding((CoordinatorLayout) rootView, banner, rvAllTags, rvInputTag);
    }
    // getResourceName turns the numeric id into its full resource name so the failure message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
