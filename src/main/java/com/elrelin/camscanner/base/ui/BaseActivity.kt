/*
 * Gives screen activities shared helpers: many message methods that all end in one short toast, an
 * error dialog and one reusable progress dialog. isReady keeps the dialogs from opening on a
 * finishing or destroyed activity, and onDestroy dismisses the progress dialog before the window
 * goes away.
 */
package com.elrelin.camscanner.base.ui

import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/** Base of every screen activity: keyboard, status bar and the message helpers its subclasses call. */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Created lazily by showProgressDialog and reused for later calls; hiding only dismisses it.
     */
    private var progressDialog: progress.ProgressDialogBuilder? = null

    fun showSoftKeyboard(view: View) {
        // showSoftInput acts on the focused view, so focus is taken first.
        view.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun isReady(): Boolean = !isFinishing && !isDestroyed

    /** Called by a hosted BaseFragment through notifyActivity(). */
    open fun onFragmentNotify() {}

    /** Called when a BaseFragment attaches to this activity. */
    open fun onAction() {}

    fun makeStatusBarTransparent() {
        // Content draws behind the system bars, and the transparent status bar lets it show
        // through.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showShortToast(@StringRes text: Int) = showToast(getString(text))
    fun showShortMessage(text: String?) = showToast(text)
    fun showText(text: String?) = showToast(text)
    fun showMessage(message: String?) = showToast(message)
    fun showMessage(@StringRes message: Int) = showToast(getString(message))
    fun showMessageRes(@StringRes message: Int) = showToast(getString(message))
    fun showError(message: String?) = showToast(message)
    fun showErrorRes(@StringRes message: Int) = showToast(getString(message))
    fun showErrorMessage(message: String?) = showToast(message)

    fun showErrorDialog(message: String?) {
        if (!isReady()) return
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showErrorMessageDialog(message: String?) = showErrorDialog(message)

    /** One progress dialog per activity; max > 0 shows a bar counting to max. */
    fun showProgressDialog(@StringRes title: Int, max: Int = 0) {
        if (!isReady()) return
        // Reusing the dialog keeps a single window; each call resets its message, max and
        // progress.
        val dialog = progressDialog ?: progress.ProgressDialogBuilder.create(this).setCancelable(false).also { progressDialog = it }
        dialog.setMessage(title).setMax(max).setProgress(0)
        // For example, max 5 shows a bar that updateProgressDialog moves from 0 to 5, while the
        // default 0 hides the bar and leaves only the message.
        dialog.setProgressVisibility(if (max > 0) View.VISIBLE else View.GONE)
        // A dialog already showing is updated in place instead of being shown twice.
        if (!dialog.isShowing()) dialog.show()
    }

    fun updateProgressDialog(progress: Int) {
        // Does nothing before the first showProgressDialog call.
        progressDialog?.setProgress(progress)
    }

    fun hideProgressDialog() {
        // Dismissing is skipped after destroy, because onDestroy has already dismissed the dialog.
        if (progressDialog?.isShowing() == true && !isDestroyed) progressDialog?.dismiss()
    }

    fun showProgress(@StringRes title: Int) = showProgressDialog(title)
    fun hideProgress() = hideProgressDialog()
    fun showLoading(@StringRes title: Int) = showProgressDialog(title)
    fun hideLoading() = hideProgressDialog()

    override fun onDestroy() {
        // Dismissed before super so the dialog is not left attached to a destroyed window.
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
