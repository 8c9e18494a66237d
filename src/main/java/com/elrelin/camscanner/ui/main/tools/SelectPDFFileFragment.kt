/*
 * Shows a list of PDFs for the tool named by the "tools_type" argument and sends a chosen file
 * into that tool, either from a list tap or from the system document picker. onCreate reads the
 * tool and runs checkStoragePermission. Once access is held, that asks the activity-scoped
 * PdfImportViewModel to load the matching set of files, and observeViewModel then feeds the
 * adapter and reacts to progress, results and errors. Each per-tool handler first probes the file
 * with FileUtils2.verifyPdfPassword, re-enters itself through password dialogs until the file
 * opens, and only then calls the view model or starts another screen. Returns from those screens,
 * and paths or refresh flags left in this entry's saved state, run checkStoragePermission again so
 * the list reloads.
 */
package com.elrelin.camscanner.ui.main.tools

import adapter.PdfAdapter
import adapter.SelectionListener
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.Keep
import permissions.RequiresPermissions
import app.base.BaseMVVMFragment
import androidx.core.os.bundleOf
import app.dialog.InputDialogBuilder
import app.extensions.BannerLayoutExt
import app.extensions.InterstitialAdExt
import app.pageedit.PasswordDialog
import app.pdf2.FileUtils2
import app.pdf2.StoragePermissionDialog
import app.pdfimport.ScanSessionViewModel
import app.pdfimport2.PdfImportViewModel
import app.pdfimport2.SelectPDFFileFragmentDirections
import app.pdfimport2.ToolType
import app.pdfimport2.onRequestPermissionsResult
import app.pdfimport2.requestStoragePermission
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.tools.merge.MergePdfActivity
import com.elrelin.camscanner.ui.main.tools.signature.DigitalSignatureActivity
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_select_pdf_file.*
import model.PdfFile
import java.io.File

/**
 * toolsType decides which layout extras, menu items, list-tap behaviour and loading call apply. A
 * value that matches no ToolType name falls back to the generic title and loadAllFiles, and list
 * taps then do nothing.
 */
@Keep
class SelectPDFFileFragment : BaseMVVMFragment<PdfImportViewModel>() {
    /**
     * Set only while attached to a MainScreenActivity. The export, import and reorder handlers
     * read its folderId and silently do nothing while it is null.
     */
    private var mainCallback: ScanSessionViewModel? = null
    override fun getLayoutId(): Int = R.layout.fragment_select_pdf_file

    /**
     * Assigned only in createViewModel. Being lateinit, any read before that throws
     * UninitializedPropertyAccessException, which matters because checkStoragePermission already
     * reaches the view model from onCreate.
     */
    private lateinit var viewModel: PdfImportViewModel
    override fun createViewModel(): PdfImportViewModel {
        val act = requireActivity()
        // Scoped to the activity, so the view model and its LiveData values outlive this
        // fragment's view. That is why the one-shot observers below set their value back to null
        // after acting; otherwise the value would replay when the next view is created.
        viewModel = ViewModelProvider(act)[PdfImportViewModel::class.java]
        return viewModel
    }

