/*
 * Gives typed access to the test layout: a view with id guideLine inside a RelativeLayout root.
 * inflate builds the tree and hands it to bind. bind finds guideLine by id and returns the holder,
 * or throws with the id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class TestBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * This is typed as a plain View, so any widget carrying this id is accepted without a
   * ClassCastException.
   */
  @NonNull
  public final View guideLine;

  public TestBinding(@NonNull RelativeLayout root, @NonNull View guideLine) {
    this.root = root;
    this.guideLine = guideLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true, the view is added to parent afterwards, and a null parent then
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.guideLine;
      View guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      // The root cast is the only type check here; any root other than a RelativeLayout throws
      // ClassCastException.
      return new TestBinding((RelativeLayout) rootView, guideLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
