/*
 * Tells ItemTouchHelper to allow up and down drags only, with swipe flags of 0. Each move is
 * passed to the adapter as the two holders' current adapter positions.
 */
package dragdrop

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Vertical drags only, started from a handle (no long press, no swipe), reported to [adapter]. */
class ItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    /**
     * The adapter's Boolean is returned as is, and ItemTouchHelper treats true as the item having
     * moved. Either position can be RecyclerView.NO_POSITION (-1) while the list is updating, and
     * it is forwarded unchanged.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = adapter.onItemDismiss(viewHolder.bindingAdapterPosition)
}
