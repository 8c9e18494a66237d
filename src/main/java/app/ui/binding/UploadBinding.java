/*
 * Binds the activity_upload layout: a CoordinatorLayout root with a RecyclerView and a details
 * label. inflate builds the view tree and passes it to bind. bind finds both children by id and
 * returns them with the root, or throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class UploadBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView uploadList;

  @NonNull
  public final TextView detailsText;

  /**
   * bind maps rvUploadService to uploadList and tvDetails to detailsText; values are stored
   * without checks.
   */
  public UploadBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView rvUploadService,
      @NonNull TextView tvDetails) {
    this.rootView = rootView;
    this.uploadList = rvUploadService;
    this.detailsText = tvDetails;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false leaves attaching to the addView below; attachToParent true with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UploadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The list is checked first, so when both views are missing the message names rvUploadService.
    missingId: {
      id = R.id.rvUploadService;
      RecyclerView rvUploadService = ViewBindings.findChildViewById(rootView, id);
      if (rvUploadService == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      return new UploadBinding((CoordinatorLayout) rootView, rvUploadService, tvDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
