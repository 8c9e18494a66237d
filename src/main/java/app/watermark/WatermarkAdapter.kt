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
import c7.h_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.elrelin.pdf.camera.scanner.R
import common.R as CommonR
import d7.p_2
import ff.d_2
import gf.c_2
import j6.a_2
import java.util.ArrayList

class WatermarkAdapter(val context: Context) :
    RecyclerView.Adapter<WatermarkAdapter.WatermarkViewHolder>() {

    private val items = ArrayList<Uri>()
    private var watermark: c_2? = null

    /**
     * Copies the caller's list, so later changes to that list show only after another call.
     */
    fun setItems(data: ArrayList<Uri>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so each one drops its watermark layer.
     */
    fun clearWatermark() {
        watermark = null
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so each one redraws with the new watermark.
     */
    fun setWatermark(watermark: c_2) {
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

        fun bindItem(context: Context, item: Uri, watermark: c_2?) {
            // Without a watermark, imgWatermark is reset to the transparent image so a reused
            // holder does not keep the previous row's watermark.
            if (watermark != null) {
                Glide.E(context)
                    .u()
                    .d(item)
                    .m1(ImageLoadListener(context, this, watermark))
                    .k1(itemView.findViewById<ImageView>(CommonR.id.imgPhoto))
            } else {
                Glide.E(context)
                    .u()
                    .d(item)
                    .G0(true)
                    .k1(itemView.findViewById<ImageView>(CommonR.id.imgPhoto))
                Glide.E(context)
                    .u()
                    .p(R.drawable.transparent_image)
                    .G0(true)
                    .k1(itemView.findViewById<ImageView>(CommonR.id.imgWatermark))
            }
        }

        // Draws the watermark over a transparent layer sized like the loaded image.
        private class ImageLoadListener(
            private val context: Context,
            private val holder: WatermarkViewHolder,
            private val watermark: c_2
        ) : h_2<Bitmap> {

            override fun d(
                e: GlideException?,
                model: Any?,
                target: p_2<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }

            override fun c(
                resource: Bitmap?,
                model: Any?,
                target: p_2<Bitmap>?,
                dataSource: a_2?,
                isFirstResource: Boolean
            ): Boolean {
                // Decoded again on every ready callback. When the image is missing, this unscaled
                // layer is used as it is.
                val fallback = BitmapFactory.decodeResource(context.resources, R.drawable.transparent_image)
                if (resource != null) {
                    // Bitmap.createScaledBitmap throws IllegalArgumentException for a width or
                    // height of 0 or less, so an empty image keeps the unscaled fallback.
                    val scaledFallback = if (resource.width > 0 && resource.height > 0) {
                        // A 1200x900 photo gives a 1200x900 layer, so the watermark lines up with
                        // the photo.
                        Bitmap.createScaledBitmap(fallback, resource.width, resource.height, false)
                    } else {
                        fallback
                    }

                    // The photo is set here by hand before the watermark layer is loaded.
                    holder.itemView.findViewById<ImageView>(CommonR.id.imgPhoto).setImageBitmap(resource)

                    Glide.E(context)
                        .u()
                        .m(d_2.c(context, scaledFallback)
                            .n(true)
                            .j(watermark)
                            .e()
                            .f())
                        .G0(true)
                        .k1(holder.itemView.findViewById<ImageView>(CommonR.id.imgWatermark))
                } else {
                    // With no image, the watermark is drawn on the fallback at its own decoded
                    // size.
                    Glide.E(context)
                        .u()
                        .m(d_2.c(context, fallback)
                            .n(true)
                            .j(watermark)
                            .e()
                            .f())
                        .G0(true)
                        .k1(holder.itemView.findViewById<ImageView>(CommonR.id.imgWatermark))
                }
                return false
            }
        }
    }
}
