package app.pdf.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.util.SizeF
import android.view.DragEvent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.pdf.element.PageElement
import app.pdf.render.PdfPage
import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity
import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView
import pdfpage.PageView
import java.io.File

/**
 * One page of the signing pager: the page rendered to fit the view, and over it the page view that
 * holds the views of the elements placed on the page. Elements are kept in page units (PDF
 * points); the page view shows them scaled by the page's fit.
 */
class PageViewer(context: Context, private val activity: DigitalSignatureActivity?, private val page: PdfPage) :
    FrameLayout(context), PageView {

    private val image = ImageView(context)
    private val pageView = RelativeLayout(context)
    private var renderTask: PageRenderTask? = null
    private var bitmap: Bitmap? = null

    /** View pixels per page point. */
    private var viewScale = 0f
    var resizeInOperation = false
    var lastFocusedElementViewer: ElementViewer? = null
    private var elementAlreadyPresentOnTap = false

    init {
        // The page fills its pager page.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        isFocusable = true
        isFocusableInTouchMode = true
        pageView.addView(image, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        addView(pageView, LayoutParams(0, 0, Gravity.CENTER))
        pageView.setOnDragListener { _, event -> onDrag(event) }
        pageView.setOnClickListener {
            // A tap on the page (not on an element) unselects the selected element.
            if (!elementAlreadyPresentOnTap) lastFocusedElementViewer?.takeIf { it.isSelected }?.restoreElement()
            elementAlreadyPresentOnTap = false
        }
    }

    fun getPage(): PdfPage = page

    fun getPageView(): RelativeLayout = pageView

    /** The part of the page view the user sees: all of it, since the page is fitted. */
    val visibleRect: RectF
        get() = RectF(0f, 0f, pageView.width.toFloat(), pageView.height.toFloat())

    fun getScaleFactor(): Float = 1f

    fun getToViewCoordinatesMatrix(): Matrix = Matrix().apply { setScale(viewScale, viewScale) }

    /** A length in view pixels in page units. */
    fun scaleToView(length: Float): Float = if (viewScale == 0f) length else length / viewScale

    fun setElementAlreadyPresentOnTap(present: Boolean) {
        elementAlreadyPresentOnTap = present
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) render(SizeF(w.toFloat(), h.toFloat()))
    }

    override fun refresh() {
        if (bitmap == null && width > 0 && height > 0) render(SizeF(width.toFloat(), height.toFloat()))
    }

    fun refreshPage() {
        pageView.invalidate()
    }

    private fun render(viewSize: SizeF) {
        renderTask?.cancel(true)
        renderTask = PageRenderTask(context, page, viewSize, 1f, true, false) { task, rendered ->
            if (rendered == null || task != renderTask) return@PageRenderTask
            bitmap?.recycle()
            bitmap = rendered
            image.setImageBitmap(rendered)
            val size = task.targetSize
            viewScale = size.width / page.pageSize.width
            pageView.layoutParams = LayoutParams(size.width.toInt(), size.height.toInt(), Gravity.CENTER)
            showElements()
        }.also { it.execute() }
    }

    /** Views for the elements already on the page (its fragment was made again), at the current scale. */
    private fun showElements() {
        for (i in pageView.childCount - 1 downTo 1) pageView.removeViewAt(i)
        lastFocusedElementViewer = null
        for (i in 0 until page.elementCount) ElementViewer(context, this, page.getElementAt(i))
    }

    fun addBitmapElement(type: PageElement.ElementType2, bitmap: Bitmap, left: Float, top: Float, width: Float, height: Float) =
        addElement(PageElement(type, null, bitmap, toPage(left, top, width, height)))

    fun addFileElement(type: PageElement.ElementType2, file: File?, left: Float, top: Float, width: Float, height: Float) =
        addElement(PageElement(type, file, null, toPage(left, top, width, height)))

    private fun toPage(left: Float, top: Float, width: Float, height: Float) =
        RectF(scaleToView(left), scaleToView(top), scaleToView(left + width), scaleToView(top + height))

    private fun addElement(element: PageElement) {
        val viewer = ElementViewer(context, this, element)
        onElementSelected(viewer)
    }

    /** Only one element is selected at a time. */
    fun onElementSelected(viewer: ElementViewer) {
        lastFocusedElementViewer?.takeIf { it != viewer && it.isSelected }?.restoreElement()
        viewer.showSelection()
        lastFocusedElementViewer = viewer
    }

    /** Grows the element's view (and its selection container) by dx, dy view pixels. */
    fun resizeElement(element: PageElement, view: View, container: RelativeLayout, dx: Int, dy: Int) {
        val width = view.width + dx
        val height = view.height + dy
        view.layoutParams = RelativeLayout.LayoutParams(width, height)
        (view as? SignatureView)?.setSignatureViewSize(width, height)
        container.layoutParams = RelativeLayout.LayoutParams(container.width + dx, height)
        val bounds = element.bounds
        element.bounds = RectF(bounds.left, bounds.top, bounds.left + scaleToView(width.toFloat()), bounds.top + scaleToView(height.toFloat()))
    }

    /** A dragged element lands where it is dropped, its touch point kept under the finger. */
    private fun onDrag(event: DragEvent): Boolean {
        val data = event.localState as? ElementViewer.DragData ?: return false
        if (event.action == DragEvent.ACTION_DROP) {
            val viewer = data.viewer
            val moved = if (viewer.isSelected) viewer.container else viewer.elementView
            val x = event.x - data.startX
            val y = event.y - data.startY
            moved.x = x
            moved.y = y
            val bounds = viewer.element.bounds
            viewer.element.bounds = RectF(scaleToView(x), scaleToView(y), scaleToView(x) + bounds.width(), scaleToView(y) + bounds.height())
        }
        return true
    }

    fun release() {
        renderTask?.cancel(true)
        image.setImageDrawable(null)
        bitmap = null
    }
}
