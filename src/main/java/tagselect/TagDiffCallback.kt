/*
 * Lets a list differ match tags by tagId and treat a matched pair as unchanged only when the two
 * entities are equal.
 */
package tagselect

import androidx.recyclerview.widget.DiffUtil
import com.elrelin.camscanner.room.entities.TagEntity

class TagDiffCallback : DiffUtil.ItemCallback<TagEntity>() {
    override fun areContentsTheSame(oldItem: TagEntity, newItem: TagEntity): Boolean = oldItem == newItem
    override fun areItemsTheSame(oldItem: TagEntity, newItem: TagEntity): Boolean = oldItem.tagId == newItem.tagId
}
