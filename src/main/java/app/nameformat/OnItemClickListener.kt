/*
 * Callback for a tapped template part row.
 */
package app.nameformat

import app.model.NameTemplatePart

interface OnItemClickListener {
    /**
     * Receives the row's bound position and its part.
     */
    fun onItemClick(position: Int, item: NameTemplatePart)
}
