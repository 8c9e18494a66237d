/*
 * Binds the dialog_watermark layout, a ConstraintLayout root, to twenty child views: two buttons,
 * a text input, two containers, six radio buttons with their radio group, two seek bars and six
 * text views. inflate builds the layout and forwards its root to bind, which searches for each
 * child by ID in the same order as the fields. It stops at the first absent child and throws with
 * its resource name; otherwise it builds the binding. The binding holds only references and does
 * not read or change any view state, such as the checked radio button or the seek bar progress.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WatermarkDialogBinding implements ViewBinding {
  /**
   * The dialog's root view, also returned by getRoot; it comes from casting the view given to
   * bind, not from an ID lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final AppCompatEditText edtInputText;

  @NonNull
  public final LinearLayout lnSize;

  @NonNull
  public final LinearLayout lnTransparency;

  /**
   * The six color radio buttons and rgColor are found as separate lookups, so each must carry its
   * own ID in the layout; bind does not derive the buttons from the group.
   */
  @NonNull
  public final RadioButton rbBlack;

  @NonNull
  public final RadioButton rbBlue;

  @NonNull
  public final RadioButton rbGreen;

  @NonNull
  public final RadioButton rbOrange;

  @NonNull
  public final RadioButton rbRed;

  @NonNull
  public final RadioButton rbWhite;

  @NonNull
  public final RadioGroup rgColor;

  /**
   * bind sets no range or progress on sbSize or sbTransparency; they are handed over exactly as
   * found.
   */
  @NonNull
  public final SeekBar sbSize;

  @NonNull
  public final SeekBar sbTransparency;

  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvSizePercent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTransparency;

  @NonNull
  public final TextView tvTransparencyPercent;

  /**
   * Accepts the twenty-one views in the same order as the fields and stores each one unchecked.
   * Passing views in a different order still compiles whenever the types agree, such as swapping
   * two TextViews, so bind is the call that keeps them matched.
   */
  public WatermarkDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnUpdate, @NonNull AppCompatEditText edtInputText,
      @NonNull LinearLayout lnSize, @NonNull LinearLayout lnTransparency,
      @NonNull RadioButton rbBlack, @NonNull RadioButton rbBlue, @NonNull RadioButton rbGreen,
      @NonNull RadioButton rbOrange, @NonNull RadioButton rbRed, @NonNull RadioButton rbWhite,
      @NonNull RadioGroup rgColor, @NonNull SeekBar sbSize, @NonNull SeekBar sbTransparency,
      @NonNull TextView tvColor, @NonNull TextView tvSize, @NonNull TextView tvSizePercent,
      @NonNull TextView tvTitle, @NonNull TextView tvTransparency,
      @NonNull TextView tvTransparencyPercent) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
    this.edtInputText = edtInputText;
    this.lnSize = lnSize;
    this.lnTransparency = lnTransparency;
    this.rbBlack = rbBlack;
    this.rbBlue = rbBlue;
    this.rbGreen = rbGreen;
    this.rbOrange = rbOrange;
    this.rbRed = rbRed;
    this.rbWhite = rbWhite;
    this.rgColor = rgColor;
    this.sbSize = sbSize;
    this.sbTransparency = sbTransparency;
    this.tvColor = tvColor;
    this.tvSize = tvSize;
    this.tvSizePercent = tvSizePercent;
    this.tvTitle = tvTitle;
    this.tvTransparency = tvTransparency;
    this.tvTransparencyPercent = tvTransparencyPercent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatermarkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent and without layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatermarkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout attributes be read for
    // that parent type. Attaching afterwards with addView requires parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatermarkDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each of the twenty lookups first stores its ID in id; when a search yields null, the break
    // jumps past the return and leaves id at that view. So with a layout that lacks rbGreen, the
    // exception names rbGreen even if later views such as sbSize are missing too.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.edtInputText;
      AppCompatEditText edtInputText = ViewBindings.findChildViewById(rootView, id);
      if (edtInputText == null) {
        break missingId;
      }

      id = R.id.lnSize;
      LinearLayout lnSize = ViewBindings.findChildViewById(rootView, id);
      if (lnSize == null) {
        break missingId;
      }

      id = R.id.lnTransparency;
      LinearLayout lnTransparency = ViewBindings.findChildViewById(rootView, id);
      if (lnTransparency == null) {
        break missingId;
      }

      id = R.id.rbBlack;
      RadioButton rbBlack = ViewBindings.findChildViewById(rootView, id);
      if (rbBlack == null) {
        break missingId;
      }

      id = R.id.rbBlue;
      RadioButton rbBlue = ViewBindings.findChildViewById(rootView, id);
      if (rbBlue == null) {
        break missingId;
      }

      id = R.id.rbGreen;
      RadioButton rbGreen = ViewBindings.findChildViewById(rootView, id);
      if (rbGreen == null) {
        break missingId;
      }

      id = R.id.rbOrange;
      RadioButton rbOrange = ViewBindings.findChildViewById(rootView, id);
      if (rbOrange == null) {
        break missingId;
      }

      id = R.id.rbRed;
      RadioButton rbRed = ViewBindings.findChildViewById(rootView, id);
      if (rbRed == null) {
        break missingId;
      }

      id = R.id.rbWhite;
      RadioButton rbWhite = ViewBindings.findChildViewById(rootView, id);
      if (rbWhite == null) {
        break missingId;
      }

      id = R.id.rgColor;
      RadioGroup rgColor = ViewBindings.findChildViewById(rootView, id);
      if (rgColor == null) {
        break missingId;
      }

      id = R.id.sbSize;
      SeekBar sbSize = ViewBindings.findChildViewById(rootView, id);
      if (sbSize == null) {
        break missingId;
      }

      id = R.id.sbTransparency;
      SeekBar sbTransparency = ViewBindings.findChildViewById(rootView, id);
      if (sbTransparency == null) {
        break missingId;
      }

      id = R.id.tvColor;
      TextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tvSize;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvSizePercent;
      TextView tvSizePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvSizePercent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTransparency;
      TextView tvTransparency = ViewBindings.findChildViewById(rootView, id);
      if (tvTransparency == null) {
        break missingId;
      }

      id = R.id.tvTransparencyPercent;
      TextView tvTransparencyPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvTransparencyPercent == null) {
        break missingId;
      }

      // The root cast is the last step; a root that is not a ConstraintLayout passes all twenty
      // lookups and then throws ClassCastException here.
      return new WatermarkDialogBinding((ConstraintLayout) rootView, btnCancel, btnUpdate,
          edtInputText, lnSize, lnTransparency, rbBlack, rbBlue, rbGreen, rbOrange, rbRed, rbWhite,
          rgColor, sbSize, sbTransparency, tvColor, tvSize, tvSizePercent, tvTitle, tvTransparency,
          tvTransparencyPercent);
    }
    // getResourceName gives the full package:type/entry name of the missing ID, which the message
    // then carries.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException carrying that name, thrown from bind and
    // so also from both inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
