/*
 * Backs a reorderable list of PDF files, each with an optional password held at the same index in
 * a parallel list. setData fills both lists and moveItem swaps them in step, so getFile and
 * getPassword for one position refer to the same document. Binding a row opens the PDF with its
 * password to show its name, date and page count, and renders a thumbnail that Glide loads into
 * the row. Touching the row's handle asks the PageSortListener to start a drag.
 */
package app.pdf.merge

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toUri
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.PageSortListener
import com.bumptech.glide.Glide
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfiumCore
import app.ids.AppIds
import java.io.File
import java.io.FileNotFoundException
import java.util.Collections
import app.pdf2.DateFormatter
import app.pdf2.PdfHelper

class PageSortAdapter(val context: Context) :
    RecyclerView.Adapter<PageSortAdapter.PageViewHolder>() {

    val files = mutableListOf<File>()
    /**
     * Entry i is the password for files[i], or null when there is none.
     */
    val passwords = mutableListOf<String?>()
    private var listener: PageSortListener? = null


    /**
     * Inner so that bind can reach the adapter's listener.
     */
    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("ClickableViewAccessibility")
        fun bind(file: File, password: String?) {
            itemView.findViewById<TextView>(AppIds.ViewIds.tvFileName).text = file.name
            itemView.findViewById<TextView>(AppIds.ViewIds.tvDate).text = DateFormatter.formatTimestamp(file.lastModified())
            // The PDF is opened on every bind to count its pages, and a file that cannot be opened
            // shows 0.
            itemView.findViewById<TextView>(AppIds.ViewIds.tvPageCount).text = countPages(itemView.context, file, password).toString()

            itemView.findViewById<View>(R.id.btnHandle)
                .setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        listener?.onStartDrag(this)
                    }
                    true
                }
        }

        fun countPages(context: Context, file: File, password: String?): Int {
            val core = PdfiumCore(context)
            val uri = file.toUri()
            // A missing file gives 0 pages instead of an exception.
            val pfd = try { context.contentResolver.openFileDescriptor(uri, "r") } catch (e: FileNotFoundException) { return 0 }
            val pdfDocument = try {
                core.newDocument(pfd, password)
            } catch (e: Exception) {
                e.printStackTrace()
                pfd?.close()
                return 0
            }
            // The count is read first and the native document is closed before the value is
            // returned.
            return core.getPageCount(pdfDocument).also { core.closeDocument(pdfDocument) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_scan_file_sort, parent, false)
        return PageViewHolder(v)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val file = getFile(position)
        holder.bind(file, getPassword(position))
        // The thumbnail is rendered synchronously before Glide gets the bitmap, and ic_red_pdf is
        // shown both while loading and on failure.
        val bitmap = PdfHelper.renderPdfThumbnail(context, file, getPassword(position))
        Glide.with(context)
            .asBitmap()
            .load(bitmap)
            .placeholder(R.drawable.ic_red_pdf)
            .error(R.drawable.ic_red_pdf)
            .into(holder.itemView.findViewById<AppCompatImageView>(AppIds.ViewIds.ivThumbnail))
    }

    override fun getItemCount(): Int = files.size


    // Moves an item step by step so files and passwords stay aligned
    fun moveItem(fromPos: Int, toPos: Int) {
        // Moving 0 to 2 swaps (0,1) then (1,2), so A,B,C becomes B,C,A.
        if (fromPos < toPos) {
            for (i in fromPos until toPos) {
                Collections.swap(files, i, i + 1)
                Collections.swap(passwords, i, i + 1)
            }
        } else {
            // Moving 2 to 0 swaps (2,1) then (1,0), so A,B,C becomes C,A,B.
            for (i in fromPos downTo (toPos + 1)) {
                Collections.swap(files, i, i - 1)
                Collections.swap(passwords, i, i - 1)
            }
        }
        // A single move notification lets RecyclerView animate the row without rebinding the whole
        // list.
        notifyItemMoved(fromPos, toPos)
    }

    fun setPageSortListener(listener: PageSortListener) {
        this.listener = listener
    }

    fun setData(
        items: List<File>, passwords: List<String>
    ) {
        files.clear()
        files.addAll(items)
        this.passwords.clear()
        // Passwords are kept only when there is exactly one per file. Otherwise every file gets
        // null, so 3 files with 2 passwords end up with 3 nulls.
        if (passwords.isNotEmpty() && passwords.size == items.size) {
            this.passwords.addAll(passwords)
        } else {
            repeat(items.size) {
                this.passwords.add(null)
            }
        }
    }

    fun getFile(position: Int): File {
        return files[position]
    }

    fun getPassword(position: Int): String? {
        return passwords[position]
    }
}
