/*
 * Wraps the scan-detect toolbar layout, a FlexboxLayout root with five ToolbarButton children, and
 * exposes each as a final field. The inflate overloads create the view tree from the layout
 * resource and delegate to bind. bind may also be called on a toolbar view that already exists.
 * bind looks up all five buttons by id in declaration order and returns a complete binding, or
 * throws with the name of the first missing id. The root serves both as rootView and as
 * scanDetectToolbar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrelin.camscanner.view.ToolbarButton;
import com.elrelin.pdf.camera.scanner.R;
import com.google.android.flexbox.FlexboxLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScanDetectToolbarBinding implements ViewBinding {
  /**
   * The inflated root; getRoot returns exactly this reference.
   */
  @NonNull
  public final FlexboxLayout rootView;

  @NonNull
  public final ToolbarButton btnAutoDetect;

  @NonNull
  public final ToolbarButton btnBack;

  @NonNull
  public final ToolbarButton btnNext;

  @NonNull
  public final ToolbarButton btnRotateLeft;

  @NonNull
  public final ToolbarButton btnRotateRight;

  /**
   * Same instance as rootView, since bind obtains it by casting the root instead of finding a
   * child by id.
   */
  @NonNull
  public final FlexboxLayout scanDetectToolbar;

  public ScanDetectToolbarBinding(@NonNull FlexboxLayout rootView,
      @NonNull ToolbarButton btnAutoDetect, @NonNull ToolbarButton btnBack,
      @NonNull ToolbarButton btnNext, @NonNull ToolbarButton btnRotateLeft,
      @NonNull ToolbarButton btnRotateRight, @NonNull FlexboxLayout scanDetectToolbar) {
    this.rootView = rootView;
    this.btnAutoDetect = btnAutoDetect;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnRotateLeft = btnRotateLeft;
    this.btnRotateRight = btnRotateRight;
    this.scanDetectToolbar = scanDetectToolbar;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanDetectToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, producing a detached root that the caller must add to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanDetectToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflating with attach false makes the inflater return the toolbar itself. Attaching
    // is then done here by hand, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.scan_detect_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanDetectToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // id always holds the id of the lookup in progress, so breaking out on a null result reports
    // that exact view. With btnAutoDetect, btnBack and btnNext found and btnRotateLeft absent, the
    // message names btnRotateLeft and btnRotateRight is skipped.
    missingId: {
      id = R.id.btnAutoDetect;
      ToolbarButton btnAutoDetect = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnAutoDetect == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ToolbarButton btnBack = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      ToolbarButton btnNext = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnRotateLeft;
      ToolbarButton btnRotateLeft = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnRotateLeft == null) {
        break missingId;
      }

      id = R.id.btnRotateRight;
      ToolbarButton btnRotateRight = (ToolbarButton) ViewBindings.findChildViewById(rootView, id);
      if (btnRotateRight == null) {
        break missingId;
      }

      // The toolbar container is the root, so it is cast directly; a root of another type throws
      // ClassCastException.
      FlexboxLayout scanDetectToolbar = (FlexboxLayout) rootView;

      return new ScanDetectToolbarBinding((FlexboxLayout) rootView, btnAutoDetect, btnBack, btnNext,
          btnRotateLeft, btnRotateRight, scanDetectToolbar);
    }
    // getResourceName yields the full package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
