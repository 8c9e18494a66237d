/*
 * Lists image filters in a RecyclerView behind one fixed leading "none" row, tracks a single
 * selected row and reports clicks to a FilterListener. Adapter positions are list indices plus
 * offset, so position 0 is the none row and position 3 maps to filters[2]. setFilters loads the
 * filters and their previews, selectFilterById moves the highlight from outside, and row clicks
 * move it and call the listener.
 */
package app.batch.ui

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R
import app.ids.AppIds.ViewIds
import model.FilterModel

class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            position: Int,
            filter: FilterModel,
            preview: Bitmap?
        ) {
            itemView.findViewById<AppCompatImageView>(ViewIds.imgFilterPreview).setImageBitmap(preview)
            itemView.findViewById<TextView>(ViewIds.tvFilterName).text = filter.filterName
        }

        /**
         * Resource 0 removes the background, so an unselected row shows no indicator.
         */
        fun setSelected(isSelected: Boolean) {
            val view = itemView.findViewById<View>(ViewIds.viewFilterIndicator)
            view.setBackgroundResource(
                if (isSelected) R.drawable.bg_filter_indicator
                else 0
            )
        }
    }

    class NoneFilterViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun setSelected(isSelected: Boolean) {
            val view = itemView.findViewById<View>(ViewIds.viewFilterIndicator)
            view.setBackgroundResource(
                if (isSelected) R.drawable.bg_filter_indicator
                else 0
            )
        }
    }

    interface FilterListener {
        fun onFilterSelected(filter: FilterModel)
        fun onNoneSelected()
    }

    /**
     * filters and previews are parallel lists: the preview at an index belongs to the filter at
     * the same index.
     */
    private val filters = mutableListOf<FilterModel>()
    private val previews = mutableListOf<Bitmap?>()
    /**
     * Adapter position of the highlighted row; while it is -1, no row matches it and none shows
     * the indicator.
     */
    private var selectedPosition = -1

    /**
     * Number of leading rows before the filters, used to convert between adapter positions and
     * list indices.
     */
    val offset: Int
        get() = 1

    private val noneViewType = 0
    private val filterViewType = 1

    private var listener: FilterListener? = null

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    /**
     * Keys and values are taken in the map's iteration order, so each preview stays at the same
     * index as its filter.
     */
    fun setFilters(data: Map<FilterModel, Bitmap?>) {
        filters.clear()
        previews.clear()

        filters.addAll(data.keys)
        previews.addAll(data.values)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position + 1 == offset) {
            noneViewType
        } else {
            filterViewType
        }
    }

    fun selectFilterById(
        id: Int
    ) {
        // An id of -offset (-1) selects the none row, and an id matching no filter also falls back
        // to 0. For example, a match at filters[2] selects position 3.
        selectedPosition =
            if (id == -offset) {
                0
            } else {
                filters.firstOrNull { it.filterId == id }
                    ?.let { model ->
                        filters.indexOf(model) + offset
                    } ?: 0
            }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == filterViewType) {
            FilterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_filter, parent, false)
            )
        } else {
            NoneFilterViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_none_filter, parent, false)
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Filter rows read index position - offset, so position 1 uses filters[0] and previews[0].
        if (holder is FilterViewHolder) {
            val filter = filters[position - offset]

            holder.bind(
                position,
                filter,
                previews[position - offset]
            )

            holder.setSelected(
                selectedPosition == position
            )

            holder.itemView.setOnClickListener {
                onFilterClick(position)
            }

        } else {
            val noneHolder =
                holder as NoneFilterViewHolder

            noneHolder.setSelected(
                selectedPosition == position
            )

            noneHolder.itemView.setOnClickListener {
                onNoneClick(position)
            }
        }
    }

    private fun onFilterClick(
        position: Int
    ) {
        // Clicking the already selected row does nothing; otherwise both the old and the new row
        // are redrawn so only one indicator shows.
        val previous = selectedPosition
        if (previous == position) return
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(selectedPosition)
        listener?.onFilterSelected(
            filters[position - offset]
        )
    }

    private fun onNoneClick(
        position: Int
    ) {
        val previous = selectedPosition
        if (previous == position) return
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(selectedPosition)
        // Unlike a filter click, no model is passed; the listener learns only that no filter is
        // chosen.
        listener?.onNoneSelected()
    }

    /**
     * Always one more than the filter count, so an empty filter list still shows the none row.
     */
    override fun getItemCount(): Int =
        filters.size + offset
}
