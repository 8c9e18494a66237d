/*
 * Wraps item_spin_tag, whose root is a single TextView, so binding needs no lookups by id. inflate
 * creates that view and bind stores it twice, as root and as text.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrelin.pdf.camera.scanner.R;

public final class SpinTagBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  @NonNull
  public final TextView text;

  public SpinTagBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.root = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static SpinTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is never attached by the inflater. With attachToParent true, it is added
    // afterwards, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.item_spin_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinTagBinding bind(@NonNull View rootView) {
    // The explicit check matters because the annotation alone does not stop a null from arriving.
    // Without it, the failure would come from the cast instead of this named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and root are the same object, and any root that is not a TextView throws
    // ClassCastException.
    TextView text = (TextView) rootView;
    return new SpinTagBinding((TextView) rootView, text);
  }
}
