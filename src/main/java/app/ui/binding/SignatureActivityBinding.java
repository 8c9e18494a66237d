/*
 * Gives typed access to the activity_signature layout: a FloatingActionButton, a
 * RecyclerViewEmptySupport list and a LinearLayout, under a CoordinatorLayout root. inflate
 * creates the tree and hands it to bind. bind looks the three children up by id, stops at the
 * first one missing, and otherwise builds the holder from them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.ui.main.tools.signature.utils.RecyclerViewEmptySupport;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class SignatureActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final FloatingActionButton createSignature;

  /**
   * The field is typed as RecyclerViewEmptySupport, not a plain RecyclerView. In bind, a view with
   * that id of another type fails with ClassCastException at the assignment.
   */
  @NonNull
  public final RecyclerViewEmptySupport mainRecycleView;

  @NonNull
  public final LinearLayout toDoEmptyView;

  public SignatureActivityBinding(@NonNull CoordinatorLayout root,
      @NonNull FloatingActionButton createSignature,
      @NonNull RecyclerViewEmptySupport mainRecycleView, @NonNull LinearLayout toDoEmptyView) {
    this.root = root;
    this.createSignature = createSignature;
    this.mainRecycleView = mainRecycleView;
    this.toDoEmptyView = toDoEmptyView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static SignatureActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignatureActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true, addView does the
    // attaching below, which throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignatureActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource id is create_signature while the field is createSignature. A failure message
      // shows the layout's underscore name, not the field name.
      id = R.id.create_signature;
      FloatingActionButton createSignature = ViewBindings.findChildViewById(rootView, id);
      if (createSignature == null) {
        break missingId;
      }

      // id is reassigned before each lookup so that a break reports the view that was missing, not
      // an earlier one.
      id = R.id.mainRecycleView;
      RecyclerViewEmptySupport mainRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycleView == null) {
        break missingId;
      }

      id = R.id.toDoEmptyView;
      LinearLayout toDoEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (toDoEmptyView == null) {
        break missingId;
      }

      // The root is cast unchecked to CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new SignatureActivityBinding((CoordinatorLayout) rootView, createSignature,
          mainRecycleView, toDoEmptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
