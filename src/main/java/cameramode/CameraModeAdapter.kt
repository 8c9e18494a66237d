/*
 * Shows the camera mode names as TextView labels, one per entry given to setModes. The label at
 * the selected position is marked selected and drawn yellow, and the others white. A tap only
 * reports the label's position to onClick, and the caller moves the highlight by calling select.
 */
package cameramode

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R

/**
 * Labels of the camera modes for the mode carousel; the selected label is drawn highlighted and a
 * tap reports its position.
 */
class CameraModeAdapter(
    private val context: Context,
    private var selected: Int,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<CameraModeAdapter.ModeHolder>() {

    private val modes = mutableListOf<String>()

    class ModeHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    /**
     * Replaces all labels and redraws the whole list; the selected position is left unchanged.
     */
    fun setModes(list: List<String>) {
        modes.clear()
        modes.addAll(list)
        notifyDataSetChanged()
    }

    fun getMode(position: Int): String = modes[position]

    /**
     * Only the old and new positions are rebound, for example 0 and 2 when moving from the first
     * to the third mode.
     */
    fun select(position: Int) {
        val old = selected
        selected = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = modes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeHolder =
        ModeHolder(LayoutInflater.from(context).inflate(R.layout.item_camera_mode, parent, false) as TextView)

    override fun onBindViewHolder(holder: ModeHolder, position: Int) {
        holder.label.text = modes[position]
        holder.label.isSelected = position == selected
        holder.label.setTextColor(if (position == selected) Color.YELLOW else Color.WHITE)
        // The position is read when the tap happens, so it stays right after items move; it is
        // NO_POSITION (-1) if the holder has been removed.
        holder.label.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}
