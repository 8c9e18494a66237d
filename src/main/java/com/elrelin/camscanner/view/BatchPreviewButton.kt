/*
 * Compound button showing a preview image with a number label, inflated from batch_preview_button.
 * The starting number comes from styled attributes in the constructor; setImage and setNumber then
 * update the inflated children, found through a per-instance id-to-view cache.
 */
package com.elrelin.camscanner.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrelin.pdf.camera.scanner.R

class BatchPreviewButton : ConstraintLayout {
    /**
     * Holds only views that were found non-null; entries stay until clearViewCache.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var number = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BatchPreviewButton, 0, 0)
        // Index 0 is the first attribute of the BatchPreviewButton styleable; the number is 0 when
        // it is unset.
        number = attributes.getInt(0, 0)
        attributes.recycle()
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.batch_preview_button, this)
        (findCachedViewById(R.id.tv_number) as TextView).text = number.toString()
    }

    fun setImage(bitmap: Bitmap) {
        (findCachedViewById(R.id.imvPreview) as AppCompatImageView).setImageBitmap(bitmap)
    }

    fun setImage(resId: Int) {
        (findCachedViewById(R.id.imvPreview) as AppCompatImageView).setImageResource(resId)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A miss calls findViewById; a null result isn't cached, so an absent id is searched again on
     * each call.
     */
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun getImageViewPreview(): ImageView = findCachedViewById(R.id.imvPreview) as AppCompatImageView

    /**
     * Only the label changes; the number field keeps the attribute value.
     */
    fun setNumber(number: Int) {
        (findCachedViewById(R.id.tv_number) as TextView).text = number.toString()
    }
}
