/*
 * Helpers that snap a raw orientation-sensor angle to the nearest right angle and put plain text
 * on the system clipboard.
 */
package utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.OrientationEventListener

object AppUtils {

    /**
     * Rounds a sensor angle to the nearest of 0, 90, 180 and 270; ORIENTATION_UNKNOWN (-1) is
     * returned unchanged.
     */
    fun roundOrientation(orientation: Int): Int {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return orientation
        // Adding 45 before the integer division rounds to the nearest multiple of 90, and % 360
        // folds 360 back to 0. For example, 44 gives 0, 46 gives 90, and 350 gives 395 / 90 * 90 =
        // 360, which becomes 0.
        return (orientation + 45) / 90 * 90 % 360
    }

    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
