/*
 * Builds a full-size SignatureView that shows a saved signature image decoded from its file. The
 * single method is exposed to Java as a plain static call.
 */
package app.signaturefile

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView
import java.io.File

/** The view a saved signature shows in the signing screen's strip. */
object SignatureFileViews {
    @JvmStatic
    fun createView(context: Context, file: File): View = SignatureView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBitmap(BitmapFactory.decodeFile(file.path))
    }
}
