/*
 * Shows the languages as radio-button rows with one checked position. A tap moves the check,
 * redraws the old and new rows, then passes the new position to onClick. DiffUtil matches rows by
 * language code and redraws a row when any field differs.
 */
package language

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R

/** The language rows; one is checked, and a tap checks it and reports its position. */
class LanguageAdapter(private var selectedPosition: Int, private val onClick: (Int) -> Unit) :
    ListAdapter<Language, LanguageAdapter.ViewHolder>(DIFF) {

    /**
     * Null when the selected position is past the end of the current list, for example before any
     * list has been submitted.
     */
    val selectedItem: Language? get() = currentList.getOrNull(selectedPosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false) as RadioButton)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.button.text = getItem(position).name
        holder.button.isChecked = position == selectedPosition
        holder.button.setOnClickListener {
            val previous = selectedPosition
            // Reads the holder's position at tap time rather than the position it was bound with,
            // because rows can shift after binding.
            selectedPosition = holder.bindingAdapterPosition
            // Both rows are redrawn so the old button is unchecked and the new one checked.
            // Tapping the checked row again redraws that same row twice.
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            onClick(selectedPosition)
        }
    }

    class ViewHolder(val button: RadioButton) : RecyclerView.ViewHolder(button)

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Language>() {
            override fun areItemsTheSame(old: Language, new: Language) = old.languageCode == new.languageCode
            override fun areContentsTheSame(old: Language, new: Language) = old == new
        }
    }
}
