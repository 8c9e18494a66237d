package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.annotations.o0_2;
import app.annotations.q0_2;

import com.elrelin.pdf.camera.scanner.R;

import s4.c_2;
import s4.d_2;

/**
 * Holds the views of the item_scan_file_paste layout. bind fills every field, and none of them may
 * be null.
 */
public final class ItemScanFilePasteBinding implements c_2 {
  @o0_2
  public final ConstraintLayout rootView;

  @o0_2
  public final AppCompatImageView imvPreview;

  @o0_2
  public final TextView tvFileName;

  @o0_2
  public final TextView tvPageCount;

  @o0_2
  public final TextView tvTime;

  @o0_2
  public final View viewOverlay;

  public ItemScanFilePasteBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 AppCompatImageView imvPreview, @o0_2 TextView tvFileName,
      @o0_2 TextView tvPageCount, @o0_2 TextView tvTime, @o0_2 View viewOverlay) {
    this.rootView = rootView;
    this.imvPreview = imvPreview;
    this.tvFileName = tvFileName;
    this.tvPageCount = tvPageCount;
    this.tvTime = tvTime;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the layout root's own layout_ attributes have nothing to resolve against
   * and are dropped.
   */
  @o0_2
  public static ItemScanFilePasteBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ItemScanFilePasteBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. Attaching happens
    // separately below, and only when asked for.
    View root = inflater.inflate(R.layout.item_scan_file_paste, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ItemScanFilePasteBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Checks run in field order. The first null leaves the block with id still naming that view,
    // so only one missing id is reported.
    missingId: {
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
      View viewOverlay = d_2.a(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a ConstraintLayout.
      return new ItemScanFilePasteBinding((ConstraintLayout) rootView, imvPreview, tvFileName,
          tvPageCount, tvTime, viewOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
