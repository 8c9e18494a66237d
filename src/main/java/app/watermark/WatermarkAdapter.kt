/*
 * Shows a list of image URIs in a RecyclerView, with each row stacking the photo under a separate
 * watermark layer. The adapter keeps the URIs and the current WatermarkText, and setting either
 * one rebinds every row. When a watermark is set, binding loads the photo through Glide with a
 * listener. Once the bitmap is ready, that listener builds a tiled text watermark on a transparent
 * bitmap of the same size and loads it into the overlay view. When no watermark is set, binding
 * loads the photo and resets the overlay to the transparent drawable.
 */
package app.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.elrelin.pdf.camera.scanner.R
import common.R as CommonR
import com.bumptech.glide.request.target.Target
import com.watermark.androidwm_light.WatermarkBuilder
import com.watermark.androidwm_light.bean.WatermarkText
import com.bumptech.glide.load.DataSource
import java.util.ArrayList

class WatermarkAdapter(val context: Context) :
    RecyclerView.Adapter<WatermarkAdapter.WatermarkViewHolder>() {

    /**
     * Owned list of URIs; setItems replaces its contents instead of keeping the caller's list, so
     * later changes to that list do not reach the adapter.
     */
    private val items = ArrayList<Uri>()
    /**
     * Null means rows show no watermark; one value is shared by every bound row.
     */
    private var watermark: WatermarkText? = null

    fun setItems(data: ArrayList<Uri>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Both setters rebind every row because each row's overlay depends on this single value.
     */
    fun clearWatermark() {
        watermark = null
        notifyDataSetChanged()
    }

    fun setWatermark(watermark: WatermarkText) {
        this.watermark = watermark
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WatermarkViewHolder, position: Int) {
        holder.bindItem(context, items[position], watermark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WatermarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_watermark, parent, false)
        return WatermarkViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    class WatermarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(context: Context, item: Uri, watermark: WatermarkText?) {
            if (watermark != null) {
                // The listener receives the photo as well as the target, so the overlay can be
                // built to match the photo's pixel size.
                Glide.with(context)
                    .asBitmap()
                    .load(item)
                    .listener(ImageLoadListener(context, this, watermark))
                    .into(itemView.findViewById<ImageView>(CommonR.id.imgPhoto))
            } else {
                Glide.with(context)
                    .asBitmap()
                    .load(item)
                    .skipMemoryCache(true)
                    .into(itemView.findViewById<ImageView>(CommonR.id.imgPhoto))
                // A recycled row may still hold an earlier watermark overlay, so the overlay is
                // reset to the transparent image.
                Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.transparent_image)
                    .skipMemoryCache(true)
                    .into(itemView.findViewById<ImageView>(CommonR.id.imgWatermark))
            }
        }

        // Draws the watermark over a transparent layer sized like the loaded image.
        private class ImageLoadListener(
            private val context: Context,
            private val holder: WatermarkViewHolder,
            private val watermark: WatermarkText
        ) : RequestListener<Bitmap> {

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide handle the failure as usual, including any error
                // placeholder on the target.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // The transparent drawable is the canvas for the watermark. It is stretched to the
                // photo's size so the tiled text covers the same area as the photo; for example, a
                // 1200x1600 photo yields a 1200x1600 overlay.
                val fallback = BitmapFactory.decodeResource(context.resources, R.drawable.transparent_image)
                if (resource != null) {
                    // Bitmap.createScaledBitmap rejects a width or height of zero, so such a photo
                    // keeps the drawable's own size.
                    val scaledFallback = if (resource.width > 0 && resource.height > 0) {
                        Bitmap.createScaledBitmap(fallback, resource.width, resource.height, false)
                    } else {
                        fallback
                    }

                    // The photo view is filled here directly from the listener, in the same
                    // callback that starts building its overlay.
                    holder.itemView.findViewById<ImageView>(CommonR.id.imgPhoto).setImageBitmap(resource)

                    // Tile mode repeats the text across the whole canvas, and skipMemoryCache
                    // keeps these one-off overlays out of Glide's memory cache.
                    Glide.with(context)
                        .asBitmap()
                        .load(WatermarkBuilder.create(context, scaledFallback)
                            .setTileMode(true)
                            .loadWatermarkText(watermark)
                            .getWatermark()
                            .getOutputImage())
                        .skipMemoryCache(true)
                        .into(holder.itemView.findViewById<ImageView>(CommonR.id.imgWatermark))
                } else {
                    Glide.with(context)
                        .asBitmap()
                        .load(WatermarkBuilder.create(context, fallback)
                            .setTileMode(true)
                            .loadWatermarkText(watermark)
                            .getWatermark()
                            .getOutputImage())
                        .skipMemoryCache(true)
                        .into(holder.itemView.findViewById<ImageView>(CommonR.id.imgWatermark))
                }
                // Returning false lets Glide also deliver the bitmap to the photo target as usual.
                return false
            }
        }
    }
}
