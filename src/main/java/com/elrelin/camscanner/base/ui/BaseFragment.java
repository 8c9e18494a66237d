/*
 * Base for the app's screens. It inflates the layout that a subclass names, keeps a reference to
 * the hosting BaseActivity while attached, and offers helpers for toasts, one non-cancelable
 * progress/message dialog and view lookups. Lifecycle order matters: onAttach sets activity,
 * onCreate builds loadingDialog and onCreateView stores rootView. After onDetach clears activity,
 * the activity-based lookups return null. All eight toast helpers share one toast field, so
 * showing a new toast cancels the previous one.
 */
package com.elrelin.camscanner.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.pdf.camera.scanner.R;

import progress.ProgressDialogBuilder;

import logging.Logger;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the view inflated in onCreateView and stays null before that, so getEmptyView and
     * getErrorView return null until the view exists.
     */
    public View rootView;
    /**
     * Assigned only when the attaching context is a BaseActivity, and reset to null in onDetach.
     */
    public BaseActivity activity;
    /**
     * The most recent toast from any show helper, cancelled before the next one is made so that
     * messages replace rather than queue.
     */
    public Toast toast = null;
    public boolean isLoading = false;
    /**
     * Built in onCreate; showErrorDialog, showErrorMessageDialog and both showProgressCount
     * methods dereference it unchecked, so they must run after onCreate.
     */
    public ProgressDialogBuilder loadingDialog;

    public interface Callback {
        void onMessage(final String message);

        void onAction();
    }

    /**
     * Layout resource that onCreateView inflates into rootView.
     */
    public abstract int getLayoutId();

    /**
     * The previous toast is cancelled even when getContext is null (fragment not attached), in
     * which case nothing new is shown and the field keeps the cancelled toast.
     */
    public void showShortToast(final int toastText) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * position is passed to setGravity as Gravity flags with zero x and y offsets.
     */
    public void showShortToastAt(final int toastText, final int position) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            toast.setGravity(position, 0, 0);
            toast.show();
        }
    }

    public void showShortMessage(final String toastText) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showShortMessageAt(final String toastText, final int position) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            toast.setGravity(position, 0, 0);
            toast.show();
        }
    }

    public void showLongToast(final int toastText) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void showLongToastAt(final int toastText, final int position) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
            toast.setGravity(position, 0, 0);
            toast.show();
        }
    }

    public void showLongMessage(final String toastText) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void showLongMessageAt(final String toastText, final int position) {
        if (toast != null) {
            toast.cancel();
        }
        final Context context = getContext();
        if (context != null) {
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
            toast.setGravity(position, 0, 0);
            toast.show();
        }
    }

    public void showKeyboard(View v) {
        if (activity != null) {
            activity.showSoftKeyboard(v);
        }
    }


    /**
     * Reuses the loading dialog as a plain message box by hiding the progress indicator with GONE;
     * because the dialog is non-cancelable, it stays until dismissLoading or onDestroy closes it.
     */
    public void showErrorDialog(final int text) {
        loadingDialog.setMessage(getString(text));
        loadingDialog.setProgressVisibility(View.GONE);
        loadingDialog.show();
    }

    public void showErrorMessageDialog(final String text) {
        loadingDialog.setMessage(text);
        loadingDialog.setProgressVisibility(View.GONE);
        loadingDialog.show();
    }

    public void startProgress(int max) {
        // Acts only on a dialog that is already showing; the isDestroyed check keeps the dialog's
        // window from being touched once the host activity is destroyed.
        if (loadingDialog != null && loadingDialog.isShowing() && !getBaseActivity().isDestroyed()) {
            loadingDialog.setProgress(max);
            loadingDialog.setProgressVisibility(View.VISIBLE);
        }
    }

    public void showProgressMessage(final String text) {
        if (loadingDialog != null && loadingDialog.isShowing() && !getBaseActivity().isDestroyed()) {
            loadingDialog.setMessage(text);
        }
    }

    /**
     * Unlike the error dialogs, this uses INVISIBLE, so the indicator keeps its layout space;
     * progress sets the dialog's maximum.
     */
    public void showProgressCount(final int title, final int progress) {
        loadingDialog.setMessage(getString(title));
        loadingDialog.setMax(progress);
        loadingDialog.setProgressVisibility(View.INVISIBLE);
        loadingDialog.show();
    }

    public void showProgressCountText(final String title, final int progress) {
        loadingDialog.setMessage(title);
        loadingDialog.setMax(progress);
        loadingDialog.setProgressVisibility(View.INVISIBLE);
        loadingDialog.show();
    }

    /**
     * Same guards as startProgress, so calling this when nothing is showing does nothing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !getBaseActivity().isDestroyed()) {
            loadingDialog.dismiss();
        }
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    /**
     * True only while attached to a BaseActivity that reports itself ready through isReady.
     */
    public boolean isActivityReady() {
        return activity != null && activity.isReady();
    }

    /**
     * The toolbar, like the banner and search views below, belongs to the activity's layout, so
     * the lookup goes through the activity rather than rootView.
     */
    @Nullable
    public Toolbar getToolbar() {
        if (activity != null) {
            return activity.findViewById(R.id.toolbar);
        }
        return null;
    }

    /**
     * Same result as getToolbar.
     */
    @Nullable
    public Toolbar findToolbar() {
        return getToolbar();
    }

    /**
     * Searches only this fragment's inflated layout, not the activity's.
     */
    @Nullable
    public View getEmptyView() {
        return rootView != null ? rootView.findViewById(R.id.emptyView) : null;
    }

    @Nullable
    public View getErrorView() {
        return rootView != null ? rootView.findViewById(R.id.errorView) : null;
    }

    @Nullable
    public MyBannerView getBannerView() {
        if (activity != null) {
            return activity.findViewById(R.id.banner);
        }
        return null;
    }

    @Nullable
    public SearchView getSearchView() {
        if (activity != null) {
            return activity.findViewById(R.id.searchView);
        }
        return null;
    }

    @Nullable
    public LinearLayout getSearchLayout() {
        if (activity != null) {
            return activity.findViewById(R.id.lnSearch);
        }
        return null;
    }

    @Nullable
    public Spinner getTagSpinner() {
        if (activity != null) {
            return activity.findViewById(R.id.spin_tag);
        }
        return null;
    }

    @Nullable
    public AppCompatImageView getSearchBackButton() {
        if (activity != null) {
            return activity.findViewById(R.id.imvSearchBack);
        }
        return null;
    }

    /**
     * Does nothing once the fragment has been detached.
     */
    public void notifyActivity() {
        if (activity != null)
            activity.onFragmentNotify();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With a host that is not a BaseActivity, activity stays null and every activity-based
        // helper returns null or does nothing.
        if (context instanceof BaseActivity) {

            activity = (BaseActivity) context;
            // The activity is told on every attach, including re-attaches.
            activity.onAction();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // requireContext is valid here because onCreate runs after onAttach.
        loadingDialog = ProgressDialogBuilder.create(requireContext());
        // Back presses and outside touches cannot close the dialog, so callers must dismiss it
        // themselves.
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still visible when the fragment is destroyed so that its window
        // does not outlive the fragment.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so later helper calls see null instead of a departing
        // activity.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete subclass name on each resume, one entry per screen view.
        Logger.log("Screen View: %s", this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself;
        // container only supplies layout parameters.
        return rootView = inflater.inflate(getLayoutId(), container, false);
    }
}
