package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelin.pdf.camera.scanner.R;

import app.annotations.o0_2;
import app.annotations.q0_2;

import s4.c_2;
import s4.d_2;

/**
 * Binds fragment_select_pdf_file. The root must be a CoordinatorLayout, and the twelve other
 * fields are required.
 */
public final class SelectPdfFileFragmentBinding implements c_2 {
  @o0_2
  public final CoordinatorLayout rootView;

  @o0_2
  public final Button btnClear;

  @o0_2
  public final Button btnImport;

  @o0_2
  public final Button btnMerge;

  /**
   * Always the same object as rootView, because bind assigns the cast root to both.
   */
  @o0_2
  public final CoordinatorLayout coordinatorLayout;

  @o0_2
  public final AppCompatImageView imgExportImages;

  @o0_2
  public final AppCompatImageView imgNext;

  @o0_2
  public final LinearLayout lnMergeButton;

  @o0_2
  public final ConstraintLayout lnPickFile;

  @o0_2
  public final ProgressBar progressBar;

  @o0_2
  public final RecyclerView rvPDFFile;

  @o0_2
  public final TextView tvExportImages;

  @o0_2
  public final TextView tvTitleSelectFile;

  public SelectPdfFileFragmentBinding(@o0_2 CoordinatorLayout rootView,
      @o0_2 Button btnClear, @o0_2 Button btnImport, @o0_2 Button btnMerge,
      @o0_2 CoordinatorLayout coordinatorLayout, @o0_2 AppCompatImageView imgExportImages,
      @o0_2 AppCompatImageView imgNext, @o0_2 LinearLayout lnMergeButton,
      @o0_2 ConstraintLayout lnPickFile, @o0_2 ProgressBar progressBar,
      @o0_2 RecyclerView rvPDFFile, @o0_2 TextView tvExportImages,
      @o0_2 TextView tvTitleSelectFile) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnImport = btnImport;
    this.btnMerge = btnMerge;
    this.coordinatorLayout = coordinatorLayout;
    this.imgExportImages = imgExportImages;
    this.imgNext = imgNext;
    this.lnMergeButton = lnMergeButton;
    this.lnPickFile = lnPickFile;
    this.progressBar = progressBar;
    this.rvPDFFile = rvPDFFile;
    this.tvExportImages = tvExportImages;
    this.tvTitleSelectFile = tvTitleSelectFile;
  }

  @Override
  @o0_2
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static SelectPdfFileFragmentBinding inflate(@o0_2 LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static SelectPdfFileFragmentBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent, if any, only supplies layout params. The root is added to
    // it below only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_pdf_file, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static SelectPdfFileFragmentBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups follow declaration order. The first null leaves the block, and id still holds that
    // view's id for the message. Views after it are not checked.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = (Button) d_2.a(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnImport;
      Button btnImport = (Button) d_2.a(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnMerge;
      Button btnMerge = (Button) d_2.a(rootView, id);
      if (btnMerge == null) {
        break missingId;
      }

      // This cast runs between the lookups. If the root is not a CoordinatorLayout,
      // ClassCastException is thrown before any view after btnMerge is checked, so a later missing
      // id would never be reported.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.imgExportImages;
      AppCompatImageView imgExportImages = (AppCompatImageView) d_2.a(rootView, id);
      if (imgExportImages == null) {
        break missingId;
      }

      id = R.id.imgNext;
      AppCompatImageView imgNext = (AppCompatImageView) d_2.a(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.lnMergeButton;
      LinearLayout lnMergeButton = (LinearLayout) d_2.a(rootView, id);
      if (lnMergeButton == null) {
        break missingId;
      }

      id = R.id.lnPickFile;
      ConstraintLayout lnPickFile = (ConstraintLayout) d_2.a(rootView, id);
      if (lnPickFile == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) d_2.a(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvPDFFile;
      RecyclerView rvPDFFile = (RecyclerView) d_2.a(rootView, id);
      if (rvPDFFile == null) {
        break missingId;
      }

      id = R.id.tvExportImages;
      TextView tvExportImages = (TextView) d_2.a(rootView, id);
      if (tvExportImages == null) {
        break missingId;
      }

      id = R.id.tvTitleSelectFile;
      TextView tvTitleSelectFile = (TextView) d_2.a(rootView, id);
      if (tvTitleSelectFile == null) {
        break missingId;
      }

      // Casts the same root again. This cannot fail here because the cast above already succeeded.
      return new SelectPdfFileFragmentBinding((CoordinatorLayout) rootView, btnClear, btnImport,
          btnMerge, coordinatorLayout, imgExportImages, imgNext, lnMergeButton, lnPickFile,
          progressBar, rvPDFFile, tvExportImages, tvTitleSelectFile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
