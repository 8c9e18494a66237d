/*
 * Gives typed access to one page item layout: three image views (OCR icon, preview, selection
 * status) and three text views (details, page name, page number) under a ConstraintLayout root.
 * inflate creates the views and passes the root to bind. bind looks up the six children in a fixed
 * order, so a broken layout always reports the earliest missing id. No field is shared between
 * instances; each binding wraps the tree it was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ocrIcon;

  @NonNull
  public final AppCompatImageView preview;

  @NonNull
  public final AppCompatImageView selectStatus;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView pageName;

  @NonNull
  public final TextView pageNumber;

  public ItemPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imvOcr, @NonNull AppCompatImageView imvPreview,
      @NonNull AppCompatImageView imvSelectStatus, @NonNull TextView tvDetails,
      @NonNull TextView tvPageName, @NonNull TextView tvPageNumber) {
    this.rootView = rootView;
    this.ocrIcon = imvOcr;
    this.preview = imvPreview;
    this.selectStatus = imvSelectStatus;
    this.details = tvDetails;
    this.pageName = tvPageName;
    this.pageNumber = tvPageNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, nothing attached, and the item comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added explicitly if asked, so the view
    // handed to bind is the item root and not the parent. Requesting attachment requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookup order sets which id is blamed. If both imvPreview and tvDetails are missing, the
      // break happens at imvPreview, since it is checked first.
      id = R.id.imvOcr;
      AppCompatImageView imvOcr = ViewBindings.findChildViewById(rootView, id);
      if (imvOcr == null) {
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

      id = R.id.tvDetails;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tvPageName;
      TextView tvPageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPageName == null) {
        break missingId;
      }

      id = R.id.tvPageNumber;
      TextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNumber == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root cast throws ClassCastException if the
      // item root is not a ConstraintLayout.
      return new ItemPageBinding((ConstraintLayout) rootView, imvOcr, imvPreview, imvSelectStatus,
          tvDetails, tvPageName, tvPageNumber);
    }
    // id holds the last id assigned before the break, and the resources of the root view resolve
    // it to its name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