    private lateinit var adapter: PdfAdapter
    /**
     * Overwritten in onCreate in every case, so this default only matters for code that runs
     * before onCreate.
     */
    private var toolsType: String = ToolType.ExportToImages.name
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainScreenActivity) {
            mainCallback = context.scanSessionViewModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calling toString() on a missing argument gives the text "null". That matches no ToolType
        // name, so every when over toolsType falls to its else branch or does nothing.
        toolsType = arguments?.getString("tools_type").toString()
        // Creates the adapter before any view exists, so setupToolbar and the selection buttons
        // can use it in onViewCreated. It also starts the first file load.
        initAdapter()
    }

    private fun initAdapter() {
        adapter = PdfAdapter()
        checkStoragePermission()
    }

    /**
     * Also serves as the reload entry point. Every path that should refresh the list calls this
     * rather than the view model directly: signature, merge and settings results, saved-file paths
     * and the search refresh flag.
     */
    private fun checkStoragePermission() {
        // From Android 11 on, the code asks for all-files access rather than the runtime storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                pickPdfWithPermission()
            } else activity?.let {
                // The settings intent starts with MANAGE_STORAGE_REQUEST. onActivityResult re-runs
                // this check for that code whatever the result code is, so granting access there
                // leads straight to loading.
                StoragePermissionDialog.showPermissionDialog(it) { intent ->
                    startActivityForResult(intent, StoragePermissionDialog.MANAGE_STORAGE_REQUEST)
                }
            }
        } else {
            // Extension from app.pdfimport2. The answers come back through
            // onRequestPermissionsResult, which forwards them to the matching extension.
            requestStoragePermission()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. Toolbar setup may switch the adapter into select mode, and the
        // observers come last, so the first list emission finds the adapter already attached.
        setupToolbar()
        setupRecyclerView(view)
        observeViewModel()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so the handlers stop using the activity's ScanSessionViewModel once
        // the fragment has left it.
        mainCallback = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_select_pdf, menu)
        // Search is hidden only in Merge mode; every other value, including an unrecognised one,
        // shows it.
        menu.findItem(R.id.item_search).isVisible = toolsType != ToolType.Merge.name
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The return value comes from super even after the search screen has been opened.
        if (item.itemId == R.id.item_search) openSearch()
        return super.onOptionsItemSelected(item)
    }

    private fun openSearch() {
        val nav = findNavController()
        // Navigating only from this destination prevents a second navigate on quick repeated taps,
        // which would throw if the current destination has no such action.
        if (nav.currentDestination?.id == R.id.selectPDFFileFragment) {
            // The search destination receives the tool name under the same key this fragment reads
            // in onCreate.
            val args = bundleOf(
                "tools_type" to toolsType
            )
            nav.navigate(R.id.action_selectPDFFileFragment_to_searchSelectPDFFileFragment, args)
        }
    }

    private fun setupToolbar() {
        BannerLayoutExt.showToolbarAndAttachInsets(this)
        BannerLayoutExt.showSecondaryHidePrimary(this)
        BannerLayoutExt.hideEmptyView(this)

        // Without a toolbar the method stops here. The options menu, title, navigation handling,
        // the Merge and ImportFiles layouts and both final inset calls are then all skipped.
        val toolBar = findToolbar() ?: return

        setHasOptionsMenu(true)
        val nav = NavHostFragment.findNavController(this)
        // setupWithNavController installs its own navigation click listener and icon. The listener
        // and icon set right after replace both, so they must stay after this call.
        toolBar.setupWithNavController(nav)
        toolBar.setNavigationOnClickListener {
            // Set again before leaving because showMergeUi and showImportFilesUi clear this flag
            // on the activity window.
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
            // Navigates back once the interstitial has been handled
            activity?.let {
                InterstitialAdExt.showInterstitialOnNavigationClick(it) {
                    BannerLayoutExt.runSafely(nav)
                }
            }
        }
        toolBar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        // Runs after setupWithNavController, so these titles replace the destination label that
        // call applies. For example, toolsType "Merge" sets pdf_merge and also swaps in the merge
        // button bar.
        when (toolsType) {
            ToolType.ExportToImages.name -> toolBar.setTitle(R.string.pdf_export_to_images)

            ToolType.ExportToLongImage.name -> toolBar.setTitle(R.string.pdf_export_to_long_picture)

            ToolType.Signature.name -> toolBar.setTitle(R.string.pdf_signature)

            ToolType.Watermark.name -> toolBar.setTitle(R.string.pdf_watermark)

            ToolType.Merge.name -> {
                toolBar.setTitle(R.string.pdf_merge)
                showMergeUi()
            }

            ToolType.Reorder.name -> toolBar.setTitle(R.string.reorder_pages)

            ToolType.Password.name -> toolBar.setTitle(R.string.pdf_password)

            ToolType.RemovePassword.name -> toolBar.setTitle(R.string.remove_pdf_password)

            ToolType.ImportFiles.name -> {
                toolBar.setTitle(R.string.import_file)
                showImportFilesUi()
            }

            else -> toolBar.setTitle(R.string.select_files)
        }
        // Called last, after the title and any mode-specific layout changes are in place.
        BannerLayoutExt.attachToolbarInsets(this)
        BannerLayoutExt.attachLayoutInsets(this)
    }

    /**
     * Shows the confirm button and turns on multi-select. List taps in ImportFiles mode then
     * toggle selection, and onConfirmClick imports everything chosen.
     */
    private fun showImportFilesUi() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        btnOk.visibility = View.VISIBLE
        adapter.setSelectMode(true)
    }

    /**
     * The clear button is enabled only while at least one item is selected, through hasError in
     * onSelectedCountChanged.
     */
    private val onClearSelectionClick = View.OnClickListener {
        adapter.clearSelection()
    }

    /**
     * Merge needs at least two files. processMergeFiles walks the paths from index 0, with a
     * password slot pre-filled with null for each file, so writes by index never go out of range.
     */
    private val onContinueClick = View.OnClickListener {
        val selected = adapter.selectedItems
        if (selected.size > 1) {
            val packagePdfFiles = selected.map { it.path }.toCollection(ArrayList())
            // For example, three selected files give [null, null, null]. processMergeFiles fills
            // slot i only for a file that needed a password and accepted it.
            val passwords = ArrayList<String?>(List(packagePdfFiles.size) { null })
            processMergeFiles(
                file = File(packagePdfFiles[0]),
                password = null,
                askPassword = true,
                packagePdfFiles = packagePdfFiles,
                passwords = passwords,
                i = 0
            )
        } else {
            showMessage(R.string.select_scanfile_to_merge)
        }
    }

    /**
     * Import accepts a single file. It uses the same password walk as merge but ends in
     * viewModel.importFiles instead of starting MergePdfActivity.
     */
    private val onConfirmClick = View.OnClickListener {
        val selected = adapter.selectedItems
        if (selected.isNotEmpty()) {
            val packagePdfFiles = selected.map { it.path }.toCollection(ArrayList())
            val pdfFiles = packagePdfFiles.map { File(it) }
            val passwords = ArrayList<String?>(List(packagePdfFiles.size) { null })
            processMergeWithPassword(
                file = pdfFiles[0],
                password = null,
                askPassword = true,
                allPdfFiles = pdfFiles,
                passwords = passwords,
                i = 0
            )
        } else {
            showMessage(R.string.select_files)
        }
    }

    /**
     * Replaces the single-file picker row with the merge bar and switches the adapter to
     * multi-select, so list taps toggle items instead of running a tool.
     */
    private fun showMergeUi() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        layoutMerge.visibility = View.VISIBLE
        adapter.setSelectMode(true)
        layoutSelectFile.visibility = View.GONE
    }

    /**
     * The same adapter instance is attached here and again to rvPdfFiles below, and the listener
     * set on it serves both.
     */
    private fun setupRecyclerView(view: View) {
        val recyclerView: RecyclerView = view.findViewById(R.id.rvPDFFile)
        recyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.adapter = adapter

        // Opens the system picker; onActivityResult handles the result under REQUEST_PICK_PDF.
        layoutSelectFile.setOnClickListener(::onPickPdfClick)

        val listener = object : SelectionListener {
            override fun onItemClick(
                position: Int,
                packagePdfFile: PdfFile
            ) {
                // Each single-file tool starts with password null and askPassword true. The
                // handler probes the file and prompts once before switching to the
                // incorrect-password dialog. Merge and ImportFiles only toggle the item, and their
                // work starts from the buttons. An unrecognised toolsType ignores the tap.
                when (toolsType) {
                    ToolType.ExportToImages.name -> {
                        handleExportToImages(
                            file = File(packagePdfFile.path),
                            password = null,
                            askPassword = true
                        )
                    }

                    ToolType.ExportToLongImage.name -> {
                        handleWatermarkOrExport(
                            file = File(packagePdfFile.path),
                            password = null,
                            askPassword = true
                        )
                    }

                    ToolType.Signature.name -> {
                        val uri = Uri.fromFile(File(packagePdfFile.path))
                        openDigitalSignature(uri)
                    }

                    ToolType.Watermark.name -> handleWatermark(
                        file = File(packagePdfFile.path),
                        password = null,
                        askPassword = true
                    )

                    ToolType.Merge.name -> adapter.toggleSelection(position)

                    ToolType.Reorder.name -> handleReorder(
                        pdfFile = File(packagePdfFile.path),
                        password = null,
                        askPassword = true
                    )

                    ToolType.Password.name -> handlePasswordProtect(File(packagePdfFile.path))
                    ToolType.RemovePassword.name -> handleRemovePassword(
                        pdfFile = File(packagePdfFile.path),
                        password = null,
                        askPassword = true
                    )

                    ToolType.ImportFiles.name -> adapter.toggleSelection(position)
                }
            }

            // The three flags reach the buttons through their observers. saving enables btnMerge
            // at two or more items, while pending drives btnOk and hasError drives btnClear at one
            // or more. For example, a count of 1 leaves merge disabled but enables OK and clear,
            // and a count of 0 disables all three.
            override fun onSelectedCountChanged(count: Int) {
                viewModel.saving.value = count >= 2
                viewModel.pending.value = count >= 1
                viewModel.hasError.value = count >= 1
            }
        }

        adapter.listener = listener
        rvPdfFiles.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SelectPDFFileFragment.adapter
        }
        btnClear.setOnClickListener(onClearSelectionClick)
        btnMerge.setOnClickListener(onContinueClick)
        btnOk.setOnClickListener(onConfirmClick)
    }

    private fun observeViewModel() {
        // Hidden with INVISIBLE rather than GONE, so the list keeps its place in the layout while
        // empty.
        viewModel.getFileList().observe(viewLifecycleOwner) { fileList ->
            rvPdfFiles.visibility =
                if (fileList.isEmpty()) View.INVISIBLE else View.VISIBLE
            adapter.setFiles(fileList)
            // Rebinds every row on each emission.
            adapter.notifyDataSetChanged()
        }
        // Opens the progress dialog only for a positive total, and the title depends on the tool.
        // For example, a total of 12 in Watermark mode calls showProgressDialog with the creating
        // title and 12, while Reorder would use the importing title.
        viewModel.totalPages.observe(viewLifecycleOwner) { total ->
            if (total > 0) {
                when (toolsType) {
                    ToolType.ExportToImages.name, ToolType.ImportFiles.name, ToolType.Reorder.name -> {
                        showProgressDialog(R.string.importing, total)
                    }

                    else -> showProgressDialog(R.string.creating, total)
                }
            }
        }
        viewModel.currentProgress.observe(viewLifecycleOwner) { progress ->
            if (progress > 0) updateProgress(progress)
        }
        viewModel.getProcessing().observe(viewLifecycleOwner) { isProcessing ->
            progressBar.isVisible = isProcessing
        }
        // btnMerge follows saving, which onSelectedCountChanged sets true at two or more selected
        // items.
        viewModel.saving.observe(viewLifecycleOwner) { canClick ->
            btnMerge.isEnabled = canClick
        }
        // The clear button follows hasError, which is true once any item is selected.
        viewModel.hasError.observe(viewLifecycleOwner) { canClick ->
            updateConfirmButtonState(canClick)
        }
        // Compared with false explicitly, so a null state shows nothing and only a definite false
        // reports denial.
        viewModel.loadingState.observe(viewLifecycleOwner) { allGranted ->
            if (allGranted == false) showPermissionDenied()
        }
        viewModel.errorEvent.observe(viewLifecycleOwner) { message ->
            message?.let {
                showErrorMessage(it)
            }
        }

        // The reset sits inside context?.let. If the fragment has no context, the value stays set
        // and is handled when the observer fires again.
        viewModel.scanFileResult.observe(viewLifecycleOwner) { scanFile ->
            scanFile?.let {
                context?.let {
                    val intent = Intent(it, MainScreenActivity::class.java)
                    // Together these flags replace the whole task with a fresh MainScreenActivity,
                    // which receives the new record's id.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )
                    intent.putExtra(
                        "scan_file_id",
                        scanFile.id
                    )
                    startActivity(intent)
                    viewModel.scanFileResult.value = null
                }
            }
        }

        viewModel.scanFileEvent.observe(viewLifecycleOwner) { scanFile ->
            scanFile?.let {
                // A missing id becomes -1 in the navigation argument.
                val action =
                    SelectPDFFileFragmentDirections.actionSelectPDFFileFragmentToScanFile(
                        scanFile.id ?: -1,
                        true
                    )
                val dest = findNavController().currentDestination
                // Guarded so that an event arriving after this screen has been left does not
                // navigate from another destination. The value is cleared either way.
                if (dest != null && dest.id == R.id.selectPDFFileFragment) {
                    findNavController().navigate(action)
                }
                viewModel.scanFileEvent.value = null
            }
        }

        // The list must be an ArrayList at runtime, or the cast throws. It is reset to null after
        // use so it fires once. The watermark tool loads through pdfUris, the long image through imageUris.
        viewModel.pdfUris.observe(viewLifecycleOwner)
        { list -> list?.let { openWatermark(it as ArrayList<Uri>); viewModel.pdfUris.value = null } }

        viewModel.imageUris.observe(viewLifecycleOwner)
        { list -> list?.let { openPreviewLongImage(it as ArrayList<Uri>); viewModel.imageUris.value = null } }

        // Reloads the list so the new file appears, then offers a snackbar whose action opens the
        // file in PDFViewerActivity.
        viewModel.fileName.observe(viewLifecycleOwner)
        { path ->
            path?.let {
                checkStoragePermission()
                val text = getString(R.string.format_file_save_at, path)
                try {
                    // Anchored to the view with id coordinatorLayout. Any exception while building
                    // or showing the snackbar is printed and swallowed, and the value is still
                    // cleared afterwards.
                    val snackbar = Snackbar.make(
                        requireView().findViewById(R.id.coordinatorLayout),
                        text,
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.setAction(R.string.view) {
                        val intent = Intent(requireContext(), PDFViewerActivity::class.java)
                        intent.putExtra("open_pdf_file", "open")
                        intent.putExtra("file_path", path)
                        startActivity(intent)
                    }
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Cleared so the activity-scoped value does not show the snackbar again when the
                // next view is created.
                viewModel.fileName.value = null
            }
        }
        // btnOk follows pending, which is true once at least one item is selected.
        viewModel.pending.observe(viewLifecycleOwner) { updateMergeButtonState(it) }
        val navController = findNavController()
        // Observes this fragment's own back stack entry's handle; with no current entry, nothing
        // is observed. A true value reloads the list.
        navController.currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<Boolean>(UPDATE_FROM_SEARCH_KEY)
            ?.observe(viewLifecycleOwner) { updated ->
                if (updated) {
                    checkStoragePermission()
                }
            }
        // Handled like fileName above, except that the path arrives from another destination
        // through this back stack entry's saved state.
        navController.currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<String>(CREATED_PATH_KEY)
            ?.observe(viewLifecycleOwner) { path ->
                path?.let {
                    checkStoragePermission()
                    val text = getString(R.string.format_file_save_at, path)
                    try {
                        val snackbar = Snackbar.make(
                            requireView().findViewById(R.id.coordinatorLayout),
                            text,
                            Snackbar.LENGTH_LONG
                        )
                        snackbar.setAction(R.string.view) {
                            val intent = Intent(requireContext(), PDFViewerActivity::class.java)
                            intent.putExtra("open_pdf_file", "open")
                            intent.putExtra("file_path", path)
                            startActivity(intent)
                        }
                        snackbar.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Writes null back into the handle so the same path is not announced again the
                    // next time this entry's LiveData is observed.
                    navController.currentBackStackEntry?.savedStateHandle?.set<String>(CREATED_PATH_KEY, null)
                }
            }
    }

    /**
     * Acts on btnOk, switching its background and enabled state together so the look always
     * matches whether it can be pressed.
     */
    private fun updateMergeButtonState(canClick: Boolean) {
        val okButton = btnOk

        if (canClick) {
            okButton.setBackgroundResource(R.drawable.bg_button_ok_merge_enable)
            okButton.isEnabled = true
        } else {
            okButton.setBackgroundResource(R.drawable.bg_button_ok_merge_disabled)
            okButton.isEnabled = false
        }
    }

    /**
     * Acts on btnClear. The text color changes only while an activity is present, but the enabled
     * state is set regardless.
     */
    private fun updateConfirmButtonState(canClick: Boolean) {
        val context = activity
        if (canClick) {
            context?.let {
                btnClear
                    .setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            it,
                            R.color.main_blue
                        )
                    )
            }
            btnClear.isEnabled = true
        } else {
            context?.let {
                btnClear
                    .setTextColor(
                        androidx.core.content.ContextCompat.getColor(
                            it,
                            R.color.gray400
                        )
                    )
            }
            btnClear.isEnabled = false
        }
    }

    /**
     * Password and RemovePassword each have their own loader. Every other tool, including an
     * unrecognised one, uses loadAllFiles.
     */
    @RequiresPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun pickPdfWithPermission() {
        when (toolsType) {
            ToolType.Password.name -> viewModel.loadFilesToProtect()

            ToolType.RemovePassword.name
                -> viewModel.loadLockedFiles()

            else -> viewModel.loadAllFiles()
        }
    }

    /**
     * The framework result is also forwarded to the extension from app.pdfimport2, which pairs
     * with requestStoragePermission in checkStoragePermission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    /**
     * Limits the picker to openable PDF documents. If no app can handle the chooser,
     * unexpected_error is shown instead of a crash.
     */
    private fun onPickPdfClick(view: View) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.select_pdf_file)
                ), REQUEST_PICK_PDF
            )
        } catch (e: ActivityNotFoundException) {
            showMessage(R.string.unexpected_error)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks only that data is present, not the result code. A result without a Uri shows
        // damage_pdf, and a Uri that FileUtils2 can't turn into a path is dropped without a
        // message.
        if (requestCode == REQUEST_PICK_PDF && data != null) {
            val uri = data.data
            if (uri != null) {
                val path = FileUtils2.getFilePathFromUri(requireContext(), uri)
                if (path != null) {
                    // Mirrors the list-tap routing, except that ImportFiles runs the export
                    // handler on the single picked file and Merge has no branch.
                    when (toolsType) {
                        ToolType.ExportToImages.name -> {
                            handleExportToImages(File(path), null, true)
                        }

                        ToolType.ExportToLongImage.name -> {
                            handleWatermarkOrExport(File(path), null, true)
                        }

                        ToolType.ImportFiles.name -> handleExportToImages(File(path), null, true)

                        // Uses the picker Uri directly rather than the resolved path.
                        ToolType.Signature.name -> openDigitalSignature(uri)

                        ToolType.Watermark.name -> handleWatermark(File(path), null, true)

                        ToolType.Reorder.name -> handleReorder(File(path), null, true)

                        ToolType.Password.name -> handlePasswordProtect(File(path))

                        ToolType.RemovePassword.name -> handleRemovePassword(
                            File(path),
                            null,
                            true
                        )
                    }
                }
            } else showMessage(getString(R.string.damage_pdf))
        } else if (requestCode == REQUEST_SIGNATURE && resultCode == Activity.RESULT_OK) {
            // The signature and merge screens report success with RESULT_OK, and the list then
            // reloads. The return from storage settings is re-checked whatever its result code.
            checkStoragePermission()
        } else if (requestCode == REQUEST_MERGE && resultCode == Activity.RESULT_OK) {
            checkStoragePermission()
        } else if (requestCode == StoragePermissionDialog.MANAGE_STORAGE_REQUEST) {
            checkStoragePermission()
        }
    }

    /**
     * Starts DigitalSignatureActivity with OPEN_SIGNATURE_KEY as the action and the Uri under
     * PDF_URI_KEY. A successful return reloads the list.
     */
    private fun openDigitalSignature(uri: Uri) {
        val intent = Intent(requireContext(), DigitalSignatureActivity::class.java)
        intent.setAction(OPEN_SIGNATURE_KEY)
        intent.putExtra(PDF_URI_KEY, uri)
        startActivityForResult(intent, REQUEST_SIGNATURE)
    }

    /**
     * Receives its list from the imageUris observer. If navigation fails with
     * IllegalArgumentException, for example because the current destination lacks this action,
     * unexpected_error is shown.
     */
    private fun openPreviewLongImage(uriList: ArrayList<Uri>) {
        val bundle = bundleOf("uri" to uriList)
        try {
            findNavController()
                .navigate(R.id.action_selectPDFFileFragment_to_previewLongImageFragment, bundle)
        } catch (e: IllegalArgumentException) {
            showMessage(getString(R.string.unexpected_error))
        }
    }

    /**
     * Receives its list from the pdfUris observer and passes it under the same "uri" key as the
     * long-image preview.
     */
    private fun openWatermark(imageUris: ArrayList<Uri>) {
        val bundle = bundleOf("uri" to imageUris)
        try {
            findNavController().navigate(
                R.id.action_selectPDFFileFragment_to_watermarkFragment,
                bundle
            )
        } catch (e: IllegalArgumentException) {
            showMessage(getString(R.string.unexpected_error))
        }
    }

    /**
     * The no-password probe decides first, and only a locked file looks at canOpen. Trace for a
     * locked file: the first call shows the plain password dialog, and the typed text re-enters
     * with askPassword false. A wrong guess shows the warning dialog, and this repeats until the
     * password works or the user cancels.
     */
    private fun handleWatermark(
        file: File,
        password: String?,
        askPassword: Boolean
    ) {
        val context = context ?: return
        // null: the file can't be read, true: it opens without a password
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            file,
            null
        )
        // With password null this repeats the first probe. It differs only once a typed password
        // comes back from a dialog.
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            file,
            password
        )

        when (willBeEncrypted) {
            null -> showMessage(getString(R.string.load_pdf_fail))
            true -> {
                viewModel.loadPdfUris(file, null)
            }

            false -> when (canOpen) {
                // The file can't be read with the given password, and nothing is shown.
                null -> {}
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(R.string.enter_password)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleWatermark(
                                        file = file,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(R.string.enter_password)
                        .setInputText("").setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleWatermark(
                                        file = file,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                // Only a typed password reaches the view model; a null password in this branch
                // does nothing.
                true -> if (password != null) viewModel.loadPdfUris(file, password)
            }
        }
    }

    /**
     * Handles ExportToImages and, from the picker, ImportFiles. A file that opens without a
     * password, or one with a working typed password, becomes a scan file record in the folder
     * taken from mainCallback.
     */
    private fun handleExportToImages(
        file: File,
        password: String?,
        askPassword: Boolean
    ) {
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            file,
            null
        )
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            file,
            password
        )

        when (willBeEncrypted) {
            null -> showMessage(getString(R.string.load_pdf_fail))
            true -> {
                mainCallback?.let {
                    viewModel.createScanFileRecord(
                        folderId = it.folderId,
                        file = file,
                        password = null
                    )
                }
            }

            false -> when (canOpen) {
                // The file can't be read with the given password, and no message or dialog
                // follows.
                null -> {}
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(R.string.enter_password)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleExportToImages(
                                        file = file,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(R.string.enter_password)
                        .setInputText("").setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleExportToImages(
                                        file = file,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                true -> if (password != null) mainCallback?.let {
                    viewModel.createScanFileRecord(
                        folderId = it.folderId,
                        file = file,
                        password = password
                    )
                }
            }
        }
    }

    /**
     * Used only by ExportToLongImage. It follows the same password flow as handleWatermark but
     * calls loadPdfUrisForImport.
     */
    private fun handleWatermarkOrExport(
        file: File,
        password: String?,
        askPassword: Boolean
    ) {
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            file,
            null
        )
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            file,
            password
        )

        when (willBeEncrypted) {
            null -> showMessage(getString(R.string.load_pdf_fail))
            true -> viewModel.loadPdfUrisForImport(file, null)
            false -> when (canOpen) {
                null -> {}
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(R.string.enter_password)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleWatermarkOrExport(
                                        file = file,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(R.string.enter_password)
                        .setInputText("").setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleWatermarkOrExport(
                                        file = file,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                true -> if (password != null) viewModel.loadPdfUrisForImport(file, password)
            }
        }
    }

    /**
     * Only a file that opens without a password can be protected. A locked file reports
     * already_password, and an unreadable one reports load_pdf_fail.
     */
    private fun handlePasswordProtect(pdfFile: File) {
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            pdfFile,
            null
        )

        when (willBeEncrypted) {
            null -> showMessage(R.string.load_pdf_fail)
            false -> showMessage(R.string.already_password)
            // Suggests the name without a trailing .pdf, plus _encrypted: report.pdf gives
            // report_encrypted. removeSuffix is case sensitive, so Report.PDF gives
            // Report.PDF_encrypted.
            true -> PasswordDialog.create(requireContext())
                .setFileName(pdfFile.name.removeSuffix(".pdf") + "_encrypted")
                .applyFileNameFilter().setCancelable(true)
                .setListener(object : PasswordDialog.PasswordListener {
                    override fun onConfirm(filename: String, password: String) {
                        // Both fields must be non-empty; otherwise nothing is saved and
                        // empty_name_password is shown.
                        if (filename != "" && password != "") viewModel.savePdfWithPassword(
                            pdfFile,
                            password,
                            filename
                        )
                        else showMessage(getString(R.string.empty_name_password))
                    }
                }).show()
        }
    }

    /**
     * Works the opposite way to handlePasswordProtect. A file that already opens without a
     * password is rejected, and a locked one needs a working password before the new name is asked
     * for.
     */
    private fun handleRemovePassword(
        pdfFile: File,
        password: String?,
        askPassword: Boolean
    ) {
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            pdfFile,
            null
        )
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            pdfFile,
            password
        )

        when (willBeEncrypted) {
            null -> showMessage(getString(R.string.load_pdf_fail))
            true -> showMessage(getString(R.string.not_password_protected))
            false -> when (canOpen) {
                // Unlike the other handlers, a null result here shows unexpected_error instead of
                // doing nothing.
                null -> showMessage(getString(R.string.unexpected_error))
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(R.string.enter_password)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleRemovePassword(
                                        pdfFile = pdfFile,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(R.string.enter_password)
                        .setInputText("").setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleRemovePassword(
                                        pdfFile = pdfFile,
                                        password = text,
                                        askPassword = false
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                true -> {
                    if (password != null) {
                        // The name dialog is prefilled like the protect dialog but with
                        // _decrypted, so scan.pdf suggests scan_decrypted. It passes the file, the
                        // verified password and the typed name to createPdf. This dialog sets no
                        // filename filter and does not call setCancelable.
                        InputDialogBuilder.create(context)
                            .setTitle(R.string.file_name)
                            .setInputText(pdfFile.name.removeSuffix(".pdf") + "_decrypted")
                            .setOkButtonListener(
                                R.string.ok,
                                object : InputDialogBuilder.TextConfirmListener {
                                    override fun onConfirm(text: String) {
                                        viewModel.createPdf(
                                            pdfFile,
                                            password,
                                            text
                                        )
                                    }
                                }).setCancelButton(R.string.cancel, null).show()
                    } else showMessage(getString(R.string.unexpected_error))
                }
            }
        }
    }

    /**
     * Same flow as handleExportToImages but records the file through addScanFile. Without
     * mainCallback nothing happens.
     */
    private fun handleReorder(pdfFile: File, password: String?, askPassword: Boolean) {
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            pdfFile,
            null
        )
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            pdfFile,
            password
        )

        when (willBeEncrypted) {
            null -> showMessage(getString(R.string.load_pdf_fail))
            true -> mainCallback?.let {
                viewModel.addScanFile(
                    folderId = it.folderId,
                    file = pdfFile,
                    password = null
                )
            }

            false -> when (canOpen) {
                null -> {}
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(R.string.enter_password)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleReorder(pdfFile, text, false)
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(R.string.enter_password)
                        .setInputText("").setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    handleReorder(pdfFile, text, false)
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                true -> if (password != null) mainCallback?.let {
                    viewModel.addScanFile(
                        folderId = it.folderId,
                        file = pdfFile,
                        password = password
                    )
                }
            }
        }
    }

    // Walks through the selected files one by one, asking for passwords where needed
    private fun processMergeFiles(
        file: File,
        password: String?,
        askPassword: Boolean,
        packagePdfFiles: ArrayList<String>,
        passwords: ArrayList<String?>,
        i: Int
    ) {
        // The recursion carries the index. Each step fills passwords[i] and moves on to i + 1, and
        // the last step starts the merge. Cancelling a password dialog ends the chain, so no merge
        // starts.
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            file,
            null
        )
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            file,
            password
        )
        when (willBeEncrypted) {
            null -> {
                passwords[i] = null
                // An unreadable file is not dropped; it goes on to the merge screen with a null
                // password.
                if (i + 1 < packagePdfFiles.size) processMergeFiles(
                    file = File(packagePdfFiles[i + 1]),
                    password = null,
                    askPassword = true,
                    packagePdfFiles = packagePdfFiles,
                    passwords = passwords,
                    i = i + 1
                )
                else launchMergeActivity(packagePdfFiles, passwords)
            }

            true -> {
                passwords[i] = null
                if (i + 1 < packagePdfFiles.size) processMergeFiles(
                    file = File(packagePdfFiles[i + 1]),
                    password = null,
                    askPassword = true,
                    packagePdfFiles = packagePdfFiles,
                    passwords = passwords,
                    i = i + 1
                )
                else launchMergeActivity(packagePdfFiles, passwords)
            }

            false -> when (canOpen) {
                // Nothing follows from here: no slot is filled and the next file is not checked.
                null -> {}
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(getString(R.string.enter_password) + "\n" + file.name)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    // Re-enters with the same index and file, so only the current
                                    // slot can change until its password works.
                                    processMergeFiles(
                                        file, text, false, packagePdfFiles,
                                        passwords, i
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(
                        getString(R.string.enter_password) + "\n" + file.name
                    ).setInputText("")
                        .setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    processMergeFiles(
                                        file, text, false,
                                        packagePdfFiles, passwords, i
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                true -> {
                    if (password != null) {
                        // Trace with files a, b and c where only b is locked: at index 0, a opens,
                        // its slot stays null, and the walk moves to 1. At index 1, b prompts and
                        // re-enters with the typed text; once that works, slot 1 holds it and
                        // index 2 runs. c opens, and launchMergeActivity receives [a, b, c] with
                        // [null, password, null].
                        passwords[i] = password
                        if (i + 1 < packagePdfFiles.size) processMergeFiles(
                            file = File(packagePdfFiles[i + 1]),
                            password = null,
                            askPassword = true,
                            packagePdfFiles = packagePdfFiles,
                            passwords = passwords,
                            i = i + 1
                        )
                        else launchMergeActivity(packagePdfFiles, passwords)
                    }
                }
            }
        }
    }

    /**
     * Both lists are passed index-aligned, so passwords[k] belongs to the path at position k. A
     * RESULT_OK return reloads the list.
     */
    private fun launchMergeActivity(
        packagePdfFiles: ArrayList<String>,
        passwords: ArrayList<String?>
    ) {
        val intent = Intent(context, MergePdfActivity::class.java)
        intent.putStringArrayListExtra("path", packagePdfFiles)
        intent.putStringArrayListExtra("password", passwords)
        startActivityForResult(intent, REQUEST_MERGE)
    }

    /**
     * Same walk as processMergeFiles but over File objects, ending in viewModel.importFiles with
     * the index-aligned passwords. A single selected file finishes after one step.
     */
    private fun processMergeWithPassword(
        file: File,
        password: String?,
        askPassword: Boolean,
        allPdfFiles: List<File>,
        passwords: ArrayList<String?>,
        i: Int
    ) {
        val context = context ?: return
        val willBeEncrypted = FileUtils2.verifyPdfPassword(
            context,
            file,
            null
        )
        val canOpen = FileUtils2.verifyPdfPassword(
            context,
            file,
            password
        )

        when (willBeEncrypted) {
            null -> {
                passwords[i] = null
                // An unreadable file stays in allPdfFiles and is imported with a null password
                // slot.
                if (i + 1 < allPdfFiles.size) processMergeWithPassword(
                    file = allPdfFiles[i + 1],
                    password = null,
                    askPassword = true,
                    allPdfFiles = allPdfFiles,
                    passwords = passwords,
                    i = i + 1
                )
                else viewModel.importFiles(allPdfFiles, passwords)
            }

            true -> {
                passwords[i] = null
                if (i + 1 < allPdfFiles.size) processMergeWithPassword(
                    file = allPdfFiles[i + 1],
                    password = null,
                    askPassword = true,
                    allPdfFiles = allPdfFiles,
                    passwords = passwords,
                    i = i + 1
                )
                else viewModel.importFiles(allPdfFiles, passwords)
            }

            false -> when (canOpen) {
                // Nothing follows from here: the walk ends without importing anything.
                null -> {}
                false -> {
                    if (askPassword) InputDialogBuilder.create(context)
                        .setTitle(getString(R.string.enter_password) + "\n" + file.name)
                        .setInputText("")
                        .addFileNameFilter().makePasswordInput()
                        .setCancelable(false).setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    processMergeWithPassword(
                                        file, text, false,
                                        allPdfFiles, passwords, i
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                    else InputDialogBuilder.create(context).setTitle(
                        getString(R.string.enter_password) + "\n" + file.name
                    ).setInputText("")
                        .setWarningText(R.string.incorrect_password)
                        .addFileNameFilter().makePasswordInput().setCancelable(false)
                        .setOkButtonListener(
                            android.R.string.ok,
                            object : InputDialogBuilder.TextConfirmListener {
                                override fun onConfirm(text: String) {
                                    processMergeWithPassword(
                                        file, text, false,
                                        allPdfFiles, passwords, i
                                    )
                                }
                            }).setCancelButton(R.string.cancel, null).show()
                }

                true -> {
                    if (password != null) {
                        // The slot is filled only after the typed password has been verified, so
                        // importFiles never receives a password that failed the check.
                        passwords[i] = password
                        if (i + 1 < allPdfFiles.size) processMergeWithPassword(
                            file = allPdfFiles[i + 1],
                            password = null,
                            askPassword = true,
                            allPdfFiles = allPdfFiles,
                            passwords = passwords,
                            i = i + 1
                        )
                        else viewModel.importFiles(allPdfFiles, passwords)
                    }
                }
            }
        }
    }

    /**
     * The request codes must stay distinct from each other and from
     * StoragePermissionDialog.MANAGE_STORAGE_REQUEST, because onActivityResult tells results apart
     * only by these codes.
     */
    companion object {
        const val REQUEST_PICK_PDF = 11
        const val REQUEST_SIGNATURE = 22
        const val REQUEST_MERGE = 33
        /**
         * Used as the Uri extra key and the intent action when starting DigitalSignatureActivity.
         */
        const val PDF_URI_KEY = "pdf_uri"
        const val OPEN_SIGNATURE_KEY = "open_signature"
        /**
         * Keys in this destination's saved state: the first carries a refresh flag, and the second
         * carries the path of a file created on another screen.
         */
        const val UPDATE_FROM_SEARCH_KEY = "update_from_search"
        const val CREATED_PATH_KEY = "created_path"
    }
}
