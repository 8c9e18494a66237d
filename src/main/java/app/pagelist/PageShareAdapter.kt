/*
 * Shows pages in a RecyclerView with one checked flag per page, so the user can pick which pages
 * to share. setPages copies the pages and builds a boolean array that runs in parallel with them.
 * getSelectedPages returns the pages whose flag is set, in list order. Rows bind only after
 * setScanFile has supplied a scan file. Tapping a row's check image flips its flag, tells the
 * listener and rebinds that row.
 */
package app.pagelist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import app.ids.AppIds

class PageShareAdapter : RecyclerView.Adapter<PageViewHolder>() {
    private val pages: MutableList<Page> = ArrayList()
    /**
     * One flag per entry of pages at the same index; setPages replaces the whole array, so its
     * size always matches pages.size after that call.
     */
    private var checked: BooleanArray = BooleanArray(0)
    private var scanFile: ScanFile? = null

    interface PageSelectionListener {
        fun onSelectionChanged(position: Int)
    }

    private var listener: PageSelectionListener? = null

    fun setOnPageSelectedListener(listener: PageSelectionListener) {
        this.listener = listener
    }

    fun setScanFile(scanFile: ScanFile) {
        this.scanFile = scanFile
        notifyDataSetChanged()
    }

    fun setPages(pages: List<Page>?, selectedItems: List<Page>?) {
        if (pages == null) return

        // With no preselected pages every page starts checked
        val selectedCount = selectedItems?.size!!
        // Example: with 3 pages and an empty selection list this gives [true, true, true]; with
        // one preselected page all three start false and only the matching index is set true
        // below.
        checked = BooleanArray(pages.size) { selectedCount <= 0 }
        this.pages.clear()
        this.pages.addAll(pages)

        // Apply selection
        selectedItems?.forEach { selected ->
            pages.forEachIndexed { index, page ->
                if (page == selected) {
                    // Matching uses equals, so a selected page equal to several entries checks
                    // each of them.
                    checked[index] = true
                }
            }
        }

        notifyDataSetChanged()
    }

    fun getSelectedPages(): List<Page> {
        val selectedPages = mutableListOf<Page>()
        pages.forEachIndexed { index, page ->
            if (checked[index]) {
                selectedPages.add(page)
            }
        }
        return selectedPages
    }

    private fun toggleItem(position: Int, view: View) {
        // The flag flips before the listener runs, so getSelectedPages called from the listener
        // already sees the new state.
        checked[position] = !checked[position]
        listener?.onSelectionChanged(position)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_page_share, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Until setScanFile is called, rows bind nothing and show the inflated layout or whatever
        // they were last bound to.
        scanFile?.let { scanFile1 ->
            holder.bindPage(pages[position], scanFile1)
            holder.itemView.findViewById<ImageView>(AppIds.ViewIds.checkImage).setOnClickListener {
                toggleItem(
                    position,
                    it
                )
            }
            holder.setChecked(checked[position])
        }
    }


    // Returns the page at position, or null if out of range
    fun getPage(position: Int): Page? {
        return if (position in 0 until pages.size) pages[position] else null
    }

    override fun getItemCount(): Int = pages.size
}
