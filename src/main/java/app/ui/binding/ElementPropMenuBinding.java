/*
 * Wraps element_prop_menu_layout, whose root is a CardView holding a delete ImageButton. inflate
 * builds the tree and hands it to bind. bind finds the button by id, or throws a
 * NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ElementPropMenuBinding implements ViewBinding {
  @NonNull
  public final CardView root;

  @NonNull
  public final ImageButton delButton;

  /**
   * This is always the same object as root, because bind passes the root view for both arguments.
   */
  @NonNull
  public final CardView menuLayout;

  public ElementPropMenuBinding(@NonNull CardView root, @NonNull ImageButton delButton,
      @NonNull CardView menuLayout) {
    this.root = root;
    this.delButton = delButton;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static ElementPropMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElementPropMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. With attachToParent true the view is added
    // afterwards, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.element_prop_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElementPropMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delButton;
      ImageButton delButton = ViewBindings.findChildViewById(rootView, id);
      if (delButton == null) {
        break missingId;
      }

      // No lookup is needed because the menu card is the root itself. A root that is not a
      // CardView throws ClassCastException on this cast.
      CardView menuLayout = (CardView) rootView;

      return new ElementPropMenuBinding((CardView) rootView, delButton, menuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
