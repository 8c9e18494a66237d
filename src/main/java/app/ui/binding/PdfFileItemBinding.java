/*
 * Gives typed access to the card-based item_select_pdf_file layout. inflate creates the tree, bind
 * looks up seven child views by id, and the constructor stores them with the CardView root.
 * Callers get the root through getRoot to hand to a list or parent. Any missing child makes bind
 * throw instead of returning a partial binding.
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

public final class PdfFileItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final LinearLayout flInfo;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final AppCompatImageView imvSelectStatus;

  @NonNull
  public final LinearLayout linearLayoutLinear;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final TextView tvSize;

  public PdfFileItemBinding(@NonNull CardView rootView, @NonNull LinearLayout flInfo,
      @NonNull AppCompatImageView imvPreview, @NonNull AppCompatImageView imvSelectStatus,
      @NonNull LinearLayout linearLayoutLinear, @NonNull TextView tvDate,
      @NonNull AppCompatTextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.flInfo = flInfo;
    this.imvPreview = imvPreview;
    this.imvSelectStatus = imvSelectStatus;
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
  public static PdfFileItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: nothing is attached, and the root's XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned View is the item root. If attachToParent is true,
    // the root is added to parent explicitly, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_select_pdf_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfFileItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: flInfo, imvPreview, imvSelectStatus, linearLayoutLinear,
    // tvDate, tvName, tvSize. The first null ends the search, and that id is the one reported.
    missingId: {
      id = R.id.flInfo;
      LinearLayout flInfo = ViewBindings.findChildViewById(rootView, id);
      if (flInfo == null) {
        break missingId;
      }

      id = R.id.imvPreview;
      AppCompatImageView imvPreview = ViewBindings.findChildViewById(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      id = R.id.imvSelectStatus;
      AppCompatImageView imvSelectStatus = ViewBindings.findChildViewById(rootView, id);
      if (imvSelectStatus == null) {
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

      // The root is cast without a check, so a layout whose top element is not a CardView fails
      // here with ClassCastException even when every child was found.
      return new PdfFileItemBinding((CardView) rootView, flInfo, imvPreview, imvSelectStatus,
          linearLayoutLinear, tvDate, tvName, tvSize);
    }
    // Runs only after a break, when id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
