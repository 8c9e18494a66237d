package tagselect

import com.elrelin.camscanner.room.entities.TagEntity

/**
 * Taps on the rows of TagListAdapter: onSelect for a tag not yet selected, onDeselect for a
 * selected one.
 */
interface TagItemListener {
    fun onSelect(tag: TagEntity)
    fun onDeselect(tag: TagEntity)
}
