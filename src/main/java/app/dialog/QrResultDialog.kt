/*
 * Shows a result string in a custom dialog with two buttons, using a create-then-chain pattern.
 * create inflates the layout and binds it to the builder, the setters fill that view, and show
 * builds a new AlertDialog from the builder each time. The dialog cannot be cancelled, so it
 * closes only through its buttons.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.elrelin.pdf.camera.scanner.R

class QrResultDialog(val context: Context) {
    var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    var dialog: AlertDialog? = null
    var view: View? = null

    private fun inflateView() {
        if (view == null) {
            view = LayoutInflater.from(builder!!.context).inflate(R.layout.dialog_qr_result, null)
            builder!!.setView(view)
        }

        // The view may still be attached to a previous dialog's window
        if (view!!.parent != null) {
            (view!!.parent as ViewGroup).removeView(view)
        }
    }

    fun setOkButton(
        @StringRes stringRes: Int,
        onOKClickListener: (() -> Unit)
    ): QrResultDialog {
        view?.findViewById<Button>(R.id.btnCancel)?.setText(stringRes)
        // Here the callback runs before dismiss, the reverse of the order in InformationDialog's
        // buttons.
        view?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            onOKClickListener()
            dialog?.dismiss()
        }

        return this
    }

    fun setCopyButton(
        @StringRes stringRes: Int,
        onCopyClickListener: (() -> Unit)
    ): QrResultDialog {
        view?.findViewById<Button>(R.id.btnCopy)?.setText(stringRes)
        view?.findViewById<Button>(R.id.btnCopy)?.setOnClickListener {
            onCopyClickListener()
            dialog?.dismiss()
        }
        return this
    }

    fun setResult(
        result: String
    ): QrResultDialog {
        view?.findViewById<TextView>(R.id.tvResult)?.setText(result)
        return this
    }

    /**
     * Same detach-then-create sequence as InformationDialog.show; if builder is null, dialog stays
     * null and the remaining calls do nothing.
     */
    fun show() {
        (view?.parent as? ViewGroup)?.removeView(view)
        dialog = builder?.create()
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // Back presses and outside touches cannot close it; only the two button listeners call
        // dismiss.
        dialog?.setCancelable(false)
        dialog?.show()
    }

    companion object {
        fun create(
            context: Context
        ): QrResultDialog {
            val dialog = QrResultDialog(context)
            dialog.inflateView()
            return dialog
        }
    }
}
