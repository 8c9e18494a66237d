/*
 * Binds the fragment_setting layout, a LinearLayout root with two SettingEntryView children. bind
 * finds both children by id before the constructor stores them. Calling inflate with a container
 * and false resolves layout params without attaching, leaving the attach to whoever receives
 * getRoot.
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

public final class SettingFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingEntryView sevPdfSetting;

  @NonNull
  public final SettingEntryView sevScanFileSetting;

  public SettingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SettingEntryView sevPdfSetting, @NonNull SettingEntryView sevScanFileSetting) {
    this.rootView = rootView;
    this.sevPdfSetting = sevPdfSetting;
    this.sevScanFileSetting = sevScanFileSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach stays false here lets the root's XML layout params be generated
    // for that parent; when attachToParent is true the root is added right after.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // sevPdfSetting is checked before sevScanFileSetting, so if both are absent only sevPdfSetting
    // is reported.
    missingId: {
      id = R.id.sevPdfSetting;
      SettingEntryView sevPdfSetting = ViewBindings.findChildViewById(rootView, id);
      if (sevPdfSetting == null) {
        break missingId;
      }

      id = R.id.sevScanFileSetting;
      SettingEntryView sevScanFileSetting = ViewBindings.findChildViewById(rootView, id);
      if (sevScanFileSetting == null) {
        break missingId;
      }

      // Throws ClassCastException here if the layout's root is not a LinearLayout, even after both
      // children were found.
      return new SettingFragmentBinding((LinearLayout) rootView, sevPdfSetting, sevScanFileSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
