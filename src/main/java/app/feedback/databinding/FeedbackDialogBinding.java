/*
 * Inflates or binds the feedback_dialog layout. inflate builds the view tree and hands it to bind,
 * which finds each required child by id and throws an error naming the first one that is absent.
 * The rating row and the message row are then bound by their own binding classes, so the views
 * those classes require must exist too.
 */
package app.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

/** Typed handles to the views of feedback_dialog: a title over the rating row and the feedback panel. */
public final class FeedbackDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FeedbackRatingBinding ratingLayout;

  @NonNull
  public final FeedbackMessageBinding feedbackLayout;

  private FeedbackDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull FeedbackRatingBinding ratingLayout, @NonNull FeedbackMessageBinding feedbackLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.ratingLayout = ratingLayout;
    this.feedbackLayout = feedbackLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand, so attachToParent true needs a non-null
    // parent. With the null parent of the one-argument form, the layout params written on the root
    // in the XML are not applied.
    View root = inflater.inflate(R.layout.feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDialogBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves the labelled block with id still holding the id just tried, so the
    // message below names that view, e.g. R.id.ratingLayout when only the rating row is absent.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      View ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.feedbackLayout;
      View feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FeedbackDialogBinding((LinearLayout) rootView, titleText,
          FeedbackRatingBinding.bind(ratingLayout), FeedbackMessageBinding.bind(feedbackLayout));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
