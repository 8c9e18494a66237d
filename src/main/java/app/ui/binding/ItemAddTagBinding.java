/*
 * Gives typed access to the item_add_tag layout, whose only bound view is its LinearLayout root.
 * inflate builds the tree and passes it to bind, which does no child lookups and only checks and
 * casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrelin.pdf.camera.scanner.R;

public final class ItemAddTagBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  public ItemAddTagBinding(@NonNull LinearLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemAddTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only shapes the root's layout params; addView throws when
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_add_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddTagBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure this method reports, as a
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new ItemAddTagBinding((LinearLayout) rootView);
  }
}
