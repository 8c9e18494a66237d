/*
 * Binds the digital signature screen, giving callers its pager, signature list, page number
 * overlay, saving progress bar and related views as typed final fields. Both inflate overloads
 * read the same activity layout and hand the root to bind. bind looks up eight children in a fixed
 * order and throws on the first that is missing. The root constraint layout is stored twice, as
 * rootView and as docviewer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.ui.main.tools.signature.document.PDSViewPager;
import com.elrelin.pdf.camera.scanner.R;

public final class DigitalSignatureBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout docviewer;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout lnSignature;

  @NonNull
  public final LinearLayout pageNumberOverlay;

  @NonNull
  public final TextView pageNumberTxt;

  @NonNull
  public final RecyclerView rvSignature;

  @NonNull
  public final ProgressBar savingProgress;

  @NonNull
  public final TextView tvAddSignature;

  @NonNull
  public final PDSViewPager viewpager;

  public DigitalSignatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout docviewer, @NonNull FrameLayout frameContainer,
      @NonNull LinearLayout lnSignature, @NonNull LinearLayout pageNumberOverlay,
      @NonNull TextView pageNumberTxt, @NonNull RecyclerView rvSignature,
      @NonNull ProgressBar savingProgress, @NonNull TextView tvAddSignature,
      @NonNull PDSViewPager viewpager) {
    this.rootView = rootView;
    this.docviewer = docviewer;
    this.frameContainer = frameContainer;
    this.lnSignature = lnSignature;
    this.pageNumberOverlay = pageNumberOverlay;
    this.pageNumberTxt = pageNumberTxt;
    this.rvSignature = rvSignature;
    this.savingProgress = savingProgress;
    this.tvAddSignature = tvAddSignature;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DigitalSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DigitalSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The resource inflated is activity_digital_signature; passing false to the inflater and
    // adding the view afterwards lets a given parent supply layout params while attachToParent
    // alone controls attachment.
    View root = inflater.inflate(R.layout.activity_digital_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DigitalSignatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // docviewer is the root itself, cast before any lookup, so a root of the wrong type fails
      // with ClassCastException before any missing-child check runs.
      ConstraintLayout docviewer = (ConstraintLayout) rootView;

      // Each lookup sets id first so that, when it breaks out, the code after the block still
      // knows which view was absent; for example, if only pageNumberTxt is missing, id holds
      // R.id.pageNumberTxt at the break.
      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.lnSignature;
      LinearLayout lnSignature = ViewBindings.findChildViewById(rootView, id);
      if (lnSignature == null) {
        break missingId;
      }

      id = R.id.pageNumberOverlay;
      LinearLayout pageNumberOverlay = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberOverlay == null) {
        break missingId;
      }

      id = R.id.pageNumberTxt;
      TextView pageNumberTxt = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberTxt == null) {
        break missingId;
      }

      id = R.id.rvSignature;
      RecyclerView rvSignature = ViewBindings.findChildViewById(rootView, id);
      if (rvSignature == null) {
        break missingId;
      }

      id = R.id.savingProgress;
      ProgressBar savingProgress = ViewBindings.findChildViewById(rootView, id);
      if (savingProgress == null) {
        break missingId;
      }

      id = R.id.tvAddSignature;
      TextView tvAddSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvAddSignature == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // findChildViewById is generic and its result is typed by inference, so a view with this id
      // that is not a PDSViewPager fails with ClassCastException at this assignment.
      PDSViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      return new DigitalSignatureBinding((ConstraintLayout) rootView, docviewer, frameContainer,
          lnSignature, pageNumberOverlay, pageNumberTxt, rvSignature, savingProgress,
          tvAddSignature, viewpager);
    }
    // Reached only via a break, so id is always the first id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
