/*
 * Wraps the camera activity layout in a typed holder of its views. inflate builds the tree from
 * R.layout.activity_camera and passes the root to bind. bind looks up each required child by id
 * and hands them all to the constructor, and callers then reach the views through the public final
 * fields or getRoot. bind throws rather than return a holder with any view absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView imvSearchBack;

  @NonNull
  public final LinearLayout lnSearch;

  /**
   * This is the same object as rootView, because bind casts the root once more, so both fields
   * name the root CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Spinner spinTag;

  @NonNull
  public final Toolbar toolbar;

  public ActivityCameraBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView imvSearchBack, @NonNull LinearLayout lnSearch,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull SearchView searchView,
      @NonNull Spinner spinTag, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.imvSearchBack = imvSearchBack;
    this.lnSearch = lnSearch;
    this.coordinatorLayout = coordinatorLayout;
    this.searchView = searchView;
    this.spinTag = spinTag;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this labelled block leaves it naming the
    // first absent view. For example, if lnSearch is missing, id holds R.id.lnSearch, and
    // searchView, spinTag and toolbar are never searched.
    missingId: {
      id = R.id.imvSearchBack;
      AppCompatImageView imvSearchBack = ViewBindings.findChildViewById(rootView, R.id.imvSearchBack);
      if (imvSearchBack == null) {
        break missingId;
      }

      id = R.id.lnSearch;
      LinearLayout lnSearch = ViewBindings.findChildViewById(rootView, R.id.lnSearch);
      if (lnSearch == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout fails here with ClassCastException, after
      // imvSearchBack and lnSearch were already found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, R.id.searchView);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.spin_tag;
      Spinner spinTag = ViewBindings.findChildViewById(rootView, R.id.spin_tag);
      if (spinTag == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCameraBinding((CoordinatorLayout) rootView, imvSearchBack, lnSearch,
          coordinatorLayout, searchView, spinTag, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params for the root.
    // Attaching is done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
