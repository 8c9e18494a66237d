/*
 * Binds one folder item layout, exposing the folder menu icon, preview image and folder name text
 * over a constraint layout root. Either inflate overload feeds bind, which requires all three
 * children and fails on the first absent one with its resource name. Each call builds a new
 * binding object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemFolderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imvFolderMenu;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final AppCompatTextView tvFolderName;

  public ItemFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imvFolderMenu, @NonNull AppCompatImageView imvPreview,
      @NonNull AppCompatTextView tvFolderName) {
    this.rootView = rootView;
    this.imvFolderMenu = imvFolderMenu;
    this.imvPreview = imvPreview;
    this.tvFolderName = tvFolderName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, passing false still yields layout params generated by that parent
    // while leaving attachment to the check below.
    View root = inflater.inflate(R.layout.item_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order menu icon, preview, name, which also decides which id the
      // exception reports when several are missing.
      id = R.id.imvFolderMenu;
      AppCompatImageView imvFolderMenu = ViewBindings.findChildViewById(rootView, id);
      if (imvFolderMenu == null) {
        break missingId;
      }

      id = R.id.imvPreview;
      AppCompatImageView imvPreview = ViewBindings.findChildViewById(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      AppCompatTextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      // All three children were found by this point; the root cast is the last step that can still
      // fail, with ClassCastException.
      return new ItemFolderBinding((ConstraintLayout) rootView, imvFolderMenu, imvPreview,
          tvFolderName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
