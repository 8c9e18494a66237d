package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.elrelin.pdf.camera.scanner.R;

import app.annotations.o0_2;
import app.annotations.q0_2;

import s4.c_2;
import s4.d_2;

/**
 * Binds setting_entry_view. Every field is required, including guideLine and viewUnderLine, so
 * removing either from the layout breaks bind.
 */
public final class SettingEntryViewBinding implements c_2 {
  @o0_2
  public final ConstraintLayout rootView;

  @o0_2
  public final Guideline guideLine;

  @o0_2
  public final AppCompatImageView imvIcon;

  /**
   * Declared as android.widget.Switch. A view of any other class under this id makes the cast in
   * bind throw ClassCastException.
   */
  @o0_2
  public final Switch switchMaterial;

  @o0_2
  public final TextView tvSubtitle;

  @o0_2
  public final TextView tvTitle;

  @o0_2
  public final View viewUnderLine;

  public SettingEntryViewBinding(@o0_2 ConstraintLayout rootView, @o0_2 Guideline guideLine,
      @o0_2 AppCompatImageView imvIcon, @o0_2 Switch switchMaterial,
      @o0_2 TextView tvSubtitle, @o0_2 TextView tvTitle, @o0_2 View viewUnderLine) {
    this.rootView = rootView;
    this.guideLine = guideLine;
    this.imvIcon = imvIcon;
    this.switchMaterial = switchMaterial;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewUnderLine = viewUnderLine;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static SettingEntryViewBinding inflate(@o0_2 LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static SettingEntryViewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Never attaches while inflating. When a parent is given it provides layout params, and the
    // addView below attaches only when requested.
    View root = inflater.inflate(R.layout.setting_entry_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static SettingEntryViewBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Views are checked in field order, starting with guideLine. The first null leaves the block
    // with id naming it, and the remaining views go unchecked.
    missingId: {
      id = R.id.guideLine;
      Guideline guideLine = (Guideline) d_2.a(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.imvIcon;
      AppCompatImageView imvIcon = (AppCompatImageView) d_2.a(rootView, id);
      if (imvIcon == null) {
        break missingId;
      }

      id = R.id.switchMaterial;
      Switch switchMaterial = (Switch) d_2.a(rootView, id);
      if (switchMaterial == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = (TextView) d_2.a(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) d_2.a(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewUnderLine;
      // No cast is made, so any view class is accepted under viewUnderLine.
      View viewUnderLine = d_2.a(rootView, id);
      if (viewUnderLine == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout root is a ConstraintLayout.
      return new SettingEntryViewBinding((ConstraintLayout) rootView, guideLine, imvIcon,
          switchMaterial, tvSubtitle, tvTitle, viewUnderLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
