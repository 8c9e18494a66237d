/*
 * Fills one row from a PdfFile with its name, date, formatted size and a Glide preview, plus a
 * check icon whose visibility and image follow the adapter's selectMode and selectTable. Taps go
 * to the listener together with the file captured at bind time. The check icon is looked up
 * through AppIds.id.imvCheck, while the other views use R.id.
 */
package adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrelin.pdf.camera.scanner.R
import app.pdf2.FileUtils2
import app.ids.AppIds
import model.PdfFile

class PdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    /**
     * Forwards the tap to listener; nothing happens when listener is null.
     */
    private fun bindClick(listener: SelectionListener?, position: Int, item: PdfFile, view: View) {
        listener?.onItemClick(position, item)
    }

    @SuppressLint("CutPasteId")
    fun bind(position: Int, item: PdfFile, listener: SelectionListener?, selectMode: Boolean, selectTable: BooleanArray) {
        //SetText
        itemView.findViewById<TextView>(R.id.tvName).text = item.name
        itemView.findViewById<TextView>(R.id.tvDate).text = item.date
        itemView.findViewById<TextView>(R.id.tvSize).text = FileUtils2.formatFileSize(item.size)

        itemView.findViewById<TextView>(R.id.tvName).isSelected = true
        // The click reports the holder's position when tapped; a tap on a removed row is ignored.
        itemView.setOnClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) bindClick(listener, bindingAdapterPosition, item, it)
        }
        // Glide gets the PdfFile itself as its model, and the red PDF drawable covers both the
        // loading and the failed state.
        Glide.with(itemView.context)
            .load(item)
            .placeholder(R.drawable.ic_red_pdf)
            .error(R.drawable.ic_red_pdf)
            .into(itemView.findViewById<ImageView>(R.id.imvPreview))

        setCheckVisible(selectMode)
        if (selectMode) {
            // The icon image is set only in select mode; outside it the icon is hidden, so an old
            // image does not show.
            setSelectedIcon(selectTable[position])
        }
    }

    fun setSelectedIcon(selected: Boolean) {
        // A true entry shows the check circle and a false one the empty radio ring.
        itemView.findViewById<AppCompatImageView>(AppIds.id.imvCheck).setImageResource(if (selected) R.drawable.ic_baseline_check_circle_24 else R.drawable.ic_baseline_radio_button_unchecked_24)
    }

    fun setCheckVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout in both
        // modes.
        itemView.findViewById<AppCompatImageView>(AppIds.id.imvCheck).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
