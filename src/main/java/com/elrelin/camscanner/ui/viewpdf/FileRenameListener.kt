/*
 * Handles a rename dialog's confirmed text: the unchanged name is rejected with a message,
 * otherwise the file at the viewer's current path goes to PdfHelper.copyPdfToPath with the new
 * name.
 */
package com.elrelin.camscanner.ui.viewpdf

import android.system.ErrnoException
import com.elrelin.pdf.camera.scanner.R
import app.dialog.InputDialogBuilder
import app.pdf2.PdfHelper
import java.io.File

class FileRenameListener(private val originalName: String, private val activity: PDFViewerActivity) : InputDialogBuilder.TextConfirmListener {
    override fun onConfirm(text: String) {
        if (text == originalName) {
            activity.showMessage(activity.getString(R.string.enter_different_name))
            return
        }
        // The message below shows only when currentPath is null, since the block otherwise yields
        // Unit; a missing file does nothing.
        if (activity.viewModel.currentPath?.let {
                val pathFile = File(it)
                if (pathFile.exists()) {
                    try {
                        PdfHelper.copyPdfToPath(pathFile, activity, it, text)
                    } catch (e: ErrnoException) {
                        activity.showErrorRes(R.string.unexpected_error)
                    }
                }
            } == null)
            activity.showMessage(activity.getString(R.string.unexpected_error))
    }

}
