package app.ids

import com.elrelin.pdf.camera.scanner.R

/**
 * View ids under the names the screens use: AppIds.ViewIds.x is R.id.x.
 */
object AppIds {
    object ViewIds {
        const val toolbar = R.id.toolbar
        const val imgIcon = R.id.imgIcon
        const val tvServiceName = R.id.tvServiceName
        const val btnPrimary = R.id.btnPrimary
        const val btnSecondary = R.id.btnSecondary
        const val tvLink = R.id.tvLink
        const val tvAccount = R.id.tvAccount
        const val tvUploadName = R.id.tvUploadName
        const val tvFileSize = R.id.tvFileSize
        const val progressBar = R.id.progressBar
        const val tvStatus = R.id.tvStatus
    }
}
