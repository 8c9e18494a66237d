package ui

import android.view.View
import androidx.core.view.ViewCompat

object ViewLayouts {
    /** True once the view has been through a layout since it was last attached. */
    @JvmStatic
    fun isLaidOut(view: View): Boolean = ViewCompat.isLaidOut(view)
}
