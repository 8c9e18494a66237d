package app.batch.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import l6.j_2

class ImageViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bindUri(item: Uri, context: Context) {
        // The inflated item view must itself be an ImageView, or this cast throws.
        val itemImage = itemView as ImageView
        Glide.with(context)
            .u()
            .load(item)
            .G0(true)
            .r(j_2.b)
            .into(itemImage)
    }

    fun bindBitmap(item: Bitmap, context: Context) {
        val itemImage = itemView as ImageView
        // Uses the same request chain as bindUri, so Uri and bitmap items are loaded the same way.
        Glide.with(context)
            .u()
            .load(item)
            .G0(true)
            .r(j_2.b)
            .into(itemImage)
    }

}
