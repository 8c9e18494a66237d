/*
 * Spinner adapter that keeps its own tag list instead of ArrayAdapter's storage; getItem and
 * getCount read that list. The closed view shows a tag's name, and the dropdown shows name and
 * count, with the selected tag id coloured in accent. Selection is stored as a tag id, and
 * getSelectedPosition turns it into a position.
 */
package app.scanfile2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.darsh.multipleimageselect.R
import app.tags.TagItem

class TagSpinnerAdapter(context: Context, resId: Int) : ArrayAdapter<TagItem>(context, resId) {
    private var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private val tags = mutableListOf<TagItem>()
    /**
     * Until setSelectedTagId is called, this matches no tag unless some tag has this id.
     */
    private var selectedTagId: Int = Int.MIN_VALUE
    private val colorNormal = ContextCompat.getColor(context, R.color.colorPrimaryText)
    private val colorSelected = ContextCompat.getColor(context, R.color.colorAccent)

    /**
     * Replaces the contents without notifying, so the caller refreshes the spinner.
     */
    fun setData(data: List<TagItem>) {
        tags.clear()
        tags.addAll(data)
    }

    fun setSelectedTagId(selectedTagId: Int) {
        this.selectedTagId = selectedTagId
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createDropDownView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, convertView, parent)
    }

    override fun getItem(position: Int): TagItem? {
        return tags[position]
    }

    override fun getCount(): Int {
        return tags.size
    }

    /**
     * Finds the first tag with the selected id. For example, ids [3, 7, 9] with 7 selected give 1,
     * and no match gives -1.
     */
    fun getSelectedPosition(): Int {
        for ((index, item) in tags.withIndex()) {
            if (item.id == selectedTagId) {
                return index
            }
        }

        return -1
    }

    /**
     * Inflates a new view on each call. The layout's root must be a TextView for the cast to
     * succeed.
     */
    private fun createView(position: Int, convertView: View?, parent: ViewGroup): View {
        val tag = tags[position]

        val view = inflater.inflate(com.elrelin.pdf.camera.scanner.R.layout.item_spin_tag, parent, false)

        val tvName = view as TextView
        tvName.text = tag.name

        return view
    }

    private fun createDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val tag = tags[position]

        val view = inflater.inflate(com.elrelin.pdf.camera.scanner.R.layout.item_spin_dropdown_tag, parent, false)

        val tvName = view as TextView
        // For example, a tag named Work with count 4 shows "Work (4)".
        tvName.text = "${tag.name} (${tag.count})"
        tvName.setTextColor(if (selectedTagId == tag.id) colorSelected else colorNormal)

        return view
    }
}
