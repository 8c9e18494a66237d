/*
 * Binds the fragment_watermark layout, whose ConstraintLayout root contains another
 * ConstraintLayout, two LinearLayouts, a RecyclerView and three text views. inflate creates the
 * tree, and bind finds the seven descendants by id in a fixed order. bind returns a holder with
 * all of them or throws NullPointerException with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class WatermarkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A descendant found under id clContent, separate from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout watermarkLayout;

  /**
   * Found under the id pageNumberOverlay, the only id here used unchanged as a field name.
   * pageNumberText comes from pageNumberTxt and pdfList from rvPDF.
   */
  @NonNull
  public final LinearLayout pageNumberOverlay;

  @NonNull
  public final TextView pageNumberText;

  @NonNull
  public final RecyclerView pdfList;

  @NonNull
  public final TextView addWatermarkText;

  @NonNull
  public final TextView editContentText;

  /**
   * Stores each view as passed, in the order bind supplies them; no null checks happen here.
   */
  public WatermarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull LinearLayout lnWatermark,
      @NonNull LinearLayout pageNumberOverlay, @NonNull TextView pageNumberTxt,
      @NonNull RecyclerView rvPDF, @NonNull TextView tvAddWatermark,
      @NonNull TextView tvEditContent) {
    this.rootView = rootView;
    this.contentLayout = clContent;
    this.watermarkLayout = lnWatermark;
    this.pageNumberOverlay = pageNumberOverlay;
    this.pageNumberText = pageNumberTxt;
    this.pdfList = rvPDF;
    this.addWatermarkText = tvAddWatermark;
    this.editContentText = tvEditContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not generate layout params for the root, so its layout_
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is done below. A null parent with
    // attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatermarkBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // If, say, rvPDF is absent, the block exits at that lookup with id set to R.id.rvPDF, and
    // tvAddWatermark and tvEditContent are never looked up.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.lnWatermark;
      LinearLayout lnWatermark = ViewBindings.findChildViewById(rootView, id);
      if (lnWatermark == null) {
        break missingId;
      }

      id = R.id.pageNumberOverlay;
      LinearLayout pageNumberOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberOverlay == null) {
        break missingId;
      }

      id = R.id.pageNumberTxt;
      TextView pageNumberTxt = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberTxt == null) {
        break missingId;
      }

      id = R.id.rvPDF;
      RecyclerView rvPDF = ViewBindings.findChildViewById(rootView, id);
      if (rvPDF == null) {
        break missingId;
      }

      id = R.id.tvAddWatermark;
      TextView tvAddWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvAddWatermark == null) {
        break missingId;
      }

      id = R.id.tvEditContent;
      TextView tvEditContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEditContent == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new WatermarkBinding((ConstraintLayout) rootView, clContent, lnWatermark,
          pageNumberOverlay, pageNumberTxt, rvPDF, tvAddWatermark, tvEditContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
