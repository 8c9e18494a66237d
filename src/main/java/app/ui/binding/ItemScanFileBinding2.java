/*
 * Holds typed references to the views of the item_scan_file_list layout, whose root is a CardView.
 * A caller either calls inflate, which creates the layout and passes its root to bind, or passes
 * an existing root straight to bind. bind looks up eight child views by ID and feeds them to the
 * constructor, which keeps them in final fields, so every reference stays fixed for the life of
 * the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemScanFileBinding2 implements ViewBinding {
  /**
   * Same object that getRoot returns; bind fills it by casting the view it was given, so it is the
   * card itself rather than a looked-up child.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final AppCompatImageView imvSelectStatus;

  @NonNull
  public final LinearLayout lnTag;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvPageCount;

  @NonNull
  public final TextView tvTags;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewOverlay;

  public ItemScanFileBinding2(@NonNull CardView rootView, @NonNull AppCompatImageView imvPreview,
      @NonNull AppCompatImageView imvSelectStatus, @NonNull LinearLayout lnTag,
      @NonNull TextView tvFileName, @NonNull TextView tvPageCount, @NonNull TextView tvTags,
      @NonNull TextView tvTime, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.imvPreview = imvPreview;
    this.imvSelectStatus = imvSelectStatus;
    this.lnTag = lnTag;
    this.tvFileName = tvFileName;
    this.tvPageCount = tvPageCount;
    this.tvTags = tvTags;
    this.tvTime = tvTime;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanFileBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanFileBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes can be resolved against it.
    // Attaching is done by hand below, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_scan_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanFileBinding2 bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so when a search returns null the break
    // leaves id naming that first missing view. For example, if imvPreview, imvSelectStatus and
    // lnTag are found but tvFileName is not, id holds R.id.tvFileName and the later lookups are
    // skipped.
    missingId: {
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

      id = R.id.lnTag;
      LinearLayout lnTag = ViewBindings.findChildViewById(rootView, id);
      if (lnTag == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvPageCount;
      TextView tvPageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPageCount == null) {
        break missingId;
      }

      id = R.id.tvTags;
      TextView tvTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTags == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after all eight views were
      // found.
      return new ItemScanFileBinding2((CardView) rootView, imvPreview, imvSelectStatus, lnTag,
          tvFileName, tvPageCount, tvTags, tvTime, viewOverlay);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
