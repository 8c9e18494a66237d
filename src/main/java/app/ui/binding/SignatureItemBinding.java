/*
 * Binds the signature_item layout, a CoordinatorLayout root holding a delete button, a
 * RelativeLayout and a SignatureView. inflate builds the tree, and bind finds those three children
 * by id, returning a binding only when all are present. Otherwise bind throws NullPointerException
 * naming the first missing id. getRoot gives the CoordinatorLayout for placing the item.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView;
import com.elrelin.pdf.camera.scanner.R;

public final class SignatureItemBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageButton btnDeleteSignature;

  @NonNull
  public final RelativeLayout freeHandItem;

  @NonNull
  public final SignatureView signatureView;

  public SignatureItemBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageButton btnDeleteSignature, @NonNull RelativeLayout freeHandItem,
      @NonNull SignatureView signatureView) {
    this.rootView = rootView;
    this.btnDeleteSignature = btnDeleteSignature;
    this.freeHandItem = freeHandItem;
    this.signatureView = signatureView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached, and the root element's XML layout params are not
    // applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.signature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignatureItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is btnDeleteSignature, freeHandItem, signatureView. If the layout lacks
      // freeHandItem, the delete button is found first and freeHandItem is then reported.
      id = R.id.btnDeleteSignature;
      AppCompatImageButton btnDeleteSignature = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSignature == null) {
        break missingId;
      }

      id = R.id.freeHandItem;
      RelativeLayout freeHandItem = ViewBindings.findChildViewById(rootView, id);
      if (freeHandItem == null) {
        break missingId;
      }

      id = R.id.signatureView;
      // SignatureView is a custom view class, so the layout must declare that class or a subclass
      // at this id, or this assignment throws ClassCastException.
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      // Throws ClassCastException here if the layout's root is not a CoordinatorLayout.
      return new SignatureItemBinding((CoordinatorLayout) rootView, btnDeleteSignature,
          freeHandItem, signatureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
