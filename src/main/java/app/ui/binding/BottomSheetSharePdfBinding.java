/*
 * Binds the share-PDF bottom sheet layout, whose root linear layout is exposed twice, as rootView
 * and as bottomSheetPDFShare, alongside the save-to-device and share-to rows. Both inflate paths
 * funnel into bind, which casts the root and then requires each row child to be found by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class BottomSheetSharePdfBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetPDFShare;

  @NonNull
  public final LinearLayout lnSaveToDevice;

  @NonNull
  public final LinearLayout lnShareTo;

  public BottomSheetSharePdfBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetPDFShare, @NonNull LinearLayout lnSaveToDevice,
      @NonNull LinearLayout lnShareTo) {
    this.rootView = rootView;
    this.bottomSheetPDFShare = bottomSheetPDFShare;
    this.lnSaveToDevice = lnSaveToDevice;
    this.lnShareTo = lnShareTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSharePdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSharePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_share_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSharePdfBinding bind(@NonNull View rootView) {
    // The sheet's own container is the root view itself, so no lookup is needed; the cast throws
    // ClassCastException if the layout root is not a LinearLayout.
    LinearLayout bottomSheetPDFShare = (LinearLayout) rootView;

    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ln_save_to_device;
      LinearLayout lnSaveToDevice = ViewBindings.findChildViewById(rootView, id);
      if (lnSaveToDevice == null) {
        break missingId;
      }

      id = R.id.ln_share_to;
      LinearLayout lnShareTo = ViewBindings.findChildViewById(rootView, id);
      if (lnShareTo == null) {
        break missingId;
      }

      return new BottomSheetSharePdfBinding((LinearLayout) rootView, bottomSheetPDFShare,
          lnSaveToDevice, lnShareTo);
    }
    // getResourceName turns the int id into its package:type/entry name, so a missing
    // save-to-device row yields a message ending in id/ln_save_to_device; the row lookups run in
    // order, so only the first absent one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
