/*
 * Builds and shows a dialog with one text field, a title, an optional warning and OK and Cancel
 * buttons. create() inflates the dialog_input_text layout once and hands it to an
 * AlertDialog.Builder. The chained setters then change views inside that layout and return the
 * same builder. show() turns the builder into an AlertDialog, styles its window and focuses the
 * field. When a button is clicked, its callback runs first and then the dialog is dismissed; an OK
 * callback gets the field's text as it is at the moment of the click.
 */
package app.dialog

import android.content.Context
import android.text.InputFilter
import app.pageedit.PasswordDialog
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrelin.pdf.camera.scanner.R

/**
 * Build it through create(); a bare constructor leaves contentView null, so every setter silently
 * does nothing and no view is attached to the builder.
 */
class InputDialogBuilder(val context: Context) {


    companion object {
        fun create(context: Context): InputDialogBuilder {
            val inputDialogBuilder = InputDialogBuilder(context)

            inputDialogBuilder.ensureContentView()

            return inputDialogBuilder
        }
    }

    /**
     * Stays null until show() runs; the button listeners dismiss through it.
     */
    var dialog: AlertDialog? = null
    var contentView: View? = null

    var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    /**
     * Null means setCancelable was never called, and then the AlertDialog default is kept.
     */
    var cancelable: Boolean? = null

    fun setOkButton(@StringRes id: Int, onClick: (String) -> Unit): InputDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnOK)?.setText(id)

        contentView?.findViewById<Button>(R.id.btnOK)
            ?.setOnClickListener {
                // The text is read when the button is clicked, not when the listener is set, so
                // whatever the user last typed is what gets passed on.
                val value =
                    contentView?.findViewById<TextView>(R.id.edtInputText)?.text?.toString()!!
                onClick.invoke(value)
                // Dismissing comes after the callback, so the callback runs while the dialog is
                // still on screen.
                dialog?.dismiss()
            }
        return this
    }

    fun setOkButtonListener(
        @StringRes id: Int,
        listener: TextConfirmListener
    ): InputDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnOK)?.setText(id)

        contentView?.findViewById<Button>(R.id.btnOK)
            ?.setOnClickListener {
                val value =
                    contentView?.findViewById<TextView>(R.id.edtInputText)?.text?.toString()!!
                listener.onConfirm(value)
                dialog?.dismiss()

            }
        return this
    }

    fun setOkButtonText(
        text: String,
        listener: TextConfirmListener
    ): InputDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnOK)?.text = text

        contentView?.findViewById<Button>(R.id.btnOK)
            ?.setOnClickListener {
                val value =
                    contentView?.findViewById<TextView>(R.id.edtInputText)?.text?.toString()!!
                listener.onConfirm(value)
                dialog?.dismiss()
            }
        return this
    }

    fun setInputText(@StringRes text: Int): InputDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.setText(text)

        return this
    }

    fun setInputText(text: String): InputDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.text = text

        return this
    }

    fun setTitle(@StringRes title: Int): InputDialogBuilder {
        // The string is looked up through the builder's context; if the builder is null, a null
        // title is passed on, which empties the title text.
        setTitle(builder?.context?.resources?.getString(title))

        return this
    }

    fun setTitle(title: String?): InputDialogBuilder {
        contentView?.findViewById<TextView>(R.id.tvTitle)?.text = title

        return this
    }

    fun setWarningText(@StringRes warningRes: Int): InputDialogBuilder {
        setWarningText(builder?.context?.resources?.getString(warningRes))

        return this
    }

    fun setWarningText(warningText: String?): InputDialogBuilder {
        contentView
            ?.findViewById<TextView>(R.id.tvWarning)
            ?.run {
                text = warningText
                // Every call makes the warning visible, even when the text passed in is null.
                visibility = View.VISIBLE
            }

        return this
    }

    fun show() {
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        dialog = builder?.create()
        // Asking for no title has to happen before show() adds the content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        // Together with the requestFocus below, this asks for the soft keyboard to open as soon as
        // the dialog appears.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // This is applied only here, so calling setCancelable after show() does not change a
        // dialog that is already on screen.
        cancelable?.let { dialog?.setCancelable(it) }

        dialog?.show()
        dialog?.findViewById<EditText>(R.id.edtInputText)?.requestFocus()
    }

    // Inflates the content view once and detaches it from any previous parent
    private fun ensureContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(builder!!.context)
                .inflate(R.layout.dialog_input_text, null)

            builder!!.setView(contentView)
        }

        if (contentView!!.parent != null) {
            (contentView!!.parent as ViewGroup).removeView(contentView)
        }
    }


    fun addFileNameFilter(): InputDialogBuilder {
        // Each edit is filtered as it is inserted, by the same rule as PasswordDialog's file name:
        // typing "a" then "/" drops the "/", and a pasted "a/b" becomes "ab".
        val fileNameFilter = InputFilter { source, start, end, dest, dstart, dend ->
            PasswordDialog.filterFileName(source, start, end, dest, dstart, dend)
        }

        // This replaces the field's whole filter array instead of adding to it.
        contentView?.findViewById<EditText>(R.id.edtInputText)?.filters =
            arrayOf(fileNameFilter)
        return this
    }

    fun setHint(text: String): InputDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.hint = text
        return this
    }

    fun setCancelButton(id: Int, listener: ActionListener?): InputDialogBuilder {
        // A null listener still leaves a click handler that dismisses the dialog.
        contentView?.findViewById<Button>(R.id.btnCancel)?.setText(id)
        contentView?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            listener?.onAction()
            dialog?.dismiss()
        }
        return this
    }

    fun setCancelButtonText(text: String, listener: ActionListener?): InputDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnCancel)?.text = text
        contentView?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
            listener?.onAction()
            dialog?.dismiss()
        }
        return this
    }

    fun setHint(hint: Int): InputDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.setHint(hint)
        return this
    }

    fun setCancelable(isCancelable: Boolean): InputDialogBuilder {
        cancelable = isCancelable
        return this
    }

    fun makePasswordInput(): InputDialogBuilder {
        // Password variation is combined with the text class so the field stays a text field while
        // its characters are masked.
        contentView?.findViewById<TextView>(R.id.edtInputText)?.inputType =
            InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        // A password is not a file name: the file-name filter that callers add first is dropped.
        contentView?.findViewById<TextView>(R.id.edtInputText)?.filters = arrayOf()
        return this
    }

    /**
     * An interface form of the OK callback, for callers that can't pass a Kotlin lambda.
     */
    interface TextConfirmListener {
        fun onConfirm(text: String)
    }

    /**
     * Called on a Cancel click, before the dialog is dismissed.
     */
    interface ActionListener {
        fun onAction()
    }
}
