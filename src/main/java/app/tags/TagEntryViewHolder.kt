package app.tags

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.AppIds.ViewIds
import com.elrelin.pdf.camera.scanner.R

/**
 * ViewHolder for tag entries in the tag list
 *
 * Handles display and interaction with regular tags
 */
class TagEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    /**
     * Bind a tag item to this ViewHolder
     *
     * @param item The tag to display
     * @param listener Callback for click events
     */
    fun bind(item: TagItem, listener: TagClickListener?) {
        // Name and count are filled only for a TagEntry. The click listener and the span below are
        // applied to any item.
        if (item is TagEntry) {
            itemView.findViewById<TextView>(ViewIds.tvTagName).text = item.name
            itemView.findViewById<TextView>(ViewIds.tvTagCount).text = item.count.toString()
        }
        
        // Set click listener on the container view
        itemView.findViewById<TextView>(R.id.tvView).setOnClickListener { view ->
            listener?.onItemClick(adapterPosition, item)
        }
        
        // Underline the text with an empty link span
        val htmlText = itemView.findViewById<TextView>(R.id.tvView).text
        // The span is rebuilt from the text the view holds at bind time, so it covers that text's
        // full current length.
        val spannable = SpannableString(htmlText)
        spannable.setSpan(URLSpan(""), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        itemView.findViewById<TextView>(R.id.tvView).text = spannable
    }
    
    /**
     * Show the section header with the starting letter
     *
     * @param initial The letter to display in the header
     */
    fun setInitial(initial: Char) {
        itemView.findViewById<TextView>(ViewIds.tvInitial).visibility = View.VISIBLE
        itemView.findViewById<TextView>(ViewIds.tvInitial).text = initial.toString()
    }
    
    /**
     * Show or hide the selection controls based on selection mode
     *
     * @param selectionMode Whether selection mode is active
     */
    fun setChecked(selectionMode: Boolean) {
        // Toggle visibility of selection UI elements
        itemView.findViewById<View>(ViewIds.layoutSelection).visibility = if (selectionMode) View.VISIBLE else View.GONE
        // In selection mode the count gives way to the more button. In normal mode it is the
        // reverse.
        itemView.findViewById<TextView>(ViewIds.tvTagCount).visibility = if (selectionMode) View.GONE else View.VISIBLE
        itemView.findViewById<AppCompatImageView>(ViewIds.imgMore).visibility = if (selectionMode) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the view's space, so the row layout does not shift when
        // the mode toggles.
        itemView.findViewById<TextView>(R.id.tvView).visibility = if (selectionMode) View.INVISIBLE else View.VISIBLE
    }
    
    /**
     * Hide the section header
     */
    fun clearInitial() {
        // INVISIBLE keeps the header's space, so rows with and without a letter stay aligned.
        // Reused holders need this call, or a header shown for an earlier row would remain.
        itemView.findViewById<TextView>(ViewIds.tvInitial).visibility = View.INVISIBLE
    }
}
