package app.base

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import com.elrelin.camscanner.base.ui.BaseFragment
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment with one view model: onCreate creates it before the subclass's own onCreate code runs.
 * Subclasses name the layout with getLayoutId() or getLayoutResId(). Progress goes through
 * BaseFragment's loadingDialog, messages through toasts.
 */
abstract class BaseMVVMFragment<VM> : BaseFragment() {

    abstract fun createViewModel(): VM

    @LayoutRes
    open fun getLayoutResId(): Int = 0

    override fun getLayoutId(): Int = getLayoutResId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createViewModel()
    }

    /** Subscriptions made by the fragment; cleared when it is destroyed. */
    val compositeDisposable = CompositeDisposable()

    /** The same subscriptions under the name other screens use. */
    val disposables get() = compositeDisposable

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /** Shows the progress dialog; max > 0 adds a bar and a count up to max. */
    fun showProgress(@StringRes title: Int, max: Int = 0) {
        if (getBaseActivity()?.isReady() != true) return
        loadingDialog.setMessage(title).setMax(max).setProgress(0)
        loadingDialog.setProgressVisibility(if (max > 0) View.VISIBLE else View.GONE)
        if (!loadingDialog.isShowing()) loadingDialog.show()
    }

    fun showProgressWithCount(@StringRes title: Int, count: Int) = showProgress(title, count)
    fun showProgressDialog(@StringRes title: Int, maxProgress: Int = 0) = showProgress(title, maxProgress)
    fun showLoading(@StringRes title: Int, max: Int = 0) = showProgress(title, max)

    fun updateProgress(progress: Int) {
        loadingDialog?.setProgress(progress)
    }

    fun updateProgressCount(progress: Int) = updateProgress(progress)

    fun hideProgress() = dismissLoading()

    /** Ends the progress that a tool's work opened; the PDF picker calls it when its loading state turns false. */
    fun showPermissionDenied() = dismissLoading()
    fun hideProgressDialog() = dismissLoading()
    fun hideLoading() = dismissLoading()
    fun dismissProgress() = dismissLoading()

    fun showToast(message: String?) {
        val context = context ?: return
        toast?.cancel()
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT).also { it.show() }
    }

    fun showToast(@StringRes message: Int) = showToast(getString(message))
    fun toast(message: String?) = showToast(message)
    fun toast(@StringRes message: Int) = showToast(message)
    open fun showMessage(message: String?) = showToast(message)
    fun showMessage(@StringRes message: Int) = showToast(message)
    fun showError(message: String?) = showToast(message)
    fun showErrorText(message: String?) = showToast(message)
    fun showErrorToast(message: String?) = showToast(message)
    fun showErrorToast(@StringRes message: Int) = showToast(message)
    fun showErrorResource(@StringRes message: Int) = showToast(message)
    fun showErrorMessage(message: String?) = showToast(message)
    fun showErrorMessage(@StringRes message: Int) = showToast(message)
    fun toastError(message: String?) = showToast(message)

    fun showSnackbar(message: String) {
        val view = view ?: return
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }

    fun getBackButton(): AppCompatImageView? = searchBackButton

    fun hideKeyboard() {
        val view = requireActivity().currentFocus ?: view ?: return
        (requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
