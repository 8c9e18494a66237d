package merge

/** Receives the moves and swipes that ItemTouchCallback detects. */
interface OnItemMoveListener {
    /** Returns true when the row may move from fromPosition to toPosition. */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemSwiped(position: Int)
}
