/*
 * Callbacks from the tag list: a tap on the trailing add row, or a second tap on the highlighted
 * tag.
 */
package tagselect

import com.elrelin.camscanner.room.entities.TagEntity

interface TagClickListener {
    fun onAddClicked()
    fun onTagClicked(clickedTag: TagEntity)
}
