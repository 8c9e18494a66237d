/*
 * Binds the ID scan choice layout: a make button, an example image and text, and ID card and
 * single side options, each with an image, a text and a linear layout. The root constraint layout
 * is exposed both as rootView and as chooseCameraId. Both inflate paths build the tree and call
 * bind, which checks nine child ids in order and throws naming the first one absent, so callers
 * get either a complete binding or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class LayoutChooseScanIdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnMake;

  @NonNull
  public final ConstraintLayout chooseCameraId;

  @NonNull
  public final ImageView imgExample;

  @NonNull
  public final ImageView imgIDCard;

  @NonNull
  public final ImageView imgSingleSide;

  @NonNull
  public final LinearLayout lnIDCard;

  @NonNull
  public final LinearLayout lnSingleSide;

  @NonNull
  public final TextView tvExample;

  @NonNull
  public final TextView tvIDCard;

  @NonNull
  public final TextView tvSingleSide;

  public LayoutChooseScanIdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnMake,
      @NonNull ConstraintLayout chooseCameraId, @NonNull ImageView imgExample,
      @NonNull ImageView imgIDCard, @NonNull ImageView imgSingleSide,
      @NonNull LinearLayout lnIDCard, @NonNull LinearLayout lnSingleSide,
      @NonNull TextView tvExample, @NonNull TextView tvIDCard, @NonNull TextView tvSingleSide) {
    this.rootView = rootView;
    this.btnMake = btnMake;
    this.chooseCameraId = chooseCameraId;
    this.imgExample = imgExample;
    this.imgIDCard = imgIDCard;
    this.imgSingleSide = imgSingleSide;
    this.lnIDCard = lnIDCard;
    this.lnSingleSide = lnSingleSide;
    this.tvExample = tvExample;
    this.tvIDCard = tvIDCard;
    this.tvSingleSide = tvSingleSide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChooseScanIdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the returned root is detached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChooseScanIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView, so callers
    // passing true must supply a parent.
    View root = inflater.inflate(R.layout.layout_choose_scan_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChooseScanIdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // btnMake is checked before the root is cast, so a layout missing the button reports that id
      // even if the root's type is also wrong.
      id = R.id.btnMake;
      Button btnMake = ViewBindings.findChildViewById(rootView, id);
      if (btnMake == null) {
        break missingId;
      }

      // chooseCameraId is the root view itself, not a child lookup, so it needs no id check; a
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout chooseCameraId = (ConstraintLayout) rootView;

      id = R.id.imgExample;
      ImageView imgExample = ViewBindings.findChildViewById(rootView, id);
      if (imgExample == null) {
        break missingId;
      }

      id = R.id.imgIDCard;
      ImageView imgIDCard = ViewBindings.findChildViewById(rootView, id);
      if (imgIDCard == null) {
        break missingId;
      }

      id = R.id.imgSingleSide;
      ImageView imgSingleSide = ViewBindings.findChildViewById(rootView, id);
      if (imgSingleSide == null) {
        break missingId;
      }

      id = R.id.lnIDCard;
      LinearLayout lnIDCard = ViewBindings.findChildViewById(rootView, id);
      if (lnIDCard == null) {
        break missingId;
      }

      id = R.id.lnSingleSide;
      LinearLayout lnSingleSide = ViewBindings.findChildViewById(rootView, id);
      if (lnSingleSide == null) {
        break missingId;
      }

      // The three text views come last; if, say, both imgExample and tvExample were missing, only
      // imgExample would be reported, since it breaks out first.
      id = R.id.tvExample;
      TextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tvIDCard;
      TextView tvIDCard = ViewBindings.findChildViewById(rootView, id);
      if (tvIDCard == null) {
        break missingId;
      }

      id = R.id.tvSingleSide;
      TextView tvSingleSide = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleSide == null) {
        break missingId;
      }

      return new LayoutChooseScanIdBinding((ConstraintLayout) rootView, btnMake, chooseCameraId,
          imgExample, imgIDCard, imgSingleSide, lnIDCard, lnSingleSide, tvExample, tvIDCard,
          tvSingleSide);
    }
    // id still holds the last value set before the break, which is the missing view's id;
    // getResourceName gives it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
