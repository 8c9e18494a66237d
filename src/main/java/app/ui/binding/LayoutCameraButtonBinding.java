/*
 * Binds the camera button bar. inflate loads R.layout.layout_camera_button, and bind collects an
 * ImageButton, two ToolbarButtons, a BatchPreviewButton, a LinearLayout, two TextViews and a
 * ViewPager2 under a ConstraintLayout root. bind checks these eight children in a fixed order and
 * stops at the first one not found, throwing a NullPointerException with its resource name. The
 * constructor is therefore only reached with views that were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.view.BatchPreviewButton;
import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;

public final class LayoutCameraButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCapture;

  @NonNull
  public final ToolbarButton btnGallery;

  @NonNull
  public final ToolbarButton btnImportFile;

  @NonNull
  public final BatchPreviewButton btnPreview;

  /**
   * This is not a separate child. bind casts the root itself into this field, so it equals
   * rootView.
   */
  @NonNull
  public final ConstraintLayout layoutCameraButton;

  @NonNull
  public final LinearLayout lnCaptureMode;

  @NonNull
  public final TextView tvBatchMode;

  @NonNull
  public final TextView tvSingleMode;

  @NonNull
  public final ViewPager2 viewPagerMode;

  /**
   * The constructor stores the views as given, and null checks happen only in bind, so direct
   * callers must pass existing views themselves.
   */
  public LayoutCameraButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCapture, @NonNull ToolbarButton btnGallery,
      @NonNull ToolbarButton btnImportFile, @NonNull BatchPreviewButton btnPreview,
      @NonNull ConstraintLayout layoutCameraButton, @NonNull LinearLayout lnCaptureMode,
      @NonNull TextView tvBatchMode, @NonNull TextView tvSingleMode,
      @NonNull ViewPager2 viewPagerMode) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnGallery = btnGallery;
    this.btnImportFile = btnImportFile;
    this.btnPreview = btnPreview;
    this.layoutCameraButton = layoutCameraButton;
    this.lnCaptureMode = lnCaptureMode;
    this.tvBatchMode = tvBatchMode;
    this.tvSingleMode = tvSingleMode;
    this.viewPagerMode = viewPagerMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment precedes its lookup, so a break leaves the failing id behind. With
    // btnPreview absent, id is R.id.btnPreview, and lnCaptureMode through viewPagerMode are not
    // searched.
    missingId: {
      id = R.id.btnCapture;
      ImageButton btnCapture = ViewBindings.findChildViewById(rootView, R.id.btnCapture);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      ToolbarButton btnGallery = ViewBindings.findChildViewById(rootView, R.id.btnGallery);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnImportFile;
      ToolbarButton btnImportFile = ViewBindings.findChildViewById(rootView, R.id.btnImportFile);
      if (btnImportFile == null) {
        break missingId;
      }

      id = R.id.btnPreview;
      BatchPreviewButton btnPreview = ViewBindings.findChildViewById(rootView, R.id.btnPreview);
      if (btnPreview == null) {
        break missingId;
      }

      // The root cast sits midway. A root that is not a ConstraintLayout throws ClassCastException
      // only after the four button lookups have passed, and before lnCaptureMode is searched.
      ConstraintLayout layoutCameraButton = (ConstraintLayout) rootView;
      id = R.id.lnCaptureMode;
      LinearLayout lnCaptureMode = ViewBindings.findChildViewById(rootView, R.id.lnCaptureMode);
      if (lnCaptureMode == null) {
        break missingId;
      }

      id = R.id.tvBatchMode;
      TextView tvBatchMode = ViewBindings.findChildViewById(rootView, R.id.tvBatchMode);
      if (tvBatchMode == null) {
        break missingId;
      }

      id = R.id.tvSingleMode;
      TextView tvSingleMode = ViewBindings.findChildViewById(rootView, R.id.tvSingleMode);
      if (tvSingleMode == null) {
        break missingId;
      }

      id = R.id.viewPagerMode;
      ViewPager2 viewPagerMode = ViewBindings.findChildViewById(rootView, R.id.viewPagerMode);
      if (viewPagerMode == null) {
        break missingId;
      }

      return new LayoutCameraButtonBinding((ConstraintLayout) rootView, btnCapture, btnGallery,
          btnImportFile, btnPreview, layoutCameraButton, lnCaptureMode, tvBatchMode, tvSingleMode,
          viewPagerMode);
    }
    // This is reached only by a break, so id holds one of the eight ids above, and its resource
    // name identifies the failing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutCameraButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so bind gets this layout's ConstraintLayout root,
    // while a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.layout_camera_button, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
