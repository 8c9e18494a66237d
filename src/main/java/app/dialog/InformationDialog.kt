/*
 * Builds an AlertDialog around a custom layout with a title, a message and two buttons, set up
 * through chained setters. create inflates the layout once and hands it to the builder. Each
 * setter writes straight into that view, so setters on an instance made with the bare constructor
 * do nothing, because view is still null. show makes a fresh AlertDialog from the shared builder
 * on each call and keeps it in dialog so the button listeners can dismiss it.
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

class InformationDialog(val context: Context) {
    var builder: AlertDialog.Builder = AlertDialog.Builder(context)
    var dialog: AlertDialog? = null
    var view: View? = null

    /**
     * Null leaves the dialog's default cancel behaviour as it is; show applies only a value set
     * through cancelable().
     */
    var cancelable: Boolean? = null

    /**
     * Inflates only on the first call, so every dialog later created from the builder shows this
     * same view.
     */
    private fun inflateView() {
        if (view == null) {
            view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_information, null)
            builder.setView(view)
        }

        // The view may still be attached to a previous dialog's window
        if (view?.parent != null) {
            (view?.parent as ViewGroup).removeView(view)
        }
    }

    fun setMessage(message: String): InformationDialog {
        view?.findViewById<TextView>(R.id.tvMessage)?.text = message
        return this
    }

    fun setCancelButton(
        @StringRes stringRes: Int,
        onCancelClickListener: (() -> Unit)
    ): InformationDialog {
        view?.findViewById<Button>(R.id.btnCancel)?.setText(stringRes)
        // Dismisses the current dialog and then runs the callback; before show has run, dialog is
        // null and only the callback runs.
        view?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            dialog?.dismiss()
            onCancelClickListener()
        }
        return this
    }

    fun setOkButton(
        @StringRes stringRes: Int,
        onOKClickListener: (() -> Unit)
    ): InformationDialog {
        view?.findViewById<Button>(R.id.btnOK)?.setText(stringRes)
        view?.findViewById<Button>(R.id.btnOK)?.setOnClickListener {
            dialog?.dismiss()
            onOKClickListener()
        }
        return this
    }

    fun setTitle(title: String): InformationDialog {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        return this
    }

    /**
     * The view is first detached from any earlier dialog's window, because a view can have only
     * one parent and the new dialog must adopt it.
     */
    fun show() {
        (view?.parent as? ViewGroup)?.removeView(view)
        dialog = builder.create()
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // With a transparent background and wrap-content size, only the layout's own drawing
        // shows, at the layout's size.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        cancelable?.let { dialog?.setCancelable(it) }
        dialog?.show()
    }

    fun cancelable(cancelable: Boolean): InformationDialog {
        this.cancelable = cancelable
        return this
    }

    fun setMessageResource(@StringRes messageRes: Int): InformationDialog {
        view?.findViewById<TextView>(R.id.tvMessage)?.setText(messageRes)
        return this
    }

    fun setTitleResource(@StringRes titleRes: Int): InformationDialog {
        view?.findViewById<TextView>(R.id.tvTitle)?.setText(titleRes)
        return this
    }

    companion object {
        fun create(
            context: Context
        ): InformationDialog {
            val dialog = InformationDialog(context)
            dialog.inflateView()
            return dialog
        }
    }
}
