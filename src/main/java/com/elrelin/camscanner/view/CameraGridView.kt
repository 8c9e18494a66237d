/*
 * Camera preview overlay that draws an optional grid splitting the view into thirds and a
 * bracket-shaped focus marker. setFocusPoint rebuilds the marker path and restarts a five-second
 * hide timer, and setFocusVisible shows or hides the marker. The timer's runnable hides the marker
 * again on the main thread. onDraw renders both from the shared path and two paints built once in
 * the constructor.
 */
package com.elrelin.camscanner.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.elrelin.pdf.camera.scanner.R
import utils.DimensionUtils

class CameraGridView : View {
    private val viewCache = mutableMapOf<Int, View>()
    private val hideDelayMillis = 5000L
    private var gridStrokeWidth = 1f
    private var gridColor = Color.WHITE
    private var focusColor = Color.BLUE
    private var focusStrokeWidth = DimensionUtils.dpToPx(2f)
    private var focusPoint = PointF(0f, 0f)
    private var focusSize = DimensionUtils.dpToPx(70f)
    /**
     * Arms are two thirds of the marker size: with 70 dp that is about 46.7 dp, leaving a stub of
     * about 11.7 dp at each corner.
     */
    private var focusArmLength = focusSize / 1.5f
    var showGrid = false
    private var focusVisible = false
    private val focusPath = Path()
    private lateinit var linePaint: Paint
    private lateinit var focusPaint: Paint
    /**
     * Bound to the main looper so the hide runnable runs on the UI thread, where invalidate may be
     * called.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideFocusRunnable = Runnable {
        focusVisible = false
        invalidate()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CameraGridView, 0, 0)
        // Indices are positions in the CameraGridView styleable array.
        gridColor = attributes.getColor(0, Color.parseColor("#E0E0E0"))
        gridStrokeWidth = attributes.getDimension(2, 1f)
        showGrid = attributes.getBoolean(1, false)
        attributes.recycle()
        createPaints()
    }

    /**
     * Paints copy the field values now, so a later colour change must also set the paint, as
     * useBlueFocus and useWhiteFocus do.
     */
    private fun createPaints() {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = gridColor
            strokeWidth = gridStrokeWidth
        }
        focusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = focusColor
            strokeWidth = focusStrokeWidth.toFloat()
        }
    }

    fun useBlueFocus() {
        focusColor = Color.BLUE
        // No invalidate here; the new colour appears on the next draw.
        focusPaint.color = focusColor
    }

    fun useWhiteFocus() {
        focusColor = Color.WHITE
        focusPaint.color = focusColor
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (showGrid) {
            // With width 900, dx is 300 and i takes 1 and 2, giving vertical lines at 300 and 600;
            // the minus one keeps line ends on the last pixel.
            val dx = width / 3f
            val dy = height / 3f
            for (i in 1 until 3) {
                canvas?.drawLine(dx * i, 0f, dx * i, height - 1f, linePaint)
                canvas?.drawLine(0f, dy * i, width - 1f, dy * i, linePaint)
            }
        }
        if (focusVisible) canvas?.drawPath(focusPath, focusPaint)
    }

    fun setFocusPoint(p: PointF) {
        focusPoint = p
        focusPath.reset()
        // Each side is a bracket: from the arm end out to the outer edge, down the full height,
        // and back in.
        focusPath.moveTo(p.x - focusArmLength / 2, p.y - focusSize / 2)
        focusPath.lineTo(p.x - focusSize / 2, p.y - focusSize / 2)
        focusPath.lineTo(p.x - focusSize / 2, p.y + focusSize / 2)
        focusPath.lineTo(p.x - focusArmLength / 2, p.y + focusSize / 2)

        focusPath.moveTo(p.x + focusArmLength / 2, p.y - focusSize / 2)
        focusPath.lineTo(p.x + focusSize / 2, p.y - focusSize / 2)
        focusPath.lineTo(p.x + focusSize / 2, p.y + focusSize / 2)
        focusPath.lineTo(p.x + focusArmLength / 2, p.y + focusSize / 2)

        // Removing first means repeated calls restart the countdown instead of stacking hides.
        handler.removeCallbacks(hideFocusRunnable)
        handler.postDelayed(hideFocusRunnable, hideDelayMillis)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * On a plain View, findViewById matches only this view's own id.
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

    /**
     * Schedules no hide; only setFocusPoint does.
     */
    fun setFocusVisible(value: Boolean) {
        focusVisible = value
        invalidate()
    }
}
