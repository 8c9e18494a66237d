/*
 * Shows a scan file's pages alongside an array of selection flags with the same length and order
 * as items. submitPages replaces both lists and clears the selection. Select-mode switches,
 * toggles and select-all change the flags and report the new count through onSelectionChanged, and
 * moveItem carries each flag with its page during a drag. Each bound row loads the page image with
 * Glide, keyed by the page's update time.
 */
package recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pdf2.AppSettings
import app.pdf2.ScanFiles
import app.ui.binding.ItemPageBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import java.util.Collections

/**
 * The pages of one scan file as cards (layout item_page) in recyclerView. A tap toggles a page in
 * select mode and otherwise goes to onPageClick; a long press goes to the listener.
 */
open class BaseItemAdapter(val context: Context, val recyclerView: RecyclerView, private val listener: ItemListener?) :
    RecyclerView.Adapter<BaseItemAdapter.ViewHolder>() {

    private var scanFile: ScanFile? = null
    val items = mutableListOf<Page>()
    /**
     * Indexed like items; submitPages rebuilds it and moveItem reorders it together with items.
     */
    private var selected = BooleanArray(0)
    private var selectMode = false

    /**
     * Called with the position and the page when a row is tapped outside select mode.
     */
    var onPageClick: ((position: Int, page: Page) -> Unit)? = null
    var onSelectionChanged: ((count: Int) -> Unit)? = null

    fun submitPages(scanFile: ScanFile, pages: List<Page>) {
        this.scanFile = scanFile
        items.clear()
        items.addAll(pages)
        selected = BooleanArray(pages.size)
        notifyDataSetChanged()
        // Reports zero because the new flags all start false.
        onSelectionChanged?.invoke(0)
    }

    fun isSelectMode(): Boolean = selectMode

    /** Switching either way clears the selection. */
    fun setSelectMode(enabled: Boolean) {
        selectMode = enabled
        selected.fill(false)
        notifyDataSetChanged()
        onSelectionChanged?.invoke(0)
    }

    fun toggleSelection(position: Int) {
        // The count sent out is recounted from all flags rather than adjusted by one.
        selected[position] = !selected[position]
        notifyItemChanged(position)
        onSelectionChanged?.invoke(getSelectedPages().size)
    }

    fun selectAll() {
        selected.fill(true)
        notifyDataSetChanged()
        // Every page is now selected, so the count is simply the number of items.
        onSelectionChanged?.invoke(items.size)
    }

    /** The selected pages in list order. */
    fun getSelectedPages(): List<Page> = items.filterIndexed { i, _ -> selected[i] }

    /** Moves a row while it is dragged; its selection moves with it. */
    fun moveItem(from: Int, to: Int) {
        // Swaps one step at a time so pages and flags shift alike. From 1 to 3 this swaps 1 with
        // 2, then 2 with 3, so the page from 1 ends at 3 and the pages from 2 and 3 each move up
        // one place.
        val step = if (from < to) 1 else -1
        var i = from
        while (i != to) {
            Collections.swap(items, i, i + step)
            val flag = selected[i]
            selected[i] = selected[i + step]
            selected[i + step] = flag
            i += step
        }
        // A single move notification covers the whole shift, matching the one row the user
        // dragged.
        notifyItemMoved(from, to)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemPageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val page = items[position]
        val binding = holder.binding
        // Shows the page's own index field, not its list position, so the number does not change
        // when rows are moved.
        binding.pageNumber.text = page.index.toString()
        binding.pageName.text = page.pageName
        binding.details.text = page.updateAt
        // The details line follows a global setting that is read on each bind.
        binding.details.visibility = if (AppSettings.displayPageDetails) View.VISIBLE else View.GONE
        binding.ocrIcon.visibility = View.GONE
        binding.selectStatus.visibility = if (selectMode) View.VISIBLE else View.GONE
        binding.selectStatus.setImageResource(
            if (selected[position]) R.drawable.ic_baseline_check_circle_24 else R.drawable.ic_baseline_radio_button_unchecked_24
        )
        // Images load only once submitPages has set a scan file. The update time is the cache
        // signature, so a changed update time makes Glide load the file again instead of reusing
        // its cached image.
        scanFile?.let { file ->
            Glide.with(context).load(ScanFiles.findPageImageFile(context, file, page))
                .signature(ObjectKey(page.updateAt ?: ""))
                .into(binding.preview)
        }
        binding.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // A row that is being removed or not yet laid out has no position, so the tap is
            // ignored.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            if (selectMode) toggleSelection(pos) else onPageClick?.invoke(pos, items[pos])
        }
        binding.root.setOnLongClickListener { view ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.onItemLongClick(view, pos)
            // Returning true consumes the long press, so no tap is delivered after it.
            true
        }
    }

    class ViewHolder(val binding: ItemPageBinding) : RecyclerView.ViewHolder(binding.root)
}
