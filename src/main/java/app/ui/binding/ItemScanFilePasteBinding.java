/*
 * Holds typed references to the views of one file-list item: a ConstraintLayout root with a
 * preview image, three text views and an overlay view. inflate creates the tree from the layout
 * resource and hands it to bind, which callers may also use directly on an existing item view.
 * bind finds each child by id in a fixed order and builds the binding only when all five are
 * present. Otherwise it throws, naming the first missing id, so no partly filled binding is ever
 * returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrelin.pdf.camera.scanner.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemScanFilePasteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvPageCount;

  @NonNull
  public final TextView tvTime;

  /**
   * Declared as plain View, so bind stores whatever view carries this id without a cast.
   */
  @NonNull
  public final View viewOverlay;

  public ItemScanFilePasteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imvPreview, @NonNull TextView tvFileName,
      @NonNull TextView tvPageCount, @NonNull TextView tvTime, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.imvPreview = imvPreview;
    this.tvFileName = tvFileName;
    this.tvPageCount = tvPageCount;
    this.tvTime = tvTime;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanFilePasteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached anywhere and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanFilePasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the item view itself. The manual addView
    // then covers the attach case; passing true with a null parent would fail on that call.
    View root = inflater.inflate(R.layout.item_scan_file_paste, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanFilePasteBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // id is reassigned before each lookup so that, when one returns null, the break leaves id
    // pointing at that view. If imvPreview and tvFileName are found but tvPageCount is not, the
    // exception names tvPageCount, and tvTime and viewOverlay are skipped.
    missingId: {
      id = R.id.imvPreview;
      AppCompatImageView imvPreview = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvPageCount;
      TextView tvPageCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPageCount == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a layout whose top view is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ItemScanFilePasteBinding((ConstraintLayout) rootView, imvPreview, tvFileName,
          tvPageCount, tvTime, viewOverlay);
    }
    // Converts the numeric id to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
