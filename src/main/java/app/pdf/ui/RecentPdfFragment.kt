/*
 * Shows the recent PDF list from a FileListViewModel shared with the host activity, and turns each
 * file's popup-menu actions into ViewModel calls or PdfHelper operations. The adapter is built in
 * onCreate, before onViewCreated attaches it to the RecyclerView and registers the observers.
 * Those observers then push the file list, the grid/list choice and the loading flag into the
 * views. Every reload goes through requestStorageAccess, which uses all-files access on Android 11
 * and later and runtime permissions before that, and ends in loadPdfFiles. Pull-to-refresh,
 * returning from the viewer with RESULT_OK, duplicating and renaming all reload this way.
 */
package app.pdf.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.system.ErrnoException
import android.view.MenuItem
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

import com.bumptech.glide.Glide
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R

import app.base.BaseMVVMFragment

import app.dialog.InputDialogBuilder

import app.pdf2.PdfHelper
import app.pdf2.StoragePermissionDialog

import utils.DimensionUtils

import model.PdfFile

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

import java.io.File

@RuntimePermissions
class RecentPdfFragment : BaseMVVMFragment<FileListViewModel>() {

    /**
     * The adapter belongs to the fragment instance rather than its view, so setupRecyclerView
     * reattaches the same adapter each time a new view is created.
     */
    private lateinit var adapter: PdfFileAdapter
    /**
     * This lateinit is assigned only in createViewModel, which must have run before any observer
     * or menu action touches it.
     */
    private lateinit var viewModel: FileListViewModel
    /**
     * This is assigned in setupRecyclerView; the loading observer writes to it, so observers must
     * be registered after that setup.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * This holds the latest popup only; each menu click replaces it with a fresh one.
     */
    private var popupMenu: PopupMenu? = null

    override fun getLayoutResId(): Int = R.layout.fragment_recent_pdf

