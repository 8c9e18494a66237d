/*
 * Wraps one settings-row layout: a ConstraintLayout root with a Guideline, an icon, a Switch,
 * title and subtitle texts, and an underline view. inflate builds the view tree from the layout
 * resource and passes it to bind, which callers may also use on a row view that already exists.
 * bind finds all six children by id in a fixed order and constructs the binding only when each is
 * present. Otherwise it throws, naming the first missing id, so the final fields are never null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.elrelin.pdf.camera.scanner.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingEntryViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A layout guide from ConstraintLayout; it is located and stored like the other children even
   * though it draws nothing.
   */
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final AppCompatImageView imvIcon;

  /**
   * Typed as the platform Switch; bind casts the found view to it, so another widget class under
   * this id throws ClassCastException.
   */
  @NonNull
  public final Switch switchMaterial;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stored as a plain View without a cast, so any view type carrying this id is accepted.
   */
  @NonNull
  public final View viewUnderLine;

  public SettingEntryViewBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideLine,
      @NonNull AppCompatImageView imvIcon, @NonNull Switch switchMaterial,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull View viewUnderLine) {
    this.rootView = rootView;
    this.guideLine = guideLine;
    this.imvIcon = imvIcon;
    this.switchMaterial = switchMaterial;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.viewUnderLine = viewUnderLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingEntryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the row detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingEntryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the row itself as the returned view. The row is attached
    // afterwards by hand, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.setting_entry_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingEntryViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // id is updated before each search so the break reaches the throw naming the view that came
    // back null. With guideLine and imvIcon present and switchMaterial absent, the message names
    // switchMaterial and the last three lookups are skipped.
    missingId: {
      id = R.id.guideLine;
      Guideline guideLine = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.imvIcon;
      AppCompatImageView imvIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imvIcon == null) {
        break missingId;
      }

      id = R.id.switchMaterial;
      Switch switchMaterial = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (switchMaterial == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewUnderLine;
      View viewUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (viewUnderLine == null) {
        break missingId;
      }

      // Casts the root only after all children were found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new SettingEntryViewBinding((ConstraintLayout) rootView, guideLine, imvIcon,
          switchMaterial, tvSubtitle, tvTitle, viewUnderLine);
    }
    // The readable resource name of the missing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
