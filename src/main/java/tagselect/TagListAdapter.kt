package tagselect

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import com.elrelin.camscanner.room.entities.TagEntity
import com.elrelin.pdf.camera.scanner.R
import java.util.concurrent.Executors

/** One background thread for list diffing, shared by every adapter instance. */
private val tagDiffExecutor = Executors.newSingleThreadExecutor()

/**
 * Every tag, the selected ones marked; a tap selects or deselects through the listener.
 */
class TagListAdapter(val context: Context) :
    ListAdapter<TagEntity, TagTextViewHolder>(
        AsyncDifferConfig.Builder(TagItemDiffCallback())
            .setBackgroundThreadExecutor(tagDiffExecutor)
            .build()
    ) {
    private var listener: TagItemListener? = null
    private var selectedIds: Set<Int?> = emptySet()

    fun setListener(listener: TagItemListener) {
        this.listener = listener
    }

    /** Marks the given tags as selected and redraws the rows. */
    fun updateSelection(selected: List<TagEntity>) {
        selectedIds = selected.map { it.tagId }.toSet()
        notifyDataSetChanged()
    }

    /** Adds a tag that the list does not hold yet. */
    fun addItem(tag: TagEntity) {
        if (currentList.none { it.tagId == tag.tagId }) submitList(currentList + tag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagTextViewHolder =
        TagTextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_text, parent, false))

    override fun onBindViewHolder(holder: TagTextViewHolder, position: Int) {
        val tag = getItem(position)
        val selected = tag.tagId in selectedIds
        holder.bindTextName(tag)
        holder.setSelectedState(selected)
        holder.itemView.setOnClickListener {
            if (selected) listener?.onDeselect(tag) else listener?.onSelect(tag)
        }
    }
}
