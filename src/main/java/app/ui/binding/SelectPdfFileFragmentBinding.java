/*
 * Holds typed references to the file-selection screen layout: a CoordinatorLayout root with three
 * buttons, two images, a merge-button row, a pick-file area, a progress bar, a RecyclerView and
 * two text views. inflate creates the tree from the layout resource and calls bind, which can also
 * be used on a view inflated elsewhere. bind resolves ten children by id in a fixed order, taking
 * the root itself as coordinatorLayout. It returns a full binding only if every lookup succeeds,
 * and otherwise throws naming the first missing id.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectPdfFileFragmentBinding implements ViewBinding {
  /**
   * Root of the screen layout and the value getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnImport;

  @NonNull
  public final Button btnMerge;

  /**
   * Same object as rootView; bind takes it from the root by casting, with no id lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView imgExportImages;

  @NonNull
  public final AppCompatImageView imgNext;

  /**
   * A LinearLayout grouping the merge controls; bind casts the view found under this id to that
   * type.
   */
  @NonNull
  public final LinearLayout lnMergeButton;

  @NonNull
  public final ConstraintLayout lnPickFile;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The list of files, found by id and cast to RecyclerView; its adapter and layout manager are
   * not set by this binding.
   */
  @NonNull
  public final RecyclerView rvPDFFile;

  @NonNull
  public final TextView tvExportImages;

  @NonNull
  public final TextView tvTitleSelectFile;

  public SelectPdfFileFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnClear, @NonNull Button btnImport, @NonNull Button btnMerge,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatImageView imgExportImages,
      @NonNull AppCompatImageView imgNext, @NonNull LinearLayout lnMergeButton,
      @NonNull ConstraintLayout lnPickFile, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvPDFFile, @NonNull TextView tvExportImages,
      @NonNull TextView tvTitleSelectFile) {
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
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectPdfFileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with neither parent nor attaching, so the caller, such as a fragment returning
    // getRoot, decides where the view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPdfFileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater hands back the screen root instead of parent. When
    // attachToParent is true the root is added here by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_select_pdf_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectPdfFileFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id first, and a null result breaks to the throw with that id. For example,
    // if btnClear, btnImport and btnMerge are found but imgExportImages is not, the exception
    // names imgExportImages and the remaining six lookups never run. When several views are
    // missing, only the earliest in this order is reported.
    missingId: {
      id = R.id.btnClear;
      Button btnClear = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnImport;
      Button btnImport = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btnMerge;
      Button btnMerge = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnMerge == null) {
        break missingId;
      }

      // The root cast sits between lookups but does not touch id, so a later failure still reports
      // the correct view. A root that is not a CoordinatorLayout throws ClassCastException here,
      // before the remaining children are searched.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.imgExportImages;
      AppCompatImageView imgExportImages = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgExportImages == null) {
        break missingId;
      }

      id = R.id.imgNext;
      AppCompatImageView imgNext = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgNext == null) {
        break missingId;
      }

      id = R.id.lnMergeButton;
      LinearLayout lnMergeButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnMergeButton == null) {
        break missingId;
      }

      id = R.id.lnPickFile;
      ConstraintLayout lnPickFile = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (lnPickFile == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvPDFFile;
      RecyclerView rvPDFFile = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvPDFFile == null) {
        break missingId;
      }

      id = R.id.tvExportImages;
      TextView tvExportImages = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExportImages == null) {
        break missingId;
      }

      id = R.id.tvTitleSelectFile;
      TextView tvTitleSelectFile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSelectFile == null) {
        break missingId;
      }

      // rootView and coordinatorLayout receive the same casted root, so both fields point at one
      // object.
      return new SelectPdfFileFragmentBinding((CoordinatorLayout) rootView, btnClear, btnImport,
          btnMerge, coordinatorLayout, imgExportImages, imgNext, lnMergeButton, lnPickFile,
          progressBar, rvPDFFile, tvExportImages, tvTitleSelectFile);
    }
    // Turns the numeric id into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
