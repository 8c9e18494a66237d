/*
 * Binds the activity_pdf_setting layout, rooted in a CoordinatorLayout, to one banner view and
 * three setting-entry views. inflate creates the layout and forwards its root to bind, which finds
 * the four children by ID in a fixed order and builds the binding from them. A missing child stops
 * the search and raises an exception naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.camscanner.view.SettingEntryView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PdfSettingBinding2 implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final MyBannerView banner;

  @NonNull
  public final SettingEntryView sevIncludePadding;

  @NonNull
  public final SettingEntryView sevOrientation;

  @NonNull
  public final SettingEntryView sevPageSize;

  public PdfSettingBinding2(@NonNull CoordinatorLayout rootView, @NonNull MyBannerView banner,
      @NonNull SettingEntryView sevIncludePadding, @NonNull SettingEntryView sevOrientation,
      @NonNull SettingEntryView sevPageSize) {
    this.rootView = rootView;
    this.banner = banner;
    this.sevIncludePadding = sevIncludePadding;
    this.sevOrientation = sevOrientation;
    this.sevPageSize = sevPageSize;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfSettingBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfSettingBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the inflated root as the
    // returned view. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_pdf_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfSettingBinding2 bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order banner, sevIncludePadding, sevOrientation, sevPageSize, and id is
    // set before each one. So if, for instance, sevOrientation is absent, id is left at
    // R.id.sevOrientation and sevPageSize is never searched.
    missingId: {
      id = R.id.banner;
      MyBannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.sevIncludePadding;
      SettingEntryView sevIncludePadding = ViewBindings.findChildViewById(rootView, id);
      if (sevIncludePadding == null) {
        break missingId;
      }

      id = R.id.sevOrientation;
      SettingEntryView sevOrientation = ViewBindings.findChildViewById(rootView, id);
      if (sevOrientation == null) {
        break missingId;
      }

      id = R.id.sevPageSize;
      SettingEntryView sevPageSize = ViewBindings.findChildViewById(rootView, id);
      if (sevPageSize == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root throws
      // ClassCastException once all four children were found.
      return new PdfSettingBinding2((CoordinatorLayout) rootView, banner, sevIncludePadding,
          sevOrientation, sevPageSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
