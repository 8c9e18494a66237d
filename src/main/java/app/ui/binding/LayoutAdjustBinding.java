/*
 * Binds the layout_adjust layout: a LinearLayout root holding a ToolbarButton, three SeekBars and
 * a TextView. inflate builds the tree and hands it to bind. bind resolves the children in the
 * order btnAdjustReset, sbBrightness, sbContrast, sbDetails, tvValue, and stops at the first
 * absent one. lnAdjust and rootView hold the same LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutAdjustBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ToolbarButton btnAdjustReset;

  /**
   * This field and rootView are the same object, the root, which bind casts rather than looks up.
   */
  @NonNull
  public final LinearLayout lnAdjust;

  @NonNull
  public final SeekBar sbBrightness;

  @NonNull
  public final SeekBar sbContrast;

  @NonNull
  public final SeekBar sbDetails;

  @NonNull
  public final TextView tvValue;

  public LayoutAdjustBinding(@NonNull LinearLayout rootView, @NonNull ToolbarButton btnAdjustReset,
      @NonNull LinearLayout lnAdjust, @NonNull SeekBar sbBrightness, @NonNull SeekBar sbContrast,
      @NonNull SeekBar sbDetails, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.btnAdjustReset = btnAdjustReset;
    this.lnAdjust = lnAdjust;
    this.sbBrightness = sbBrightness;
    this.sbContrast = sbContrast;
    this.sbDetails = sbDetails;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. Attaching is handled separately, so
    // bind always gets the LinearLayout.
    View root = inflater.inflate(R.layout.layout_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdjustBinding bind(@NonNull View rootView) {
    // On the first missing child view, falls through to an exception naming its id.
    int id;
    missingId: {
      id = R.id.btnAdjustReset;
      ToolbarButton btnAdjustReset = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAdjustReset == null) {
        break missingId;
      }

      // This cast sits between lookups but leaves id unchanged. A missing sbBrightness is
      // therefore still reported as R.id.sbBrightness, while a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout lnAdjust = (LinearLayout) rootView;

      id = R.id.sbBrightness;
      SeekBar sbBrightness = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbBrightness == null) {
        break missingId;
      }

      id = R.id.sbContrast;
      SeekBar sbContrast = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbContrast == null) {
        break missingId;
      }

      id = R.id.sbDetails;
      // findChildViewById searches each child subtree of the root in turn. If an id appears twice,
      // the first match in child order is used.
      SeekBar sbDetails = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbDetails == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new LayoutAdjustBinding((LinearLayout) rootView, btnAdjustReset, lnAdjust, sbBrightness,
          sbContrast, sbDetails, tvValue);
    }
    // For example, with all three SeekBars found but tvValue absent, id holds R.id.tvValue, and
    // the message ends with the resource name for tvValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