    override fun createViewModel(): FileListViewModel {
        // Scoping to requireActivity() means fragments of the same activity asking this provider
        // for FileListViewModel share one instance.
        viewModel = ViewModelProvider(requireActivity())[FileListViewModel::class.java]
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter must exist before onViewCreated, because setupRecyclerView reads the
        // lateinit adapter.
        createAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        // This runs after setupRecyclerView so that swipeRefreshLayout and the adapter are ready
        // before any LiveData value is delivered.
        observeViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 11: back from the PDF viewer, 1001: back from the storage permission screen
        when {
            // Only a RESULT_OK return from the viewer (started with code 11) reloads the list;
            // cancelled returns leave it as is.
            requestCode == 11 && resultCode == Activity.RESULT_OK -> requestStorageAccess()
            // The result code is not consulted here. Access is checked again, and the list loads
            // only if all-files access is now granted. The SDK guard is needed because
            // isExternalStorageManager exists only from API 30.
            requestCode == StoragePermissionDialog.MANAGE_STORAGE_REQUEST -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) loadPdfFiles()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The extension in FragmentStoragePermission.kt ignores any request code other than 5.
        onPermissionResult(requestCode, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ---------------- RecyclerView & layout ----------------
    private fun setupRecyclerView(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.rvPDFFile)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        adapter.listener = (
            object : PdfFileActionListener {
                override fun onFileClick(position: Int, file: PdfFile) {
                    val intent = Intent(requireContext(), PDFViewerActivity::class.java).apply {
                        putExtra("open_pdf_file", "open")
                        putExtra("file_path", file.path)
                    }
                    // This starts the viewer for result with code 11 so onActivityResult can
                    // reload on return. The menu's Open item uses startActivity, so returning from
                    // it does not reload.
                    startActivityForResult(intent, 11)
                }

                override fun onFileMenuClick(position: Int, view: View, file: PdfFile) {
                    popupMenu = createFileMenu(view, file)
                    // The listener captures this row's file, so every action below works on the
                    // file whose menu was tapped.
                    popupMenu?.setOnMenuItemClickListener { item -> onMenuItemClick(file, item) }
                    popupMenu?.show()
                }

                private fun onMenuItemClick(file: PdfFile, item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.item_open -> {
                            val intent =
                                Intent(requireContext(), PDFViewerActivity::class.java).apply {
                                    putExtra("open_pdf_file", "open")
                                    putExtra("file_path", file.path)
                                }
                            startActivity(intent)
                        }
                        R.id.item_delete -> {
                            // Deletion runs only from the positive button; the null negative
                            // listener just lets the dialog close.
                            AlertDialog.Builder(requireContext())
                                .setMessage(
                                    getString(
                                        R.string.format_delete_file,
                                        file.name,
                                    ),
                                )
                                .setPositiveButton(R.string.delete) { dialog, which ->
                                    confirmDelete(file, dialog, which)
                                }
                                .setNegativeButton(R.string.cancel, null)
                                .create()
                                .show()
                        }
                        R.id.item_pdf_share -> {
                            // When the fragment is detached, context is null and sharing is
                            // skipped.
                            context?.let { PdfHelper.sharePdf(it, file.path) }
                        }
                        R.id.item_pdf_duplicate -> {
                            InputDialogBuilder.create(requireContext())
                                .setTitle(R.string.duplicate)
                                .setInputText(viewModel.uniqueFileName(file))
                                .addFileNameFilter()
                                .setOkButtonListener(
                                    R.string.ok,
                                    object : InputDialogBuilder.TextConfirmListener {
                                        override fun onConfirm(text: String) {
                                            // Here the full name is compared, extension included.
                                            // For example, a file named "scan.pdf" with the text
                                            // "scan.pdf" kept unchanged copies nothing and shows a
                                            // message instead.
                                            if (text != file.name) {
                                                val srcFile = File(file.path)
                                                // If the source file has vanished, the copy is
                                                // skipped without any message, but the list is still
                                                // reloaded below.
                                                if (srcFile.exists()) {
                                                    try {
                                                        PdfHelper.copyPdfToPath(
                                                            srcFile,
                                                            context,
                                                            file.path,
                                                            text,
                                                        )
                                                    } catch (e: ErrnoException) {
                                                        // Only ErrnoException becomes this toast; any other
                                                        // exception from the copy is not caught here.
                                                        showErrorToast(R.string.unexpected_error)
                                                    }
                                                }
                                            } else {
                                                showMessage(getString(R.string.enter_different_name))
                                            }
                                            // This runs after both branches, so the list reflects
                                            // a new copy and also picks up outside changes.
                                            requestStorageAccess()
                                        }
                                    },
                                )
                                .setCancelButton(R.string.cancel, null)
                                .show()
                        }
                        R.id.item_pdf_rename -> {
                            InputDialogBuilder.create(requireContext())
                                .setTitle(R.string.rename)
                                .setInputText(viewModel.stripPdfExtension(file.name))
                                .addFileNameFilter()
                                .setOkButtonListener(
                                    R.string.ok,
                                    object : InputDialogBuilder.TextConfirmListener {
                                        override fun onConfirm(text: String) {
                                            // The favorite flag moves from the old path to the
                                            // one returned by renamePdf.
                                            val newPath = PdfHelper.renamePdf(context, file.path, text)
                                            // The file object was captured when the menu opened,
                                            // so file.path and file.isFav describe the file before
                                            // the rename.
                                            requestStorageAccess()
                                            if (file.isFav) viewModel.moveFavorite(file.path, newPath)
                                        }
                                    },
                                )
                                .setCancelButton(R.string.cancel, null)
                                .show()
                        }
                        R.id.item_pdf_shortcut -> {
                            // Pinning is attempted only on Android O (API 26) and later; on older
                            // devices this item does nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context?.let { PdfHelper.pinPdfItemShortcut(it, file) }
                            }
                        }
                        // createFileMenu shows only one of these two items, so a click here always
                        // matches the file's current favorite state.
                        R.id.item_add_fav -> {
                            viewModel.addFavorite(file.path)
                        }
                        R.id.item_remove_fav -> {
                            viewModel.removeFavorite(file.path)
                        }
                        else -> {}
                    }
                    // Every item, including unknown ids, is reported as handled.
                    return true
                }

                private fun confirmDelete(
                    file: PdfFile,
                    dialog: DialogInterface,
                    which: Int,
                ) {
                    // AlertDialog dismisses itself after a button press, so only the delete by
                    // path is needed here; the dialog and which arguments go unused.
                    viewModel.deleteFile(file.path)
                }
            }
        )

