/*
 * Binds one template part to a row and forwards row clicks.
 */
package app.nameformat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.NameTemplatePart
import com.elrelin.pdf.camera.scanner.R

class NamePartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The click handler captures the position and item given at bind time, and does nothing while
     * the listener is null.
     */
    fun bind(position: Int, item: NameTemplatePart, listener: OnItemClickListener?) {
        val textView: TextView = itemView.findViewById<TextView>(R.id.textView)
        textView.text = item.textValue
        itemView.setOnClickListener { v: View? ->
            if (listener != null) {
                listener.onItemClick(position, item)
            }
        }
    }
}
