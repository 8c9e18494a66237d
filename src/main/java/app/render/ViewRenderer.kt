/*
 * Both factories go through place, which maps the element's page bounds into view coordinates,
 * sizes the view to them and lays it out at once. As a result the view's width and height are
 * readable before it joins a layout.
 */
package app.render

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.pdf.element.PageElement
import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView
import kotlin.math.roundToInt

/** Views of page elements, placed where [toView] maps their page bounds and laid out at that size. */
object ViewRenderer {
    @JvmStatic
    fun createImageView(context: Context, element: PageElement, toView: Matrix): ImageView =
        place(ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }, element, toView)

    @JvmStatic
    fun createSignatureView(context: Context, element: PageElement, toView: Matrix): SignatureView {
        val view = place(SignatureView(context), element, toView)
        view.setBitmap(element.bitmap)
        // Reads the size that place just laid out; before layout both would be 0.
        view.setSignatureViewSize(view.width, view.height)
        return view
    }

    private fun <V : View> place(view: V, element: PageElement, toView: Matrix): V {
        // Copies the bounds so that mapRect leaves the element's own rectangle unchanged.
        val rect = RectF(element.bounds).also { toView.mapRect(it) }
        val width = rect.width().roundToInt()
        val height = rect.height().roundToInt()
        view.layoutParams = RelativeLayout.LayoutParams(width, height)
        // Layout sits at 0,0, so the view's position comes only from this translation.
        view.x = rect.left
        view.y = rect.top
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return view
    }
}
