/*
 * Wraps the inflated document settings screen so callers get its root coordinator layout, the
 * banner view and the frame layout as typed final fields instead of looking them up by id. Callers
 * either inflate the layout through one of the two inflate methods, which both end in bind, or
 * hand an already inflated view straight to bind. bind looks up each required child and fails with
 * an exception naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.pdf.camera.scanner.R;

public final class ActivityDocumentSettingsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final MyBannerView banner;

  @NonNull
  public final FrameLayout frameLayout;

  public ActivityDocumentSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MyBannerView banner, @NonNull FrameLayout frameLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.frameLayout = frameLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given, so the parent still supplies
    // layout params, then attaches by hand below; parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_document_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      MyBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      return new ActivityDocumentSettingsBinding((CoordinatorLayout) rootView, banner, frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
