/*
 * Binds the item_tag_ungroup layout, whose root is a CardView holding a LinearLayout and four text
 * views. inflate builds the tree, and bind looks up the five descendants by id. bind returns a
 * full holder or throws NullPointerException with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class TagUngroupBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Despite its id lnRoot, this is a descendant of the card, not the binding's root; getRoot
   * returns the CardView.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView alphabetText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView viewText;

  /**
   * Arguments are stored in the order bind passes them: lnRoot, tvAlphabet, tvCount, tvName,
   * tvView.
   */
  public TagUngroupBinding(@NonNull CardView rootView, @NonNull LinearLayout lnRoot,
      @NonNull TextView tvAlphabet, @NonNull TextView tvCount, @NonNull TextView tvName,
      @NonNull TextView tvView) {
    this.rootView = rootView;
    this.itemLayout = lnRoot;
    this.alphabetText = tvAlphabet;
    this.countText = tvCount;
    this.nameText = tvName;
    this.viewText = tvView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TagUngroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagUngroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params here, and adding happens below. With
    // attachToParent true, a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_tag_ungroup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagUngroupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookup order is lnRoot, tvAlphabet, tvCount, tvName, tvView. If tvCount and tvView are both
    // missing, the exception names only tvCount.
    missingId: {
      id = R.id.lnRoot;
      LinearLayout lnRoot = ViewBindings.findChildViewById(rootView, id);
      if (lnRoot == null) {
        break missingId;
      }

      id = R.id.tvAlphabet;
      TextView tvAlphabet = ViewBindings.findChildViewById(rootView, id);
      if (tvAlphabet == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvView;
      TextView tvView = ViewBindings.findChildViewById(rootView, id);
      if (tvView == null) {
        break missingId;
      }

      // The CardView cast follows all five lookups, so a wrongly typed root surfaces as
      // ClassCastException.
      return new TagUngroupBinding((CardView) rootView, lnRoot, tvAlphabet, tvCount, tvName, tvView
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
