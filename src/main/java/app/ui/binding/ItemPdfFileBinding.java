/*
 * Binds the item_pdf_file layout, whose root must be a CardView, exposing eight child views as
 * final fields fixed at construction. bind resolves each child by id under the given root, in
 * field order, and throws a NullPointerException naming the first one absent. inflate inflates the
 * layout, attaches it to a parent only if asked, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemPdfFileBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LinearLayout flInfo;

  @NonNull
  public final AppCompatImageView imgMore;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final AppCompatImageView imvStar;

  @NonNull
  public final LinearLayout linearLayoutLinear;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView tvSize;

  /**
   * Takes already-found views and performs no checks; bind is the path that confirms each exists
   * first.
   */
  public ItemPdfFileBinding(@NonNull CardView rootView, @NonNull LinearLayout flInfo,
      @NonNull AppCompatImageView imgMore, @NonNull AppCompatImageView imvPreview,
      @NonNull AppCompatImageView imvStar, @NonNull LinearLayout linearLayoutLinear,
      @NonNull TextView tvDate, @NonNull AppCompatTextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.flInfo = flInfo;
    this.imgMore = imgMore;
    this.imvPreview = imvPreview;
    this.imvStar = imvStar;
    this.linearLayoutLinear = linearLayoutLinear;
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
  public static ItemPdfFileBinding bind(@NonNull View rootView) {
    // Outlives the labeled block so the throw can report which lookup failed; each step sets id
    // before searching for exactly that reason.
    int id;
    // break leaves the block past the return. For example, if only tvDate is absent, the five
    // earlier lookups succeed, id is R.id.tvDate, and the message names tvDate.
    missingId: {
      id = R.id.flInfo;
      LinearLayout flInfo = ViewBindings.findChildViewById(rootView, id);
      if (flInfo == null) {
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

      id = R.id.linearLayoutLinear;
      LinearLayout linearLayoutLinear = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLinear == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // All eight views were found; the cast throws ClassCastException if the root is not a
      // CardView.
      return new ItemPdfFileBinding((CardView) rootView, flInfo, imgMore, imvPreview, imvStar,
          linearLayoutLinear, tvDate, tvName, tvSize);
    }
    // getResourceName yields the package:id/entry form used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemPdfFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdfFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root, which bind needs; parent, if
    // non-null, only supplies layout params here.
    View root = inflater.inflate(R.layout.item_pdf_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
