package merge

import androidx.recyclerview.widget.RecyclerView

/** Asked to start dragging a row, e.g. when its handle is pressed. */
interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
