package dragdrop

import androidx.recyclerview.widget.RecyclerView

/** Told when a row's drag handle is touched, so the list's ItemTouchHelper can start the drag. */
interface OnDragStartListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder?)
}
