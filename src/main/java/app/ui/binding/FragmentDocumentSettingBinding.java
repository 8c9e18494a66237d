/*
 * Gives typed access to the fragment_document_setting layout: a LinearLayout root holding two
 * SettingEntryView children, sevDisplayPageDetails and sevNameTemplate. Both inflate overloads
 * build the tree detached, attach it on request and pass it to bind, which finds the two ids in
 * order, throws for the first one missing, and otherwise stores them with the cast root in final
 * fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.camscanner.view.SettingEntryView;
import com.elrelin.pdf.camera.scanner.R;

public final class FragmentDocumentSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final SettingEntryView sevDisplayPageDetails;

  @NonNull
  public final SettingEntryView sevNameTemplate;

  public FragmentDocumentSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingEntryView sevDisplayPageDetails,
      @NonNull SettingEntryView sevNameTemplate) {
    this.root = rootView;
    this.sevDisplayPageDetails = sevDisplayPageDetails;
    this.sevNameTemplate = sevNameTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDocumentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, since attach is false here; the addView below throws
    // when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_document_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // sevDisplayPageDetails is checked first, so if both ids are absent only this one appears in
      // the exception.
      id = R.id.sevDisplayPageDetails;
      // The cast needs the layout to declare a SettingEntryView for this id; any other type throws
      // ClassCastException.
      SettingEntryView sevDisplayPageDetails = (SettingEntryView) ViewBindings.findChildViewById(rootView, id);
      if (sevDisplayPageDetails == null) {
        break missingId;
      }

      id = R.id.sevNameTemplate;
      SettingEntryView sevNameTemplate = (SettingEntryView) ViewBindings.findChildViewById(rootView, id);
      if (sevNameTemplate == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both children were
      // found.
      return new FragmentDocumentSettingBinding((LinearLayout) rootView, sevDisplayPageDetails,
          sevNameTemplate);
    }
    // The message carries the "package:id/name" form of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
