/*
 * Shows PDF files from a FileListViewModel shared with the host activity, as a vertical list or a
 * two-column grid, with an empty-state view. onCreate builds the adapter once, and onViewCreated
 * attaches it, wires the row listener and swipe refresh, then observes favoriteFiles, showGrid and
 * loading. Each popup-menu action hands off to the view model or PdfHelper. Reloads always go
 * through requestStoragePermission, which calls viewModel.refreshFiles only once storage access is
 * confirmed: all-files access on Android 11+, runtime read/write permissions below that.
 */
package app.pdf.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Environment
import android.system.ErrnoException
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseMVVMFragment
import app.dialog.InputDialogBuilder
import app.pdf2.PdfHelper
import app.pdf2.StoragePermissionDialog
import app.ids.AppIds
import utils.DimensionUtils
import com.bumptech.glide.Glide
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import java.io.File
import model.PdfFile
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class PdfListFragment2 : BaseMVVMFragment<FileListViewModel>() {

    /**
     * Assigned only in createViewModel; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: FileListViewModel
    /**
     * Assigned in setupRecyclerView. The loading observer writes to it, so setupRecyclerView must
     * run before observeViewModel, as onViewCreated orders them.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Built in onCreate, so one adapter instance outlives view re-creation and is reattached by
     * each setupRecyclerView call.
     */
    private lateinit var adapter: PdfFileAdapter
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Holds the most recently opened file menu; each menu-icon tap replaces it.
     */
    private var popupMenu: PopupMenu? = null

    /**
     * Scoping the provider to the activity means fragments in the same activity get the same
     * FileListViewModel instance.
     */
    override fun createViewModel(): FileListViewModel {
        viewModel = ViewModelProvider(requireActivity())
            .get(FileListViewModel::class.java)
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_favorite_pdf
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        observeViewModel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionResult(requestCode, grantResults)
    }

    /**
     * Starts with a vertical linear layout; the showGrid observer may swap the layout manager
     * afterwards.
     */
    fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvPDFFile)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        val listener = object : PdfFileActionListener {
            override fun onFileClick(position: Int, file: PdfFile) {
                // Launched for a result with REQ_VIEW_PDF, so if the viewer finishes with
                // RESULT_OK, onActivityResult reloads the list.
                startActivityForResult(
                    Intent(requireContext(), PDFViewerActivity::class.java).also {
                        it.putExtra("open_pdf_file", "open")
                        it.putExtra("file_path", file.path)
                    },
                    REQ_VIEW_PDF
                )
            }

            override fun onFileMenuClick(position: Int, anchorView: View, file: PdfFile) {
                // The click listener returns true for every item id, so each tap counts as handled
                // and the menu closes.
                popupMenu = createFileMenu(anchorView, file).apply {
                    setOnMenuItemClickListener { item ->
                        when (item.itemId) {
                            R.id.item_add_fav -> {
                                viewModel.addFavorite(file.path)
                            }
                            R.id.item_remove_fav -> {
                                viewModel.removeFavorite(file.path)
                            }
                            R.id.item_pdf_duplicate -> {
                                val context = requireContext()
                                // The input is prefilled with the view model's uniqueFileName
                                // suggestion for the duplicate.
                                InputDialogBuilder.create(context)
                                    .setTitle(R.string.duplicate)
                                    .setInputText(viewModel.uniqueFileName(file))
                                    .addFileNameFilter()
                                    .setOkButtonListener(R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                                        override fun onConfirm(inputText: String) {
                                            // Keeping the current name is refused with an inline
                                            // error; this compares against file.name exactly.
                                            if (inputText == file.name) {
                                                showErrorText(getString(R.string.enter_different_name))
                                            } else {
                                                val source = File(file.path)
                                                // If the source file no longer exists, nothing is
                                                // copied and no message is shown.
                                                if (source.exists()) {
                                                    try {
                                                        PdfHelper.copyPdfToPath(
                                                            source,
                                                            getContext(),
                                                            file.path,
                                                            inputText,
                                                        )
                                                    } catch (e: ErrnoException) {
                                                        // Only ErrnoException becomes a user-facing message
                                                        // here; other exceptions from the copy are not
                                                        // caught.
                                                        showErrorResource(R.string.unexpected_error)
                                                    }
                                                }
                                            }
                                            // Runs in every outcome, including a refused name or a
                                            // failed copy, so the list is refreshed or access is
                                            // asked for each time.
                                            requestStoragePermission()
                                        }
                                    })
                                    .setCancelButton(R.string.cancel, null)
                                    .show()
                            }
                            R.id.item_pdf_shortcut -> {
                                // With no attached context, the tap does nothing.
                                getContext()?.let { context ->
                                    if (SDK_INT >= Build.VERSION_CODES.O) {
                                        // Pinned shortcuts need API 26 (Android O), so on older
                                        // versions this item has no effect.
                                        PdfHelper.pinPdfItemShortcut(context, file)
                                    }
                                }
                            }
                            R.id.item_pdf_share -> {
                                getContext()?.let { context -> PdfHelper.sharePdf(context, file.path) }
                            }
                            R.id.item_pdf_rename -> {
                                val context = requireContext()
                                InputDialogBuilder.create(context)
                                    .setTitle(R.string.rename)
                                    .setInputText(viewModel.stripPdfExtension(file.name))
                                    .addFileNameFilter()
                                    .setOkButtonListener(R.string.ok, object : InputDialogBuilder.TextConfirmListener {
                                        override fun onConfirm(inputText: String) {
                                            // renamePdf's returned path is the key the favourite
                                            // is moved to below.
                                            val newPath = PdfHelper.renamePdf(getContext(), file.path, inputText)
                                            requestStoragePermission()
                                            // Favourites are keyed by path, so a favourite file is
                                            // moved from its old path to its new one.
                                            if (file.isFav) {
                                                viewModel.moveFavorite(file.path, newPath)
                                            }
                                        }
                                    })
                                    .setCancelButton(R.string.cancel, null)
                                    .show()
                            }
                            R.id.item_delete -> {
                                // Deletion happens only after the user confirms; cancel just
                                // closes the dialog.
                                AlertDialog.Builder(requireContext())
                                    .setMessage(getString(R.string.format_delete_file, file.name))
                                    .setPositiveButton(R.string.delete) { _, _ ->
                                        viewModel.deleteFile(file.path)
                                    }
                                    .setNegativeButton(R.string.cancel, null)
                                    .create()
                                    .show()
                            }
                            R.id.item_open -> {
                                // Unlike a row tap, this uses plain startActivity, so closing the
                                // viewer never triggers a reload.
                                startActivity(
                                    Intent(requireContext(), PDFViewerActivity::class.java).also {
                                        it.putExtra("open_pdf_file", "open")
                                        it.putExtra("file_path", file.path)
                                    }
                                )
                            }
                        }
                        true
                    }
                }
                popupMenu?.show()
            }
        }
        // The adapter keeps this listener and passes it to each row it binds.
        adapter.listener = listener
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // Pull-to-refresh rechecks storage access before reloading; the loading observer turns the
        // spinner off again.
        swipeRefreshLayout.setOnRefreshListener {
            requestStoragePermission()
        }
    }

    /**
     * Exactly one of add-favourite and remove-favourite is visible, chosen by the file's current
     * isFav.
     */
    private fun createFileMenu(anchorView: View, file: PdfFile): PopupMenu {
        return PopupMenu(requireContext(), anchorView).apply {
            menuInflater.inflate(R.menu.menu_pdf_file_item, menu)
            if (file.isFav) {
                menu.findItem(R.id.item_add_fav).isVisible = false
                menu.findItem(R.id.item_remove_fav).isVisible = true
            } else {
                menu.findItem(R.id.item_add_fav).isVisible = true
                menu.findItem(R.id.item_remove_fav).isVisible = false
            }
        }
    }

    fun initAdapter() {
        adapter = PdfFileAdapter()
    }

    fun observeViewModel() {
        // An empty list hides the RecyclerView (INVISIBLE, keeping its space) and shows the
        // no-file text and image, loading the image again each time the list is empty.
        viewModel.favoriteFiles.observe(viewLifecycleOwner) { files ->
            if (files.isEmpty()) {
                requireView().findViewById<RecyclerView>(AppIds.id.rvPdfFiles).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(AppIds.id.tvNoFile).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(AppIds.id.imvNoFile).visibility = View.VISIBLE
                Glide.with(this)
                    .load(R.drawable.ic_no_file)
                    .into(requireView().findViewById<AppCompatImageView>(AppIds.id.imvNoFile))
            } else {
                requireView().findViewById<RecyclerView>(AppIds.id.rvPdfFiles).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(AppIds.id.tvNoFile).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(AppIds.id.imvNoFile).visibility = View.INVISIBLE
            }
            // Submitted in both branches, so an empty result also clears the rows already shown.
            adapter.submitList(files)
        }
        // Rebuilds the layout manager whenever the shared grid/list choice changes, including the
        // first value delivered on observe.
        viewModel.showGrid.observe(viewLifecycleOwner) { isGrid ->
            applyLayoutMode(isGrid)
        }
        // Drives the swipe spinner for every refresh, not only those started by a pull.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            swipeRefreshLayout.isRefreshing = isLoading
        }
    }

    /**
     * Replaces the layout manager and reassigns the same adapter, which makes the RecyclerView
     * discard and rebind its current rows with the new gridMode value.
     */
    fun applyLayoutMode(isGrid: Boolean) {
        val recyclerView = requireView().findViewById<RecyclerView>(AppIds.id.rvPdfFiles)
        if (isGrid) {
            // SPAN_COUNT is 2, so grid mode shows two columns.
            recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT, LinearLayoutManager.VERTICAL, false)
            adapter.gridMode = false
            recyclerView.adapter = adapter
        } else {
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter
            adapter.gridMode = true
            recyclerView.adapter = adapter
        }
    }

    /**
     * Returns 4 dp converted to pixels for the current screen.
     */
    fun getItemSpacing(): Int {
        return DimensionUtils.dpToPx(4f)
    }

    /**
     * Exposes the same column count that applyLayoutMode uses for the grid.
     */
    fun getSpanCount(): Int {
        return SPAN_COUNT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Two cases: the viewer returning OK triggers a full access check and reload, while
        // returning from the storage settings screen on Android 11+ loads only if all-files access
        // was actually granted.
        if (requestCode == REQ_VIEW_PDF && resultCode == Activity.RESULT_OK) {
            requestStoragePermission()
        } else if (requestCode == REQ_STORAGE && SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // If access is still missing, nothing happens here; the user is not prompted again
                // until the next reload attempt.
                loadFiles()
            }
        }
    }

    // Android 11+ needs all-files access; older versions go through runtime permissions
    private fun requestStoragePermission() {
        // Without all-files access, the dialog receives a launcher that starts its intent with
        // REQ_STORAGE, so the return lands in onActivityResult.
        if (SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                loadFiles()
            } else {
                // When the fragment is detached from its activity, no dialog is shown and nothing
                // loads.
                activity?.let {
                    StoragePermissionDialog.showPermissionDialog(it) { intent -> startActivityForResult(intent, REQ_STORAGE) }
                }
            }
        } else {
            // Goes through the PermissionsDispatcher wrapper for loadFiles, which runs it only
            // when both storage permissions are held and requests them otherwise.
            loadFilesWithPermissionCheck()
        }
    }

    /**
     * Both read and write permissions are required before loadFiles may run on versions below
     * Android 11.
     */
    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Only asks the view model to refresh; new files arrive through the favoriteFiles observer,
     * not as a return value.
     */
    fun loadFiles() {
        viewModel.refreshFiles()
    }
}

/**
 * Request code for the viewer launch; it must differ from REQ_STORAGE so onActivityResult can tell
 * the two returns apart.
 */
private const val REQ_VIEW_PDF = 11
/**
 * Request code for the all-files-access settings screen opened from the permission dialog.
 */
private const val REQ_STORAGE = 1001
/**
 * Column count for grid mode, also returned by getSpanCount.
 */
private const val SPAN_COUNT = 2
