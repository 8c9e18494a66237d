/*
 * Binds the item_pdf_file_grid layout, whose root must be a CardView, into a holder of eight child
 * views plus the root, all final and set once. bind finds each child by id under the root, in
 * field order, and throws a NullPointerException naming the first id absent. inflate builds the
 * layout, optionally attaches it, then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemPdfFileGridBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final FrameLayout frameLayoutImage;

  @NonNull
  public final AppCompatImageView imgMore;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final AppCompatImageView imvStar;

  @NonNull
  public final LinearLayout linearLayoutItemAll;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSize;

  /**
   * Assigns fields only; the lookups and presence checks happen in bind before this runs.
   */
  public ItemPdfFileGridBinding(@NonNull CardView rootView,
      @NonNull FrameLayout frameLayoutImage, @NonNull AppCompatImageView imgMore,
      @NonNull AppCompatImageView imvPreview, @NonNull AppCompatImageView imvStar,
      @NonNull LinearLayout linearLayoutItemAll, @NonNull AppCompatTextView tvDate,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvSize) {
    this.rootView = rootView;
    this.frameLayoutImage = frameLayoutImage;
    this.imgMore = imgMore;
    this.imvPreview = imvPreview;
    this.imvStar = imvStar;
    this.linearLayoutItemAll = linearLayoutItemAll;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPdfFileGridBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value survives a break and identifies the view
    // that was not found.
    int id;
    // Each null result breaks to the throw, skipping the return. With frameLayoutImage present but
    // imgMore and tvSize missing, id stops at R.id.imgMore and only that id is reported; tvSize is
    // never searched.
    missingId: {
      id = R.id.frameLayoutImage;
      FrameLayout frameLayoutImage = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutImage == null) {
        break missingId;
      }

      id = R.id.imgMore;
      AppCompatImageView imgMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMore == null) {
        break missingId;
      }

      id = R.id.imvPreview;
      AppCompatImageView imvPreview = ViewBindings.findChildViewById(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      id = R.id.imvStar;
      AppCompatImageView imvStar = ViewBindings.findChildViewById(rootView, id);
      if (imvStar == null) {
        break missingId;
      }

      id = R.id.linearLayoutItemAll;
      LinearLayout linearLayoutItemAll = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutItemAll == null) {
        break missingId;
      }

      id = R.id.tvDate;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSize;
      AppCompatTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // Only reached once all eight lookups succeed; a root that is not a CardView throws
      // ClassCastException.
      return new ItemPdfFileGridBinding((CardView) rootView, frameLayoutImage, imgMore, imvPreview,
          imvStar, linearLayoutItemAll, tvDate, tvName, tvSize);
    }
    // Converts the int id to its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemPdfFileGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdfFileGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pdf_file_grid, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
