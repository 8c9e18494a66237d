/*
 * Binds the PDF tools screen under a CoordinatorLayout root. It gives typed access to two group
 * layouts and their two title labels, plus a row layout, an icon and a label for each of seven
 * tools. Either inflate overload builds the tree and hands it to bind, which resolves all
 * twenty-five child views by id in a fixed order and feeds them to the constructor. If any lookup
 * returns null, bind stops there and throws a NullPointerException naming that id, so bind never
 * returns a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.pdf.camera.scanner.R;

public final class PdfToolsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * The group containers are looked up first in bind, so a layout lacking either group is reported
   * before any tool view is checked.
   */
  @NonNull
  public final LinearLayout conversionGroup;

  @NonNull
  public final LinearLayout processGroup;

  /**
   * Icons, rows and labels line up by tool name, one of each per tool, matching the seven lookups
   * per kind in bind.
   */
  @NonNull
  public final AppCompatImageView exportImagesIcon;

  @NonNull
  public final AppCompatImageView exportLongImageIcon;

  @NonNull
  public final AppCompatImageView mergeIcon;

  @NonNull
  public final AppCompatImageView passwordIcon;

  @NonNull
  public final AppCompatImageView reorderIcon;

  @NonNull
  public final AppCompatImageView signatureIcon;

  @NonNull
  public final AppCompatImageView watermarkIcon;

  /**
   * Row layouts are LinearLayout, the same type as the two groups. A swap among any of these nine
   * in the constructor call still compiles.
   */
  @NonNull
  public final LinearLayout exportImagesRow;

  @NonNull
  public final LinearLayout exportLongImageRow;

  @NonNull
  public final LinearLayout mergeRow;

  @NonNull
  public final LinearLayout passwordRow;

  @NonNull
  public final LinearLayout reorderRow;

  @NonNull
  public final LinearLayout signatureRow;

  @NonNull
  public final LinearLayout watermarkRow;

  @NonNull
  public final TextView exportImagesLabel;

  @NonNull
  public final TextView exportLongImageLabel;

  @NonNull
  public final TextView mergeLabel;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextView reorderLabel;

  @NonNull
  public final TextView signatureLabel;

  @NonNull
  public final TextView conversionTitle;

  @NonNull
  public final TextView processTitle;

  /**
   * This is declared after the two titles, matching where tvWatermark sits after tvTitleProcess in
   * both the constructor and bind.
   */
  @NonNull
  public final TextView watermarkLabel;

  /**
   * There are twenty-six positional parameters: root first, then groups, icons, rows and text
   * views, each kind in id order. Within a kind every argument shares a type, so only position
   * decides which widget each field receives. A reordered call in bind would attach labels to the
   * wrong tools with no compile error.
   */
  public PdfToolsBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout grConversion,
      @NonNull LinearLayout grProcess, @NonNull AppCompatImageView imgExportImages,
      @NonNull AppCompatImageView imgExportLongImage, @NonNull AppCompatImageView imgMerge,
      @NonNull AppCompatImageView imgPassword, @NonNull AppCompatImageView imgReorder,
      @NonNull AppCompatImageView imgSignature, @NonNull AppCompatImageView imgWatermark,
      @NonNull LinearLayout lnExportImages, @NonNull LinearLayout lnExportLongImage,
      @NonNull LinearLayout lnMerge, @NonNull LinearLayout lnPassword,
      @NonNull LinearLayout lnReorder, @NonNull LinearLayout lnSignature,
      @NonNull LinearLayout lnWatermark, @NonNull TextView tvExportImages,
      @NonNull TextView tvExportLongImage, @NonNull TextView tvMerge, @NonNull TextView tvPassword,
      @NonNull TextView tvReorder, @NonNull TextView tvSignature,
      @NonNull TextView tvTitleConversion, @NonNull TextView tvTitleProcess,
      @NonNull TextView tvWatermark) {
    this.rootView = rootView;
    this.conversionGroup = grConversion;
    this.processGroup = grProcess;
    this.exportImagesIcon = imgExportImages;
    this.exportLongImageIcon = imgExportLongImage;
    this.mergeIcon = imgMerge;
    this.passwordIcon = imgPassword;
    this.reorderIcon = imgReorder;
    this.signatureIcon = imgSignature;
    this.watermarkIcon = imgWatermark;
    this.exportImagesRow = lnExportImages;
    this.exportLongImageRow = lnExportLongImage;
    this.mergeRow = lnMerge;
    this.passwordRow = lnPassword;
    this.reorderRow = lnReorder;
    this.signatureRow = lnSignature;
    this.watermarkRow = lnWatermark;
    this.exportImagesLabel = tvExportImages;
    this.exportLongImageLabel = tvExportLongImage;
    this.mergeLabel = tvMerge;
    this.passwordLabel = tvPassword;
    this.reorderLabel = tvReorder;
    this.signatureLabel = tvSignature;
    this.conversionTitle = tvTitleConversion;
    this.processTitle = tvTitleProcess;
    this.watermarkLabel = tvWatermark;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfToolsBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience form passes no parent, so the root gets no parent-derived layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while telling the inflater not to attach, so it can build layout params
    // from the parent. Attaching is done by hand below, so attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_pdf_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfToolsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Each step records the id before its lookup, so the value left in id after a break is exactly
    // the one that failed. The twenty-five steps run in a fixed order and only the earliest
    // missing view is reported. For example, if lnMerge and tvTitleProcess are both absent, the
    // message names lnMerge; once that is fixed, the next bind reports tvTitleProcess.
    missingId: {
      id = R.id.grConversion;
      // Lookups search the views below rootView, not rootView itself, so an id placed on the root
      // would not satisfy any step.
      LinearLayout grConversion = ViewBindings.findChildViewById(rootView, id);
      if (grConversion == null) {
        break missingId;
      }

      id = R.id.grProcess;
      LinearLayout grProcess = ViewBindings.findChildViewById(rootView, id);
      if (grProcess == null) {
        break missingId;
      }

      id = R.id.imgExportImages;
      AppCompatImageView imgExportImages = ViewBindings.findChildViewById(rootView, id);
      if (imgExportImages == null) {
        break missingId;
      }

      id = R.id.imgExportLongImage;
      AppCompatImageView imgExportLongImage = ViewBindings.findChildViewById(rootView, id);
      if (imgExportLongImage == null) {
        break missingId;
      }

      id = R.id.imgMerge;
      AppCompatImageView imgMerge = ViewBindings.findChildViewById(rootView, id);
      if (imgMerge == null) {
        break missingId;
      }

      id = R.id.imgPassword;
      AppCompatImageView imgPassword = ViewBindings.findChildViewById(rootView, id);
      if (imgPassword == null) {
        break missingId;
      }

      id = R.id.imgReorder;
      AppCompatImageView imgReorder = ViewBindings.findChildViewById(rootView, id);
      if (imgReorder == null) {
        break missingId;
      }

      id = R.id.imgSignature;
      AppCompatImageView imgSignature = ViewBindings.findChildViewById(rootView, id);
      if (imgSignature == null) {
        break missingId;
      }

      id = R.id.imgWatermark;
      AppCompatImageView imgWatermark = ViewBindings.findChildViewById(rootView, id);
      if (imgWatermark == null) {
        break missingId;
      }

      // Row lookups start only after all seven icons have resolved, so a missing row is reported
      // only when every icon is present.
      id = R.id.lnExportImages;
      LinearLayout lnExportImages = ViewBindings.findChildViewById(rootView, id);
      if (lnExportImages == null) {
        break missingId;
      }

      id = R.id.lnExportLongImage;
      LinearLayout lnExportLongImage = ViewBindings.findChildViewById(rootView, id);
      if (lnExportLongImage == null) {
        break missingId;
      }

      id = R.id.lnMerge;
      LinearLayout lnMerge = ViewBindings.findChildViewById(rootView, id);
      if (lnMerge == null) {
        break missingId;
      }

      id = R.id.lnPassword;
      LinearLayout lnPassword = ViewBindings.findChildViewById(rootView, id);
      if (lnPassword == null) {
        break missingId;
      }

      id = R.id.lnReorder;
      LinearLayout lnReorder = ViewBindings.findChildViewById(rootView, id);
      if (lnReorder == null) {
        break missingId;
      }

      id = R.id.lnSignature;
      LinearLayout lnSignature = ViewBindings.findChildViewById(rootView, id);
      if (lnSignature == null) {
        break missingId;
      }

      id = R.id.lnWatermark;
      LinearLayout lnWatermark = ViewBindings.findChildViewById(rootView, id);
      if (lnWatermark == null) {
        break missingId;
      }

      // Text views are checked last. Once every group, icon and row is found, any failure from
      // here on names a tv id.
      id = R.id.tvExportImages;
      TextView tvExportImages = ViewBindings.findChildViewById(rootView, id);
      if (tvExportImages == null) {
        break missingId;
      }

      id = R.id.tvExportLongImage;
      TextView tvExportLongImage = ViewBindings.findChildViewById(rootView, id);
      if (tvExportLongImage == null) {
        break missingId;
      }

      id = R.id.tvMerge;
      TextView tvMerge = ViewBindings.findChildViewById(rootView, id);
      if (tvMerge == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvReorder;
      TextView tvReorder = ViewBindings.findChildViewById(rootView, id);
      if (tvReorder == null) {
        break missingId;
      }

      id = R.id.tvSignature;
      TextView tvSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvSignature == null) {
        break missingId;
      }

      id = R.id.tvTitleConversion;
      TextView tvTitleConversion = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleConversion == null) {
        break missingId;
      }

      id = R.id.tvTitleProcess;
      TextView tvTitleProcess = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleProcess == null) {
        break missingId;
      }

      id = R.id.tvWatermark;
      TextView tvWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermark == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A root of another type fails with
      // ClassCastException instead of the missing-view message.
      return new PdfToolsBinding((CoordinatorLayout) rootView, grConversion, grProcess,
          imgExportImages, imgExportLongImage, imgMerge, imgPassword, imgReorder, imgSignature,
          imgWatermark, lnExportImages, lnExportLongImage, lnMerge, lnPassword, lnReorder,
          lnSignature, lnWatermark, tvExportImages, tvExportLongImage, tvMerge, tvPassword,
          tvReorder, tvSignature, tvTitleConversion, tvTitleProcess, tvWatermark);
    }
    // This is reached only through a break. getResourceName renders id in package:id/name form, so
    // the example above ends in id/lnMerge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
