/*
 * Holds the trailing add-tag row; the adapter binds no data to it, only a click listener.
 */
package tagselect

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AddTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
