package app.tags

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.AppIds.ViewIds
import com.elrelin.pdf.camera.scanner.R

/**
 * ViewHolder for the "ungroup" special entry
 *
 * This handles the display and interaction with the ungroup option
 */
class UngroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Bind an ungroup item to this ViewHolder
     *
     * @param item The tag item (should be UngroupItem) to display
     * @param listener Callback for click events
     */
    fun bind(item: TagItem, listener: TagClickListener?) {
        // The label comes from a string resource, not item.name. The count is set only when the
        // item is an UngroupItem.
        if (item is UngroupItem) {
            itemView.findViewById<TextView>(ViewIds.tvTagName).setText(R.string.un_tagged)
            itemView.findViewById<TextView>(ViewIds.tvTagCount).text = item.count.toString()
        }
        
        // Set click listener on the container view
        itemView.findViewById<TextView>(R.id.tvView).setOnClickListener { view ->
            listener?.onItemClick(adapterPosition, item)
        }
        
        // Underline the text with an empty link span
        val htmlText = itemView.findViewById<TextView>(R.id.tvView).text
        // Wraps whatever text the view holds at bind time, so the span covers its whole current
        // length.
        val spannable = SpannableString(htmlText)
        spannable.setSpan(URLSpan(""), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        itemView.findViewById<TextView>(R.id.tvView).text = spannable
    }
    
    /**
     * Update visual state based on selection mode
     *
     * @param isSelectionMode Whether selection mode is active
     */
    fun setDimmed(isSelectionMode: Boolean) {
        // INVISIBLE keeps the view's space, so the row keeps the same height in both modes.
        itemView.findViewById<TextView>(R.id.tvView).visibility = if (isSelectionMode) View.INVISIBLE else View.VISIBLE
    }
}
