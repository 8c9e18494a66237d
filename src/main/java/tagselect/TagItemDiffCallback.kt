package tagselect

import androidx.recyclerview.widget.DiffUtil
import com.elrelin.camscanner.room.entities.TagEntity

class TagItemDiffCallback : DiffUtil.ItemCallback<TagEntity>() {
    override fun a(oldItem: TagEntity, newItem: TagEntity): Boolean = oldItem == newItem
    /**
     * Tags without an id all compare as the same item here.
     */
    override fun b(oldItem: TagEntity, newItem: TagEntity): Boolean = oldItem.tagId == newItem.tagId
}
