/*
 * Resolve a string or plural resource, substitute any format arguments, then parse the whole
 * result as HTML into a Spanned via toSpanned.
 */
package app.extensions

import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

fun Resources.getHtmlString(@StringRes id: Int) = getString(id).toSpanned()

/**
 * Arguments are inserted before parsing, so any '<' or '&' they contain is read as markup.
 */
fun Resources.getHtmlFormattedString(@StringRes id: Int, vararg formatArgs: Any) =
    getString(id, *formatArgs).toSpanned()

fun Resources.getHtmlQuantityString(@PluralsRes id: Int, quantity: Int) =
    getQuantityString(id, quantity).toSpanned()

fun Resources.getHtmlQuantityFormattedString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any) =
    getQuantityString(id, quantity, *formatArgs).toSpanned()

fun String.toSpanned(): Spanned {
    // Legacy mode keeps the pre-API-24 parsing, with block elements separated by blank lines;
    // older versions only offer the deprecated one-argument call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}
