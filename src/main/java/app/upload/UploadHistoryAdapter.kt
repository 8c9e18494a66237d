/*
 * Shows upload history rows with the service icon, the name, the formatted size and a status line.
 * addItems appends entries and redraws the whole list. updateProgress and updateStatus look up the
 * stored entry by id, change it in place and redraw only its row, so callers may pass any object
 * carrying that id. The holder's bind maps each UploadState to the progress bar's visibility and
 * to the status text and colour.
 */
package app.upload

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.UploadState
import app.pdf2.FileUtils2
import app.ids.AppIds
import com.elrelin.pdf.camera.scanner.R

class UploadHistoryAdapter : RecyclerView.Adapter<UploadHistoryAdapter.UploadHistoryViewHolder>() {
    /**
     * addAll stores the given objects themselves, so the update methods change the very instances
     * handed to addItems.
     */
    private val items = ArrayList<UploadHistory>()

    override fun onBindViewHolder(holder: UploadHistoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadHistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_upload_history, parent, false)
        return UploadHistoryViewHolder(view)
    }

    // Looks up the stored entry by id and refreshes its row.
    fun updateProgress(
        history: UploadHistory,
        progress: Double
    ) {
        // The first entry with a matching id wins, and an id not in the list makes the call a
        // no-op. Example: with ids [3, 7] and history.id 7, the lookup gives index 1 and only row
        // 1 is rebound.
        val currentItem: UploadHistory? = items.firstOrNull {
            it.id == history.id
        }
        if (currentItem != null) {
            currentItem.uploadProgress = progress
            // indexOf looks up the stored entry itself, so the row is found whichever instance
            // history is.
            notifyItemChanged(items.indexOf(currentItem))
        }
    }

    fun updateStatus(history: UploadHistory, status: UploadState) {
        // A new status takes effect at the next bind, which picks the matching branch of the when
        // in bind.
        val currentItem: UploadHistory? = items.firstOrNull {
            it.id == history.id
        }
        if (currentItem != null) {
            currentItem.uploadStatus = status
            // This uses the same lookup as updateProgress, finding the stored entry after the
            // status change.
            notifyItemChanged(items.indexOf(currentItem))
        }
    }


    /**
     * Appends without checking ids, so a repeated id makes later updates reach only its first
     * entry.
     */
    fun addItems(data: List<UploadHistory>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    class UploadHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(history: UploadHistory) {
            itemView.findViewById<AppCompatImageView>(AppIds.ViewIds.imgIcon)
                .setImageResource(history.service.iconId)
            itemView.findViewById<TextView>(AppIds.ViewIds.tvUploadName).text = history.uploadName
            itemView.findViewById<TextView>(AppIds.ViewIds.tvFileSize).text =
                FileUtils2.formatFileSize(history.size)
            // Every listed branch sets the bar, the text and the colour together, because a
            // recycled row still shows what its last bind set. Any other state leaves all three as
            // they were.
            when (history.uploadStatus) {
                UploadState.UploadStarting -> {
                    // INVISIBLE rather than GONE keeps the bar's space, so the row's layout stays
                    // the same across states.
                    itemView.findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility =
                        View.INVISIBLE
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus).setText(R.string.preparing)
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            com.darsh.multipleimageselect.R.color.colorPrimaryText
                        )
                    )
                }

                UploadState.UploadingProgressing -> {
                    // Only this state shows the progress bar.
                    itemView.findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus).setText(R.string.uploading)
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            com.darsh.multipleimageselect.R.color.colorPrimaryText
                        )
                    )
                }

                UploadState.UploadSuccess -> {
                    itemView.findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility =
                        View.INVISIBLE
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus)
                        .setText(R.string.upload_success)
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            com.darsh.multipleimageselect.R.color.colorPrimaryText
                        )
                    )
                }

                UploadState.UploadFailed -> {
                    itemView.findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility =
                        View.INVISIBLE
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus)
                        .setText(R.string.upload_failed)
                    // Failure uses plain red instead of the theme colour that the other states
                    // use.
                    itemView.findViewById<TextView>(AppIds.ViewIds.tvStatus)
                        .setTextColor(Color.RED)
                }

                else -> {}
            }
        }
    }
}
