/*
 * Gives typed access to the activity_upload_history layout, whose root must be a CoordinatorLayout
 * holding a RecyclerView with id rvUploadHistory. Both inflate overloads build the view tree and
 * pass it to bind, which finds the one child, casts the root and stores both in final fields that
 * the constructor sets once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ActivityUploadHistoryBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final RecyclerView rvUploadHistory;

  public ActivityUploadHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView rvUploadHistory) {
    this.root = rootView;
    this.rvUploadHistory = rvUploadHistory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityUploadHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root takes its layout params from it;
    // the view is added by hand afterwards, which throws if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.activity_upload_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.rvUploadHistory;
      RecyclerView rvUploadHistory = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvUploadHistory == null) {
        break missingId;
      }

      // A root of any type other than CoordinatorLayout throws ClassCastException here.
      return new ActivityUploadHistoryBinding((CoordinatorLayout) rootView, rvUploadHistory);
    }
    // Reached only through the break; getResourceName turns the int id into a
    // "package:id/rvUploadHistory" style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
