/*
 * Gives typed access to the views of the fragment_cloud_files layout. inflate creates the view
 * tree and hands its root to bind, which looks up eight required descendants by id and packs them
 * with the root into one holder. If any is absent, bind stops at the first missing one in lookup
 * order and throws NullPointerException carrying that id's resource name, so callers get either a
 * complete binding or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class CloudFilesBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Each image and layout field holds a descendant found by bind under the matching img- or
   * ln-prefixed id; this one comes from imgBox.
   */
  @NonNull
  public final ImageView boxImage;

  @NonNull
  public final ImageView driveImage;

  @NonNull
  public final ImageView dropboxImage;

  @NonNull
  public final ImageView oneDriveImage;

  @NonNull
  public final LinearLayout boxLayout;

  @NonNull
  public final LinearLayout driveLayout;

  @NonNull
  public final LinearLayout dropboxLayout;

  @NonNull
  public final LinearLayout oneDriveLayout;

  /**
   * Stores the given views as they are, with no null check; bind calls it only after every lookup
   * has returned a view.
   */
  public CloudFilesBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView imgBox,
      @NonNull ImageView imgDrive, @NonNull ImageView imgDropbox, @NonNull ImageView imgOneDrive,
      @NonNull LinearLayout lnBox, @NonNull LinearLayout lnDrive, @NonNull LinearLayout lnDropbox,
      @NonNull LinearLayout lnOneDrive) {
    this.rootView = rootView;
    this.boxImage = imgBox;
    this.driveImage = imgDrive;
    this.dropboxImage = imgDropbox;
    this.oneDriveImage = imgOneDrive;
    this.boxLayout = lnBox;
    this.driveLayout = lnDrive;
    this.dropboxLayout = lnDropbox;
    this.oneDriveLayout = lnOneDrive;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to generate layout params from, so the root's
    // layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloudFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attaching is
    // left to the next step. When attachToParent is true the parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_cloud_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudFilesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every break leaves this labeled block with id still holding the failed lookup. For example,
    // if imgBox and imgDrive are found but imgDropbox is not, the message names imgDropbox and the
    // later ids are never checked.
    missingId: {
      id = R.id.imgBox;
      ImageView boxImage = ViewBindings.findChildViewById(rootView, id);
      if (boxImage == null) {
        break missingId;
      }

      id = R.id.imgDrive;
      ImageView driveImage = ViewBindings.findChildViewById(rootView, id);
      if (driveImage == null) {
        break missingId;
      }

      id = R.id.imgDropbox;
      ImageView dropboxImage = ViewBindings.findChildViewById(rootView, id);
      if (dropboxImage == null) {
        break missingId;
      }

      id = R.id.imgOneDrive;
      ImageView oneDriveImage = ViewBindings.findChildViewById(rootView, id);
      if (oneDriveImage == null) {
        break missingId;
      }

      id = R.id.lnBox;
      LinearLayout boxLayout = ViewBindings.findChildViewById(rootView, id);
      if (boxLayout == null) {
        break missingId;
      }

      id = R.id.lnDrive;
      LinearLayout driveLayout = ViewBindings.findChildViewById(rootView, id);
      if (driveLayout == null) {
        break missingId;
      }

      id = R.id.lnDropbox;
      LinearLayout dropboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropboxLayout == null) {
        break missingId;
      }

      id = R.id.lnOneDrive;
      LinearLayout oneDriveLayout = ViewBindings.findChildViewById(rootView, id);
      if (oneDriveLayout == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, so a root that is not a
      // CoordinatorLayout fails with ClassCastException rather than the missing-view message.
      return new CloudFilesBinding((CoordinatorLayout) rootView, boxImage, driveImage, dropboxImage,
          oneDriveImage, boxLayout, driveLayout, dropboxLayout, oneDriveLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
