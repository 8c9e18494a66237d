/*
 * Registers itself on the list when constructed and feeds touches to a GestureDetector. It
 * remembers the row and position under each press, so the later tap or long-press callback knows
 * which row it belongs to.
 */
package recycler

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports taps and long presses on the rows of recyclerView to itemListener. Touches are never
 * consumed, so the rows' own click listeners still run.
 */
open class RecyclerHelper(context: Context, recyclerView: RecyclerView, private val itemListener: ItemListener) :
    RecyclerView.SimpleOnItemTouchListener() {

    private var touchedView: android.view.View? = null
    private var touchedPosition = RecyclerView.NO_POSITION

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            touchedView?.let { itemListener.onItemClick(it, touchedPosition) }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            touchedView?.let { itemListener.onItemLongClick(it, touchedPosition) }
        }
    })

    init {
        recyclerView.addOnItemTouchListener(this)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            // The row is looked up on ACTION_DOWN only, and later events of the same gesture reuse
            // it even if the finger moves onto another row.
            touchedView = rv.findChildViewUnder(e.x, e.y)
            touchedPosition = touchedView?.let { rv.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        }
        // Presses outside any row, or on a row with no adapter position, skip the detector and
        // report nothing.
        if (touchedPosition != RecyclerView.NO_POSITION) {
            gestureDetector.onTouchEvent(e)
        }
        return false
    }
}
