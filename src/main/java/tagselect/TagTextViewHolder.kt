/*
 * Binds a tag name and applies one selected flag to both the row and its name text, so both show
 * the same state.
 */
package tagselect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.room.entities.TagEntity
import resource.R

class TagTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindTextName(item: TagEntity) {
        itemView.findViewById<TextView>(R.id.tagName).text = item.name
    }

    fun setSelectedState(isSelected: Boolean) {
        itemView.isSelected = isSelected
        itemView.findViewById<TextView>(R.id.tagName).isSelected = isSelected
    }
}
