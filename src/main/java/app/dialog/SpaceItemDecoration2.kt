/*
 * Adds fixed spacing between RecyclerView items along one axis, with includeEdge deciding whether
 * the two outer ends get space too.
 */
package app.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration2(
    private val orientation: Int,
    private val space: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // For 3 vertical items and space 8, this gives 8 above the first item, 8 between each pair
        // and 8 below the last.
        if (includeEdge) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = space
                }
                outRect.bottom = space
            } else {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = space
                }
                outRect.right = space
            }
        } else {
            // Only items before the last get trailing space, so there are gaps between items but
            // none at either end; parent must have an adapter.
            if (orientation == LinearLayoutManager.VERTICAL) {
                if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                    outRect.bottom = space
                }
            } else {
                if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                    outRect.right = space
                }
            }
        }
    }
}