        // Pull-to-refresh reloads the file list
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // Refresh goes through the permission check rather than straight to loadPdfFiles. The
        // spinner started by the swipe is turned off only by the loading observer.
        swipeRefreshLayout.setOnRefreshListener { requestStorageAccess() }
    }

    private fun createFileMenu(
        view: View,
        file: PdfFile,
    ): PopupMenu {
        // The popup is anchored to the row view passed from the adapter's menu click.
        val popup = PopupMenu(requireContext(), view)
        popup.menuInflater.inflate(R.menu.menu_pdf_file_item, popup.menu)

        // Show either "add to favorites" or "remove from favorites"
        val isFav = file.isFav
        // Exactly one favorite item stays visible. For example, isFav true hides "add" and shows
        // "remove".
        val addFavItem = popup.menu.findItem(R.id.item_add_fav)
        addFavItem.isVisible = !isFav
        val removeFavItem = popup.menu.findItem(R.id.item_remove_fav)
        removeFavItem.isVisible = isFav
        return popup
    }

    private fun applyLayoutMode(
        isGridListMode: Boolean,
    ) {
        // The RecyclerView is looked up again each time; requireView() is safe here because this
        // runs only from an observer bound to viewLifecycleOwner.
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rvPDFFile)
        if (isGridListMode) {
            // The two columns here are fixed, the same value getSpanCount returns.
            val gridLayoutManager =
                GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = gridLayoutManager
            adapter.gridMode = false
            // The adapter is reassigned after gridMode changes, so the RecyclerView drops its
            // existing views and binds new ones.
            recyclerView.adapter = adapter
        } else {
            recyclerView.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
            adapter.gridMode = true
            // The adapter is set again after gridMode changes, for the same rebinding reason as
            // the grid branch.
            recyclerView.adapter = adapter
        }
    }

    // ---------------- ViewModel observers ----------------
    private fun observeViewModel() {
        // Observe the file list
        viewModel.recentFiles.observe(viewLifecycleOwner) { files ->
            if (files.isEmpty()) {
                // INVISIBLE keeps the list's layout space while the empty text and image take its
                // place.
                requireView().findViewById<RecyclerView>(R.id.rvPDFFile).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvEmpty).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.ivEmpty).visibility = View.VISIBLE
                // Glide.with(this) ties the image load to the fragment's lifecycle; the drawable
                // is loaded again on every empty emission.
                Glide
                    .with(this)
                    .load(R.drawable.ic_no_file)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.ivEmpty))
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvPDFFile).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvEmpty).visibility =
                    View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.ivEmpty).visibility =
                    View.INVISIBLE
            }
            // The list reaches the adapter in both branches, so an empty result also replaces the
            // old rows.
            adapter.submitList(files)
        }

        // Each emission builds a new layout manager, so the scroll position is not carried over
        // between modes.
        viewModel.showGrid.observe(viewLifecycleOwner) { isGridMode ->
            applyLayoutMode(isGridMode)
        }

        // The swipe spinner is driven entirely by the ViewModel's loading flag.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            swipeRefreshLayout.isRefreshing = isLoading
        }
    }

    private fun createAdapter() {
        // One adapter is created per fragment instance and is never replaced.
        adapter =
            PdfFileAdapter()
    }

    private fun getSpanCount(): Int = 2

    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )
    /**
     * This is public so the helpers in FragmentStoragePermission.kt can call it. Loading itself is
     * left to FileListViewModel.refreshFiles.
     */
    fun loadPdfFiles() {
        // Delegate loading to the ViewModel
        viewModel.refreshFiles()
    }

    private fun requestStorageAccess() {
        // On API 30 and later, all-files access replaces the runtime permissions. For example, a
        // device without that access shows the dialog, and its intent returns through
        // onActivityResult with MANAGE_STORAGE_REQUEST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                loadPdfFiles()
            } else {
                // When the fragment is detached, activity is null and no dialog appears.
                activity?.let { hostActivity ->
                    StoragePermissionDialog.showPermissionDialog(hostActivity) { intent ->
                        startActivityForResult(intent, StoragePermissionDialog.MANAGE_STORAGE_REQUEST)
                    }
                }
            }
        } else {
            // Below API 30, the runtime request uses code 5, and its answer comes back through
            // onRequestPermissionsResult.
            requestStoragePermission()
        }
    }

    /**
     * The icon size in pixels for 4dp
     */
    private val iconSize: Int
        get() = DimensionUtils.dpToPx(4f)
}
