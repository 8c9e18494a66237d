/*
 * Shows a dialog from the reorder-pages layout; its only wired control is a close button, which
 * dismisses it. create inflates the layout once and registers it with a shared builder. Each show
 * detaches that view from any earlier dialog and builds a new, always cancelable AlertDialog
 * around it.
 */
package app.pageedit

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.elrelin.pdf.camera.scanner.R
import app.ids.AppIds

class ReorderPagesDialog(val context: Context) {
    companion object {
        /**
         * Only this path calls initView, so a constructor-made instance shows no layout and has no
         * close handler.
         */
        fun create(context: Context): ReorderPagesDialog {
            val reorderPagesDialog = ReorderPagesDialog(context)
            reorderPagesDialog.initView()
            return reorderPagesDialog
        }
    }

    var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    var dialog: AlertDialog? = null
    var contentView: View? = null
    private val tag: String = ReorderPagesDialog::class.java.simpleName

    @SuppressLint("SetTextI18n")
    private fun initView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(builder!!.context).inflate(R.layout.dialog_reorder_pages, null)
            builder!!.setView(contentView)
        }
        // A view that still has a parent cannot be added to another window, so it is detached
        // first.
        if (contentView?.parent != null) {
            (contentView?.parent as ViewGroup).removeView(contentView)
        }
        contentView?.findViewById<Button>(AppIds.id.btnClose)?.setOnClickListener { onCloseClick(it) }
    }

    fun show() {
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        dialog = builder?.create()
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            )
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

            // Unlike PasswordDialog, this dialog can always be dismissed with back or an outside
            // touch.
            setCancelable(true)
        }
        dialog?.show()
    }

    private fun onCloseClick(view: View?) {
        dialog?.dismiss()
    }


}
