/*
 * Handles long presses on the scan file list. A long press on a scan file position either leaves
 * selection mode through the toolbar or enters it and selects that item.
 */
package com.elrelin.camscanner.ui.main.scanFile

import android.view.View
import recycler.ItemListener

class ScanFileItemListener(private val fragment: ScanFileFragment) : ItemListener {
    override fun onItemLongClick(view: View, position: Int) {
        if (fragment.adapter.isScanFilePosition(position)) {
            if (fragment.isSelectMode) {
                fragment.goBackToolbar()
            } else {
                // Only reached when select mode is off, so the negation always sets it to true.
                fragment.isSelectMode = !fragment.isSelectMode
                fragment.adapter.toggleSelection(position)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {}
}
