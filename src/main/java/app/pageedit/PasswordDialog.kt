/*
 * Shows a modal dialog that asks for a file name and a password, then hands both values to a
 * listener. create inflates the layout once and registers it with a shared builder. Callers then
 * chain the setters, which each return the same object, and finally call show. Each show builds a
 * new AlertDialog from that builder around the same view. OK reads both fields, calls the listener
 * and dismisses the dialog, while Cancel only dismisses it.
 */
package app.pageedit

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elrelin.pdf.camera.scanner.R

class PasswordDialog(val context: Context) {
    companion object {
        /**
         * Only this path calls initView; an instance made with the constructor keeps contentView
         * null, so every setter's safe-call chain does nothing.
         */
        fun create(context: Context): PasswordDialog {
            val passwordDialog = PasswordDialog(context)
            passwordDialog.initView()
            return passwordDialog
        }

        // Drops the inserted characters that are not allowed in a file name
        fun filterFileName(sequence: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): CharSequence? {
            // An empty source means text is being deleted; returning null lets the edit through
            // unchanged.
            if (sequence.isEmpty()) {
                return null
            }
            val charArray = "?:\"*|/\\<>"
            // Every inserted character is checked, so a forbidden character anywhere in the
            // inserted text is dropped.
            val filtered = sequence.subSequence(start, end).filter { charArray.indexOf(it) < 0 }
            // Inserting "a:b" with start 0 and end 3 filters to "ab", whose length 2 differs from
            // 3, so "ab" is returned.
            if (filtered.length != end - start) {
                // Returning the filtered text replaces the inserted text, which drops the
                // forbidden characters.
                return filtered
            }
            // Null tells the framework to accept the source as typed.
            return null
        }
    }

    /**
     * While null, show leaves the dialog's default cancel behaviour in place; only a value given
     * through setCancelable is applied.
     */
    var cancelable: Boolean? = null
    var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    var dialog: AlertDialog? = null
    var contentView: View? = null
    private val tag: String = PasswordDialog::class.java.simpleName

    private fun initView() {
        if (contentView == null) {
            // Inflated without a parent because the builder attaches the view to each dialog
            // window it creates.
            contentView = LayoutInflater.from(builder!!.context).inflate(R.layout.dialog_pdf_password, null)
            builder!!.setView(contentView)
        }
        // Android refuses to add a view that still has a parent, so the view is detached before it
        // can be reused.
        if (contentView?.parent != null) {
            (contentView?.parent as ViewGroup).removeView(contentView)
        }

        contentView?.findViewById<TextView>(R.id.edtPassword)?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        contentView?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener { onCancelClick(it) }
    }

    fun applyFileNameFilter(): PasswordDialog {
        val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
            filterFileName(source, start, end, dest, dstart, dend)
        }
        contentView?.findViewById<EditText>(R.id.edtFileName)?.apply {
            // Assigning the array replaces any filters the field already had instead of adding to
            // them.
            filters = arrayOf(inputFilter)
        }
        return this
    }

    fun setFileName(text: String): PasswordDialog {
        contentView?.findViewById<TextView>(R.id.edtFileName)?.text = text
        return this
    }

    fun setListener(listener: PasswordListener): PasswordDialog {
        // The OK button has no click handler until this is called, so it should run before show.
        contentView?.findViewById<Button>(R.id.btnOK)?.setOnClickListener { onOkClick(listener, it) }
        return this
    }

    fun show() {
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        dialog = builder?.create()
        dialog?.apply {
            // requestWindowFeature has to run before the dialog is shown, which is why it sits
            // ahead of dialog.show.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            cancelable?.let { setCancelable(it) }
        }
        dialog?.show()
        // Focus is requested after show because the password field only exists in the dialog's
        // window once it is shown.
        dialog?.findViewById<EditText>(R.id.edtPassword)?.requestFocus()
    }

    fun setCancelable(cancelable: Boolean): PasswordDialog {
        this.cancelable = cancelable
        return this
    }

    private fun onCancelClick(view: View?) {
        dialog?.dismiss()
    }

    private fun onOkClick(passwordListener: PasswordListener, view: View?) {
        // The !! throws if either field is missing from the layout.
        val fileName = contentView?.findViewById<TextView>(R.id.edtFileName)?.text?.toString()!!
        val password = contentView?.findViewById<TextView>(R.id.edtPassword)?.text?.toString()!!
        // The listener runs before the dismiss, so it still sees the dialog open.
        passwordListener.onConfirm(fileName, password)
        dialog?.dismiss()
    }

    interface PasswordListener {
        fun onConfirm(fileName: String, password: String)
    }
}
