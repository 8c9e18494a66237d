/*
 * Shows and edits the pages of one scan file. PageListViewModel loads the file and its pages by
 * scanFileId, and the fragment merges those two LiveData values into PageAdapter. Toolbar,
 * action-bar and action-sheet choices become view-model calls or launches of other screens, and
 * those screens end in loadPages so the list is read again. Select mode is the main shared state:
 * the isSelectMode setter keeps the adapter, the activity-scoped ScanSessionViewModel, the action
 * bar, the drag helper, the title and the options menu in step. A drag passes its starting state
 * from DragCallback.onMove to onDropped through indexesBeforeDrag and dragFrom.
 */
package com.elrelin.camscanner.ui.main.detail

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseMVVMFragment
import app.dialog.InputDialogBuilder
import app.model.PinPosition
import app.pageedit.ReorderPagesDialog
import app.pagelist.PageListViewModel
import app.pagelist.SharePagesDialog
import app.pdf2.AppSettings
import app.pdf2.ScanFiles
import app.pdfimport.ScanSessionViewModel
import app.ui.binding.ScanPageActionMenuBinding
import camera.viewmodel.UriCapture
import capture.CaptureMode
import com.darsh.multipleimageselect.models.Image
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.imageselect.AlbumSelectActivity
import com.elrelin.camscanner.ui.selectcopy.PasteActivity
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The pages of one scan file (argument scanFileId). A long press enters select mode, where rows
 * can be dragged to reorder and the action bar acts on the selected pages; the toolbar's menu
 * acts on the whole document.
 */
class PageListFragment : BaseMVVMFragment<PageListViewModel>(), ScanFileActionSheet.Listener, SharePagesDialog.ShareCallback {
    /**
     * Assigned in createViewModel; it must be set before onCreate calls loadPages on it.
     */
    lateinit var viewModel: PageListViewModel
    /**
     * Made anew in each onViewCreated, so it belongs to the current view; the isSelectMode getter
     * checks that it is initialized.
     */
    lateinit var adapter: PageAdapter
    /**
     * Built on dragCallback in onViewCreated but attached to the list only by the reorder argument
     * or onSelect; leaving select mode detaches it.
     */
    lateinit var itemTouchHelp: ItemTouchHelper
    /**
     * Bound to the flexPageAction layout in onViewCreated; it is visible only while select mode is
     * on.
     */
    private lateinit var actionMenu: ScanPageActionMenuBinding
    /**
     * Scoped to the activity, so the host and other fragments share it; it is null only before
     * onCreate.
     */
    private var session: ScanSessionViewModel? = null
    /**
     * Read from the arguments in onCreate; it is -1 when the argument is missing.
     */
    private var scanFileId = -1

    /** Page indexes by position when a drag started, so the drop can name the index it took. */
    private var indexesBeforeDrag: List<Int>? = null
    /**
     * Adapter position of the dragged row, captured together with indexesBeforeDrag on the first
     * onMove of a drag.
     */
    private var dragFrom = RecyclerView.NO_POSITION
    internal val dragCallback: ItemTouchHelper.Callback = DragCallback()

    /**
     * The getter returns false until the adapter exists, so early calls such as updateTitle are
     * harmless. The setter has no such guard and needs both adapter and actionMenu initialized.
     */
    var isSelectMode: Boolean
        get() = ::adapter.isInitialized && adapter.isSelectMode()
        set(value) {
            adapter.setSelectMode(value)
            session?.pageSelectMode = value
            actionMenu.root.visibility = if (value) View.VISIBLE else View.GONE
            // The reorder tip shows only once, because the flag is cleared before the dialog
            // opens.
            if (value && AppSettings.firstReorderPages) {
                AppSettings.firstReorderPages = false
                ReorderPagesDialog.create(requireContext()).show()
            }
            // Only leaving select mode detaches the drag helper. Entering it does not attach the
            // helper, so any caller that allows dragging must attach it itself.
            if (!value) itemTouchHelp.attachToRecyclerView(null)
            updateTitle()
            // Rebuilds the options menu, which onCreateOptionsMenu leaves empty in select mode.
            activity?.invalidateOptionsMenu()
        }

