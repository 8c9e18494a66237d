/*
 * Binds the fragment_select_file layout, rooted in a CoordinatorLayout, to two buttons, two image
 * views, two layout containers, a RecyclerView and two text views. inflate creates the view tree
 * and passes its root to bind. bind walks nine IDs in a fixed order and stops at the first one
 * with no matching child, reporting it; otherwise it passes all nine views plus the cast root to
 * the constructor. Every field is final and set once, so a new binding is needed whenever the
 * layout is inflated again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectFileBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnMerge;

  @NonNull
  public final AppCompatImageView imgExportImages;

  @NonNull
  public final AppCompatImageView imgNext;

  @NonNull
  public final LinearLayout lnMergeButton;

  /**
   * Typed as ConstraintLayout, so bind needs the view under R.id.lnMyDevice to be one; any other
   * class fails with ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final ConstraintLayout lnMyDevice;

  @NonNull
  public final RecyclerView rvScanFileSelect;

  @NonNull
  public final TextView tvExportImages;

  @NonNull
  public final TextView tvTitleSelectFile;

  /**
   * Assigns the ten references with no checks; bind is the path that guarantees they are non-null
   * and come from one view tree.
   */
  public SelectFileBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnMerge, @NonNull AppCompatImageView imgExportImages,
      @NonNull AppCompatImageView imgNext, @NonNull LinearLayout lnMergeButton,
      @NonNull ConstraintLayout lnMyDevice, @NonNull RecyclerView rvScanFileSelect,
      @NonNull TextView tvExportImages, @NonNull TextView tvTitleSelectFile) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnMerge = btnMerge;
    this.imgExportImages = imgExportImages;
    this.imgNext = imgNext;
    this.lnMergeButton = lnMergeButton;
    this.lnMyDevice = lnMyDevice;
    this.rvScanFileSelect = rvScanFileSelect;
    this.tvExportImages = tvExportImages;
    this.tvTitleSelectFile = tvTitleSelectFile;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no container, the root's layout
    // attributes are ignored and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectFileBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so the failure path after the block can name the view. For
    // example, a layout lacking both imgNext and rvScanFileSelect reports only imgNext, since
    // imgNext is searched first.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnMerge;
      Button btnMerge = ViewBindings.findChildViewById(rootView, id);
      if (btnMerge == null) {
        break missingId;
      }

      id = R.id.imgExportImages;
      AppCompatImageView imgExportImages = ViewBindings.findChildViewById(rootView, id);
      if (imgExportImages == null) {
        break missingId;
      }

      id = R.id.imgNext;
      AppCompatImageView imgNext = ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.lnMergeButton;
      LinearLayout lnMergeButton = ViewBindings.findChildViewById(rootView, id);
      if (lnMergeButton == null) {
        break missingId;
      }

      id = R.id.lnMyDevice;
      ConstraintLayout lnMyDevice = ViewBindings.findChildViewById(rootView, id);
      if (lnMyDevice == null) {
        break missingId;
      }

      id = R.id.rvScanFileSelect;
      RecyclerView rvScanFileSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvScanFileSelect == null) {
        break missingId;
      }

      id = R.id.tvExportImages;
      TextView tvExportImages = ViewBindings.findChildViewById(rootView, id);
      if (tvExportImages == null) {
        break missingId;
      }

      id = R.id.tvTitleSelectFile;
      TextView tvTitleSelectFile = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSelectFile == null) {
        break missingId;
      }

      return new SelectFileBinding((CoordinatorLayout) rootView, btnClear, btnMerge,
          imgExportImages, imgNext, lnMergeButton, lnMyDevice, rvScanFileSelect, tvExportImages,
          tvTitleSelectFile);
    }
    // Only the break statements lead here; a successful search returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
