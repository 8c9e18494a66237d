/*
 * Binds an already inflated feedback_rating view. bind finds the container, the question text and
 * the three rating buttons in that order, and throws with the resource name of the first one that
 * is absent. There is no inflate method, so it is reached through FeedbackDialogBinding's
 * ratingLayout.
 */
package app.feedback.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

/** Typed handles to the views of feedback_rating: the question and the three rating buttons. */
public final class FeedbackRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout ratingContainer;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView badButton;

  @NonNull
  public final TextView goodButton;

  @NonNull
  public final TextView excellentButton;

  private FeedbackRatingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout ratingContainer,
      @NonNull TextView questionText, @NonNull TextView badButton, @NonNull TextView goodButton,
      @NonNull TextView excellentButton) {
    this.rootView = rootView;
    this.ratingContainer = ratingContainer;
    this.questionText = questionText;
    this.badButton = badButton;
    this.goodButton = goodButton;
    this.excellentButton = excellentButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackRatingBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the labelled block keeps id at the view just tried, e.g. R.id.badButton when the
    // question text was found but the bad button was not.
    missingId: {
      id = R.id.ratingContainer;
      // findChildViewById is generic, so a child of another type fails with ClassCastException at
      // this assignment rather than with the missing-view message.
      LinearLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.badButton;
      TextView badButton = ViewBindings.findChildViewById(rootView, id);
      if (badButton == null) {
        break missingId;
      }

      id = R.id.goodButton;
      TextView goodButton = ViewBindings.findChildViewById(rootView, id);
      if (goodButton == null) {
        break missingId;
      }

      id = R.id.excellentButton;
      TextView excellentButton = ViewBindings.findChildViewById(rootView, id);
      if (excellentButton == null) {
        break missingId;
      }

      // The root itself must be a FrameLayout, or this cast throws.
      return new FeedbackRatingBinding((FrameLayout) rootView, ratingContainer, questionText,
          badButton, goodButton, excellentButton);
    }
    // getResourceName gives the id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
