/*
 * Holds the page list and binds one page per item. setData replaces the list and rebinds every
 * item. Each bind hands its page to the ScanView and routes that view's zoom and detection
 * callbacks to the two listeners. The listeners are read when a callback fires, not when it is
 * bound, so a listener set later still reaches items already bound.
 */
package app.batch

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrelin.pdf.camera.scanner.R
import com.scanlibrary.ScanView
import imaging.PageWrapper

/** The batch crop pager: one ScanView per page, showing the page and its corner handles. */
class BatchAdapter : RecyclerView.Adapter<BatchAdapter.PageHolder>() {

    interface PreviewListener {
        fun showPreview(bitmap: Bitmap?)
        fun hidePreview()
    }

    interface DetectListener {
        fun onLoaded(position: Int)
    }

    class PageHolder(val scanView: ScanView) : RecyclerView.ViewHolder(scanView)

    private val pages = mutableListOf<PageWrapper>()
    private var previewListener: PreviewListener? = null
    private var detectListener: DetectListener? = null

    fun setData(data: List<PageWrapper>) {
        pages.clear()
        pages.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * An out-of-range position gives null, e.g. position 3 with three pages.
     */
    fun getBitmapContent(position: Int): PageWrapper? = pages.getOrNull(position)

    fun setPreviewListener(listener: PreviewListener) {
        previewListener = listener
    }

    fun setDetectListener(listener: DetectListener) {
        detectListener = listener
    }

    override fun getItemCount() = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_batch_detect, parent, false) as ScanView)

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // The callbacks are set on every bind, replacing those of the page the recycled view
        // showed before.
        holder.scanView.setZoomPreviewCallback(object : ScanView.ZoomPreviewCallback {
            override fun onZoomPreview(bmp: Bitmap) {
                previewListener?.showPreview(bmp)
            }

            override fun onZoomReleased() {
                previewListener?.hidePreview()
            }
        })
        holder.scanView.setLoadDetectDataListener(object : ScanView.LoadDetectListener {
            override fun onComplete() {
                holder.scanView.setHandlesVisible(true)
                // The position is read when loading completes, not at bind time; it is NO_POSITION
                // (-1) if the item was removed in the meantime.
                detectListener?.onLoaded(holder.bindingAdapterPosition)
            }

            // On error the handles are left as they are and no listener is told.
            override fun onError(errMsg: String) {}
        })
        holder.scanView.setDataWrapperNonExpandPolygon(pages[position])
    }
}
