package app.tags

/**
 * Callback interface for tag click events
 */
interface TagClickListener {
    /**
     * Called when an item is clicked directly
     * @param position Position in adapter
     * @param item The clicked item
     */
    fun onItemClick(position: Int, item: TagItem)
    
    /**
     * Called when an item is selected
     * @param item The selected tag
     */
    fun onItemSelected(item: TagEntry)
    
    /**
     * Called when the more options button is clicked
     * @param item Tag for which options were requested
     */
    fun onItemMoreClick(item: TagEntry)
}
