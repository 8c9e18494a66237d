/*
 * Gives typed access to the seven children of the app_bar_main layout under a CoordinatorLayout
 * root: banner, fabCapture, imvSearchBack, lnSearch, searchView, spinTag and toolbar. Each inflate
 * overload creates the tree without attaching it, adds it to the parent only on request, then
 * hands it to bind. bind resolves the ids one by one in field order and stops at the first absent
 * one, so only that id is reported. Every field is final and set once by the constructor, so the
 * binding keeps pointing at the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final MyBannerView banner;

  @NonNull
  public final FloatingActionButton fabCapture;

  @NonNull
  public final AppCompatImageView imvSearchBack;

  @NonNull
  public final LinearLayout lnSearch;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Spinner spinTag;

  @NonNull
  public final Toolbar toolbar;

  public AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull MyBannerView banner,
      @NonNull FloatingActionButton fabCapture, @NonNull AppCompatImageView imvSearchBack,
      @NonNull LinearLayout lnSearch, @NonNull SearchView searchView, @NonNull Spinner spinTag,
      @NonNull Toolbar toolbar) {
    this.root = rootView;
    this.banner = banner;
    this.fabCapture = fabCapture;
    this.imvSearchBack = imvSearchBack;
    this.lnSearch = lnSearch;
    this.searchView = searchView;
    this.spinTag = spinTag;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the root get layout params that fit the parent;
    // the manual addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups follow field order; for example, if banner is found but fabCapture is not, id
      // holds the fabCapture id when the block is left and imvSearchBack through toolbar are never
      // searched.
      id = R.id.banner;
      MyBannerView banner = (MyBannerView) ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.fabCapture;
      // Each cast assumes the layout declares that type for the id; a view of another type throws
      // ClassCastException instead of reaching the missing-view path.
      FloatingActionButton fabCapture = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabCapture == null) {
        break missingId;
      }

      id = R.id.imvSearchBack;
      AppCompatImageView imvSearchBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvSearchBack == null) {
        break missingId;
      }

      id = R.id.lnSearch;
      LinearLayout lnSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnSearch == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // The resource id is spin_tag while the field is named spinTag.
      id = R.id.spin_tag;
      Spinner spinTag = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinTag == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only once all seven children were found; the root cast throws ClassCastException if
      // the layout root is not a CoordinatorLayout.
      return new AppBarMainBinding((CoordinatorLayout) rootView, banner, fabCapture, imvSearchBack,
          lnSearch, searchView, spinTag, toolbar);
    }
    // getResourceName gives a "package:id/name" string, so the exception names the first missing
    // view rather than returning a binding with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
