/*
 * Gives typed access to the fragment_document_deform_card layout: a ConstraintLayout root holding
 * edtFileName, flImage, imgBack, imgFront, lnToolbar, progressBar, rvFilter and tvNameHint. Each
 * inflate overload creates the tree detached, attaches it only when asked, and passes it to bind.
 * bind looks up the eight ids in field order and throws for the first one not found; otherwise the
 * root is cast and every view is stored in a final field set once by the constructor. Unlike the
 * fragment_document_deform binding, flImage is typed here as a ConstraintLayout and there are two
 * image views instead of one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class FragmentDocumentDeformCardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditText edtFileName;

  @NonNull
  public final ConstraintLayout flImage;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgFront;

  @NonNull
  public final LinearLayout lnToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final TextView tvNameHint;

  public FragmentDocumentDeformCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtFileName, @NonNull ConstraintLayout flImage,
      @NonNull ImageView imgBack, @NonNull ImageView imgFront,
      @NonNull LinearLayout lnToolbar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvFilter, @NonNull TextView tvNameHint) {
    this.root = rootView;
    this.edtFileName = edtFileName;
    this.flImage = flImage;
    this.imgBack = imgBack;
    this.imgFront = imgFront;
    this.lnToolbar = lnToolbar;
    this.progressBar = progressBar;
    this.rvFilter = rvFilter;
    this.tvNameHint = tvNameHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDocumentDeformCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentDeformCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater only uses the parent for layout params; the manual
    // addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_document_deform_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentDeformCardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The lookups run in field order and skip the root itself; for example, if imgBack is
      // absent, id holds the imgBack id and imgFront and the rest are never searched.
      id = R.id.edtFileName;
      EditText edtFileName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtFileName == null) {
        break missingId;
      }

      id = R.id.fl_image;
      // The fl_image id must name a ConstraintLayout in this layout; any other type throws
      // ClassCastException at this cast.
      ConstraintLayout flImage = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.imgFront;
      // imgBack and imgFront are separate ids, so both must be present even though they share the
      // ImageView type.
      ImageView imgFront = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFront == null) {
        break missingId;
      }

      id = R.id.lnToolbar;
      LinearLayout lnToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnToolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFilter;
      RecyclerView rvFilter = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      id = R.id.tvNameHint;
      TextView tvNameHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNameHint == null) {
        break missingId;
      }

      // Runs only after all eight children were found; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new FragmentDocumentDeformCardBinding((ConstraintLayout) rootView, edtFileName, flImage,
          imgBack, imgFront, lnToolbar, progressBar, rvFilter, tvNameHint);
    }
    // getResourceName turns the int id of the first missing view into a "package:id/name" string,
    // so the error names that view instead of a binding with null fields being returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
