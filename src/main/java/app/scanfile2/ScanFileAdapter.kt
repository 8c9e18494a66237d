/*
 * Feeds a RecyclerView with a mixed list of folders followed by scan files, diffing each submitted
 * list on a shared background thread. When a diff is applied, submitList finds the first scan file
 * and rebuilds selectedFlags with one flag per scan file, so a flag's index is its adapter
 * position minus firstScanFilePosition. Selection can change only while select mode is on:
 * toggleSelection or a row click flips one flag, redraws that row and reports the new count to the
 * listener. getItemViewType picks the holder type and listMode picks list or grid layouts when
 * holders are inflated. Outside select mode, clicks on folders and scan files go to the listener.
 */
package app.scanfile2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrelin.camscanner.room.entities.AbstractScanItem
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.pdf.camera.scanner.R
import app.pdf2.DateFormatter
import app.pdf2.ScanFiles
import com.bumptech.glide.signature.ObjectKey
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.Executors

class ScanFileAdapter(val context: Context) :
    ListAdapter<AbstractScanItem, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder(ScanFileDiffCallback())
            .setBackgroundThreadExecutor(DIFF_EXECUTOR).build()
    ) {
    private val tag = ScanFileAdapter::class.java.simpleName

    private var callback: ScanFileAdapterListener? = null
    var selectedFlags = booleanArrayOf()
    private var selectMode = false
    private var listMode = false

    // Folders come first; selectedFlags only cover the scan files from this index on.
    private var firstScanFilePosition: Int = 0

    /**
     * firstScanFilePosition and selectedFlags switch to the new list when the background diff is
     * applied, together with getItem.
     */
    override fun submitList(list: List<AbstractScanItem>?) {
        super.submitList(list) {
            val originalList = list!!
            // Starts at the list size so that a list with no scan files yields an empty flag
            // array.
            firstScanFilePosition = originalList.size
            for ((ind, item) in originalList.withIndex()) {
                if (item is ScanFileWithDetail) {
                    firstScanFilePosition = ind
                    break
                }
            }

            // Every new list drops the previous selection. For example, [Folder, Folder, Scan,
            // Scan, Scan] gives firstScanFilePosition 2 and three false flags, and an empty list
            // gives 0 and no flags.
            selectedFlags = BooleanArray(originalList.size - firstScanFilePosition) { false }

            Timber.tag(tag)
                .d("Submit List, fsfp = %d, ls = %d", firstScanFilePosition, originalList.size)
        }
    }

    /**
     * Redraws every row so check icons reset, then reports the count, which is now 0.
     */
    fun clearSelection() {
        selectedFlags.fill(false)
        notifyDataSetChanged()

        callback?.onSelectionCountChanged(getSelectedCount())
    }

    fun getSelectedCount(): Int {
        var count = 0
        for (item in selectedFlags) {
            if (item) {
                count += 1
            }
        }

        return count
    }

    /**
     * Maps each set flag back to its adapter position. With firstScanFilePosition 2 and flags
     * [false, true, false], only the item at position 3 is returned. Results follow list order.
     */
    fun getSelectedFiles(): List<ScanFileWithDetail> {
        val result = arrayListOf<ScanFileWithDetail>()
        selectedFlags.forEachIndexed { ind, selected ->
            if (selected) {
                result.add(getItem(firstScanFilePosition + ind) as ScanFileWithDetail)
            }
        }

        return result
    }

    /**
     * viewType comes from getItemViewType. listMode is read only here, so setListMode affects only
     * holders created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SCAN_FILE -> {
                val layoutId = if (listMode) R.layout.item_scan_file_list else R.layout.item_scan_file
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                ScanFileViewHolder(view)
            }
            TYPE_FOLDER -> {
                val layoutId = if (listMode) R.layout.item_folder_list else R.layout.item_folder
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                FolderViewHolder(view)
            }
            else -> {
                val layoutId = if (listMode) R.layout.item_empty_list else R.layout.item_empty
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ScanFileViewHolder) {
            val scanFile = getItem(position) as ScanFileWithDetail
            holder.bind(scanFile)

            // The signature makes Glide's cache key depend on the first page's time, so a new
            // cover time loads a fresh bitmap instead of the cached one.
            val coverFile = ScanFiles.thumbnailFile(context, scanFile)
            val coverTimestamp = ScanFiles.firstPageTime(scanFile)

            Glide.with(context).asBitmap().load(coverFile)
                .signature(ObjectKey(coverTimestamp))
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgThumbnail))

            // Called on every bind so that a reused holder hides its check icon and overlay once
            // select mode is off.
            holder.setSelectable(selectMode)
            if (selectMode) {
                // Converts the adapter position to a flag index. For example, position 4 with
                // firstScanFilePosition 2 reads flag 2.
                val selectFlag = selectedFlags[position - firstScanFilePosition]
                holder.setChecked(selectFlag)
            }
        }

        if (holder is FolderViewHolder) {
            val folder = getItem(position) as Folder
            holder.bind(folder)
        }
    }

    /**
     * Positions before firstScanFilePosition are folders and have no flag, so they throw, as does
     * any call made while select mode is off.
     */
    fun toggleSelection(pos: Int) {
        if (pos < firstScanFilePosition) {
            Timber.tag(tag).d("Illegal select position $pos, item count = $itemCount")
            throw IllegalStateException("Illegal select position $pos, item count = $itemCount")
        }

        if (selectMode) {
            selectedFlags[pos - firstScanFilePosition] = !selectedFlags[pos - firstScanFilePosition]
            notifyItemChanged(pos)

            callback?.onSelectionCountChanged(getSelectedCount())
        } else {
            throw IllegalStateException("Cannot perform select ScanFile when selectMode is not activated!")
        }
    }

    fun selectAll() {
        selectedFlags.fill(true)
        notifyDataSetChanged()

        callback?.onSelectionCountChanged(getSelectedCount())
    }

    fun setCallback(callback: ScanFileAdapterListener) {
        this.callback = callback
    }

    /**
     * Clearing also redraws all rows and reports a count of 0, so entering or leaving select mode
     * always starts with nothing selected.
     */
    fun setSelectMode(b: Boolean) {
        selectMode = b
        clearSelection()
    }

    fun isSelectMode(): Boolean {
        return selectMode
    }

    fun setListMode(listMode: Boolean) {
        this.listMode = listMode
    }

    /**
     * Unlike setSelectMode, this keeps the existing flags and reports no count. It only redraws
     * rows so they show or hide the selection controls.
     */
    fun toggleSelectMode() {
        selectMode = !selectMode
        notifyDataSetChanged()
    }

    fun hasSelection(): Boolean {
        // True when at least one flag is set; false when there are no scan files at all.
        return selectedFlags.contains(true)
    }

    /**
     * Negative positions and items that are neither scan files nor folders fall back to
     * TYPE_EMPTY.
     */
    override fun getItemViewType(position: Int): Int {
        if (position >= 0) {
            val item = getItem(position)
            return when (item) {
                is ScanFileWithDetail -> {
                    TYPE_SCAN_FILE
                }
                is Folder -> {
                    TYPE_FOLDER
                }
                else -> {
                    TYPE_EMPTY
                }
            }
        }

        return TYPE_EMPTY
    }

    /**
     * Uses the boundary from the last applied list, so it can lag behind a list whose diff is
     * still running.
     */
    fun isScanFilePosition(position: Int): Boolean {
        return position >= firstScanFilePosition
    }

    companion object {
        /**
         * onCreateViewHolder treats any value other than the first two as the empty type.
         */
        const val TYPE_SCAN_FILE = 0
        const val TYPE_FOLDER = 1
        const val TYPE_EMPTY = 2

        // One diff thread shared by every adapter instance.
        private val DIFF_EXECUTOR = Executors.newSingleThreadExecutor()
    }

    /**
     * Has no binding; onBindViewHolder leaves it untouched.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ScanFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(file: ScanFileWithDetail) {
            val scanFile = file.scanFile

            itemView.apply {
                findViewById<TextView>(R.id.tvName).text = scanFile.name

                // Shows the update time relative to now. A missing or unparseable updateAt falls
                // back to now.
                findViewById<TextView>(R.id.tvUpdateTime).text = DateFormatter.formatRelativeTime(
                    context,
                    Calendar.getInstance().time,
                    DateFormatter.parseDateTime(scanFile.updateAt ?: "") ?: Calendar.getInstance().time
                )

                findViewById<TextView>(R.id.tvPageCount).text = file.pageCount.toString()

                // The position is read when the click happens, not when the row is bound, so it
                // stays correct after items move.
                setOnClickListener { onItemClick() }

                // The tag row is hidden when there are no tags. Otherwise the names are joined,
                // for example Work and Tax become "Work | Tax".
                if (file.tags.isEmpty()) {
                    findViewById<LinearLayout>(R.id.layoutTags).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layoutTags).visibility = View.VISIBLE

                    val tagText = file.tags.map { it.name }.joinToString(" | ")

                    findViewById<TextView>(R.id.tvTags).text = tagText
                }

            }
        }

        /**
         * INVISIBLE keeps the icon's and overlay's space in the layout, so rows do not shift when
         * select mode changes.
         */
        fun setSelectable(b: Boolean) {
            itemView.apply {
                findViewById<AppCompatImageView>(R.id.imgCheck).visibility =
                    if (b) View.VISIBLE else View.INVISIBLE

                val overlay = findViewById<View>(R.id.viewSelectOverlay)
                if (b) {
                    overlay.visibility = View.VISIBLE
                } else {
                    overlay.visibility = View.INVISIBLE
                }
            }
        }

        fun setChecked(b: Boolean) {
            itemView.findViewById<AppCompatImageView>(R.id.imgCheck).setImageResource(
                if (b) R.drawable.ic_baseline_check_circle_24 else R.drawable.ic_baseline_radio_button_unchecked_24
            )
        }

        private fun onItemClick() {
            val position = adapterPosition
            // adapterPosition is negative while the row has no current position, and the click is
            // ignored then.
            if (position >= 0) {
                if (selectMode) {
                    // Flips the flag the same way toggleSelection does, then redraws the row and
                    // reports the count.
                    selectedFlags[position - firstScanFilePosition] =
                        !selectedFlags[position - firstScanFilePosition]
                    notifyItemChanged(position)

                    callback?.onSelectionCountChanged(getSelectedCount())

                } else {
                    callback?.onScanFileClick(
                        position,
                        (getItem(position) as ScanFileWithDetail).scanFile,
                        itemView
                    )

                }
            }
        }

    }

    /**
     * Binds a folder's name and sends row clicks and menu-icon clicks, together with that folder,
     * to the listener.
     */
    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(folder: Folder) {
            itemView.apply {
                findViewById<TextView>(R.id.tvFolderName).text = folder.name

                findViewById<AppCompatImageView>(R.id.imvFolderMenu).setOnClickListener {
                    onMenuClick(folder, it)
                }

                setOnClickListener { onFolderClick(folder) }
            }
        }

        private fun onMenuClick(folder: Folder, v: View) {
            callback?.onFolderMenuClick(v, folder)
        }

        private fun onFolderClick(folder: Folder) {
            callback?.onFolderClick(folder)
        }
    }
}
