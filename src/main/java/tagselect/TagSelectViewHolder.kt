/*
 * Binds one tag row: its name, and its selected state shown through the view's selected flag and a
 * check icon.
 */
package tagselect

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.camscanner.room.entities.TagEntity
import resource.R

class TagSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindName(item: TagEntity) {
        itemView.findViewById<TextView>(R.id.tagName).text = item.name
    }

    fun bindSelected(isSelected: Boolean) {
        itemView.apply {
            findViewById<TextView>(R.id.tagName).isSelected = itemView.isSelected
            this.isSelected = isSelected
            // GONE rather than INVISIBLE, so an unselected row leaves no space for the icon.
            findViewById<AppCompatImageView>(R.id.checkIcon).visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }
}
