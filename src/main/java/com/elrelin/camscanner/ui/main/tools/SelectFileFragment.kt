/*
 * Lists the root folder's folders and scan files, and acts on a tapped file according to the tool
 * type passed in the fragment arguments. onCreate reads that type and starts the root-folder load.
 * onViewCreated then builds the adapter, the toolbar and the LiveData observers, in that order.
 * Each refreshEvent turns the view model's folders and files into one flat list for the adapter. A
 * tapped file is either exported to page URIs and passed to the watermark or long-image screen,
 * toggled for merging, or opened in file detail; selection counts feed back through selectMode and
 * editMode to enable the bottom buttons.
 */
package com.elrelin.camscanner.ui.main.tools

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMVVMFragment
import app.extensions.hideEmptyView
import app.extensions.runSafely
import app.extensions.showInterstitialOnNavigationClick
import app.extensions.showSecondaryHidePrimary
import app.extensions.showToolbarAndAttachInsets
import app.pdfimport2.FolderViewModel
import pdftools.SelectFileFragmentDirections
import app.pdfimport2.ToolType
import app.scanfile2.ScanFileAdapter
import app.scanfile2.ScanFileAdapterListener
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.AbstractScanItem
import com.elrelin.camscanner.room.entities.EmptyItem
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.ui.merge.MergeScanFileActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.ceil

/**
 * Uses FolderViewModel both as the base-class view model and through its own viewModel field,
 * which createViewModel assigns.
 */
class SelectFileFragment : BaseMVVMFragment<FolderViewModel>() {

    /**
     * Set only by createViewModel; onCreate reads it, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: FolderViewModel
    private lateinit var adapter: ScanFileAdapter

    /**
     * Compared by string against ToolType enum names in the click handler and the toolbar title
     * switch.
     */
    private var toolsType: String = ToolType.ExportToImages.name

    override fun createViewModel(): FolderViewModel {
        val provider = ViewModelProvider(this)
        viewModel = provider[FolderViewModel::class.java]
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_file
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments or the key are missing, null.toString() yields "null", which matches no
        // ToolType name: the title falls to the else branch and file taps do nothing.
        toolsType = arguments?.getString("tools_type").toString()

        // Runs once per fragment instance; results reach the screen only through refreshEvent,
        // which observeViewModel subscribes to after the view exists.
        viewModel.loadFolder(AppDatabase.ROOT_FOLDER_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: setupToolbar may call enableSelectionMode, and the observers call
        // submitList, both of which use the adapter that setupViews creates.
        setupViews()
        setupToolbar()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupViews() {
        val context = requireContext()
        adapter = ScanFileAdapter(context)
        adapter.setCallback(object : ScanFileAdapterListener {
            override fun onSelectionChanged(selectedCount: Int) {
                // Two thresholds: with one file selected, Cancel is enabled but Merge stays
                // disabled; Merge needs two or more.
                viewModel.selectMode.value = selectedCount >= 2
                viewModel.editMode.value = selectedCount >= 1
            }
            override fun onItemClick(position: Int, scanFile: ScanFile, view: View) {
                // ExportToImages and any unmatched type have no branch, so a tap in those modes
                // does nothing.
                when(toolsType) {
                    ToolType.ExportToLongImage.name -> {
                        exportLongImage(scanFile)
                    }
                    ToolType.Watermark.name -> {
                        exportWatermark(scanFile)
                    }
                    ToolType.Merge.name -> {
                        adapter.toggleSelection(position)
                    }
                    ToolType.Reorder.name -> {
                        openFileDetail(scanFile)
                    }
                }
            }

            override fun onFolderClick(view: View, folder: Folder) {

            }

            override fun onFolderLongClick(folder: Folder) {

            }
        })

        // Forwards the same tools_type so the PDF picker keeps the current tool mode.
        requireView().findViewById<ConstraintLayout>(R.id.add_image_to_pdf).setOnClickListener {
            val bundle= bundleOf("tools_type" to toolsType)
            findNavController().navigate(R.id.action_selectFileFragment_to_selectPDFFileFragment,bundle)
        }

        val rvFiles = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_files)
        rvFiles.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter.setListMode(true)
        rvFiles.adapter = adapter
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            adapter.clearSelection()
        }
        requireView().findViewById<Button>(R.id.btn_merge_pdf).setOnClickListener {
            val selectedFiles = adapter.getSelectedFiles()

            // A second check beside the disabled state; if fewer than two files are selected, only
            // a toast is shown.
            if (selectedFiles.size > 1) {
                val fileIds = selectedFiles
                    .map { it.scanFile.id }
                    .toList()
                val appIntent = Intent(context, MergeScanFileActivity::class.java)
                // Sends the scan file ids as an integer list under "ids", with from_pdf_tools set
                // to true.
                appIntent.putIntegerArrayListExtra("ids", ArrayList(fileIds))
                appIntent.putExtra("from_pdf_tools", true)
                startActivity(appIntent)
            } else showToast(R.string.select_scanfile_to_merge)
        }
    }

