/*
 * Plain holder for one page row view, adding no state or behavior.
 */
package app.pageedit

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PageViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView)
