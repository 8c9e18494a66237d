/*
 * Fills one list row from a PdfFile with its name, date, formatted size, favourite star and a
 * Glide-loaded preview, and sends row and menu-icon taps to an optional listener.
 */
package app.pdf.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pdf2.FileUtils2
import com.bumptech.glide.Glide
import com.elrelin.pdf.camera.scanner.R
import model.PdfFile

class PdfFileViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("CutPasteId")
    fun bind(
        position: Int,
        pdfFile: PdfFile,
        listener: PdfFileActionListener?,
        hideMenuIcon: Boolean
    ) {
        itemView.findViewById<TextView>(R.id.tvName).text = pdfFile.name
        itemView.findViewById<TextView>(R.id.tvDate).text = pdfFile.date
        itemView.findViewById<TextView>(R.id.tvSize).text =
            FileUtils2.formatFileSize(pdfFile.size)
        itemView.findViewById<TextView>(R.id.tvName).isSelected = true
        itemView.findViewById<ImageView>(R.id.imvStar).apply {
            // INVISIBLE rather than GONE keeps the star's space, so rows with and without a
            // favourite keep the same layout.
            visibility = if (pdfFile.isFav) View.VISIBLE else View.INVISIBLE
        }

        // The lambda keeps the position given to this bind call, so a tap reports that position.
        // With a null listener, taps do nothing.
        itemView.setOnClickListener {
            listener?.onFileClick(position, pdfFile)
        }

        itemView.findViewById<View>(R.id.imgMore).setOnClickListener {
            listener?.onFileMenuClick(position, it, pdfFile)
        }

        // Both branches set visibility because a recycled row may still hold the state from its
        // previous bind.
        if (hideMenuIcon)
            itemView.findViewById<View>(R.id.imgMore).visibility = View.GONE
        else
            itemView.findViewById<View>(R.id.imgMore).visibility = View.VISIBLE

        // The red PDF icon shows while the preview loads and stays if loading fails.
        Glide.with(itemView.context)
            .load(pdfFile)
            .placeholder(R.drawable.ic_red_pdf)
            .error(R.drawable.ic_red_pdf)
            .into(itemView.findViewById<ImageView>(R.id.imvPreview))
    }
}
