package dragdrop

/** What a list does when ItemTouchHelperCallback reports a drag move or a swipe. */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
