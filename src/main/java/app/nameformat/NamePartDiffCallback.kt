/*
 * Tells the list differ how to match NameTemplatePart items.
 */
package app.nameformat

import androidx.recyclerview.widget.DiffUtil
import app.model.NameTemplatePart

class NamePartDiffCallback : DiffUtil.ItemCallback<NameTemplatePart>() {
    /**
     * Items with the same text count as the same item.
     */
    override fun areItemsTheSame(oldItem: NameTemplatePart, newItem: NameTemplatePart): Boolean {
        return oldItem.textValue == newItem.textValue
    }

    /**
     * Matched items count as unchanged when their type codes are equal.
     */
    override fun areContentsTheSame(oldItem: NameTemplatePart, newItem: NameTemplatePart): Boolean {
        return oldItem.typeCode == newItem.typeCode
    }
}
