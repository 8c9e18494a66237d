/*
 * Tells the list differ that two PdfFile values are the same row when their paths match, and that
 * a row needs no rebind when name, date, path, size and isFav all match; lastModified is not
 * compared.
 */
package adapter

import androidx.recyclerview.widget.DiffUtil
import model.PdfFile

class PdfDiffCallback : DiffUtil.ItemCallback<PdfFile>() {
    /**
     *ia each item khong co id
     */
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
