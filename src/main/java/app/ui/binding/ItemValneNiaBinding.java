/*
 * Binds the item_batch_detect layout, whose top view is a ScanView held in both rootView and
 * polygonView. bind only null-checks and casts, with no child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrelin.pdf.camera.scanner.R;
import com.scanlibrary.ScanView;

public final class ItemValneNiaBinding implements ViewBinding {
  @NonNull
  public final ScanView rootView;

  @NonNull
  public final ScanView polygonView;

  public ItemValneNiaBinding(@NonNull ScanView rootView, @NonNull ScanView polygonView) {
    this.rootView = rootView;
    this.polygonView = polygonView;
  }

  @Override
  @NonNull
  public ScanView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemValneNiaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemValneNiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated resource is item_batch_detect. Its top view must be a ScanView, or bind fails
    // with ClassCastException.
    View root = inflater.inflate(R.layout.item_batch_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemValneNiaBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is made, so polygonView is the root cast once and stored twice, not a child found
    // by id.
    ScanView polygonView = (ScanView) rootView;

    return new ItemValneNiaBinding((ScanView) rootView, polygonView);
  }
}
