/*
 * Shows PdfFile items in a RecyclerView and computes list diffs with PdfFileDiffCallback on a
 * background thread. Each new holder inflates one of two layouts, chosen by gridMode at the moment
 * the holder is created. Binding gives the holder its position, its item, the current listener and
 * hideMenuIcon, so changes to those fields reach only rows bound afterwards.
 */
package app.pdf.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import com.elrelin.pdf.camera.scanner.R
import model.PdfFile
import java.util.concurrent.Executors

/**
 * One thread at file level, shared by every adapter instance, so diffs run off the main thread and
 * one at a time.
 */
private val pdfFileDiffExecutor = Executors.newSingleThreadExecutor()

class PdfFileAdapter :
    ListAdapter<PdfFile, PdfFileViewHolder>(
        AsyncDifferConfig.Builder(PdfFileDiffCallback())
            .setBackgroundThreadExecutor(pdfFileDiffExecutor)
            .build(),
    ) {
    // true inflates the list row layout, false the grid cell layout
    var gridMode: Boolean = true
    var hideMenuIcon: Boolean = false
    var listener: PdfFileActionListener? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PdfFileViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = if (gridMode) {
            layoutInflater.inflate(R.layout.item_pdf_file, parent, false)
        } else {
            layoutInflater.inflate(R.layout.item_pdf_file_grid, parent, false)
        }
        return PdfFileViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: PdfFileViewHolder,
        position: Int,
    ) {
        holder.bind(position, getItem(position), listener, hideMenuIcon)
    }
}
