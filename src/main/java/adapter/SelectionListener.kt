/*
 * Callbacks from the adapter for row taps and for new selected totals.
 */
package adapter

import model.PdfFile

interface SelectionListener {

    fun onItemClick(position: Int, item: PdfFile)

    fun onSelectedCountChanged(count: Int)
}
