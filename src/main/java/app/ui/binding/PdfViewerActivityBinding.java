package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.pdf.camera.scanner.R;
import com.github.barteksc.pdfviewer.PDFView;

import app.annotations.o0_2;
import app.annotations.q0_2;

import s4.c_2;
import s4.d_2;

/**
 * Binds activity_pdf_viewer_actvity. All five child views are required, and the root must be a
 * CoordinatorLayout.
 */
public final class PdfViewerActivityBinding implements c_2 {
  @o0_2
  public final CoordinatorLayout rootView;

  @o0_2
  public final MyBannerView banner;

  @o0_2
  public final FrameLayout lnContent;

  @o0_2
  public final PDFView pdfView;

  @o0_2
  public final ProgressBar progressBar;

  @o0_2
  public final TextView tvPageIndex;

  public PdfViewerActivityBinding(@o0_2 CoordinatorLayout rootView,
      @o0_2 MyBannerView banner, @o0_2 FrameLayout lnContent, @o0_2 PDFView pdfView,
      @o0_2 ProgressBar progressBar, @o0_2 TextView tvPageIndex) {
    this.rootView = rootView;
    this.banner = banner;
    this.lnContent = lnContent;
    this.pdfView = pdfView;
    this.progressBar = progressBar;
    this.tvPageIndex = tvPageIndex;
  }

  @Override
  @o0_2
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static PdfViewerActivityBinding inflate(@o0_2 LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from the XML are ignored.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static PdfViewerActivityBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. When a parent is given it still shapes the layout params,
    // and attaching is left to the step below.
    View root = inflater.inflate(R.layout.activity_pdf_viewer_actvity, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static PdfViewerActivityBinding bind(@o0_2 View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id first, so leaving the block early reports the view that failed. Later
    // views are not checked.
    missingId: {
      id = R.id.banner;
      MyBannerView banner = (MyBannerView) d_2.a(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // The field is lnContent while the resource id is ln_content. A rename in the layout must
      // also change this line.
      id = R.id.ln_content;
      FrameLayout lnContent = (FrameLayout) d_2.a(rootView, id);
      if (lnContent == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = (PDFView) d_2.a(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) d_2.a(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvPageIndex;
      TextView tvPageIndex = (TextView) d_2.a(rootView, id);
      if (tvPageIndex == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout.
      return new PdfViewerActivityBinding((CoordinatorLayout) rootView, banner, lnContent, pdfView,
          progressBar, tvPageIndex);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
