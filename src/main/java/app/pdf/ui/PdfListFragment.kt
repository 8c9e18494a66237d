/*
 * Fragment that lists PDF files from the activity-scoped FileListViewModel in a RecyclerView, with
 * a per-file popup menu to open, favourite, delete, duplicate, rename, share or pin a file. Each
 * reload goes through ensureStorageAccess. On Android 11 and later it needs all-files access,
 * which it asks for through StoragePermissionDialog and picks up again in onActivityResult; on
 * older versions it calls requestStoragePermissions before loadFiles asks the view model to
 * refresh. Observed LiveData drives the rows, the empty placeholder, the grid or list layout and
 * the swipe-refresh spinner. The firstLoad flag, set before a duplicate, makes the next list
 * update scroll back to the top.
 */
package app.pdf.ui

import android.Manifest
import android.app.Activity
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
import app.base.BaseMVVMFragment
import app.dialog.InputDialogBuilder
import app.pdf2.PdfHelper
import app.pdf2.StoragePermissionDialog
import com.bumptech.glide.Glide
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import app.ids.AppIds
import utils.DimensionUtils
import model.PdfFile
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.io.File

@RuntimePermissions
class PdfListFragment : BaseMVVMFragment<FileListViewModel>() {
    /**
     * Obtained with the activity as owner, so fragments of the same activity share this instance
     * and its data.
     */
    private lateinit var viewModel: FileListViewModel
    private lateinit var adapter: PdfFileAdapter
    /**
     * Holds the most recently opened file menu; each menu tap replaces it.
     */
    private var popupMenu: PopupMenu? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val itemSpacing get() = DimensionUtils.dpToPx(4F)
    private val spanCount get() = 2
    override fun createViewModel(): FileListViewModel {
        viewModel = ViewModelProvider(requireActivity()).get(FileListViewModel::class.java)
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_pdf_file
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate rather than per view, so the adapter and its current list outlive
        // view recreation.
        initAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews assigns swipeRefreshLayout and the adapter listener, which the observers
        // registered next rely on.
        setupViews(view)
        observeViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 11 is the viewer opened by a row tap; an OK result from it triggers a reload
        // through the storage check.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            ensureStorageAccess()
        } else if (requestCode == StoragePermissionDialog.MANAGE_STORAGE_REQUEST && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                loadFiles()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleStoragePermissionResult(requestCode, grantResults)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initAdapter() {
        adapter = PdfFileAdapter()
    }

    private fun setupViews(view: View) {
        val rvPDFFile = view.findViewById<RecyclerView>(R.id.rvPDFFile)
        rvPDFFile.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvPDFFile.adapter = adapter

        adapter.listener = object : PdfFileActionListener {
            override fun onFileClick(position: Int, file: PdfFile) {

                // Started for result with code 11 so that onActivityResult can reload the list
                // when the viewer returns OK.
                startActivityForResult(
                    Intent(requireContext(), PDFViewerActivity::class.java).apply {
                        putExtra("open_pdf_file", "open")
                        putExtra("file_path", file.path)
                    },
                    11
                )
            }

            override fun onFileMenuClick(position: Int, view: View, file: PdfFile) {
                // A fresh menu is built for each tap, with its favourite entries matched to the
                // file's current flag.
                popupMenu = createFileMenu(view, file)
                popupMenu?.setOnMenuItemClickListener { item: MenuItem ->

                    onPopupItemSelected(file, item)
                }
                popupMenu?.show()
            }
            private fun onPopupItemSelected(
                file: PdfFile,
                item: MenuItem
            ): Boolean {
                // Returns true for every item, matched or not, so the menu always treats the click
                // as handled.
                when (item.itemId) {
                    R.id.item_add_fav -> viewModel.addFavorite(file.path)
                    // The file is deleted only after the user confirms; Cancel just closes the
                    // dialog.
                    R.id.item_delete -> {
                        AlertDialog.Builder(requireContext())
                            .setMessage(getString(R.string.format_delete_file, file.name))
                            .setPositiveButton(R.string.delete) { _, _ ->
                                onDeleteConfirmed(file)
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show()
                    }
                    R.id.item_open -> {
                        // Unlike a row tap, this start is not for result, so returning from the
                        // viewer does not reload the list.
                        startActivity(Intent(requireContext(), PDFViewerActivity::class.java).apply {
                            putExtra("open_pdf_file", "open")
                            putExtra("file_path", file.path)
                        })
                    }
                    R.id.item_pdf_duplicate -> {
                        // The input is prefilled with the name from uniqueFileName. firstLoad is
                        // set to true so the next list update scrolls to the top. Entering the
                        // original name shows a message instead of copying, and the copy is
                        // attempted only if the source file still exists.
                        InputDialogBuilder.create(requireContext())
                                .setTitle(R.string.duplicate).setInputText(viewModel.uniqueFileName(file))
                                .addFileNameFilter().setOkButton(R.string.ok) { text ->
                                    viewModel.firstLoad.value = true
                                    if (text != file.name) {
                                        File(file.path).takeIf { it.exists() }?.let { pdfFile ->
                                            try {
                                                PdfHelper.copyPdfToPath(pdfFile, context, file.path, text)
                                            } catch (e: ErrnoException) {
                                                // An ErrnoException from the copy is shown as a
                                                // generic error and does not stop the reload below.
                                                showErrorMessage(R.string.unexpected_error)
                                            }
                                        }
                                    } else {
                                        showMessage(getString(R.string.enter_different_name))
                                    }
                                    // The reload runs whether the copy succeeded, was refused or
                                    // failed, so the list matches what is on disk.
                                    ensureStorageAccess()
                                }.setCancelButton(R.string.cancel, null).show()
                    }

                    R.id.item_pdf_rename -> {
                        // The input starts with the name minus its extension; renamePdf returns
                        // the new path, which the favourite move below needs.
                        InputDialogBuilder.create(requireContext())
                                .setTitle(R.string.rename).setInputText(viewModel.stripPdfExtension(file.name))
                                .addFileNameFilter().setOkButton(R.string.ok) { text ->
                                    val newPath = PdfHelper.renamePdf(context, file.path, text)
                                    ensureStorageAccess()
                                    // Favourite status follows the file by moving it from the old path to the new one.
                                    if (file.isFav) viewModel.moveFavorite(file.path, newPath)
                                }.setCancelButton(R.string.cancel, null).show()

                    }

                    R.id.item_pdf_share -> {
                        // Both share and shortcut are skipped when the fragment has no context;
                        // shortcuts are also limited to Android 8.0 and later.
                        context?.let { PdfHelper.sharePdf(it, file.path) }
                    }
                    R.id.item_pdf_shortcut -> {
                        context?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O }?.let {
                            PdfHelper.pinPdfItemShortcut(it, file)
                        }
                    }
                    R.id.item_remove_fav -> viewModel.removeFavorite(file.path)
                }
                return true
            }

            private fun onDeleteConfirmed(file: PdfFile){
                viewModel.deleteFile(file.path)
            }
        }

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // Pull-to-refresh uses the same access check as every other reload; the spinner itself
        // follows the loading LiveData.
        swipeRefreshLayout.setOnRefreshListener {
            ensureStorageAccess()
        }
    }

    private fun ensureStorageAccess() {
        // From Android 11, the files are read only once isExternalStorageManager reports all-files
        // access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (Environment.isExternalStorageManager()) {
                loadFiles()
            } else {
                activity?.let {
                    // The dialog supplies the settings intent; its result comes back under
                    // MANAGE_STORAGE_REQUEST and is handled in onActivityResult.
                    StoragePermissionDialog.showPermissionDialog(it) { intent ->
                        startActivityForResult(
                            intent,
                            StoragePermissionDialog.MANAGE_STORAGE_REQUEST
                        )
                    }
                }
            }
        } else {

            // Below Android 11 the read and write runtime permissions are requested instead.
            requestStoragePermissions()
        }
    }

    private fun observeViewModel() {
        viewModel.allFiles.observe(viewLifecycleOwner) {

            // An empty list hides the recycler with INVISIBLE, which keeps its layout space, and
            // shows the placeholder text and image, loading the image with Glide.
            if (it.isEmpty()) {
                requireView().findViewById<RecyclerView>(AppIds.id.pdfFileList).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatTextView>(AppIds.id.emptyText).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(AppIds.id.emptyImage).visibility = View.VISIBLE
                val imageView = requireView().findViewById<AppCompatImageView>(AppIds.id.emptyImage)
                Glide.with(this).load(R.drawable.ic_no_file).into(imageView)
            } else {

                requireView().findViewById<RecyclerView>(AppIds.id.pdfFileList).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(AppIds.id.emptyText).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(AppIds.id.emptyImage).visibility = View.INVISIBLE }

            // Submitted even when empty, so rows from a previous list are cleared.
            adapter.submitList(it)
            // Posting defers the scroll to a later main-thread pass instead of running it inside
            // this callback.
            if (viewModel.firstLoad.value == true) {
                requireView().findViewById<RecyclerView>(AppIds.id.pdfFileList).post {
                    requireView().findViewById<RecyclerView>(AppIds.id.pdfFileList).smoothScrollToPosition(0)
                }
            }
            // Cleared after every update, so only the update after firstLoad is set to true
            // scrolls.
            viewModel.firstLoad.value = false
        }
        // The showGrid value picks the grid or the list layout.
        viewModel.showGrid.observe(viewLifecycleOwner) { showGrid ->
            applyLayoutMode(showGrid)
        }
        viewModel.loading.observe(viewLifecycleOwner){isLoading->
            swipeRefreshLayout.isRefreshing = isLoading
        }

    }

    /**
     * For example, showGrid true gives a 2-column grid with gridMode false, so new holders inflate
     * item_pdf_file_grid. Setting the adapter again after gridMode changes makes the recycler drop
     * its existing holders, so rows are re-inflated with the new layout. In the list branch, only
     * the second assignment follows the gridMode change.
     */
    private fun applyLayoutMode(grid: Boolean) {
        val recycler = requireView().findViewById<RecyclerView>(AppIds.id.pdfFileList)
        if (grid) {
            recycler.layoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)

            adapter.gridMode = false
            recycler.adapter = adapter
        } else {
            recycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            recycler.adapter = adapter
            adapter.gridMode = true
            recycler.adapter = adapter
        }
    }
    private fun createFileMenu(view: View, pdfFile: PdfFile): PopupMenu = PopupMenu(requireContext(), view).apply {
            menuInflater.inflate(R.menu.menu_pdf_file_item, menu)
            // Exactly one of the add and remove favourite entries is visible, depending on isFav.
            menu.findItem(R.id.item_add_fav).isVisible = !pdfFile.isFav
            menu.findItem(R.id.item_remove_fav).isVisible = pdfFile.isFav
        }

    /**
     * Annotated for PermissionsDispatcher, whose generated code calls this once both storage
     * permissions are held.
     */
    @NeedsPermission(
        value = [Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    fun loadFiles() {
        viewModel.refreshFiles()
    }

}
