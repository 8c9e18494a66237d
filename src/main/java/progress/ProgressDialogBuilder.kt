/*
 * Fills a loading layout inside an AlertDialog through setters that each return the builder, so
 * calls chain as create(context).setMessage(...).setMax(...).show(). The bar and the count texts
 * move together: setMax sets the total and setProgress sets the current number.
 */
package progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.elrelin.pdf.camera.scanner.R

/** Progress dialog over layout dialog_loading: a message, a bar and a "current/all" count. */
class ProgressDialogBuilder private constructor(private val context: Context) {

    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
    private val dialog: AlertDialog = AlertDialog.Builder(context).setView(contentView).create()
    private val progressBar: ProgressBar = contentView.findViewById(R.id.progressBar)

    /**
     * Resolves the string resource with the builder's context, then passes the text to the String
     * overload.
     */
    fun setMessage(@StringRes message: Int): ProgressDialogBuilder = setMessage(context.getString(message))

    fun setMessage(message: String?): ProgressDialogBuilder {
        contentView.findViewById<TextView>(R.id.tvTitle).text = message
        return this
    }

    fun setProgressVisibility(visibility: Int): ProgressDialogBuilder {
        progressBar.visibility = visibility
        return this
    }

    fun setMax(max: Int): ProgressDialogBuilder {
        progressBar.max = max
        contentView.findViewById<TextView>(R.id.tvAllImage).text = max.toString()
        // The count row is hidden when max is 0 or less, so the dialog then shows only the message
        // and the bar.
        contentView.findViewById<View>(R.id.lnCount).visibility = if (max > 0) View.VISIBLE else View.GONE
        return this
    }

    fun setProgress(progress: Int): ProgressDialogBuilder {
        progressBar.progress = progress
        // The current number is written as plain text, so setMax(12) followed by setProgress(3)
        // shows 3 and 12 in the count row.
        contentView.findViewById<TextView>(R.id.tvCurrentImage).text = progress.toString()
        return this
    }

    fun setCancelable(cancelable: Boolean): ProgressDialogBuilder {
        dialog.setCancelable(cancelable)
        return this
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    companion object {
        @JvmStatic
        fun create(context: Context): ProgressDialogBuilder = ProgressDialogBuilder(context)
    }
}
