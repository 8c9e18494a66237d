package app.pagelist

import androidx.recyclerview.widget.DiffUtil
import com.elrelin.camscanner.room.entities.Page

/** Pages are the same item when their ids match, and unchanged when all fields are equal. */
class PageDiffCallback : DiffUtil.ItemCallback<Page>() {
    override fun areItemsTheSame(oldItem: Page, newItem: Page): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Page, newItem: Page): Boolean = oldItem == newItem
}
