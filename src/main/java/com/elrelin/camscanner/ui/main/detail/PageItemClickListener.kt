/*
 * Long-press handler that switches a PageListFragment into select mode and selects the pressed
 * item; plain clicks do nothing.
 */
package com.elrelin.camscanner.ui.main.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R
import recycler.ItemListener as ItemClickListener

class PageItemClickListener(private val fragment: PageListFragment) : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {}
    override fun onItemLongClick(view: View, position: Int) {
        // Any IllegalStateException raised here is swallowed, so a failing long press just leaves
        // select mode as far as it got.
        try {
            if (!fragment.isSelectMode) {
                fragment.isSelectMode = !fragment.isSelectMode
                // Drag handling is attached only when select mode starts; a null fragment view
                // passes null to attachToRecyclerView.
                fragment.itemTouchHelp.attachToRecyclerView(
                    fragment.view?.findViewById<RecyclerView>(
                        R.id.main_fragment_recycler
                    )
                )
                fragment.adapter.toggleSelection(position)
            }
        } catch (e: IllegalStateException) {
        }
    }

}
