/*
 * Binds the PDF settings screen, a LinearLayout with three setting entries for padding,
 * orientation and page size. The inflate overloads create the view tree and delegate to bind. bind
 * resolves the three entries by id in that order and either returns a binding over them or throws,
 * naming the first id that is missing.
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

public final class PdfSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SettingEntryView includePaddingSetting;

  @NonNull
  public final SettingEntryView orientationSetting;

  @NonNull
  public final SettingEntryView pageSizeSetting;

  /**
   * All three entries share one type, so only argument position decides which entry lands in which
   * field. Passing them in another order compiles but puts the wrong entry behind each field.
   */
  public PdfSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SettingEntryView sevIncludePadding, @NonNull SettingEntryView sevOrientation,
      @NonNull SettingEntryView sevPageSize) {
    this.rootView = rootView;
    this.includePaddingSetting = sevIncludePadding;
    this.orientationSetting = sevOrientation;
    this.pageSizeSetting = sevPageSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pdf_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfSettingBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    missingId: {
      id = R.id.sevIncludePadding;
      SettingEntryView sevIncludePadding = ViewBindings.findChildViewById(rootView, id);
      if (sevIncludePadding == null) {
        break missingId;
      }

      id = R.id.sevOrientation;
      SettingEntryView sevOrientation = ViewBindings.findChildViewById(rootView, id);
      if (sevOrientation == null) {
        break missingId;
      }

      id = R.id.sevPageSize;
      SettingEntryView sevPageSize = ViewBindings.findChildViewById(rootView, id);
      if (sevPageSize == null) {
        break missingId;
      }

      return new PdfSettingBinding((LinearLayout) rootView, sevIncludePadding, sevOrientation,
          sevPageSize);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message. It runs
    // only after a lookup has failed, so the normal path never pays for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
