/*
 * Gives typed access to a page share item: a CardView root holding the page image and a selection
 * marker. inflate builds the layout and passes its root to bind, which looks up the two images by
 * id. pageCard and rootView are the same CardView, taken by casting the root. The root cast
 * happens before any lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class PageShareItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Same instance as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final CardView pageCard;

  @NonNull
  public final ImageView pageImage;

  @NonNull
  public final AppCompatImageView selectImage;

  public PageShareItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imgPage, @NonNull AppCompatImageView imgSelect) {
    this.rootView = rootView;
    this.pageCard = cardView;
    this.pageImage = imgPage;
    this.selectImage = imgSelect;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the card is returned detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the card root is what bind receives. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.item_page_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageShareItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // This cast runs before the child lookups. A non-CardView root therefore throws
      // ClassCastException even if an image view is also missing. The card is cast rather than
      // searched for because findChildViewById only looks below the root.
      CardView cardView = (CardView) rootView;

      id = R.id.imgPage;
      ImageView imgPage = ViewBindings.findChildViewById(rootView, id);
      if (imgPage == null) {
        break missingId;
      }

      // Reached only after imgPage was found. If both images are missing, the message names
      // imgPage.
      id = R.id.imgSelect;
      AppCompatImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      return new PageShareItemBinding((CardView) rootView, cardView, imgPage, imgSelect);
    }
    // Resolves the id of the failed lookup to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
