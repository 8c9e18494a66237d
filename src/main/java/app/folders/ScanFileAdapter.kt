/*
 * ListAdapter diffs each submitted list against the last one with Diff, so only rows with a new
 * file id or changed contents are rebound. Each bind fills the row's views from its item. It also
 * sets a click listener that looks up the item when the row is tapped.
 */
package app.folders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.pdf2.DateFormatter
import app.pdf2.ScanFiles
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.pdf.camera.scanner.R
import java.util.Calendar

/**
 * The scan files a copy or move of pages may go to (layout item_scan_file_paste): cover, name,
 * page count and time; a tap reports the file to the callback.
 */
class ScanFileAdapter(val context: Context) : ListAdapter<ScanFileWithDetail, ScanFileAdapter.ViewHolder>(Diff) {
    private var callback: OnItemClickListener? = null

    fun setCallback(callback: OnItemClickListener) {
        this.callback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_file_paste, parent, false))

    /**
     * The views are found again on every bind, because the ViewHolder caches none.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvFileName).text = item.scanFile.name
            findViewById<TextView>(R.id.tvPageCount).text = item.pageCount.toString()
            // A null updateAt is parsed as an empty string, and a null parse result falls back to
            // the current time. In that case the row is dated at the moment of binding.
            findViewById<TextView>(R.id.tvTime).text = DateFormatter.formatRelativeTime(
                context, Calendar.getInstance().time,
                DateFormatter.parseDateTime(item.scanFile.updateAt ?: "") ?: Calendar.getInstance().time
            )
            // The first page's time is part of the cache key, so the thumbnail loads again when
            // that value changes, even if the file path is the same.
            Glide.with(context).asBitmap().load(ScanFiles.thumbnailFile(context, item))
                .signature(ObjectKey(ScanFiles.firstPageTime(item)))
                .into(findViewById<ImageView>(R.id.imvPreview))
            setOnClickListener { view ->
                val pos = holder.bindingAdapterPosition
                // The tap is dropped if the row's item was removed (NO_POSITION), and also if
                // setCallback has not been called yet.
                if (pos != RecyclerView.NO_POSITION) callback?.onItemClick(pos, getItem(pos), view)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private object Diff : DiffUtil.ItemCallback<ScanFileWithDetail>() {
        override fun areItemsTheSame(oldItem: ScanFileWithDetail, newItem: ScanFileWithDetail) =
            oldItem.scanFile.id == newItem.scanFile.id

        override fun areContentsTheSame(oldItem: ScanFileWithDetail, newItem: ScanFileWithDetail) = oldItem == newItem
    }
}
