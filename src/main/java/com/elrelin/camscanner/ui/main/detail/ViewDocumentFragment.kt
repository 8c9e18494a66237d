/*
 * Pages through one scan file in a ViewPager2 backed by PageEditViewModel. onCreate asks the view
 * model for the file's pages, starting at the given index. The view then follows its LiveData and
 * events for the page list, the jump to a page, the i/n label, the page name as title, loading and
 * errors. The pager's position goes back into the view model through onPageSelected, and the
 * toolbar, action buttons and camera all act on viewModel.currentPage. Changes made by the camera
 * come back through the activity-scoped ScanSessionViewModel.
 */
package com.elrelin.camscanner.ui.main.detail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseMVVMFragment
import app.dialog.InputDialogBuilder
import app.pageedit.PageAdapter
import app.pageedit.PageEditViewModel
import app.pdfimport.ScanSessionViewModel
import app.testview.TestViewDocumentFragmentArgs
import app.ui.binding.DocumentActionMenuBinding
import capture.CaptureMode
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.camera.ocr.NorlaLiaFragment
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * The pages of one scan file (arguments scanFileId and pageIndex, one-based), one at a time with
 * the label "i/n": rename, rotate or delete the current page.
 */
class ViewDocumentFragment : BaseMVVMFragment<PageEditViewModel>() {
    /**
     * Assigned in createViewModel; onCreate needs it set before reloadPages.
     */
    lateinit var viewModel: PageEditViewModel
    private lateinit var pageAdapter: PageAdapter
    /**
     * Parsed from the arguments in onCreate and used by the PDF button and the camera.
     */
    private lateinit var args: TestViewDocumentFragmentArgs

    override fun createViewModel(): PageEditViewModel {
        viewModel = ViewModelProvider(this)[PageEditViewModel::class.java]
        return viewModel
    }

    override fun getLayoutId(): Int = R.layout.fragment_view_document

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = TestViewDocumentFragmentArgs.fromBundle(requireArguments())
        // Loading starts before the view exists; the LiveData keeps the pages until the view
        // observes them.
        viewModel.reloadPages(args.scanFileId, args.pageIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // A new adapter for each view; the pages observer fills it.
        pageAdapter = PageAdapter(requireContext())
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = pageAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // While no pages are loaded, selections are ignored, so an empty list never resets
                // the stored index.
                if (viewModel.pages.value.isNullOrEmpty()) return
                viewModel.resetCurrentIndex(position)
                // Pager positions are zero-based and labels one-based: position 2 gives
                // updatePageLabel(3).
                viewModel.updatePageLabel(position + 1)
            }
        })
        val actions = DocumentActionMenuBinding.bind(view.findViewById(R.id.flexDocumentAction))
        actions.rotateButton.setOnClickListener { viewModel.rotatePage() }
        actions.pdfButton.setOnClickListener {
            startActivity(
                Intent(requireContext(), PDFViewerActivity::class.java)
                    .putExtra(PDFViewerActivity.EXTRA_SCAN_FILE_ID, args.scanFileId)
                    .putExtra(PDFViewerActivity.EXTRA_DO_EXPORT, true)
            )
        }
        actions.recognizeButton.setOnClickListener { recognizeCurrentPage() }
        // The mark and note buttons get setEnable(false) and no click listener.
        listOf(actions.markButton, actions.noteButton).forEach { it.setEnable(false) }
        tagSpinner?.visibility = View.GONE
        observeViewModel(viewPager, view.findViewById(R.id.tvPageIndex))
    }

    private fun observeViewModel(viewPager: ViewPager2, pageIndexText: TextView) {
        viewModel.pages.observe(viewLifecycleOwner) { pages ->
            // A view made again (back from the text screen) starts at item 0: keep the page it was on.
            val index = viewModel.currentIndex
            pageAdapter.submitPages(viewModel.scanfile, pages)
            // false jumps straight to the page with no scroll animation.
            viewPager.setCurrentItem(index, false)
        }
        // pageIndexEvent is one-based, so index 3 selects item 2. Posting the jump runs it after
        // the current main-thread work, such as a page submission.
        viewModel.pageIndexEvent.observe(viewLifecycleOwner) { index -> viewPager.post { viewPager.setCurrentItem(index - 1, false) } }
        viewModel.pageLabelEvent.observe(viewLifecycleOwner) { label -> pageIndexText.text = label }
        // The toolbar shows the current page's name.
        viewModel.currentPageName.observe(viewLifecycleOwner) { name -> toolbar?.title = name }
        // With inclusive false, nav_scan_file itself stays on the back stack.
        viewModel.fileDeletedEvent.observe(viewLifecycleOwner) {
            // The document went with its last page: back to the library.
            NavHostFragment.findNavController(this).popBackStack(R.id.nav_scan_file, false)
        }
        viewModel.errorEvent.observe(viewLifecycleOwner) { showError(it) }
        viewModel.loadingEvent.observe(viewLifecycleOwner) { loading ->
            if (loading) showProgress(R.string.processing) else hideProgress()
        }
        // The camera's retake or edit comes back through handleIntent as pageChangedEvent.
        ViewModelProvider(requireActivity())[ScanSessionViewModel::class.java].pageChangedEvent
            .observe(viewLifecycleOwner) { viewModel.refreshCurrentPage() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_view_document, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_rename_page -> showRenameDialog()
            // Deleting the current page needs a confirmation first.
            R.id.item_delete_page -> AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_page_confirm)
                .setPositiveButton(R.string.delete) { _, _ -> viewModel.deleteCurrentPage() }
                .setNegativeButton(R.string.cancel, null)
                .show()
            // Retake and edit both open the camera on the current page, differing only in mode.
            R.id.item_retake -> openCamera(CaptureMode.CAPTURE_RETAKE)
            R.id.item_edit_page -> openCamera(CaptureMode.CAPTURE_EDIT)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** The text screen reads the shown page's image and saves the text with that page. */
    private fun recognizeCurrentPage() {
        // With no current page, nothing opens.
        val page = viewModel.currentPage ?: return
        findNavController().navigate(
            R.id.norlaLiaFragment,
            bundleOf(
                NorlaLiaFragment.FROM_PAGE_KEY to true,
                NorlaLiaFragment.SCAN_FILE_FOLDER_KEY to viewModel.scanfile.scanFileFolder,
                NorlaLiaFragment.PAGE_FOLDER_KEY to page.pageFolder,
            ),
        )
    }

    private fun openCamera(mode: CaptureMode) {
        // The page id is -1 when there is no current page.
        startActivity(
            Intent(requireContext(), CameraActivity::class.java)
                .putExtra(CameraActivity.EXTRA_CAMERA_MODE, mode)
                .putExtra(CameraActivity.EXTRA_SCAN_FILE, args.scanFileId)
                .putExtra(CameraActivity.EXTRA_SCAN_PAGE, viewModel.currentPage?.id ?: -1)
        )
    }

    /**
     * Renames the current page, starting from its name or empty.
     */
    private fun showRenameDialog() {
        InputDialogBuilder.create(requireContext())
            .setTitle(R.string.rename)
            .setInputText(viewModel.currentPage?.pageName ?: "")
            .setOkButton(R.string.ok) { name ->
                viewModel.renamePage(name).subscribe(object : SingleObserver<Int> {
                    // Success needs no action here; only errors are shown.
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(count: Int) {}
                    override fun onError(e: Throwable) {
                        showError(e.message)
                    }
                })
            }
            .setCancelButton(R.string.cancel, null)
            .show()
    }
}
