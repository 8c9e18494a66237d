/*
 * Tells the list differ that two entries are the same file when their paths match, and that a row
 * needs rebinding when any of name, date, path, size or favourite flag differs.
 */
package app.pdf.ui

import androidx.recyclerview.widget.DiffUtil
import model.PdfFile

class PdfFileDiffCallback : DiffUtil.ItemCallback<PdfFile>() {
    override fun areItemsTheSame(oldItem: PdfFile, newItem: PdfFile): Boolean {
        return oldItem.path == newItem.path
    }

    override fun areContentsTheSame(oldItem: PdfFile, newItem: PdfFile): Boolean {
        return oldItem.name == newItem.name &&
                oldItem.date == newItem.date &&
                oldItem.path == newItem.path &&
                oldItem.size == newItem.size &&
                oldItem.isFav == newItem.isFav
    }
}
