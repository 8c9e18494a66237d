/*
 * Collects typed references to the 24 child views of the activity_purchase layout under a
 * FrameLayout root. inflate builds the tree and passes it to bind. bind looks up every child by id
 * in declaration order and either returns a complete binding or throws, naming the first missing
 * id. The constructor only stores what bind found. Since every field is final and non-null, code
 * holding a binding can use any view without checks, and getRoot supplies the FrameLayout to show.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.pdf.camera.scanner.R;

public final class PurchaseActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * The three buy entries are typed as CardView, so the layout must declare a CardView or subclass
   * at each of these ids for the lookups in bind to succeed.
   */
  @NonNull
  public final CardView btnBuyMonthly;

  @NonNull
  public final CardView btnBuyOneTime;

  @NonNull
  public final CardView btnBuyYearly;

  /**
   * btnExit is an ImageView and btnHome an AppCompatButton even though both names start with btn;
   * the field type, not the name, decides which view methods are available.
   */
  @NonNull
  public final ImageView btnExit;

  @NonNull
  public final AppCompatButton btnHome;

  /**
   * clCongra and clSub are two ConstraintLayout subtrees inside the root. Holding the containers
   * lets a caller change the visibility of each whole group with one call.
   */
  @NonNull
  public final ConstraintLayout clCongra;

  @NonNull
  public final ConstraintLayout clSub;

  @NonNull
  public final ImageView imgCongra;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCongraDes;

  @NonNull
  public final TextView tvCongratulation;

  @NonNull
  public final TextView tvMonthlyPrice;

  @NonNull
  public final TextView tvMonthlyTitle;

  @NonNull
  public final TextView tvOneTimePrice;

  @NonNull
  public final TextView tvOneTimeTitle;

  /**
   * tvPremium1 to tvPremium4 are four separate fields rather than an array. Adding a fifth needs a
   * new field, constructor parameter, lookup and argument in bind, all kept in the same order.
   */
  @NonNull
  public final TextView tvPremium1;

  @NonNull
  public final TextView tvPremium2;

  @NonNull
  public final TextView tvPremium3;

  @NonNull
  public final TextView tvPremium4;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrialDescription;

  @NonNull
  public final TextView tvTrialTitle;

  @NonNull
  public final TextView tvYearlyPrice;

  @NonNull
  public final TextView tvYearlyTitle;

  /**
   * Parameter order matches the field order and the argument order in bind. Because many
   * parameters share the TextView type, swapping two arguments would still compile and would
   * silently bind the wrong views.
   */
  public PurchaseActivityBinding(@NonNull FrameLayout rootView, @NonNull CardView btnBuyMonthly,
      @NonNull CardView btnBuyOneTime, @NonNull CardView btnBuyYearly, @NonNull ImageView btnExit,
      @NonNull AppCompatButton btnHome, @NonNull ConstraintLayout clCongra,
      @NonNull ConstraintLayout clSub, @NonNull ImageView imgCongra,
      @NonNull ProgressBar progressBar, @NonNull TextView tvCongraDes,
      @NonNull TextView tvCongratulation, @NonNull TextView tvMonthlyPrice,
      @NonNull TextView tvMonthlyTitle, @NonNull TextView tvOneTimePrice,
      @NonNull TextView tvOneTimeTitle, @NonNull TextView tvPremium1, @NonNull TextView tvPremium2,
      @NonNull TextView tvPremium3, @NonNull TextView tvPremium4, @NonNull TextView tvTitle,
      @NonNull TextView tvTrialDescription, @NonNull TextView tvTrialTitle,
      @NonNull TextView tvYearlyPrice, @NonNull TextView tvYearlyTitle) {
    this.rootView = rootView;
    this.btnBuyMonthly = btnBuyMonthly;
    this.btnBuyOneTime = btnBuyOneTime;
    this.btnBuyYearly = btnBuyYearly;
    this.btnExit = btnExit;
    this.btnHome = btnHome;
    this.clCongra = clCongra;
    this.clSub = clSub;
    this.imgCongra = imgCongra;
    this.progressBar = progressBar;
    this.tvCongraDes = tvCongraDes;
    this.tvCongratulation = tvCongratulation;
    this.tvMonthlyPrice = tvMonthlyPrice;
    this.tvMonthlyTitle = tvMonthlyTitle;
    this.tvOneTimePrice = tvOneTimePrice;
    this.tvOneTimeTitle = tvOneTimeTitle;
    this.tvPremium1 = tvPremium1;
    this.tvPremium2 = tvPremium2;
    this.tvPremium3 = tvPremium3;
    this.tvPremium4 = tvPremium4;
    this.tvTitle = tvTitle;
    this.tvTrialDescription = tvTrialDescription;
    this.tvTrialTitle = tvTrialTitle;
    this.tvYearlyPrice = tvYearlyPrice;
    this.tvYearlyTitle = tvYearlyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the layout's own root comes back; when attachToParent is true
    // it is added to parent on the next step.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseActivityBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field declaration order, and id is reset before each one so the break
    // path knows which failed. For example, if tvPremium3 is missing, the first 17 lookups succeed
    // and tvPremium3 is reported.
    missingId: {
      id = R.id.btnBuyMonthly;
      // Each local's declared type fixes the cast on this assignment. A view of a mismatched class
      // at this id, such as a plain Button where btnBuyMonthly should be, throws
      // ClassCastException here instead of reaching the null check.
      CardView btnBuyMonthly = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyMonthly == null) {
        break missingId;
      }

      id = R.id.btnBuyOneTime;
      CardView btnBuyOneTime = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyOneTime == null) {
        break missingId;
      }

      id = R.id.btnBuyYearly;
      CardView btnBuyYearly = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyYearly == null) {
        break missingId;
      }

      id = R.id.btnExit;
      ImageView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnHome;
      AppCompatButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.clCongra;
      ConstraintLayout clCongra = ViewBindings.findChildViewById(rootView, id);
      if (clCongra == null) {
        break missingId;
      }

      id = R.id.clSub;
      ConstraintLayout clSub = ViewBindings.findChildViewById(rootView, id);
      if (clSub == null) {
        break missingId;
      }

      id = R.id.imgCongra;
      ImageView imgCongra = ViewBindings.findChildViewById(rootView, id);
      if (imgCongra == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCongraDes;
      TextView tvCongraDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCongraDes == null) {
        break missingId;
      }

      id = R.id.tvCongratulation;
      TextView tvCongratulation = ViewBindings.findChildViewById(rootView, id);
      if (tvCongratulation == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrice;
      TextView tvMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.tvMonthlyTitle;
      TextView tvMonthlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyTitle == null) {
        break missingId;
      }

      id = R.id.tvOneTimePrice;
      TextView tvOneTimePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOneTimePrice == null) {
        break missingId;
      }

      id = R.id.tvOneTimeTitle;
      TextView tvOneTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOneTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvPremium1;
      TextView tvPremium1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium1 == null) {
        break missingId;
      }

      id = R.id.tvPremium2;
      TextView tvPremium2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium2 == null) {
        break missingId;
      }

      id = R.id.tvPremium3;
      TextView tvPremium3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium3 == null) {
        break missingId;
      }

      id = R.id.tvPremium4;
      TextView tvPremium4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPremium4 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrialDescription;
      TextView tvTrialDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTrialDescription == null) {
        break missingId;
      }

      id = R.id.tvTrialTitle;
      TextView tvTrialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrialTitle == null) {
        break missingId;
      }

      id = R.id.tvYearlyPrice;
      TextView tvYearlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvYearlyPrice == null) {
        break missingId;
      }

      id = R.id.tvYearlyTitle;
      TextView tvYearlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvYearlyTitle == null) {
        break missingId;
      }

      // Built only after all 24 lookups succeed, so a binding never holds a null view. The root
      // cast requires the layout's top element to be a FrameLayout.
      return new PurchaseActivityBinding((FrameLayout) rootView, btnBuyMonthly, btnBuyOneTime,
          btnBuyYearly, btnExit, btnHome, clCongra, clSub, imgCongra, progressBar, tvCongraDes,
          tvCongratulation, tvMonthlyPrice, tvMonthlyTitle, tvOneTimePrice, tvOneTimeTitle,
          tvPremium1, tvPremium2, tvPremium3, tvPremium4, tvTitle, tvTrialDescription, tvTrialTitle,
          tvYearlyPrice, tvYearlyTitle);
    }
    // getResourceName returns the qualified name in the form package:id/name, and that string is
    // what appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
