/*
 * Binds the fragment_scan_detect layout. Three child views, including a ScanView, are found by id
 * under the root and kept in final fields alongside the root as a LinearLayout. inflate inflates
 * the layout and calls bind, which throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;
import com.scanlibrary.ScanView;

public final class FragmentScanDetectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScanView scanView;

  public FragmentScanDetectBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imvPreview, @NonNull ProgressBar progressBar,
      @NonNull ScanView scanView) {
    this.rootView = rootView;
    this.imvPreview = imvPreview;
    this.progressBar = progressBar;
    this.scanView = scanView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanDetectBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here to the throw with id already set to that view's id; with
    // progressBar and scanView both absent, the message names progressBar because it is checked
    // first.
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

      id = R.id.scanView;
      ScanView scanView = ViewBindings.findChildViewById(rootView, id);
      if (scanView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, else ClassCastException.
      return new FragmentScanDetectBinding((LinearLayout) rootView, imvPreview, progressBar,
          scanView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentScanDetectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scan_detect, parent, false);
    // Attaches only on request; parent must then be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
