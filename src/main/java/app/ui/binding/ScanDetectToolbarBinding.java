package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.flexbox.FlexboxLayout;

import app.annotations.o0_2;
import app.annotations.q0_2;

import s4.c_2;
import s4.d_2;

/**
 * Binds the scan_detect_toolbar layout. Its root is the toolbar itself, so rootView and
 * scanDetectToolbar are always the same object.
 */
public final class ScanDetectToolbarBinding implements c_2 {
  @o0_2
  public final FlexboxLayout rootView;

  @o0_2
  public final ToolbarButton btnAutoDetect;

  @o0_2
  public final ToolbarButton btnBack;

  @o0_2
  public final ToolbarButton btnNext;

  @o0_2
  public final ToolbarButton btnRotateLeft;

  @o0_2
  public final ToolbarButton btnRotateRight;

  @o0_2
  public final FlexboxLayout scanDetectToolbar;

  public ScanDetectToolbarBinding(@o0_2 FlexboxLayout rootView,
      @o0_2 ToolbarButton btnAutoDetect, @o0_2 ToolbarButton btnBack,
      @o0_2 ToolbarButton btnNext, @o0_2 ToolbarButton btnRotateLeft,
      @o0_2 ToolbarButton btnRotateRight, @o0_2 FlexboxLayout scanDetectToolbar) {
    this.rootView = rootView;
    this.btnAutoDetect = btnAutoDetect;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnRotateLeft = btnRotateLeft;
    this.btnRotateRight = btnRotateRight;
    this.scanDetectToolbar = scanDetectToolbar;
  }

  @Override
  @o0_2
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ScanDetectToolbarBinding inflate(@o0_2 LayoutInflater inflater) {
    // With no parent, the root FlexboxLayout's own layout_ attributes are not applied to it.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ScanDetectToolbarBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent can still provide layout params. addView below attaches
    // the root only on request.
    View root = inflater.inflate(R.layout.scan_detect_toolbar, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails here with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ScanDetectToolbarBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The buttons are checked in declaration order. The first missing one exits the block, and id
    // keeps its value for the error message.
    missingId: {
      id = R.id.btnAutoDetect;
      ToolbarButton btnAutoDetect = (ToolbarButton) d_2.a(rootView, id);
      if (btnAutoDetect == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ToolbarButton btnBack = (ToolbarButton) d_2.a(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ToolbarButton btnNext = (ToolbarButton) d_2.a(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnRotateLeft;
      ToolbarButton btnRotateLeft = (ToolbarButton) d_2.a(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btnRotateRight;
      ToolbarButton btnRotateRight = (ToolbarButton) d_2.a(rootView, id);
      if (btnRotateRight == null) {
        break missingId;
      }

      // The toolbar needs no lookup because it is the root. This step cannot hit the missing-view
      // path, only a ClassCastException for a different root type.
      FlexboxLayout scanDetectToolbar = (FlexboxLayout) rootView;

      return new ScanDetectToolbarBinding((FlexboxLayout) rootView, btnAutoDetect, btnBack, btnNext,
          btnRotateLeft, btnRotateRight, scanDetectToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
