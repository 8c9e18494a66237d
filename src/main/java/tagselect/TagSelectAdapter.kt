/*
 * Lists tags followed by one add-tag row and diffs submitted lists on a background thread. The add
 * row is never in the submitted list: getItemCount adds one, and the last position is treated as
 * the add row. The highlighted tag is tracked by selectedTagId inside the adapter rather than in
 * the list. A tap on another tag moves the highlight, and a tap on the highlighted tag reports it
 * to the listener and clears it.
 */
package tagselect

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.room.entities.TagEntity
import com.elrelin.pdf.camera.scanner.R
import java.util.concurrent.Executors

class TagSelectAdapter(val context: Context) :
    ListAdapter<TagEntity, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder(TagDiffCallback())
            .setBackgroundThreadExecutor(diffExecutor)
            .build()
    ) {

    private var tagViewType = 0
    private val addViewType = 1
    private var listener: TagClickListener? = null
    /**
     * -1 means no tag is highlighted.
     */
    private var selectedTagId = -1

    override fun getItemViewType(position: Int): Int {
        // With three tags itemCount is 4, so positions 0 to 2 are tags and 3 is the add row; with
        // no tags, position 0 is the add row.
        return if (position == itemCount - 1) addViewType else tagViewType
    }

    fun setSelectionListener(callback: TagClickListener) {
        listener = callback
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TagSelectViewHolder) {
            val entity = getItem(position)
            holder.bindName(entity)
            holder.bindSelected(entity.tagId == selectedTagId)
            holder.itemView.setOnClickListener {
                // A second tap on the highlighted tag reports it; any other tap moves the highlight.
                if (entity.tagId == selectedTagId) {
                    listener?.onTagClicked(entity)
                    selectedTagId = -1
                    notifyItemChanged(currentList.indexOf(entity))
                } else {
                    val tmpEntity = currentList.find { it?.tagId == selectedTagId }
                    selectedTagId = entity.tagId!!
                    notifyItemChanged(currentList.indexOf(tmpEntity))
                    notifyItemChanged(currentList.indexOf(entity))
                }
            }
        } else {
            holder.itemView.setOnClickListener { listener?.onAddClicked() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == tagViewType) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_tag_select, parent, false)
            TagSelectViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_add_tag, parent, false)
            AddTagViewHolder(view)
        }
    }

    // One extra trailing item for the "add tag" entry.
    override fun getItemCount(): Int = super.getItemCount() + 1

    companion object {
        private val diffExecutor = Executors.newSingleThreadExecutor()
    }
}
