package app.ids

import com.elrelin.pdf.camera.scanner.R

/**
 * View ids under the names the screens use: AppIds.ViewIds.x is R.id.x.
 */
object AppIds {
    object ViewIds {
        const val toolbar = R.id.toolbar
    }
}
