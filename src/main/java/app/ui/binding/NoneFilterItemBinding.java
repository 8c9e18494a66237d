/*
 * Binds the card item for the no-filter option, keeping the card root and its single indicator
 * view. Inflating goes through bind, which finds the indicator by id and throws a
 * NullPointerException naming that id when the layout lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.pdf.camera.scanner.R;

public final class NoneFilterItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final View viewIndicator;

  public NoneFilterItemBinding(@NonNull CardView rootView, @NonNull View viewIndicator) {
    this.rootView = rootView;
    this.viewIndicator = viewIndicator;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NoneFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoneFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the parent must be non-null, because the view is added to it
    // directly below.
    View root = inflater.inflate(R.layout.item_none_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoneFilterItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.viewIndicator;
      View viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      // The cast to CardView happens only after the lookup succeeds. A non-CardView root that does
      // contain the indicator fails with ClassCastException, not the missing-view message.
      return new NoneFilterItemBinding((CardView) rootView, viewIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
