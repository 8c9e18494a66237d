/*
 * Gives typed access to the item_upload_service layout: a CardView root holding btnSignIn,
 * btnUpload, imvIcon, tvAccountName, tvName and tvSignOut. Either inflate overload builds the tree
 * unattached, adds it to the parent on request and passes it to bind. bind finds the six ids in
 * field order, stops at the first one that is absent and throws with its resource name; otherwise
 * the cast root and all six views go into final fields set once by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemUploadServiceBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final AppCompatImageView imvIcon;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSignOut;

  public ItemUploadServiceBinding(@NonNull CardView rootView, @NonNull Button btnSignIn,
      @NonNull Button btnUpload, @NonNull AppCompatImageView imvIcon,
      @NonNull TextView tvAccountName, @NonNull TextView tvName, @NonNull TextView tvSignOut) {
    this.root = rootView;
    this.btnSignIn = btnSignIn;
    this.btnUpload = btnUpload;
    this.imvIcon = imvIcon;
    this.tvAccountName = tvAccountName;
    this.tvName = tvName;
    this.tvSignOut = tvSignOut;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static ItemUploadServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params because attach is false; the addView below throws when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_upload_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadServiceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // Lookups skip the root and follow field order; for example, if btnSignIn and btnUpload are
      // found but imvIcon is not, id holds the imvIcon id and the three text views are never
      // searched.
      id = R.id.btnSignIn;
      Button btnSignIn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      // btnSignIn and btnUpload are separate ids, so both must be present even though they share
      // the Button type; a view of another type throws ClassCastException at the cast.
      Button btnUpload = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.imvIcon;
      AppCompatImageView imvIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvIcon == null) {
        break missingId;
      }

      id = R.id.tvAccountName;
      TextView tvAccountName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSignOut;
      // tvSignOut is bound as a TextView, so the layout must declare a TextView or a subclass for
      // this id.
      TextView tvSignOut = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignOut == null) {
        break missingId;
      }

      // Reached only after all six children were found; a root that is not a CardView throws
      // ClassCastException here.
      return new ItemUploadServiceBinding((CardView) rootView, btnSignIn, btnUpload, imvIcon,
          tvAccountName, tvName, tvSignOut);
    }
    // Only the first missing id is reported, in "package:id/name" form, because the lookups after
    // it never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
