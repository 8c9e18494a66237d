/*
 * Binds the fragment_search_pdf_file layout, whose CoordinatorLayout root holds a RecyclerView and
 * an empty-state text view. inflate builds the layout and hands its root to bind, which looks up
 * both children by ID and constructs the binding, or throws if one is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.elrelin.pdf.camera.scanner.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchPdfFileBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvEmpty;

  public SearchPdfFileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rvFileList, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvFileList = rvFileList;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPdfFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPdfFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent adds the root to parent after inflating, which needs a non-null
    // parent; the binding is built either way from the inflated root.
    View root = inflater.inflate(R.layout.fragment_search_pdf_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPdfFileBinding bind(@NonNull View rootView) {
    int id;
    // With two lookups there are two outcomes on failure. A missing rvFileList reports its own ID
    // without searching for tvEmpty; otherwise a missing tvEmpty is reported.
    missingId: {
      id = R.id.rvFileList;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new SearchPdfFileBinding((CoordinatorLayout) rootView, rvFileList, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
