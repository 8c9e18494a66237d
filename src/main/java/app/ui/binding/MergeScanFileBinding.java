/*
 * Gives typed access to the scan-file merge screen layout: a banner view and a RecyclerView under
 * a CoordinatorLayout root. Both inflate overloads create the tree and then call bind. bind
 * resolves the two children by id and throws NullPointerException naming the first one absent.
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

public final class MergeScanFileBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final MyBannerView banner;

  @NonNull
  public final RecyclerView recyclerView;

  public MergeScanFileBinding(@NonNull CoordinatorLayout rootView, @NonNull MyBannerView banner,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.banner = banner;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeScanFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeScanFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root that bind expects. Attachment
    // follows only on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_merge_scan_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeScanFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // The order matters for error reporting: a layout missing both views reports banner.
      id = R.id.banner;
      MyBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Built only when both lookups succeed. A root that is not a CoordinatorLayout fails this
      // cast with ClassCastException.
      return new MergeScanFileBinding((CoordinatorLayout) rootView, banner, recyclerView);
    }
    // getResourceName turns the failing numeric id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
