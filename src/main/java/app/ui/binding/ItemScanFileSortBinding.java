/*
 * Gives typed access to one sortable file-item layout: a CardView root with a handle button, a
 * preview image, three text views and an overlay view. Both inflate overloads turn the layout
 * resource into views and delegate to bind. bind finds each of the six children by id and either
 * returns a complete binding or throws, naming the first child it could not find. Every field is
 * final and set once in the constructor, so a binding always refers to the same views for its
 * whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.elrelin.pdf.camera.scanner.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemScanFileSortBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Typed as ImageButton; bind casts the found view to this type, so a different widget with this
   * id fails with ClassCastException.
   */
  @NonNull
  public final ImageButton btnHandle;

  @NonNull
  public final AppCompatImageView imvPreview;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvPageCount;

  @NonNull
  public final TextView tvTime;

  /**
   * Kept as a plain View, so no cast is applied and any view type with this id fits.
   */
  @NonNull
  public final View viewOverlay;

  public ItemScanFileSortBinding(@NonNull CardView rootView, @NonNull ImageButton btnHandle,
      @NonNull AppCompatImageView imvPreview, @NonNull TextView tvFileName,
      @NonNull TextView tvPageCount, @NonNull TextView tvTime, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.btnHandle = btnHandle;
    this.imvPreview = imvPreview;
    this.tvFileName = tvFileName;
    this.tvPageCount = tvPageCount;
    this.tvTime = tvTime;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanFileSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller is responsible for placing
    // getRoot into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanFileSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the card itself rather than the parent. When
    // attachToParent is true the card is added afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_scan_file_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanFileSortBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in declaration order, each storing its id first. A null result jumps past the
    // return to the throw, carrying that id. With only tvTime missing, the message names tvTime
    // and viewOverlay is never searched for.
    missingId: {
      id = R.id.btnHandle;
      ImageButton btnHandle = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnHandle == null) {
        break missingId;
      }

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

      // Casts the root to CardView after all children are found; a different root type throws
      // ClassCastException at this point.
      return new ItemScanFileSortBinding((CardView) rootView, btnHandle, imvPreview, tvFileName,
          tvPageCount, tvTime, viewOverlay);
    }
    // Builds the error text from the id's full resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
