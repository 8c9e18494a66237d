/*
 * Wraps the viewer screen layout: a CoordinatorLayout root holding a banner view, a FrameLayout
 * content area, a PDFView, a progress bar and a page-index text. inflate builds the tree from the
 * layout resource and passes it to bind. bind can also take a view that was set as content some
 * other way. bind resolves all five children by id in a fixed order and constructs the binding
 * only if each one exists. Otherwise it throws, naming the first absent id.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PdfViewerActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final MyBannerView banner;

  /**
   * Filled from the id ln_content, so the field name and the resource id differ in spelling.
   */
  @NonNull
  public final FrameLayout lnContent;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvPageIndex;

  public PdfViewerActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MyBannerView banner, @NonNull FrameLayout lnContent, @NonNull PDFView pdfView,
      @NonNull ProgressBar progressBar, @NonNull TextView tvPageIndex) {
    this.rootView = rootView;
    this.banner = banner;
    this.lnContent = lnContent;
    this.pdfView = pdfView;
    this.progressBar = progressBar;
    this.tvPageIndex = tvPageIndex;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place the returned root itself,
    // for example as the screen's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the inflated root rather than the parent. The
    // separate addView then handles attaching; a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_pdf_viewer_actvity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Before each search, id is set to the view being sought, and the break out of this block
    // reaches the throw with that id. If banner and lnContent exist but pdfView does not, the
    // error names pdfView, and progressBar and tvPageIndex are not looked up.
    missingId: {
      id = R.id.banner;
      MyBannerView banner = (MyBannerView) ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.ln_content;
      FrameLayout lnContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnContent == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = (PDFView) ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvPageIndex;
      TextView tvPageIndex = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndex == null) {
        break missingId;
      }

      // The root cast happens only after all five children were found; a root that is not a
      // CoordinatorLayout throws ClassCastException here.
      return new PdfViewerActivityBinding((CoordinatorLayout) rootView, banner, lnContent, pdfView,
          progressBar, tvPageIndex);
    }
    // Maps the int id back to its resource name so the exception text identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
