/*
 * Backs a RecyclerView list in which scan files can be reordered by dragging. The caller fills
 * items through setItems. Each bound row shows the file's name, its relative update time, its page
 * count and a thumbnail loaded with Glide. A touch on a row's handle tells the DragListener to
 * start a drag, and moveItem reorders items to match a move and notifies the RecyclerView.
 */
package app.scanner.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.AppIds.ViewIds
import com.bumptech.glide.signature.ObjectKey
import app.pdf2.DateFormatter
import app.pdf2.ScanFiles
import com.bumptech.glide.Glide
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.pdf.camera.scanner.R
import java.util.Calendar
import java.util.Collections

class ScanFileSortAdapter(
    val context: Context,
) : RecyclerView.Adapter<ScanFileSortAdapter.ScanFileViewHolder>() {
    /**
     * The order of this list is the order on screen; within this class, only moveItem and setItems
     * change it.
     */
    val items = mutableListOf<ScanFileWithDetail>()
    private var dragListener: DragListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanFileViewHolder {
        return ScanFileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_scan_file_sort, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ScanFileViewHolder, position: Int) {
        holder.bind(getItem(position))
        // The first-page time serves as the Glide signature, so the cached bitmap is reused only
        // while that value is unchanged and is reloaded once it differs.
        ScanFiles.thumbnailFile(context, getItem(position)).let { file ->
            val date = ScanFiles.firstPageTime(getItem(position))
            Glide.with(context).asBitmap().load(file).signature(ObjectKey(date))
                .into(holder.itemView.findViewById<AppCompatImageView>(ViewIds.imgThumbnail))
        }
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        // Moves by adjacent swaps, so the items in between shift by one. For example, moving from
        // 1 to 3 swaps (1,2) then (2,3): the old item 1 ends at 3, and the old items 2 and 3 end
        // at 1 and 2. When both positions are equal, the downTo range is empty and only the notify
        // call runs.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        // A single move notification matches the shift the swaps produced, so the RecyclerView can
        // animate it without a full rebind.
        notifyItemMoved(fromPosition, toPosition)
    }

    fun setDragListener(listener: DragListener) {
        dragListener = listener
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the contents without any notify call, so the caller has to tell the RecyclerView
     * that the data changed.
     */
    fun setItems(newItems: List<ScanFileWithDetail>) {
        items.clear()
        items.addAll(newItems)
    }

    fun getItem(position: Int): ScanFileWithDetail = items[position]

    inner class ScanFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("ClickableViewAccessibility")
        fun bind(scanFileWithDetail: ScanFileWithDetail) {
            val scanFile = scanFileWithDetail.scanFile
            itemView.findViewById<TextView>(ViewIds.tvName).text = scanFile.name
            itemView.findViewById<TextView>(ViewIds.tvUpdateTime).run {
                val now = Calendar.getInstance().time
                // A missing or unparseable updateAt falls back to the current time, so the row
                // then shows the relative time from now to now.
                val updateAt =
                    DateFormatter.parseDateTime(scanFile.updateAt ?: "")
                        ?: Calendar.getInstance().time
                text = DateFormatter.formatRelativeTime(itemView.context, now, updateAt)
            }
            itemView.findViewById<TextView>(ViewIds.tvPageCount).text =
                scanFileWithDetail.pageCount.toString()
            itemView.findViewById<View>(R.id.btnHandle).run {
                // The listener is set again on each bind, so a recycled row's handle always refers
                // to its current holder.
                setOnTouchListener { view, event ->
                    handleTouch(this@ScanFileSortAdapter, this@ScanFileViewHolder, view, event)
                }
            }

        }

        private fun handleTouch(
            adapter: ScanFileSortAdapter,
            holder: ScanFileViewHolder,
            view: View,
            event: MotionEvent,
        ): Boolean {
            // Only ACTION_DOWN starts a drag. Returning true for every event keeps the whole
            // gesture on the handle.
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    adapter.dragListener?.onStartDrag(holder)
                }
            }
            return true
        }
    }
}
