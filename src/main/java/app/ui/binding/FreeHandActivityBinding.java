/*
 * Holds the views of the freehand signature screen: a drawing area with a SignatureView overlay
 * and baseline, a clear action, four color radio buttons, a seek bar, and a bottom toolbar and
 * panel. inflate expands activity_free_hand, and bind resolves eleven child views by id, then
 * passes the root twice: once as rootView and once as parentLayout, both the same RelativeLayout.
 * The constructor stores each argument in a final field, so the holder never changes after bind
 * returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView;
import com.elrelin.pdf.camera.scanner.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FreeHandActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionClear;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final FrameLayout drawingView;

  @NonNull
  public final SignatureView inkSignatureOverlayView;

  /**
   * Same object as rootView; bind takes it from the root by cast rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final RadioButton radioBlack;

  @NonNull
  public final RadioButton radioBlue;

  @NonNull
  public final RadioButton radioGreen;

  @NonNull
  public final RadioButton radioRed;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Declared as a plain View, so any view type in the layout satisfies this lookup.
   */
  @NonNull
  public final View signatureBaselineView;

  @NonNull
  public final LinearLayout signaturePanelLayout;

  /**
   * Parameters run black, blue, red, green, which differs from the field order; bind passes them
   * in that same order, and a direct caller must follow it, since all four share the RadioButton
   * type and a wrong order still compiles.
   */
  public FreeHandActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionClear, @NonNull LinearLayout bottomtoolbar,
      @NonNull FrameLayout drawingView, @NonNull SignatureView inkSignatureOverlayView,
      @NonNull RelativeLayout parentLayout, @NonNull RadioButton radioBlack,
      @NonNull RadioButton radioBlue, @NonNull RadioButton radioRed,
      @NonNull RadioButton radiogreen, @NonNull SeekBar seekBar,
      @NonNull View signatureBaselineView, @NonNull LinearLayout signaturePanelLayout) {
    this.rootView = rootView;
    this.actionClear = actionClear;
    this.bottomToolbar = bottomtoolbar;
    this.drawingView = drawingView;
    this.inkSignatureOverlayView = inkSignatureOverlayView;
    this.parentLayout = parentLayout;
    this.radioBlack = radioBlack;
    this.radioBlue = radioBlue;
    this.radioRed = radioRed;
    // The lower-case parameter radiogreen mirrors the resource id R.id.radiogreen, while the field
    // is spelled radioGreen.
    this.radioGreen = radiogreen;
    this.seekBar = seekBar;
    this.signatureBaselineView = signatureBaselineView;
    this.signaturePanelLayout = signaturePanelLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeHandActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FreeHandActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind always receives the RelativeLayout root; attaching to
    // parent happens afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_free_hand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeHandActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.action_clear;
      ImageButton actionClear = ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.bottomtoolbar;
      LinearLayout bottomtoolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomtoolbar == null) {
        break missingId;
      }

      id = R.id.drawingView;
      FrameLayout drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.inkSignatureOverlayView;
      // SignatureView is an app view class; the type is checked only through the generic
      // assignment, so a different view type under this id throws ClassCastException.
      SignatureView inkSignatureOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (inkSignatureOverlayView == null) {
        break missingId;
      }

      // Taken from the root itself by cast rather than looked up; a root that is not a
      // RelativeLayout fails here with ClassCastException, before the remaining lookups run.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.radioBlack;
      RadioButton radioBlack = ViewBindings.findChildViewById(rootView, id);
      if (radioBlack == null) {
        break missingId;
      }

      id = R.id.radioBlue;
      RadioButton radioBlue = ViewBindings.findChildViewById(rootView, id);
      if (radioBlue == null) {
        break missingId;
      }

      id = R.id.radioRed;
      RadioButton radioRed = ViewBindings.findChildViewById(rootView, id);
      if (radioRed == null) {
        break missingId;
      }

      id = R.id.radiogreen;
      RadioButton radiogreen = ViewBindings.findChildViewById(rootView, id);
      if (radiogreen == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.signature_baseline_view;
      View signatureBaselineView = ViewBindings.findChildViewById(rootView, id);
      if (signatureBaselineView == null) {
        break missingId;
      }

      id = R.id.signature_panel_layout;
      LinearLayout signaturePanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (signaturePanelLayout == null) {
        break missingId;
      }

      return new FreeHandActivityBinding((RelativeLayout) rootView, actionClear, bottomtoolbar,
          drawingView, inkSignatureOverlayView, parentLayout, radioBlack, radioBlue, radioRed,
          radiogreen, seekBar, signatureBaselineView, signaturePanelLayout);
    }
    // For example, a missing seekBar leaves id at R.id.seekBar, and the message ends with its
    // resource name, such as package:id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
