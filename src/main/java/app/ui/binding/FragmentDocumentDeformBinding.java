/*
 * Gives typed access to the fragment_document_deform layout: a ConstraintLayout root with
 * edtFileName, flImage, imvDocument, lnToolbar, progressBar, rvFilter and tvNameHint below it.
 * Either inflate overload builds the tree unattached, adds it to the parent on request and passes
 * it to bind. bind looks up the seven ids in field order, stops at the first one that is absent
 * and throws with its resource name; otherwise it casts the root and fills the final fields
 * through the constructor. No field is ever null once a binding exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class FragmentDocumentDeformBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final EditText edtFileName;

  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final AppCompatImageView imvDocument;

  @NonNull
  public final LinearLayout lnToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFilter;

  @NonNull
  public final TextView tvNameHint;

  public FragmentDocumentDeformBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtFileName, @NonNull FrameLayout flImage,
      @NonNull AppCompatImageView imvDocument, @NonNull LinearLayout lnToolbar,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFilter,
      @NonNull TextView tvNameHint) {
    this.root = rootView;
    this.edtFileName = edtFileName;
    this.flImage = flImage;
    this.imvDocument = imvDocument;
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
  public static FragmentDocumentDeformBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentDeformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for layout params while attach stays false; the addView that
    // follows throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_document_deform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentDeformBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Searching starts below the root, so the root's own id is never matched; with edtFileName
      // found and fl_image absent, id holds the fl_image id at the break.
      id = R.id.edtFileName;
      EditText edtFileName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtFileName == null) {
        break missingId;
      }

      // The resource id is fl_image while the field is flImage, and here it must be a FrameLayout
      // or the cast throws ClassCastException.
      id = R.id.fl_image;
      FrameLayout flImage = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.imvDocument;
      // Each cast assumes the declared type; a view of another type with this id throws
      // ClassCastException rather than taking the missing-view path.
      AppCompatImageView imvDocument = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvDocument == null) {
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

      // Reached only after all seven lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentDocumentDeformBinding((ConstraintLayout) rootView, edtFileName, flImage,
          imvDocument, lnToolbar, progressBar, rvFilter, tvNameHint);
    }
    // Only the first missing id is reported, as a "package:id/name" string, because lookups after
    // it never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
