package recycler

import android.view.View

/**
 * Tap and long press on a RecyclerView row, with the row's adapter position.
 */
interface ItemListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)
}
