package app.ids

import com.elrelin.pdf.camera.scanner.R

/**
 * View ids under the names the screens use: AppIds.ViewIds.x is R.id.x; AppIds.id names the views
 * of the PDF list tabs under their older names.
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
        const val pdfView = R.id.pdfView
        const val tvPageIndex = R.id.tvPageIndex
    }

    object id {
        const val pdfFileList = R.id.rvPDFFile
        const val emptyText = R.id.tvEmpty
        const val emptyImage = R.id.imgEmpty
        const val rvPdfFiles = R.id.rvPDFFile
        const val tvNoFile = R.id.tvEmpty
        const val imvNoFile = R.id.imgEmpty
        const val imvCheck = R.id.imvCheck
    }
}
