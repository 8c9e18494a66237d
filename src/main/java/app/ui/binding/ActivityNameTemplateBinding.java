/*
 * Holds the views of the activity_name_template layout as public final fields, set once in the
 * constructor, so callers reach each child without further lookups. inflate builds the layout and
 * passes its root to bind, and bind can also be called alone on a root that already exists. bind
 * resolves nine child views by id. It stops with a NullPointerException naming the first id it
 * cannot find, and otherwise casts the root to CoordinatorLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class ActivityNameTemplateBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatEditText edtTemplate;

  @NonNull
  public final AppCompatImageView imvClear;

  @NonNull
  public final AppCompatImageView imvDocExample;

  @NonNull
  public final LinearLayout lnContent;

  @NonNull
  public final RecyclerView rvNameTemplateItem;

  @NonNull
  public final AppCompatTextView tvDocDateExample;

  @NonNull
  public final AppCompatTextView tvDocNameExample;

  @NonNull
  public final AppCompatTextView tvExample;

  @NonNull
  public final TextView tvInvalidMessage;

  /**
   * Stores the views exactly as given, with no lookup or null check; bind is the path that
   * verifies each one exists before calling this.
   */
  public ActivityNameTemplateBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatEditText edtTemplate, @NonNull AppCompatImageView imvClear,
      @NonNull AppCompatImageView imvDocExample, @NonNull LinearLayout lnContent,
      @NonNull RecyclerView rvNameTemplateItem, @NonNull AppCompatTextView tvDocDateExample,
      @NonNull AppCompatTextView tvDocNameExample, @NonNull AppCompatTextView tvExample,
      @NonNull TextView tvInvalidMessage) {
    this.rootView = rootView;
    this.edtTemplate = edtTemplate;
    this.imvClear = imvClear;
    this.imvDocExample = imvDocExample;
    this.lnContent = lnContent;
    this.rvNameTemplateItem = rvNameTemplateItem;
    this.tvDocDateExample = tvDocDateExample;
    this.tvDocNameExample = tvDocNameExample;
    this.tvExample = tvExample;
    this.tvInvalidMessage = tvInvalidMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNameTemplateBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null; every step assigns id before searching for that reason.
    int id;
    // A missing view breaks past the return to the throw below, so the block only ends normally by
    // returning. Lookups run in field order and stop at the first gap: with imvClear and tvExample
    // both absent, id is left at R.id.imvClear and only that name is reported.
    missingId: {
      id = R.id.edtTemplate;
      AppCompatEditText edtTemplate = ViewBindings.findChildViewById(rootView, id);
      if (edtTemplate == null) {
        break missingId;
      }

      id = R.id.imvClear;
      AppCompatImageView imvClear = ViewBindings.findChildViewById(rootView, id);
      if (imvClear == null) {
        break missingId;
      }

      id = R.id.imvDocExample;
      AppCompatImageView imvDocExample = ViewBindings.findChildViewById(rootView, id);
      if (imvDocExample == null) {
        break missingId;
      }

      id = R.id.ln_content;
      LinearLayout lnContent = ViewBindings.findChildViewById(rootView, id);
      if (lnContent == null) {
        break missingId;
      }

      id = R.id.rvNameTemplateItem;
      RecyclerView rvNameTemplateItem = ViewBindings.findChildViewById(rootView, id);
      if (rvNameTemplateItem == null) {
        break missingId;
      }

      id = R.id.tvDocDateExample;
      AppCompatTextView tvDocDateExample = ViewBindings.findChildViewById(rootView, id);
      if (tvDocDateExample == null) {
        break missingId;
      }

      id = R.id.tvDocNameExample;
      AppCompatTextView tvDocNameExample = ViewBindings.findChildViewById(rootView, id);
      if (tvDocNameExample == null) {
        break missingId;
      }

      id = R.id.tvExample;
      AppCompatTextView tvExample = ViewBindings.findChildViewById(rootView, id);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tvInvalidMessage;
      TextView tvInvalidMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, even when every child id
      // was found.
      return new ActivityNameTemplateBinding((CoordinatorLayout) rootView, edtTemplate, imvClear,
          imvDocExample, lnContent, rvNameTemplateItem, tvDocDateExample, tvDocNameExample, tvExample,
          tvInvalidMessage);
    }
    // getResourceName expands the int id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityNameTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNameTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root rather than parent; a
    // non-null parent still supplies layout params for it. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_name_template, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
