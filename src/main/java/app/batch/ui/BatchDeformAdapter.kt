/*
 * Shows a list of images in a RecyclerView, each row drawn from a processed bitmap when one is
 * stored for its position and otherwise from its source Uri. setUris fixes the row count, and
 * setBitmaps and updateBitmap add results later, keyed by the same positions.
 */
package app.batch.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R

class BatchDeformAdapter(val context: Context) :
    RecyclerView.Adapter<ImageViewHolder>() {

    private val imageUris = mutableListOf<Uri>()
    /**
     * Keyed by adapter position, not by Uri; setUris leaves these entries in place, so a stored
     * bitmap keeps showing at its index after the Uris change.
     */
    private var bitmaps: MutableMap<Int, Bitmap> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_batch_deform, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val bitmap = bitmaps[position]
        if (bitmap != null) {
            holder.bindBitmap(bitmap, context)
        } else {
            holder.bindUri(imageUris[position], context)
        }
    }

    override fun getItemCount(): Int = imageUris.size

    fun setUris(items: List<Uri>): List<Uri> {
        imageUris.clear()
        imageUris.addAll(items)
        notifyDataSetChanged()
        // Returns the adapter's own list, not a copy.
        return imageUris
    }

    fun setBitmaps(bitmaps: Map<Int, Bitmap>) {
        this.bitmaps = HashMap(bitmaps)
        notifyDataSetChanged()
    }

    fun updateBitmap(bitmap: Bitmap, position: Int) {
        bitmaps[position] = bitmap
        notifyItemChanged(position)
    }
}
