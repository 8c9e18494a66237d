/*
 * Binds an already inflated feedback_message view. One loop looks up the nine required children by
 * id and stops at the first absent one, throwing with its resource name. The constructor then
 * receives the children cast to their widget types. There is no inflate method, so it is reached
 * through a parent binding such as FeedbackDialogBinding's feedbackLayout.
 */
package app.feedback.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

/** Typed handles to the views of feedback_message: heading, message, rating options and the three actions. */
public final class FeedbackMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout feedbackContainer;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView badOption;

  @NonNull
  public final TextView goodOption;

  @NonNull
  public final TextView excellentOption;

  @NonNull
  public final Button askButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Button giveButton;

  private FeedbackMessageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout feedbackContainer,
      @NonNull TextView headingText, @NonNull TextView messageText, @NonNull TextView badOption,
      @NonNull TextView goodOption, @NonNull TextView excellentOption, @NonNull Button askButton,
      @NonNull Button sendButton, @NonNull Button giveButton) {
    this.rootView = rootView;
    this.feedbackContainer = feedbackContainer;
    this.headingText = headingText;
    this.messageText = messageText;
    this.badOption = badOption;
    this.goodOption = goodOption;
    this.excellentOption = excellentOption;
    this.askButton = askButton;
    this.sendButton = sendButton;
    this.giveButton = giveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackMessageBinding bind(@NonNull View rootView) {
    // This order fixes the index each view gets, because views[i] below is cast and passed for
    // ids[i]. Reordering one list without the other puts views in the wrong fields or throws
    // ClassCastException; e.g. views[6] must be the askButton Button.
    int[] ids = {R.id.feedbackContainer, R.id.headingText, R.id.messageText, R.id.badOption,
        R.id.goodOption, R.id.excellentOption, R.id.askButton, R.id.sendButton, R.id.giveButton};
    View[] views = new View[ids.length];
    // Only the first absent id is reported, even if several are missing.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // The casts run only after all nine views are found, so a missing view is reported before a
    // wrong type is.
    return new FeedbackMessageBinding((FrameLayout) rootView, (LinearLayout) views[0],
        (TextView) views[1], (TextView) views[2], (TextView) views[3], (TextView) views[4],
        (TextView) views[5], (Button) views[6], (Button) views[7], (Button) views[8]);
  }
}
