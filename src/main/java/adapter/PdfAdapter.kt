/*
 * Shows a list of PdfFile rows in a RecyclerView and tracks which rows are selected in a
 * BooleanArray indexed by adapter position. submitList diffs each new list on a background thread
 * with PdfDiffCallback, and once the new list is applied it replaces selectTable with an all-false
 * array of the new size. The selection methods flip entries, rebind rows and, except
 * toggleSelectMode, report the new count to listener. Selection follows positions rather than
 * files, so every submitted list starts with nothing selected.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import com.elrelin.pdf.camera.scanner.R
import model.PdfFile
import java.util.concurrent.Executors

/**
 * One single-threaded executor at file level serves every PdfAdapter instance, so their diffs run
 * one at a time off the main thread.
 */
private val pdfDiffExecutor = Executors.newSingleThreadExecutor()

class PdfAdapter : ListAdapter<PdfFile, PdfViewHolder>(
    AsyncDifferConfig.Builder(PdfDiffCallback())
        .setBackgroundThreadExecutor(pdfDiffExecutor)
        .build()
) {
    // Gets row taps through the holder and the selected total after each selection change.
    var listener: SelectionListener? = null

    private val TAG = PdfAdapter::class.simpleName
    // Controls whether rows show the check icon; toggleSelection throws while it is false.
    private var selectMode = false

    //không dùng setHasStableIds() mà sử dụng selectTable thay thế
    var selectTable = BooleanArray(0)

    fun isSelectMode() = selectMode

    // Counts the true entries, so [true, false, true] gives 2.
    val selectedCount: Int
        get() = selectTable.count { it }

    val selectedItems: List<PdfFile>
        get() {
            val res = mutableListOf<PdfFile>()
            // Index i of selectTable is the adapter position, so getItem(i) is the file shown in
            // that row.
            for ((i, state) in selectTable.withIndex()) {
                if (state) {
                    res.add(getItem(i))
                }
            }
            return res
        }

    /** The picker's name for submitList. */
    fun setFiles(files: List<PdfFile>) = submitList(files)

    override fun submitList(list: List<PdfFile>?) {
        // The commit callback runs after the differ has applied the new list, so the table is
        // resized only once positions refer to the new items.
        super.submitList(list) {
            // reset select state
            selectTable = BooleanArray(list!!.size)
            for (i in selectTable.indices)
                selectTable[i] = false
        }
    }

    override fun getItem(position: Int): PdfFile {
        return super.getItem(position)
    }


    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        // The whole table is passed, and the holder reads the entry at its own position.
        holder.bind(position, getItem(position), listener, selectMode, selectTable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_select_pdf_file, parent, false)
        return PdfViewHolder(view)
    }



    /**
     * select or unselect an item and notify
     */
    fun toggleSelection(position: Int) {
        if (!selectMode) throw IllegalStateException("Cannot perform select ScanFile when selectMode is not activated!")

        // For example, a false entry at position 3 becomes true, only row 3 rebinds, and the
        // listener gets the new total.
        selectTable[position] = !selectTable[position]
        notifyItemChanged(position)
        listener?.onSelectedCountChanged(selectTable.count { it })
    }

    fun isAnySelected() = selectTable.contains(true)

    fun selectAll() {
        // Unlike toggleSelection, this does not check selectMode.
        selectTable.fill(true)
        notifyDataSetChanged()
        listener?.onSelectedCountChanged(selectTable.count { it })
    }

    fun clearSelection() {
        selectTable.fill(false)
        notifyDataSetChanged()
        listener?.onSelectedCountChanged(selectTable.count { it })
    }

    /**
     * chuyển đổi chế độ chọn
     */
    fun toggleSelectMode() {
        // Flips the mode without clearing selectTable or reporting a count, unlike setSelectMode.
        selectMode = !selectMode
        notifyDataSetChanged()
    }

    fun setSelectMode(enabled: Boolean) {
        selectMode = enabled
        // Selection is cleared whether the mode is turned on or off, so the listener is always
        // told 0.
        selectTable.fill(false)
        notifyDataSetChanged()
        // notify selected counter
        listener?.onSelectedCountChanged(selectTable.count { it })
    }
}
