/*
 * Binds the item_filter layout: a CardView root holding an image, a text view and a viewIndicator,
 * found by id in bind and passed to the constructor. Both inflate overloads end in the same bind,
 * which throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView textView;

  /**
   * This field is typed only as View, so any view class under that id satisfies the lookup.
   */
  @NonNull
  public final View viewIndicator;

  public ItemFilterBinding(@NonNull CardView rootView, @NonNull AppCompatImageView imageView,
      @NonNull TextView textView, @NonNull View viewIndicator) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order imageView, textView, viewIndicator. A layout missing both textView
    // and viewIndicator reports textView, because id is overwritten just before each search and
    // the break stops the later ones.
    missingId: {
      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
      if (textView == null) {
        break missingId;
      }

      id = R.id.viewIndicator;
      View viewIndicator = ViewBindings.findChildViewById(rootView, R.id.viewIndicator);
      if (viewIndicator == null) {
        break missingId;
      }

      // The CardView cast comes after all three lookups, so a root of another type fails here with
      // ClassCastException.
      return new ItemFilterBinding((CardView) rootView, imageView, textView, viewIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
