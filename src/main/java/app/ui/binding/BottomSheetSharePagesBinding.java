/*
 * Binds the bottom sheet for sharing pages. inflate loads R.layout.bottom_sheet_share_pages, and
 * bind gathers btnClose, three MenuActionView entries, two TextViews and a ViewPager2 under a
 * LinearLayout root into one holder. All seven children are required. The lookups run top to
 * bottom, and the first miss ends bind with a NullPointerException carrying that view's resource
 * name, so callers never receive a holder with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.view.MenuActionView;
import com.elrelin.pdf.camera.scanner.R;

public final class BottomSheetSharePagesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is an alias of rootView, since bind reuses the cast root for this field.
   */
  @NonNull
  public final LinearLayout bottomSheetSharePages;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final MenuActionView itemShareJpg;

  @NonNull
  public final MenuActionView itemShareLongImage;

  @NonNull
  public final MenuActionView itemSharePdf;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvMethodTitle;

  @NonNull
  public final ViewPager2 viewPagerImages;

  /**
   * The constructor stores the views as given and checks none of them, so bind is the path that
   * ensures none are absent.
   */
  public BottomSheetSharePagesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetSharePages, @NonNull AppCompatImageView btnClose,
      @NonNull MenuActionView itemShareJpg, @NonNull MenuActionView itemShareLongImage,
      @NonNull MenuActionView itemSharePdf, @NonNull TextView tvCount,
      @NonNull TextView tvMethodTitle, @NonNull ViewPager2 viewPagerImages) {
    this.rootView = rootView;
    this.bottomSheetSharePages = bottomSheetSharePages;
    this.btnClose = btnClose;
    this.itemShareJpg = itemShareJpg;
    this.itemShareLongImage = itemShareLongImage;
    this.itemSharePdf = itemSharePdf;
    this.tvCount = tvCount;
    this.tvMethodTitle = tvMethodTitle;
    this.viewPagerImages = viewPagerImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSharePagesBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a LinearLayout throws ClassCastException before any
    // child lookup is made.
    LinearLayout bottomSheetSharePages = (LinearLayout) rootView;
    int id;
    // The label lets each failed lookup jump straight to the error code below with id already set.
    // For instance, a layout lacking tvMethodTitle leaves id equal to R.id.tvMethodTitle, and
    // viewPagerImages is never searched.
    missingId: {
      id = R.id.btnClose;
      AppCompatImageView btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.item_share_jpg;
      MenuActionView itemShareJpg = ViewBindings.findChildViewById(rootView, R.id.item_share_jpg);
      if (itemShareJpg == null) {
        break missingId;
      }

      id = R.id.item_share_long_image;
      MenuActionView itemShareLongImage = ViewBindings.findChildViewById(rootView, R.id.item_share_long_image);
      if (itemShareLongImage == null) {
        break missingId;
      }

      id = R.id.item_share_pdf;
      MenuActionView itemSharePdf = ViewBindings.findChildViewById(rootView, R.id.item_share_pdf);
      if (itemSharePdf == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, R.id.tvCount);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvMethodTitle;
      TextView tvMethodTitle = ViewBindings.findChildViewById(rootView, R.id.tvMethodTitle);
      if (tvMethodTitle == null) {
        break missingId;
      }

      id = R.id.viewPagerImages;
      ViewPager2 viewPagerImages = ViewBindings.findChildViewById(rootView, R.id.viewPagerImages);
      if (viewPagerImages == null) {
        break missingId;
      }

      return new BottomSheetSharePagesBinding((LinearLayout) rootView, bottomSheetSharePages,
          btnClose, itemShareJpg, itemShareLongImage, itemSharePdf, tvCount, tvMethodTitle,
          viewPagerImages);
    }
    // getResourceName maps the numeric id back to its resource name, so the message identifies
    // which view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BottomSheetSharePagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSharePagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets bind receive the sheet's own root, while a non-null parent
    // still provides its layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_share_pages, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }
}
