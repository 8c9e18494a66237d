/*
 * Callbacks a file row reports with its position: a tap on the row and a tap on its menu icon.
 */
package app.pdf.ui

import android.view.View
import model.PdfFile

interface PdfFileActionListener {
    fun onFileClick(position: Int, file: PdfFile)
    fun onFileMenuClick(position: Int, view: View, file: PdfFile)
}
