/*
 * Binds the list-style folder item, a card view root holding a folder menu icon and a folder name
 * text. Unlike ItemFolderBinding it has no preview image, so bind checks just two ids before
 * building the binding and reports the first one missing by name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemFolderListBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageView imvFolderMenu;

  @NonNull
  public final AppCompatTextView tvFolderName;

  public ItemFolderListBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView imvFolderMenu, @NonNull AppCompatTextView tvFolderName) {
    this.rootView = rootView;
    this.imvFolderMenu = imvFolderMenu;
    this.tvFolderName = tvFolderName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFolderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFolderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then calling addView only when asked, keeps parent layout
    // params even for unattached items; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_folder_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFolderListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup so the throw after the block can name whichever view
      // broke out of it.
      id = R.id.imvFolderMenu;
      AppCompatImageView imvFolderMenu = ViewBindings.findChildViewById(rootView, id);
      if (imvFolderMenu == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      AppCompatTextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      // The root must be a CardView; otherwise this cast throws ClassCastException after both
      // children were found.
      return new ItemFolderListBinding((CardView) rootView, imvFolderMenu, tvFolderName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
