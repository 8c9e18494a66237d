/*
 * Gives typed access to the camera toolbar layout: five image buttons plus its FlexboxLayout root.
 * Both inflate overloads build the view tree and then pass it to bind. bind finds each child by id
 * and throws NullPointerException naming the first id it cannot find. The toolbar field is the
 * same object as rootView, because bind casts the root rather than searching for it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;
import com.google.android.flexbox.FlexboxLayout;

public final class CameraToolbarBinding implements ViewBinding {
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ImageButton flashButton;

  @NonNull
  public final ImageButton gridButton;

  @NonNull
  public final ImageButton hdButton;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final ImageButton orientationButton;

  /**
   * Same instance as rootView: bind passes the one cast root for both constructor arguments.
   */
  @NonNull
  public final FlexboxLayout toolbar;

  public CameraToolbarBinding(@NonNull FlexboxLayout rootView, @NonNull ImageButton btnFlash,
      @NonNull ImageButton btnGrid, @NonNull ImageButton btnHD, @NonNull ImageButton btnMore,
      @NonNull ImageButton btnOrientation, @NonNull FlexboxLayout fblCameraToolbar) {
    this.rootView = rootView;
    this.flashButton = btnFlash;
    this.gridButton = btnGrid;
    this.hdButton = btnHD;
    this.moreButton = btnMore;
    this.orientationButton = btnOrientation;
    this.toolbar = fblCameraToolbar;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params here; the root is then added by hand
    // below. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.ln_camera_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraToolbarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnFlash;
      ImageButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btnGrid;
      ImageButton btnGrid = ViewBindings.findChildViewById(rootView, id);
      if (btnGrid == null) {
        break missingId;
      }

      id = R.id.btnHD;
      ImageButton btnHD = ViewBindings.findChildViewById(rootView, id);
      if (btnHD == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnOrientation;
      ImageButton btnOrientation = ViewBindings.findChildViewById(rootView, id);
      if (btnOrientation == null) {
        break missingId;
      }

      // The root is cast instead of looked up because findChildViewById only searches below
      // rootView. A root that is not a FlexboxLayout throws ClassCastException at this point,
      // which is only reached after all five buttons are found.
      FlexboxLayout fblCameraToolbar = (FlexboxLayout) rootView;

      return new CameraToolbarBinding((FlexboxLayout) rootView, btnFlash, btnGrid, btnHD, btnMore,
          btnOrientation, fblCameraToolbar);
    }
    // id still holds the last id tried, so the message names exactly one view. For example, if
    // btnGrid and btnHD are both absent, the break happens at btnGrid and only that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
