/*
 * Binds item_empty_list, a layout whose LinearLayout root is the only view held. There are no
 * child ids to find, so there is no resource-name error path.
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

public final class ItemEmptyListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public ItemEmptyListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyListBinding bind(@NonNull View rootView) {
    // This check is needed because a cast of null succeeds, so a null root would otherwise be
    // stored unnoticed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemEmptyListBinding((LinearLayout) rootView);
  }

  @NonNull
  public static ItemEmptyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the root is added to it only
    // after inflation.
    View root = inflater.inflate(R.layout.item_empty_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
