/*
 * Binds the views of the fragment_document_deform_batch layout: a file name input, a ViewPager2
 * with a page index label, a filter RecyclerView, a toolbar, a frame and a progress bar under a
 * ConstraintLayout root. inflate builds the tree and defers to bind. bind resolves the eight
 * descendants in a fixed order and either returns a filled holder or throws NullPointerException
 * naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class DeformBatchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Field names differ from the layout ids: fileNameInput comes from edtFileName, imageFrame from
   * fl_image, filterList from rvFilter and pager from viewPager2. bind is where this mapping is
   * made.
   */
  @NonNull
  public final EditText fileNameInput;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView filterList;

  @NonNull
  public final TextView nameHintText;

  @NonNull
  public final TextView pageIndexText;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Assigns each argument to its field as given; nothing is validated here, so code that builds a
   * binding by hand must supply real views itself.
   */
  public DeformBatchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edtFileName,
      @NonNull FrameLayout flImage, @NonNull LinearLayout lnToolbar,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFilter, @NonNull TextView tvNameHint,
      @NonNull TextView tvPageIndex, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.fileNameInput = edtFileName;
    this.imageFrame = flImage;
    this.toolbarLayout = lnToolbar;
    this.progressBar = progressBar;
    this.filterList = rvFilter;
    this.nameHintText = tvNameHint;
    this.pageIndexText = tvPageIndex;
    this.pager = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout passed to the constructor; the narrowed return type spares
    // callers a cast from View.
    return rootView;
  }

  @NonNull
  public static DeformBatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeformBatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so adding to the parent happens only in the step below.
    // The parent still shapes the root's layout params, and a null parent with attachToParent true
    // makes addView throw.
    View root = inflater.inflate(R.layout.fragment_document_deform_batch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeformBatchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Ids are checked in declaration order. When two are absent, for example rvFilter and
    // viewPager2, the break fires at rvFilter and only that name reaches the message.
    missingId: {
      id = R.id.edtFileName;
      EditText edtFileName = ViewBindings.findChildViewById(rootView, id);
      if (edtFileName == null) {
        break missingId;
      }

      id = R.id.fl_image;
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.lnToolbar;
      LinearLayout lnToolbar = ViewBindings.findChildViewById(rootView, id);
      if (lnToolbar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFilter;
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      id = R.id.tvNameHint;
      TextView tvNameHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNameHint == null) {
        break missingId;
      }

      id = R.id.tvPageIndex;
      TextView tvPageIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndex == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The root cast comes last, so a layout whose root is not a ConstraintLayout passes every
      // lookup and then throws ClassCastException.
      return new DeformBatchBinding((ConstraintLayout) rootView, edtFileName, flImage, lnToolbar,
          progressBar, rvFilter, tvNameHint, tvPageIndex, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
