package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.elrelin.pdf.camera.scanner.R;

import app.annotations.o0_2;
import app.annotations.q0_2;

import s4.c_2;
import s4.d_2;

/**
 * Binds item_scan_file_sort. The root must be a CardView, and all six child views are required.
 */
public final class ItemScanFileSortBinding implements c_2 {
  @o0_2
  public final CardView rootView;

  @o0_2
  public final ImageButton btnHandle;

  @o0_2
  public final AppCompatImageView imvPreview;

  @o0_2
  public final TextView tvFileName;

  @o0_2
  public final TextView tvPageCount;

  @o0_2
  public final TextView tvTime;

  /**
   * Typed as plain View, so bind accepts any view type under this id.
   */
  @o0_2
  public final View viewOverlay;

  public ItemScanFileSortBinding(@o0_2 CardView rootView, @o0_2 ImageButton btnHandle,
      @o0_2 AppCompatImageView imvPreview, @o0_2 TextView tvFileName,
      @o0_2 TextView tvPageCount, @o0_2 TextView tvTime, @o0_2 View viewOverlay) {
    this.rootView = rootView;
    this.btnHandle = btnHandle;
    this.imvPreview = imvPreview;
    this.tvFileName = tvFileName;
    this.tvPageCount = tvPageCount;
    this.tvTime = tvTime;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @o0_2
  public CardView getRoot() {
    return rootView;
  }

  @o0_2
  public static ItemScanFileSortBinding inflate(@o0_2 LayoutInflater inflater) {
    // Without a parent, the CardView's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ItemScanFileSortBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so a given parent only supplies layout params. The root is added to the
    // parent below when requested.
    View root = inflater.inflate(R.layout.item_scan_file_sort, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ItemScanFileSortBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // btnHandle is checked first and the rest follow in field order. The first missing view ends
    // the checks, and id names it in the error.
    missingId: {
      id = R.id.btnHandle;
      ImageButton btnHandle = (ImageButton) d_2.a(rootView, id);
      if (btnHandle == null) {
        break missingId;
      }

      id = R.id.imvPreview;
      AppCompatImageView imvPreview = (AppCompatImageView) d_2.a(rootView, id);
      if (imvPreview == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = (TextView) d_2.a(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvPageCount;
      TextView tvPageCount = (TextView) d_2.a(rootView, id);
      if (tvPageCount == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) d_2.a(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      // Not cast, so any view type is accepted here. Only a missing id can fail.
      View viewOverlay = d_2.a(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CardView.
      return new ItemScanFileSortBinding((CardView) rootView, btnHandle, imvPreview, tvFileName,
          tvPageCount, tvTime, viewOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