    /**
     * Only a successful copy or move reloads the list. Select mode is left first, because a move
     * takes the selected pages out of this file.
     */
    private val pasteLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            if (isSelectMode) isSelectMode = false
            viewModel.loadPages(scanFileId)
        }
    }

    /**
     * Reloads on any result code, unlike pasteLauncher.
     */
    private val tagLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.loadPages(scanFileId)
    }

    private val imageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val images = result.data?.getParcelableArrayListExtra<Image>("images")
        val scanFile = viewModel.getScanFileLiveData().value
        // Nothing is added if the picker was cancelled, returned no images, or the scan file has
        // not loaded yet.
        if (result.resultCode == Activity.RESULT_OK && !images.isNullOrEmpty() && scanFile != null) {
            addPages(scanFile, images.map { UriCapture(Uri.parse(it.path).takeIf { u -> u.scheme != null } ?: Uri.fromFile(File(it.path))) })
        }
    }

    override fun createViewModel(): PageListViewModel {
        viewModel = ViewModelProvider(this)[PageListViewModel::class.java]
        return viewModel
    }

    override fun getLayoutId(): Int = R.layout.fragment_page_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ViewModelProvider(requireActivity())[ScanSessionViewModel::class.java]
        // Loading starts before the view exists; LiveData keeps the result until observeViewModel
        // subscribes.
        scanFileId = requireArguments().getInt("scanFileId", -1)
        viewModel.loadPages(scanFileId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        val recyclerView = view.findViewById<RecyclerView>(R.id.main_fragment_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = PageAdapter(requireContext(), recyclerView, PageItemClickListener(this))
        recyclerView.adapter = adapter
        // A tap outside select mode opens that page in the single-page viewer.
        adapter.onPageClick = { _, page -> openPage(page) }
        // Every change to the selection updates the selected count in the title.
        adapter.onSelectionChanged = { updateTitle() }
        itemTouchHelp = ItemTouchHelper(dragCallback)
        // Pull-to-refresh reloads the list; the pages observer stops the spinner.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { viewModel.loadPages(scanFileId) }

        actionMenu = ScanPageActionMenuBinding.bind(view.findViewById(R.id.flexPageAction))
        actionMenu.btnDelete.setOnClickListener { confirmDelete() }
        actionMenu.btnCopy.setOnClickListener { paste(PasteActivity.ACTION_COPY) }
        actionMenu.btnMove.setOnClickListener { paste(PasteActivity.ACTION_MOVE) }
        actionMenu.btnRename.setOnClickListener { showRenameDialog() }
        // withSelection keeps these actions from running on an empty selection.
        actionMenu.btnSaveToGallery.setOnClickListener { withSelection { saveToGallery(it) } }
        actionMenu.btnShare.setOnClickListener { showShareDialog() }
        actionMenu.btnExportSelected.setOnClickListener { withSelection { exportSelected(it) } }
        actionMenu.btnMore.setOnClickListener { v ->
            PopupMenu(requireContext(), v).apply {
                menu.add(R.string.select_all).setOnMenuItemClickListener { adapter.selectAll(); true }
            }.show()
        }
        // The action bar stays hidden until select mode shows it.
        actionMenu.root.visibility = View.GONE
        tagSpinner?.visibility = View.GONE
        observeViewModel()
        // Opened by the PDF tools' reorder (and import) in reorder mode: once, not on returning to the list.
        if (arguments?.getBoolean("isReorder") == true) {
            arguments?.remove("isReorder")
            isSelectMode = true
            // Needed here because the isSelectMode setter does not attach the drag helper.
            itemTouchHelp.attachToRecyclerView(recyclerView)
        }
    }

    private fun observeViewModel() {
        // The pages and the scan file arrive separately and in either order. Each observer submits
        // only when the other value is already present, so the adapter gets both once both have
        // loaded, and again on every later change to either.
        viewModel.getPagesLiveData().observe(viewLifecycleOwner) { pages ->
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            viewModel.getScanFileLiveData().value?.let { adapter.submitPages(it, pages) }
        }
        viewModel.getScanFileLiveData().observe(viewLifecycleOwner) { scanFile ->
            viewModel.getPagesLiveData().value?.let { adapter.submitPages(scanFile, it) }
            updateTitle()
        }
        viewModel.getCloseEvent().observe(viewLifecycleOwner) { leave() }
        viewModel.getErrorMessage().observe(viewLifecycleOwner) { showError(it) }
        // A new view-by order takes effect by loading the pages again.
        viewModel.getViewByEvent().observe(viewLifecycleOwner) { viewModel.loadPages(scanFileId) }
        // Back while selecting (MainScreenActivity asks through backEvent) leaves select mode.
        session?.backEvent?.observe(viewLifecycleOwner) { if (isSelectMode) isSelectMode = false }
        // A scan added by the camera arrives through handleIntent as pagesAddedEvent.
        session?.pagesAddedEvent?.observe(viewLifecycleOwner) { viewModel.loadPages(scanFileId) }
        // The host's floating button adds pages from the camera.
        session?.addPageEvent?.observe(viewLifecycleOwner) {
            // CAPTURE_ADD with this file's id makes the camera add pages to this document; they
            // show up through pagesAddedEvent.
            startActivity(
                Intent(requireContext(), CameraActivity::class.java)
                    .putExtra(CameraActivity.EXTRA_CAMERA_MODE, CaptureMode.CAPTURE_ADD)
                    .putExtra(CameraActivity.EXTRA_SCAN_FILE, scanFileId)
            )
        }
    }

    override fun onDestroyView() {
        // The session's select flag must not outlive this view, because the adapter holding the
        // selection goes with the view.
        session?.pageSelectMode = false
        super.onDestroyView()
    }

    private fun updateTitle() {
        // With no toolbar the title is left as it is.
        val toolbar = toolbar ?: return
        // With 3 pages selected the title is format_selected_count filled with 3. Outside select
        // mode it is the file name, or null before the file loads.
        toolbar.title = if (isSelectMode) getString(R.string.format_selected_count, adapter.getSelectedPages().size)
        else viewModel.getScanFileLiveData().value?.name
    }

    private fun leave() {
        // Clears the session's select flag before popping, as onDestroyView does.
        session?.pageSelectMode = false
        NavHostFragment.findNavController(this).popBackStack()
    }

    private fun openPage(page: Page) {
        NavHostFragment.findNavController(this).navigate(
            R.id.viewDocumentFragment,
            Bundle().apply {
                putInt("scanFileId", scanFileId)
                // ViewDocumentFragment reads pageIndex as one-based, so a page with no index opens
                // at 1.
                putInt("pageIndex", page.index ?: 1)
            }
        )
    }

    /**
     * Runs the action only on a non-empty selection and otherwise shows library_nothing_selected.
     * Every selection-based button goes through it.
     */
    private fun withSelection(action: (List<Page>) -> Unit) {
        val pages = adapter.getSelectedPages()
        if (pages.isEmpty()) showMessage(R.string.library_nothing_selected) else action(pages)
    }

    private fun confirmDelete() = withSelection { pages ->
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete)
            .setMessage(getString(R.string.format_delete_pages_confirm, pages.size))
            .setPositiveButton(R.string.delete) { _, _ ->
                isSelectMode = false
                // Select mode is left first, then the pages captured when the dialog opened are
                // deleted.
                viewModel.deletePages(pages)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * PasteActivity gets this file's id as the one to exclude, the selected page ids (each must be
     * non-null) and whether to copy or move. Its result returns to pasteLauncher.
     */
    private fun paste(action: Int) = withSelection { pages ->
        pasteLauncher.launch(
            Intent(requireContext(), PasteActivity::class.java)
                .putExtra(PasteActivity.exceptIdExtra, scanFileId)
                .putIntegerArrayListExtra(PasteActivity.pageIdsExtra, ArrayList(pages.map { it.id!! }))
                .putExtra(PasteActivity.actionExtra, action)
        )
    }

    /**
     * Renames the scan file, not a page. The input starts with the current name, or empty before
     * the file loads, and addFileNameFilter is applied to it.
     */
    private fun showRenameDialog() {
        InputDialogBuilder.create(requireContext())
            .setTitle(R.string.rename)
            .setInputText(viewModel.getScanFileLiveData().value?.name ?: "")
            .addFileNameFilter()
            .setOkButton(R.string.ok) { name -> viewModel.renameScanFile(name) }
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    private fun showShareDialog() {
        // Nothing happens until the scan file has loaded.
        val scanFile = viewModel.getScanFileLiveData().value ?: return
        // Passes copies of all pages and of the selection. The results come back through the
        // ShareCallback methods below.
        SharePagesDialog.newInstance(ArrayList(adapter.items), ArrayList(adapter.getSelectedPages()), scanFile, this)
            .show(childFragmentManager, SharePagesDialog::class.java.simpleName)
    }

    override fun onComplete() {}
    override fun onCancel() {}
    /**
     * Shows the prepared files in the preview screen under the key "uri".
     */
    override fun onUrisReady(pdfUris: ArrayList<Uri>) {
        NavHostFragment.findNavController(this)
            .navigate(R.id.previewLongImageFragment, Bundle().apply { putParcelableArrayList("uri", pdfUris) })
    }

    /** The PDF viewer exports the selected pages. */
    private fun exportSelected(pages: List<Page>) {
        // Sends the file id and the selected page ids (each must be non-null) with
        // do_export_selected set.
        startActivity(
            Intent(requireContext(), PDFViewerActivity::class.java)
                .putExtra("do_export_selected", true)
                .putExtra("scan_file_id", scanFileId)
                .putIntegerArrayListExtra("page_id_list", ArrayList(pages.map { it.id!! }))
        )
    }

    /** Copies the images of the pages into the shared Pictures collection. */
    private fun saveToGallery(pages: List<Page>) {
        // Returns with no message if the scan file has not loaded.
        val scanFile = viewModel.getScanFileLiveData().value ?: return
        val resolver = requireContext().contentResolver
        pages.forEach { page ->
            val file = ScanFiles.findPageImageFile(requireContext(), scanFile, page) ?: return@forEach
            val values = ContentValues().apply {
                // For file "Invoice" with page index 3 and image page.png, the entry is named
                // "Invoice_3.png" with MIME type image/png. Any other extension gets image/jpeg.
                put(MediaStore.Images.Media.DISPLAY_NAME, "${scanFile.name}_${page.index}.${file.extension}")
                put(MediaStore.Images.Media.MIME_TYPE, if (file.extension == "png") "image/png" else "image/jpeg")
            }
            // If insert returns null or the stream cannot be opened, the page is skipped. use
            // closes both streams after the copy.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
            }
        }
        // The message and the exit from select mode come however many pages were written,
        // including none.
        showMessage(R.string.library_saved_to_gallery)
        isSelectMode = false
    }

    /**
     * Creates the pages on the io scheduler and handles the results on the main thread. The
     * progress dialog stays up until an error or completion.
     */
    private fun addPages(scanFile: ScanFile, images: List<UriCapture>) {
        showProgress(R.string.creating)
        viewModel.createPagesFromImages(scanFile, images)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Page> {
                override fun onSubscribe(d: Disposable) {
                    // Kept in compositeDisposable so it can be disposed with the fragment's other
                    // subscriptions.
                    compositeDisposable.add(d)
                }

                // Pages emitted one by one are ignored; the list is reloaded once, in onComplete.
                override fun onNext(page: Page) {}

                // No reload runs on error; only the message is shown.
                override fun onError(e: Throwable) {
                    hideProgress()
                    showError(e.message)
                }

                override fun onComplete() {
                    hideProgress()
                    viewModel.loadPages(scanFileId)
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Nothing is inflated in select mode. The setter's invalidateOptionsMenu brings this call
        // back when the mode changes.
        if (!isSelectMode) inflater.inflate(R.menu.menu_page_list, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the action sheet with this fragment as its listener; nothing opens before the
            // file loads.
            R.id.item_more -> viewModel.getScanFileLiveData().value?.let {
                ScanFileActionSheet.create(it, this).show(childFragmentManager, ScanFileActionSheet::class.java.simpleName)
            }
            R.id.item_export_pdf -> startActivity(
                Intent(requireContext(), PDFViewerActivity::class.java)
                    .putExtra(PDFViewerActivity.EXTRA_SCAN_FILE_ID, scanFileId)
                    .putExtra(PDFViewerActivity.EXTRA_DO_EXPORT, true)
            )
            // The chosen images return to imageLauncher.
            R.id.item_add_images -> imageLauncher.launch(
                Intent(requireContext(), AlbumSelectActivity::class.java)
                    .putExtra("type", 0).putExtra("limit", 100).putExtra("show_capture", false)
            )
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item reports true; other items go to the superclass.
        return true
    }

    /**
     * This and the other Listener methods below run from ScanFileActionSheet after the sheet has
     * dismissed itself. The file id must be non-null.
     */
    override fun onPdfSetting(scanFile: ScanFile) {
        startActivity(
            Intent(requireContext(), com.elrelin.camscanner.ui.setting.pdfsetting.PdfSettingActivity::class.java)
                .putExtra(com.elrelin.camscanner.ui.setting.pdfsetting.PdfSettingActivity.EXTRA_SCAN_FILE_ID, scanFile.id!!)
        )
    }

    override fun onRename(scanFile: ScanFile) = showRenameDialog()

    /**
     * Entering select mode from the sheet also allows dragging. With no view, null is passed,
     * which leaves the list without a drag helper.
     */
    override fun onSelect(scanFile: ScanFile) {
        isSelectMode = true
        itemTouchHelp.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.main_fragment_recycler))
    }

    /**
     * Sends a one-element list with this file's id; tagLauncher reloads afterwards.
     */
    override fun onTag(scanFile: ScanFile) {
        tagLauncher.launch(
            Intent(requireContext(), com.elrelin.camscanner.ui.tag.SetTagActivity::class.java)
                .putIntegerArrayListExtra(com.elrelin.camscanner.ui.tag.SetTagActivity.EXTRA_SCAN_FILE_IDS, arrayListOf(scanFile.id!!))
        )
    }

    override fun onViewBy(scanFile: ScanFile) {
        // The labels must follow the enum's order, because the checked row is viewBy.ordinal and
        // row which maps back to values()[which]. Choosing the second row, for example, sets
        // PinPosition.values()[1].
        val options = PinPosition.values()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.view_by)
            .setSingleChoiceItems(arrayOf(getString(R.string.first_on_top), getString(R.string.last_on_top)),
                viewModel.viewBy.ordinal) { dialog, which ->
                dialog.dismiss()
                viewModel.setViewBy(options[which])
            }
            .show()
    }

    /** Drags rows up and down in select mode; the new order is stored when the row is dropped. */
    private inner class DragCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        /**
         * Only the first onMove of a drag takes the snapshot, so later moves in the same drag only
         * shift rows. Every page needs a non-null index here.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (indexesBeforeDrag == null) {
                indexesBeforeDrag = adapter.items.map { it.index!! }
                dragFrom = viewHolder.bindingAdapterPosition
            }
            // Positions are read on each call, because the dragged row's position changes with
            // every move.
            adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        /**
         * Swipe directions are 0, so this is never reached.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        /**
         * Runs when any touched row is released. onDropped returns at once when no move took a
         * snapshot.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            onDropped(viewHolder.bindingAdapterPosition)
        }
    }

    /** Stores the move of the dragged page from where the drag began to position to. */
    fun onDropped(to: Int) {
        // Clearing the snapshot before anything else makes the next drag take a fresh one.
        val indexes = indexesBeforeDrag ?: return
        indexesBeforeDrag = null
        // A drop back on the starting row, or one with no position, stores nothing.
        if (to != dragFrom && to != RecyclerView.NO_POSITION) {
            // If the rows held indexes [1, 2, 3, 4] and row 0 was dropped on row 2, this calls
            // movePageTo(1, 3, 2): the page's old index, the old index at the landing row, and the
            // new position.
            viewModel.movePageTo(indexes[dragFrom], indexes[to], to)
        }
    }
}
