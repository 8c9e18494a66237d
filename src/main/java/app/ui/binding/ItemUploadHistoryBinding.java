/*
 * Gives typed access to the item_upload_history layout: a CardView root holding imvIcon,
 * pbUploadProgress, tvSize, tvStatus and tvUploadFileName. Each inflate overload builds the tree
 * detached, attaches it only when asked and passes it to bind. bind looks up the five ids in field
 * order and throws for the first absent one; otherwise it casts the root and stores every view in
 * a final field that the constructor sets once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemUploadHistoryBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final AppCompatImageView imvIcon;

  @NonNull
  public final ProgressBar pbUploadProgress;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUploadFileName;

  public ItemUploadHistoryBinding(@NonNull CardView rootView, @NonNull AppCompatImageView imvIcon,
      @NonNull ProgressBar pbUploadProgress, @NonNull TextView tvSize, @NonNull TextView tvStatus,
      @NonNull TextView tvUploadFileName) {
    this.root = rootView;
    this.imvIcon = imvIcon;
    this.pbUploadProgress = pbUploadProgress;
    this.tvSize = tvSize;
    this.tvStatus = tvStatus;
    this.tvUploadFileName = tvUploadFileName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static ItemUploadHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only provides layout params; the manual addView needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_upload_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups start below the root and follow field order; if imvIcon is found but
      // pbUploadProgress is not, id holds the pbUploadProgress id at the break and the text views
      // are never searched.
      id = R.id.imvIcon;
      AppCompatImageView imvIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvIcon == null) {
        break missingId;
      }

      id = R.id.pbUploadProgress;
      // Each cast assumes the type the layout declares for the id; a different type throws
      // ClassCastException instead of reaching the missing-view path.
      ProgressBar pbUploadProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbUploadProgress == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUploadFileName;
      TextView tvUploadFileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUploadFileName == null) {
        break missingId;
      }

      // Runs only once all five children were found; a root that is not a CardView throws
      // ClassCastException here.
      return new ItemUploadHistoryBinding((CardView) rootView, imvIcon, pbUploadProgress, tvSize,
          tvStatus, tvUploadFileName);
    }
    // getResourceName gives the "package:id/name" form of the first missing id, so the error names
    // that view rather than a binding being returned with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
