/*
 * Builds and starts the two outside intents behind the feedback dialog: a feedback email sent
 * through a chooser, and the app's store listing.
 */
package app.feedback

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.elrelin.pdf.camera.scanner.R

object IntentLauncher {

    fun sendFeedbackEmail(context: Context) {
        // The body text is URI-encoded so that spaces and symbols survive inside the mailto query.
        val uriText = "mailto:" + context.getString(R.string.feedback_email) +
                "?body=" + Uri.encode(context.getString(R.string.feedback_email_body))
        var applicationName = ""
        // Reading the app label may fail. The empty default then keeps the subject out of the URI.
        try {
            applicationName = context.applicationInfo.loadLabel(context.packageManager).toString()
        } catch (e: Exception) {
            // without a label the mail is sent without a subject
        }
        // The result has the shape mailto:<address>?body=<encoded body>&subject=<encoded label>,
        // and the subject part appears only when the label is non-empty.
        val uri = if (!TextUtils.isEmpty(applicationName))
            Uri.parse("$uriText&subject=${Uri.encode(applicationName)}")
        else
            Uri.parse(uriText)
        val sendIntent = Intent(Intent.ACTION_SENDTO).apply { this.data = uri }
        val chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.feedback_chooser_title))
        context.startActivity(chooserIntent)
    }

    fun openStore(context: Context, appId: String) {
        // An empty appId launches nothing and returns without any error.
        if (appId.isEmpty()) return
        val uri = Uri.parse("market://details?id=$appId")
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        val goToMarket = Intent(Intent.ACTION_VIEW, uri).apply { addFlags(flags) }
        // If no app handles market URIs, the store's web page opens instead, and that fallback
        // intent carries none of the flags above.
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            val fallbackUri = Uri.parse("http://play.google.com/store/apps/details?id=$appId")
            context.startActivity(Intent(Intent.ACTION_VIEW, fallbackUri))
        }
    }
}