    private fun setupToolbar() {
        showToolbarAndAttachInsets(this)
        showSecondaryHidePrimary(this)
        hideEmptyView(this)

        // toolbar comes from the base class and may be null, in which case no title, icon or back
        // handling is set.
        toolbar?.apply {
            setHasOptionsMenu(true)
            val navController = findNavController()
            setupWithNavController(navController)
            setNavigationOnClickListener {
                // Restores translucent navigation, which enableSelectionMode clears in Merge mode,
                // before the interstitial runs and navigation goes back through runSafely.
                this@SelectFileFragment.activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                )
                activity?.let { it1 ->
                    showInterstitialOnNavigationClick(it1) {
                        navController.runSafely()
                    }
                }
            }
            setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)

            when (toolsType) {
                ToolType.ExportToImages.name -> {
                    setTitle(R.string.pdf_export_to_images)

                }
                ToolType.ExportToLongImage.name -> {
                    setTitle(R.string.pdf_export_to_long_picture)

                }
                ToolType.Watermark.name -> {
                    setTitle(R.string.pdf_watermark)
                }
                ToolType.Merge.name -> {
                    setTitle(R.string.merge_scan_file)
                    // Only Merge mode turns on multi-select; the other modes treat a tap as an
                    // immediate action.
                    enableSelectionMode()
                }
                ToolType.Reorder.name -> {
                    setTitle(R.string.reorder_pages)
                }
                else -> {
                    setTitle(R.string.select_files)
                }
            }
        }
    }

    private fun observeViewModel() {
        viewModel.refreshEvent.observe(viewLifecycleOwner) {
            // Refreshes that arrive before any current folder is loaded are ignored.
            if (viewModel.currentFolder.value == null) return@observe

            val scanFileList = buildItemList(viewModel.folders, viewModel.scanFiles)

            if (scanFileList.isEmpty()) {
                // INVISIBLE hides the list but keeps its space in the layout.
                requireView().findViewById<RecyclerView>(R.id.rv_files).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rv_files).visibility = View.VISIBLE
            }

            adapter.submitList(scanFileList)
        }

        // selectedCount supplies the total for the progress display and itemCount supplies the
        // current step; zero or negative values are ignored.
        viewModel.selectedCount.observe(viewLifecycleOwner) { sumPage ->
            if (sumPage > 0) {
                showProgress(R.string.creating, sumPage)
            }
        }

        viewModel.itemCount.observe(viewLifecycleOwner) { setPage ->
            if (setPage > 0) {
                updateProgress(setPage)
            }
        }

        // Follows the onSelectionChanged thresholds: the Merge button is enabled only while at
        // least two files are selected.
        viewModel.selectMode.observe(viewLifecycleOwner) { selectMode ->
            requireView().findViewById<Button>(R.id.btn_merge_pdf).isEnabled = selectMode
        }

        viewModel.editMode.observe(viewLifecycleOwner) { editMode ->
            if (editMode) {
                // The colour change needs a live activity for ContextCompat, but the enabled state
                // below is set either way.
                activity?.let {
                    requireView().findViewById<Button>(R.id.btn_cancel)
                        .setTextColor(ContextCompat.getColor(it, R.color.main_blue))
                }
                requireView().findViewById<Button>(R.id.btn_cancel).isEnabled = true
            } else {
                activity?.let {
                    requireView().findViewById<Button>(R.id.btn_cancel)
                        .setTextColor(ContextCompat.getColor(it, R.color.gray400))
                }
                requireView().findViewById<Button>(R.id.btn_cancel).isEnabled = false
            }
        }


        // Watches the previous back-stack entry's saved state; when that screen posts true under
        // UPDATE_FROM_MAIN_KEY, the root folder is loaded again. Nothing is observed if there is
        // no previous entry.
        findNavController().previousBackStackEntry?.savedStateHandle
            ?.getLiveData<Boolean>(UPDATE_FROM_MAIN_KEY)
            ?.observe(viewLifecycleOwner) {
                if (it) {
                    viewModel.loadFolder(AppDatabase.ROOT_FOLDER_ID)
                }
            }
    }

    private fun enableSelectionMode() {
        // The toolbar back handler sets this flag again when leaving.
        this@SelectFileFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        requireView().findViewById<LinearLayout>(R.id.ll_created).visibility = View.VISIBLE
        adapter.setSelectMode(true)
    }

    /**
     * NavController.navigate throws IllegalArgumentException when the action is unknown from the
     * current destination; that case becomes an error toast instead of a crash.
     */
    fun navigateWatermark(uris: ArrayList<Uri>) {
        val watermarkBundle = bundleOf("uri" to uris)

        try {
            findNavController().navigate(
                R.id.action_selectFileFragment_to_watermarkFragment,
                watermarkBundle
            )
        } catch (e: IllegalArgumentException) {
            showToast(getString(R.string.unexpected_error))
        }
    }

    fun navigatePreviewLongImage(uris: ArrayList<Uri>) {
        val watermarkBundle = bundleOf("uri" to uris)

        try {
            findNavController().navigate(
                R.id.action_selectFileFragment_to_previewLongImageFragment,
                watermarkBundle
            )
        } catch (e: IllegalArgumentException) {
            showToast(getString(R.string.unexpected_error))
        }
    }

    fun exportWatermark(scanFile: ScanFile) {
        // A file without an id gets a toast and no load. Otherwise the page URIs are fetched on
        // the io scheduler and handled on the main thread, and the subscription is added to
        // compositeDisposable. Progress is hidden on success and on error alike.
        scanFile.id?.let { scanFileId ->
            showProgress(R.string.creating)
            viewModel.getPageUris(scanFileId, scanFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Uri>> {
                    override fun onSuccess(t: List<Uri>) {
                        navigateWatermark(t as ArrayList<Uri>)
                        hideProgress()
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        showError(e.toString())
                        hideProgress()
                    }
                })
        } ?: showToast(R.string.unexpected_error)
    }

    /**
     * Same flow as exportWatermark, but the URIs open the long-image preview instead.
     */
    fun exportLongImage(scanFile: ScanFile) {
        scanFile.id?.let { scanFileId ->
            showProgress(R.string.creating)
            viewModel.getPageUris(scanFileId, scanFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<Uri>> {
                    override fun onSuccess(t: List<Uri>) {
                        navigatePreviewLongImage(t as ArrayList<Uri>)
                        hideProgress()
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        showError(e.toString())
                        hideProgress()
                    }
                })
        } ?: showToast(R.string.unexpected_error)
    }

    /**
     * Puts folders first, then files, with EmptyItem spacers between them. files must not be null,
     * or the !! calls throw; while loading, folders must also be non-null whenever files is
     * non-empty.
     */
    private fun buildItemList(
        folders: List<Folder>?,
        files: List<ScanFileWithDetail>?
    ): List<AbstractScanItem> {
        val result = mutableListOf<AbstractScanItem>()
        if (viewModel.loading.value == false) {
            result.addAll(folders ?: emptyList())

            val foldersSize = folders?.size ?: 0
            val filesSize = files?.size!!
            if (filesSize > 0) {
                // With h and w both 1, the padding formula gives total = foldersSize, so fill is
                // always 0. For example, 3 folders gives ceil(3 / 1) * 1 = 3, so no EmptyItem is
                // added.
                val h = 1
                val w = 1

                // Pad the last folder row with empty cells so files start on a new row
                val total = ceil((foldersSize * w * 1F) / h).toInt() * h
                val fill = total - foldersSize
                for (i in 0 until fill) {
                    result.add(EmptyItem())
                }
            }

            result.addAll(files!!)
        } else {
            // While loading, exactly one EmptyItem is inserted, and only when both folders and
            // files are non-empty.
            result.addAll(folders ?: emptyList())

            if (files?.isNotEmpty()!!) {
                if (folders?.isNotEmpty()!!) {
                    result.add(EmptyItem())
                }
            }
            result.addAll(files!!)
        }

        return result
    }

    private fun openFileDetail(file: ScanFile) {
        // A missing id is passed to file detail as -1.
        val fileId = file.id ?: -1

        val direction = SelectFileFragmentDirections.actionSelectFileFragmentToFileDetail(
            fileId, true
        )

        val current = findNavController().currentDestination
        // Navigation happens only from this destination, so a tap that arrives after leaving it is
        // dropped rather than making navigate throw.
        if (current?.id == R.id.selectFileFragment) {
            findNavController().navigate(direction)
        }
    }

    companion object {
        /**
         * The saved-state key read from the previous back-stack entry to request a reload of the
         * root folder.
         */
        const val UPDATE_FROM_MAIN_KEY = "update_from_main"
    }
}
