/*
 * Binds an image row by loading either a Uri or an in-memory Bitmap into the row's view with
 * Glide, skipping both the memory and the disk cache so every bind decodes again.
 */
package app.batch.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun bindUri(item: Uri, context: Context) {
        // The row's root view must itself be an ImageView, or this cast throws.
        val itemImage = itemView as ImageView
        Glide.with(context)
            .asBitmap()
            .load(item)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(itemImage)
    }

    fun bindBitmap(item: Bitmap, context: Context) {
        val itemImage = itemView as ImageView
        Glide.with(context)
            .asBitmap()
            .load(item)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(itemImage)
    }

}
