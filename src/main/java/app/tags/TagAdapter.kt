package app.tags

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ids.AppIds.ViewIds
import com.elrelin.pdf.camera.scanner.R

/**
 * Adapter for displaying and managing tags in a RecyclerView
 *
 * This adapter handles:
 * - Displaying special "ungroup" entry
 * - Displaying regular tags
 * - Managing selection mode
 */
class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    // Data list containing all tag items
    private val items: MutableList<TagItem> = ArrayList()

    // Whether selection mode is active
    private var selectionMode = false

    // Receiver of click events
    private var listener: TagClickListener? = null

    // View type constants
    companion object {
        const val TYPE_UNGROUP = 0
        const val TYPE_ENTRY = 1
    }
    
    /**
     * Switch selection mode, redrawing the list only when it changes
     *
     * @param enabled Whether selection mode should be active
     */
    fun updateSelectionMode(enabled: Boolean) {
        // Skipping equal values avoids rebinding every row when the mode does not change.
        if (enabled != selectionMode) {
            selectionMode = enabled
            notifyDataSetChanged()
        }
    }

    /**
     * Set the callback for click events
     *
     * @param listener Receiver of click events
     */
    fun setTagClickListener(listener: TagClickListener) {
        this.listener = listener
    }
    
    /**
     * Update the list of items displayed in the adapter
     *
     * @param data New list of tag items
     */
    fun setItems(data: List<TagItem>) {
        // Items are copied into the adapter's own list. Later changes to the caller's list do not
        // show until setItems runs again.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_UNGROUP) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tag_ungroup, parent, false)
            UngroupViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tag_entry, parent, false)
            TagEntryViewHolder(view)
        }
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        
        if (holder is UngroupViewHolder) {
            holder.bind(item, listener)
            holder.setDimmed(selectionMode)
        } else {
            // Every view type other than TYPE_UNGROUP gets a TagEntryViewHolder from
            // onCreateViewHolder, so this cast matches it.
            val entryHolder = holder as TagEntryViewHolder
            entryHolder.bind(item, listener)
            
            // Handle section headers based on first character
            when (position) {
                // Position 0 holds the ungroup item that TagViewModel places first. Position 1 is
                // therefore the first tag row, and it shows its letter whenever its name is
                // non-empty.
                1 -> {
                    // First actual entry
                    if (item.name.isNotEmpty()) {
                        entryHolder.setInitial(item.name.first())
                    } else {
                        entryHolder.clearInitial()
                    }
                }
                else -> {
                    // Check if first letter changed from previous item
                    if (item.name.isNotEmpty() && items[position - 1].name.firstOrNull() != item.name.first()) {
                        // The first row of each new letter shows the header, and a row sharing the
                        // letter of the row above hides it. Both branches are needed because
                        // holders are reused across positions.
                        entryHolder.setInitial(item.name.first())
                    } else {
                        entryHolder.clearInitial()
                    }
                }
            }
            
            // Set click listener for selection in selection mode
            entryHolder.itemView.findViewById<TextView>(ViewIds.tvTagName).setOnClickListener {
                // The mode is read when the click happens, not captured at bind time.
                if (selectionMode) {
                    (item as? TagEntry)?.let { listener?.onItemSelected(it) }
                }
            }
            
            // Set click listener for more options button
            entryHolder.itemView.findViewById<AppCompatImageView>(ViewIds.imgMore).setOnClickListener {
                (item as? TagEntry)?.let { listener?.onItemMoreClick(it) }
            }
            
            // Update selection UI
            entryHolder.setChecked(selectionMode)
        }
    }
    
    override fun getItemViewType(position: Int): Int {
        // Only UngroupItem gets the ungroup layout. Every other TagItem, including AllDocsItem,
        // uses the entry layout.
        return if (items[position] is UngroupItem) {
            TYPE_UNGROUP
        } else {
            TYPE_ENTRY
        }
    }
    
    override fun getItemCount(): Int {
        return items.size
    }
}
