/*
 * A bottom sheet shows a scan file's pages in a ViewPager2 carousel, lets the user check pages,
 * and sends the checked ones out in one of three ways. newInstance packs the page list, the
 * preselected pages and the scan file into arguments, and onCreate reads them back before
 * onViewCreated builds the adapter, fills it and wires the buttons. The PDF button opens
 * PDFViewerActivity with the selected page ids. The JPG button sends an ACTION_SEND_MULTIPLE
 * intent of content URIs, and the long-image button hands the same kind of URI list to the
 * ShareCallback. A selection listener keeps the count text and the three buttons' enabled look in
 * step with the checks.
 */
package app.pagelist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.camscanner.view.MenuActionView
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ids.AppIds
import app.pdf2.AnalyticsLogger
import app.pdf2.ScanFiles

class SharePagesDialog : BottomSheetDialogFragment() {

    private var scanFile: ScanFile? = null
    private var pageList: ArrayList<Page>? = null
    private var selectedItems: ArrayList<Page>? = null
    private var adapter: PageShareAdapter? = null
    /**
     * Set by newInstance or taken from the parent fragment in onCreate; cleared in onDestroyView
     * so the dialog stops holding the caller once its view is gone.
     */
    private var callback: ShareCallback? = null


    companion object {

        fun View.applyCardTransform(peekOffsetMargin: Int, cardMargin: Int, position: Float) {
            // The page view's grandparent is expected to be the ViewPager2, since pages sit inside
            // its internal RecyclerView; any other hierarchy makes this cast throw
            // ClassCastException.
            val viewPager2 = this.parent.parent as ViewPager2
            // Each page is shifted against its scroll position so its neighbours peek in. Example:
            // peekOffsetMargin 20, cardMargin 10 and position 1 give an offset of -50, so the next
            // page is drawn 50 px toward the centre.
            val offset = position * -(2 * peekOffsetMargin + cardMargin)
            if (viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                // In right-to-left layouts the pager places later pages to the left, so the sign
                // is flipped to pull them toward the centre from that side.
                if (ViewCompat.getLayoutDirection(viewPager2) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    this.translationX = -offset
                } else {
                    this.translationX = offset
                }
            } else {
                this.translationY = offset
            }
        }

        fun newInstance(
            imageList: ArrayList<Page>,
            selectedItems: ArrayList<Page>,
            scanFile: ScanFile,
            callback: ShareCallback
        ) = SharePagesDialog().apply {
            // The callback is kept only in this instance's field, not in the arguments. A fragment
            // recreated from its arguments takes its parent fragment as the callback instead.
            this.callback = callback
            arguments = bundleOf(ARG_PAGE_LIST to imageList, ARG_SELECTED_ITEM to selectedItems,
                ARG_SCAN_FILE to scanFile)
        }

        /**
         * Keys shared by newInstance and onCreate; both sides must use the same constant or the
         * values read back are null.
         */
        const val ARG_PAGE_LIST = "page_list"
        const val ARG_SELECTED_ITEM = "selected_item"
        const val ARG_SCAN_FILE = "scan_file"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the dialog was created without arguments, so instances are
        // meant to come from newInstance.
        pageList = requireArguments().getParcelableArrayList(ARG_PAGE_LIST)
        selectedItems = requireArguments().getParcelableArrayList(ARG_SELECTED_ITEM)
        scanFile = requireArguments().getParcelable(ARG_SCAN_FILE)
        // A callback passed to newInstance wins. After recreation it falls back to the parent
        // fragment if that fragment implements ShareCallback, and otherwise stays null, so the
        // long-image button then only dismisses.
        callback = callback ?: parentFragment as? ShareCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_share_pages, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = PageShareAdapter()

        // Set up ViewPager2
        val viewPager = requireView().findViewById<ViewPager2>(AppIds.ViewIds.viewPager)
        viewPager.adapter = adapter

        // Keeps one page bound on each side of the current one, so the neighbours exist and can be
        // transformed into view.
        viewPager.offscreenPageLimit = 1

        val nextItemVisibleOnLeft =
            viewPager.resources.getDimensionPixelOffset(R.dimen.card_margin)
        val currentItemHorizontalMargin =
            viewPager.resources.getDimensionPixelOffset(R.dimen.peek_offset_margin)

        viewPager.setPageTransformer { view, position ->
            view.applyCardTransform(currentItemHorizontalMargin, nextItemVisibleOnLeft, position)
        }

        // The adapter binds rows only once it has the scan file; both calls trigger a full rebind.
        scanFile?.let { it1 ->
            adapter?.setScanFile(it1)
        }
        pageList?.let { it1 -> adapter?.setPages(it1, selectedItems ) }

        // Update selection count and export buttons when the selection changes
        adapter?.setOnPageSelectedListener(object : PageShareAdapter.PageSelectionListener {
            override fun onSelectionChanged(position: Int) {
                // Null only when the adapter is null, in which case the text and buttons are left
                // unchanged.
                val count = adapter?.getSelectedPages()?.size

                if (count != null) {
                    requireView().findViewById<TextView>(AppIds.ViewIds.pagesSelectedText).text =
                        String.format(getString(R.string.pages_selected), count.toString())

                    // With no page checked, the three share buttons are dimmed to half alpha and
                    // made non-clickable; checking any page restores full alpha and clickability.
                    if(count > 0){
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.sharePdfButton).alpha = 1f
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.sharePdfButton).isClickable = true
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareJpgButton).alpha = 1f
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareJpgButton).isClickable = true
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareLongImageButton).alpha = 1f
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareLongImageButton).isClickable = true

                    } else{
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.sharePdfButton).alpha = 0.5f
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.sharePdfButton).isClickable = false
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareJpgButton).alpha = 0.5f
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareJpgButton).isClickable = false
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareLongImageButton).alpha = 0.5f
                        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareLongImageButton).isClickable = false
                    }
                }
            }
        })

        // Set initial page if a page was clicked
        getFirstSelectedPage()?.let { page ->
            pageList?.indexOfFirst { it == page }?.let { position ->
                if (position >= 0) {
                    // Smooth-scrolls to the first preselected page; indexOfFirst gives -1 when
                    // that page is not in the list, and the scroll is then skipped.
                    viewPager.setCurrentItem(position, true)
                }
            }
        }

        // Initial update
        val count = adapter?.getSelectedPages()?.size
        // The listener fires only on toggles, so the count text is filled in once here from the
        // initial flags that setPages built.
        requireView().findViewById<TextView>(AppIds.ViewIds.pagesSelectedText).text = String.format(
            getString(R.string.pages_selected),
            count.toString())

        // Set up export icon click listeners
        requireView().findViewById<MenuActionView>(AppIds.ViewIds.sharePdfButton)
            .setOnClickListener { shareAsPdf(it) }

        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareJpgButton)
            .setOnClickListener { shareAsJpg(it) }

        requireView().findViewById<MenuActionView>(AppIds.ViewIds.shareLongImageButton)
            .setOnClickListener { shareAsLongImage(it) }

        requireView().findViewById<AppCompatImageView>(AppIds.ViewIds.closeButton)
            .setOnClickListener { dismissOnClick(it) }
    }

    /**
     * Returns the first preselected page, or null when the selection list is null or empty.
     */
    fun getFirstSelectedPage():Page?{
        val items = selectedItems
        if (items != null) {
            if(items.size > 0) {
                return items.get(0)
            }
        }
        return null
    }

    /**
     * Builds a content URI through FileProvider for each checked page whose image file is found;
     * pages with no file are skipped silently, so the intent can carry fewer URIs than there are
     * checked pages.
     */
    private fun shareImages() {
        val selectedPages = adapter?.getSelectedPages()
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = "image/jpeg"
        val uriArray = ArrayList<Uri>()

        scanFile?.let { scanFile ->
            if (selectedPages != null) {
                for (page in selectedPages) {
                    // The authority string must match a FileProvider declared in the manifest;
                    // otherwise getUriForFile throws IllegalArgumentException.
                    val uri = ScanFiles.findPageImageFile(requireContext(), scanFile, page)
                        ?.let { file ->
                            FileProvider.getUriForFile(
                                requireContext(),
                                "com.elrelin.pdf.camera.scanner.provider",
                                file
                            )
                        }
                    if (uri != null) {
                        uriArray.add(uri)
                    }
                }

                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray)

                startActivity(shareIntent)
                // Dismissed only after the share activity has been started; on the error paths
                // below the sheet stays open and shows a toast.
                dismiss()
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.unexpected_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } ?: run {
            Toast.makeText(
                context,
                getString(R.string.unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Gathers URIs the same way shareImages does but gives the list to the callback instead of
     * starting an intent. With no callback the list is dropped and the dialog still dismisses.
     */
    private fun passUrisToCallback(){
        val selectedPages = adapter?.getSelectedPages()
        val uriArray = ArrayList<Uri>()

        scanFile?.let { scanFile ->
            if (selectedPages != null) {
                for (page in selectedPages) {
                    val uri = ScanFiles.findPageImageFile(requireContext(), scanFile, page)
                        ?.let { file ->
                            FileProvider.getUriForFile(
                                requireContext(),
                                "com.elrelin.pdf.camera.scanner.provider",
                                file
                            )
                        }
                    if (uri != null) {
                        uriArray.add(uri)
                    }
                }

                callback?.onUrisReady(uriArray)
                dismiss()
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.unexpected_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } ?: run {
            Toast.makeText(
                context,
                getString(R.string.unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun shareAsPdf(view: View) {
        // The sheet is dismissed before the viewer starts. The viewer receives the export flag,
        // the scan file id and the ids of the checked pages in adapter order under the three extra
        // keys below.
        this.dismiss()
        AnalyticsLogger.getInstance().logEvent2(requireContext(), "event_share_pdf", "")

        scanFile?.id?.let {
            val intent = Intent(requireContext(), PDFViewerActivity::class.java)
            intent.putExtra("do_export_selected", true)
            intent.putExtra("scan_file_id", it)
            val selectedPages = adapter?.getSelectedPages()
            intent.putIntegerArrayListExtra("page_id_list",
                ArrayList(selectedPages?.map { page -> page.id } ?: emptyList()))
            startActivity(intent)

        } ?: run {
            // Reached when there is no scan file or it has no id; nothing is launched.
            Toast.makeText(
                context,
                R.string.unexpected_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun shareAsJpg(view: View) {
        shareImages()

        // Each share button logs its own event name after its share action has run.
        AnalyticsLogger.getInstance().logEvent2(requireContext(), "event_share_jpg", "")
    }

    private fun shareAsLongImage(view: View) {
        passUrisToCallback()

        AnalyticsLogger.getInstance().logEvent2(requireContext(), "event_share_long_image", "")
    }

    private fun dismissOnClick(view: View){
        this.dismiss()
    }

    /**
     * This dialog calls only onUrisReady, from the long-image button; onComplete and onCancel are
     * not called in this class.
     */
    interface ShareCallback {
        fun onComplete()
        fun onUrisReady(pdfUris: ArrayList<Uri>)
        fun onCancel()
    }

}
