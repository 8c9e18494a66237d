/*
 * An image view that keeps its own Matrix and rebuilds it in applyMatrix from three inputs: the
 * view width, the zoom and the drag offsets. Pinches change zoom through the ScaleGestureDetector,
 * and one-finger moves change the offsets. Every change, and every new size or bitmap, runs
 * applyMatrix again.
 */
package com.elrelin.camscanner.ui.main.detail.longimage

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image the user can pinch to zoom (1x to MAX_ZOOM) and drag. The image is fitted to the
 * view's width at zoom 1; setting zoom scales it about the view's centre.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * Reset and rebuilt from zoom and the offsets on each applyMatrix; it is never changed step by
     * step.
     */
    private val imageMatrix = Matrix()
    /**
     * Pan in view pixels, summed from drags; both offsets go back to 0 when zoom returns to 1.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private var lastX = 0f
    private var lastY = 0f

    var zoom: Float = 1f
        set(value) {
            // Out-of-range values are clamped: 5 becomes 4 and 0.5 becomes 1.
            field = value.coerceIn(1f, MAX_ZOOM)
            if (field == 1f) {
                offsetX = 0f
                offsetY = 0f
            }
            applyMatrix()
        }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scale factors multiply: two steps of 1.5 from zoom 1 give 2.25, and the setter
            // clamps the result.
            zoom *= detector.scaleFactor
            return true
        }
    })

    init {
        // MATRIX lets the view draw the image with the matrix set in applyMatrix.
        scaleType = ScaleType.MATRIX
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyMatrix()
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        applyMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the pinch detector first, so it sees the whole gesture.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Panning pauses during a pinch, but the last point is still updated so the next
                // pan does not jump.
                if (!scaleDetector.isInProgress) {
                    offsetX += event.x - lastX
                    offsetY += event.y - lastY
                    applyMatrix()
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The next moves report the first of the fingers still down.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
        }
        // Taking every event keeps the moves of a gesture coming to this view.
        return true
    }

    private fun applyMatrix() {
        val d = drawable ?: return
        // Skips until the view has a width and the drawable a positive width; onSizeChanged and
        // setImageBitmap call it again later.
        if (width == 0 || d.intrinsicWidth <= 0) return
        // A 540-wide image in a 1080-wide view at zoom 2 gets scale 1080 / 540 × 2 = 4.
        val scale = width.toFloat() / d.intrinsicWidth * zoom
        imageMatrix.reset()
        imageMatrix.postScale(scale, scale)
        // Shifting by (zoom − 1) × width / 2 keeps zoom centred. At zoom 2 and width 1080 the
        // image is 2160 wide and shifts left by 540, so its middle stays at x = 540.
        imageMatrix.postTranslate(offsetX - (zoom - 1f) * width / 2f, offsetY)
        setImageMatrix(imageMatrix)
    }

    companion object {
        const val MAX_ZOOM = 4f
    }
}
