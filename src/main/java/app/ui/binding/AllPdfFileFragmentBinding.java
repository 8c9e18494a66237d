/*
 * Gives typed access to the views of the fragment_all_pdf_file layout: an image, a RecyclerView, a
 * SwipeRefreshLayout and a text view under a LinearLayout root. Both inflate overloads build the
 * view tree and pass its root to bind. bind can also be called on its own for a view inflated
 * elsewhere. bind looks up each child by id and returns a holder whose final fields stay tied to
 * that one tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class AllPdfFileFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatImageView imgEmpty;

  @NonNull
  public final RecyclerView rvPDFFile;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final AppCompatTextView tvEmpty;

  public AllPdfFileFragmentBinding(@NonNull LinearLayout root, @NonNull AppCompatImageView imgEmpty,
      @NonNull RecyclerView rvPDFFile, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull AppCompatTextView tvEmpty) {
    this.root = root;
    this.imgEmpty = imgEmpty;
    this.rvPDFFile = rvPDFFile;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AllPdfFileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllPdfFileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so parent only supplies layout parameters
    // for the root. Attaching happens by hand below, so a true flag with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_all_pdf_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllPdfFileFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before testing the result. Breaking out of the labelled
    // block therefore leaves id naming the first absent view, checked in the order imgEmpty,
    // rvPDFFile, swipeRefreshLayout, tvEmpty.
    missingId: {
      id = R.id.imgEmpty;
      AppCompatImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.rvPDFFile;
      RecyclerView rvPDFFile = ViewBindings.findChildViewById(rootView, id);
      if (rvPDFFile == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      AppCompatTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast without a check. A root that is not a LinearLayout throws
      // ClassCastException here, and only after all four children have been found.
      return new AllPdfFileFragmentBinding((LinearLayout) rootView, imgEmpty, rvPDFFile,
          swipeRefreshLayout, tvEmpty);
    }
    // This is reached only through a break. The numeric id is turned into its resource name so the
    // exception says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
