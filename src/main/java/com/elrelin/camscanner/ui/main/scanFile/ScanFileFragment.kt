/*
 * Shows the current folder's subfolders and scan files in a list or a grid, and lets the user
 * open, select, edit and move them. The fragment-scoped ScanFolderViewModel holds the folder, its
 * items, the sort order, the view mode and the tags, and its LiveData triggers showItems and
 * applyToolbarState here. The activity-scoped ScanSessionViewModel brings in back, reload, open
 * and tag-filter events from the host, and receives the current folder id, the home mode and the
 * FAB flag. Actions on a selection start other activities through two result launchers, and an OK
 * result reloads the folder. Folder create, rename and delete run as Rx Singles on the io
 * scheduler, with their results handled on the main thread.
 */
package com.elrelin.camscanner.ui.main.scanFile

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseMVVMFragment
import app.dialog.InputDialogBuilder
import app.extensions.showPrimaryHideSecondary
import app.extensions.showSecondaryHidePrimary
import app.model.HomeMode
import app.model.SortOrder
import app.pdfimport.ScanSessionViewModel
import app.scanfile2.ScanFileAdapter
import app.scanfile2.ScanFileAdapterListener
import app.scanfile2.ScanFolderViewModel
import app.scanfile2.TagSpinnerAdapter
import app.scanfile2.onRequestPermissionsResult
import app.scanfile2.requestStoragePermissions
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.AbstractScanItem
import com.elrelin.camscanner.room.entities.EmptyItem
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.merge.MergeScanFileActivity
import com.elrelin.camscanner.ui.selectcopy.PasteWithFolderActivity
import com.elrelin.camscanner.ui.tag.SetTagActivity
import app.ui.binding.ScanFileActionMenuBinding
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Stack

/**
 * The document library: the folders, then the scan files, of the current folder. The toolbar
 * state (Normal, Search, Select) is a stack whose base entry is Normal; Normal inside a subfolder
 * is reported to the host as Folder, so back goes up one folder.
 */
class ScanFileFragment : BaseMVVMFragment<ScanFolderViewModel>(), ScanFileAdapterListener {
    val logTag: String = ScanFileFragment::class.java.simpleName

    /**
     * Assigned in createViewModel. onCreate reads it right after super.onCreate, so it must
     * already be set by then.
     */
    lateinit var viewModel: ScanFolderViewModel
    /**
     * Created in onViewCreated. applyToolbarState returns before touching it until a view exists
     * and Normal has been pushed.
     */
    lateinit var adapter: ScanFileAdapter
    /**
     * Created in setupTagSpinner, which runs from onViewStateRestored. The tagEntries and
     * tag-filter observers use it.
     */
    lateinit var tagSpinnerAdapter: TagSpinnerAdapter

    /**
     * Scoped to the activity, so the host and other fragments see the same folder id, home mode
     * and events.
     */
    private var session: ScanSessionViewModel? = null
    /**
     * A fragment field, so Search or Select survive a destroyed and recreated view. onViewCreated
     * pushes Normal only onto an empty stack.
     */
    private val toolbarStates = Stack<HomeMode>()
    /**
     * Gets every change of the search text. onCreate hands it to the view model, which does the
     * filtering.
     */
    private val searchQuery = PublishSubject.create<String>()

    /**
     * Used both for moving a folder and for moving the selected scan files.
     */
    private val moveLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Moving a folder starts from Normal, so this leaves select mode only when a file
                // move started it.
                if (isSelectMode) goBackToolbar()
                viewModel.reloadCurrentFolder()
            }
        }

    /** Merge and tag: the library (and its tag counts) reload when they come back with a change. */
    private val editLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (isSelectMode) goBackToolbar()
                viewModel.reloadCurrentFolder()
                viewModel.loadTags()
            }
        }

    /**
     * True only when Select is on top. Setting it true pushes Select, which pushToolbarState skips
     * if Select is already there. Setting it false pops only a Select top, so it does nothing in
     * Search.
     */
    var isSelectMode: Boolean
        get() = toolbarStates.isNotEmpty() && toolbarStates.peek() == HomeMode.Select
        set(value) {
            if (value) pushToolbarState(HomeMode.Select) else if (isSelectMode) goBackToolbar()
        }

    override fun createViewModel(): ScanFolderViewModel {
        // Scoped to this fragment, so the instance and its current folder survive a configuration
        // change.
        viewModel = ViewModelProvider(this)[ScanFolderViewModel::class.java]
        return viewModel
    }

    override fun getLayoutId(): Int = R.layout.fragment_scan_file

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity so that it is shared rather than owned by this fragment.
        session = ViewModelProvider(requireActivity())[ScanSessionViewModel::class.java]
        viewModel.restoreSortOrder()
        viewModel.observeSearchQuery(searchQuery)
        // Opens the root only the first time. A kept view model goes on showing the folder the
        // user was in.
        if (viewModel.currentFolder.value == null) viewModel.loadFolderContents(AppDatabase.ROOT_FOLDER_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        adapter = ScanFileAdapter(requireContext())
        adapter.setCallback(this)
        ScanFileRecyclerHelper(requireContext(), view.findViewById(R.id.rvScanFile), ScanFileItemListener(this))
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener { viewModel.reloadCurrentFolder() }

        val actions = ScanFileActionMenuBinding.bind(view.findViewById(R.id.flexScanFileAction))
        actions.btnDelete.setOnClickListener { deleteSelected() }
        actions.btnRename.setOnClickListener { renameSelected() }
        actions.btnMerge.setOnClickListener { mergeSelected() }
        actions.btnTag.setOnClickListener { tagSelected() }
        // Locking leads to the PDF password tool (add or remove a PDF's password).
        actions.btnLock.setOnClickListener {
            isSelectMode = false
            NavHostFragment.findNavController(this).navigate(R.id.pdfPasswordFragment)
        }
        actions.btnMore.setOnClickListener { v ->
            PopupMenu(requireContext(), v).apply {
                inflate(R.menu.menu_scan_file_more)
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.item_move -> moveSelected()
                        R.id.item_save_to_gallery -> saveSelectedToGallery()
                    }
                    true
                }
            }.show()
        }

        // Gives the stack its Normal base. A recreated view keeps whatever state was already
        // stacked.
        if (toolbarStates.empty()) toolbarStates.push(HomeMode.Normal)
        // Runs after the adapter and the action buttons are ready, because the observers use them
        // at once.
        observeViewModel()
    }

    // The spinner and search view live in the activity's app bar, which is only found once the
    // activity's layout is complete (the first view of this fragment is made while it inflates).
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        setupTagSpinner()
        setupSearch()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadTags()
        applyToolbarState()
    }

    private fun setupTagSpinner() {
        tagSpinnerAdapter = TagSpinnerAdapter(requireContext(), R.layout.item_spin_tag)
        // tagSpinner and searchView are nullable, so these calls do nothing when the app bar has
        // no such view.
        tagSpinner?.adapter = tagSpinnerAdapter
        tagSpinner?.onItemSelectedListener = TagSpinnerSelectionListener(this)
    }

    private fun setupSearch() {
        searchView?.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling. Filtering
            // already follows every change.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text goes out as an empty string, because RxJava 2 subjects reject null
                // items.
                searchQuery.onNext(newText ?: "")
                return true
            }
        })
        searchBackButton?.setOnClickListener { goBackToolbar() }
    }

    private fun observeViewModel() {
        // Rebuilds the list from the view model's subFolders and scanFiles whenever it signals a
        // refresh.
        viewModel.refreshSignal.observe(viewLifecycleOwner) { showItems() }
        viewModel.currentFolder.observe(viewLifecycleOwner) { folder ->
            session?.folderId = folder.id!!
            // Re-applies the state so the Folder-or-Normal mode, the back arrow and the title
            // follow the new folder.
            applyToolbarState()
        }
        // A null value counts as grid mode.
        viewModel.listViewEnabled.observe(viewLifecycleOwner) { asList -> setListMode(asList == true) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { showError(it) }
        viewModel.tagEntries.observe(viewLifecycleOwner) { tags ->
            tagSpinnerAdapter.setData(tags)
            tagSpinnerAdapter.notifyDataSetChanged()
            // A negative position means no tag is selected, so the spinner is left where it is.
            val position = tagSpinnerAdapter.getSelectedPosition()
            if (position >= 0) tagSpinner?.setSelection(position)
        }
        session?.backEvent?.observe(viewLifecycleOwner) { onBackRequested() }
        session?.reloadEvent?.observe(viewLifecycleOwner) { viewModel.reloadCurrentFolder() }
        // handleIntent passes the id of a just-created scan file here.
        session?.openScanFileEvent?.observe(viewLifecycleOwner) { openScanFile(it) }
        // A tag picked in the tag manager filters the library.
        session?.tagFilterEvent?.observe(viewLifecycleOwner) { tagId ->
            tagSpinnerAdapter.setSelectedTagId(tagId)
            // The adapter is told first so that the position read next already matches the chosen
            // tag.
            viewModel.filterByTag(tagId)
            val position = tagSpinnerAdapter.getSelectedPosition()
            if (position >= 0) tagSpinner?.setSelection(position)
        }
    }

    private fun setListMode(listMode: Boolean) {
        adapter.setListMode(listMode)
        // Called from a view-lifecycle observer, so requireView has a view here.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvScanFile)
        recyclerView.layoutManager = if (listMode) LinearLayoutManager(requireContext())
        else GridLayoutManager(requireContext(), SPAN_COUNT)
        // Setting the adapter again drops the old holders, so rows are inflated for the new mode.
        recyclerView.adapter = adapter
        // Resubmits the items so grid filler cells are added or dropped for the new mode.
        showItems()
        // Rebuilds the menu so the view-mode item names the other mode.
        activity?.invalidateOptionsMenu()
    }

    private fun isListMode(): Boolean = viewModel.listViewEnabled.value == true

    /**
     * Folders (left out while searching), empty cells that fill the last grid row of folders,
     * then scan files.
     */
    private fun showItems() {
        // Nothing to show without a view, for example when setListMode's caller outlives it.
        val view = view ?: return
        val items = mutableListOf<AbstractScanItem>()
        // Search results hold scan files only, so folders are left out while searching. peek
        // relies on the Normal base being pushed already.
        if (toolbarStates.peek() != HomeMode.Search) {
            items.addAll(viewModel.subFolders)
            // Grid only. With 4 folders, 4 % 3 = 1, so 3 - 1 = 2 empty cells are added and the
            // scan files start a new row. With 3 or 6 folders nothing is added.
            if (!isListMode() && viewModel.subFolders.size % SPAN_COUNT != 0) {
                repeat(SPAN_COUNT - viewModel.subFolders.size % SPAN_COUNT) { items.add(EmptyItem()) }
            }
        }
        items.addAll(viewModel.scanFiles)
        adapter.submitList(items)

        val empty = items.isEmpty()
        // INVISIBLE keeps the list's space while the empty title and icon show.
        view.findViewById<View>(R.id.rvScanFile).visibility = if (empty) View.INVISIBLE else View.VISIBLE
        view.findViewById<TextView>(R.id.tvEmptyTitle).apply {
            visibility = if (empty) View.VISIBLE else View.GONE
            // The message depends on whether the empty place is the root or a subfolder.
            setText(if (isRootFolder()) R.string.no_scan_file else R.string.folder_empty)
        }
        view.findViewById<AppCompatImageView>(R.id.imvEmptyIcon).visibility = if (empty) View.VISIBLE else View.GONE
        // Stops the spinner started by pull to refresh, since this runs after each reload.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * With no folder loaded yet, the fragment counts as being at the root.
     */
    private fun isRootFolder(): Boolean = (viewModel.currentFolder.value?.id ?: AppDatabase.ROOT_FOLDER_ID) == AppDatabase.ROOT_FOLDER_ID

    private fun pushToolbarState(state: HomeMode) {
        // Never stacks the same state twice in a row, so one back leaves it. Like showItems, it
        // needs the Normal base already present.
        if (toolbarStates.peek() != state) {
            toolbarStates.push(state)
            applyToolbarState()
        }
    }

    /**
     * Leaves the Search or Select state; the Normal base entry stays.
     */
    fun goBackToolbar() {
        // The Normal base is never popped, so a back from Normal does nothing here.
        if (toolbarStates.size > 1) {
            val left = toolbarStates.pop()
            if (left == HomeMode.Search) {
                // Clears the text without submitting it, then reloads so the unfiltered folder
                // contents return.
                searchView?.setQuery("", false)
                viewModel.reloadCurrentFolder()
            }
            applyToolbarState()
        }
    }

    private fun onBackRequested() {
        // Back first leaves Search or Select. Only from Normal does it move up a folder.
        if (toolbarStates.size > 1) goBackToolbar() else viewModel.navigateUp()
    }

    private fun applyToolbarState() {
        // Before onViewCreated there is no view and no Normal entry, so there is nothing to apply.
        if (view == null || toolbarStates.empty()) return
        val state = toolbarStates.peek()
        // Normal in a subfolder is reported as Folder. Normal at the root, and Search or Select
        // anywhere, are reported as they are.
        session?.homeMode = if (state == HomeMode.Normal && !isRootFolder()) HomeMode.Folder else state
        // Toggles the adapter only when its mode differs from the state.
        if (adapter.isSelectMode() != (state == HomeMode.Select)) adapter.setSelectMode(state == HomeMode.Select)
        requireView().findViewById<View>(R.id.layoutSelection).visibility =
            if (state == HomeMode.Select) View.VISIBLE else View.GONE
        // The FAB is signalled visible only in Normal.
        session?.fabVisibleEvent?.value = state == HomeMode.Normal
        tagSpinner?.visibility = if (state == HomeMode.Normal) View.VISIBLE else View.GONE
        if (state == HomeMode.Search) showPrimaryHideSecondary() else showSecondaryHidePrimary()
        activity?.invalidateOptionsMenu()

        when (state) {
            HomeMode.Search -> searchView?.requestFocus()
            HomeMode.Select -> {
                // A close icon replaces navigation in Select, and it leaves select mode.
                toolbar?.setNavigationIcon(com.darsh.multipleimageselect.R.drawable.ic_baseline_close_24)
                toolbar?.setNavigationOnClickListener { goBackToolbar() }
                // Sets the title to the current selection count at once.
                onSelectionCountChanged(adapter.getSelectedCount())
            }
            else -> if (isRootFolder()) {
                (activity as? MainScreenActivity)?.setupToolbar()
                toolbar?.title = getString(R.string.library_title)
            } else {
                toolbar?.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
                toolbar?.setNavigationOnClickListener { viewModel.navigateUp() }
                toolbar?.title = viewModel.currentFolder.value?.name
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu can be built before Normal is pushed, so an empty stack counts as Normal.
        when (if (toolbarStates.empty()) HomeMode.Normal else toolbarStates.peek()) {
            HomeMode.Select -> inflater.inflate(R.menu.menu_scan_file_select, menu)
            // Search shows no menu items.
            HomeMode.Search -> {}
            else -> {
                inflater.inflate(R.menu.menu_scan_file, menu)
                // Checks the item of the current sort order, taking SORT_ITEMS by the order's
                // value.
                menu.findItem(SORT_ITEMS[viewModel.sortOrder.value])?.isChecked = true
                menu.findItem(R.id.item_view_mode)?.setTitle(if (isListMode()) R.string.grid_view else R.string.list_view)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_search -> pushToolbarState(HomeMode.Search)
            R.id.item_select -> isSelectMode = true
            R.id.item_select_all -> adapter.selectAll()
            R.id.item_create_folder -> showCreateFolderDialog()
            R.id.item_view_mode -> viewModel.setListViewEnabled(!isListMode())
            in SORT_ITEMS -> {
                // The item's position in SORT_ITEMS picks the SortOrder constant at the same
                // position, so both must be declared in the same order. For example,
                // item_sort_create_desc is at index 2 and gives the third constant.
                viewModel.changeSortOrder(SortOrder.values()[SORT_ITEMS.indexOf(item.itemId)])
                // Rebuilds the menu so the check mark moves to the new order.
                activity?.invalidateOptionsMenu()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onSelectionCountChanged(count: Int) {
        // Count changes outside Select are ignored, so other titles stay as they are.
        if (isSelectMode) toolbar?.title = getString(R.string.format_selected_count, count)
    }

    override fun onScanFileClick(position: Int, scanFile: ScanFile, view: View) {
        // Opens the scan file's pages. The !! throws for a file without an id.
        openScanFile(scanFile.id!!)
    }

    override fun onFolderClick(folder: Folder) {
        // Loads the tapped folder. The currentFolder observer then updates the session and the
        // toolbar.
        viewModel.reloadFolder(folder)
    }

    override fun onFolderMenuClick(view: View, folder: Folder) {
        PopupMenu(requireContext(), view).apply {
            inflate(R.menu.menu_folder_action)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.item_rename_folder -> showRenameFolderDialog(folder)
                    // Sends the folder id and its parent as the source. The !! on parent throws
                    // for a folder that has none.
                    R.id.item_move_folder -> moveLauncher.launch(
                        Intent(requireContext(), PasteWithFolderActivity::class.java)
                            .putExtra(PasteWithFolderActivity.EXTRA_FOLDER_ID, folder.id!!)
                            .putExtra(PasteWithFolderActivity.EXTRA_SRC_FOLDER, folder.parent!!)
                    )
                    R.id.item_delete_folder -> confirmDeleteFolder(folder)
                }
                true
            }
        }.show()
    }

    private fun openScanFile(scanFileId: Int) {
        // The page list receives the id under the key scanFileId.
        NavHostFragment.findNavController(this)
            .navigate(R.id.pageListFragment, Bundle().apply { putInt("scanFileId", scanFileId) })
    }

    private fun saveSelectedToGallery() {
        // With nothing selected it only shows a message.
        if (adapter.getSelectedCount() == 0) showMessage(R.string.library_nothing_selected)
        // Only before Android Q does writing to the gallery need the storage permission.
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) requestStoragePermissions() else saveToGallery()
    }

    private fun mergeSelected() {
        val files = adapter.getSelectedFiles()
        // A merge needs at least two files.
        if (files.size < 2) {
            showMessage(R.string.library_select_two)
            return
        }
        // An OK result reloads the folder and the tags, and leaves select mode.
        editLauncher.launch(
            Intent(requireContext(), MergeScanFileActivity::class.java)
                .putIntegerArrayListExtra(MergeScanFileActivity.EXTRA_IDS, ArrayList(files.map { it.scanFile.id!! }))
        )
    }

    private fun tagSelected() {
        val files = adapter.getSelectedFiles()
        if (files.isEmpty()) {
            showMessage(R.string.library_nothing_selected)
            return
        }
        // The tag screen gets the ids of the selected files.
        editLauncher.launch(
            Intent(requireContext(), SetTagActivity::class.java)
                .putIntegerArrayListExtra(SetTagActivity.EXTRA_SCAN_FILE_IDS, ArrayList(files.map { it.scanFile.id!! }))
        )
    }

    private fun showCreateFolderDialog() {
        InputDialogBuilder.create(requireContext())
            .setTitle(R.string.create_folder)
            .setHint(R.string.input_folder_name)
            .setOkButton(R.string.create) { name -> createFolder(name) }
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    private fun createFolder(name: String) {
        // Success reloads the folder so the new folder is listed. Failure shows the error's
        // message.
        viewModel.createSubFolder(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Folder> {
                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription to compositeDisposable ties its end to the disposal
                    // of the base fragment.
                    compositeDisposable.add(d)
                }

                override fun onSuccess(folder: Folder) {
                    viewModel.reloadCurrentFolder()
                }

                override fun onError(e: Throwable) {
                    showError(e.message)
                }
            })
    }

    private fun showRenameFolderDialog(folder: Folder) {
        // The input starts with the current name, and RenameFolderCallback handles the result of
        // the Single.
        InputDialogBuilder.create(requireContext())
            .setTitle(R.string.rename_folder)
            .setInputText(folder.name)
            .setOkButton(R.string.ok) { name ->
                viewModel.renameFolder(folder, name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RenameFolderCallback(this, folder))
            }
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    private fun confirmDeleteFolder(folder: Folder) {
        // Asks first. Confirming deletes the folder together with its files.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete)
            .setMessage(getString(R.string.format_delete_folder_confirm, folder.name))
            .setPositiveButton(R.string.delete) { _, _ ->
                viewModel.deleteFolderWithFiles(folder)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Int> {
                        override fun onSubscribe(d: Disposable) {
                            compositeDisposable.add(d)
                        }

                        // The count of deleted rows is not used. Only a reload follows.
                        override fun onSuccess(rows: Int) {
                            viewModel.reloadCurrentFolder()
                        }

                        override fun onError(e: Throwable) {
                            showError(e.message)
                        }
                    })
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun deleteSelected() {
        val files = adapter.getSelectedFiles()
        if (files.isEmpty()) {
            showMessage(R.string.library_nothing_selected)
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete)
            .setMessage(getString(R.string.format_delete_scan_files_confirm, files.size))
            .setPositiveButton(R.string.delete) { _, _ ->
                viewModel.deleteScanFiles(files.map { it.scanFile })
                // Leaves select mode right after starting the delete, without waiting for it to
                // finish.
                goBackToolbar()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun renameSelected() {
        val files = adapter.getSelectedFiles()
        // Renaming needs exactly one selected file.
        if (files.size != 1) {
            showMessage(R.string.library_select_one)
            return
        }
        val scanFile = files[0].scanFile
        InputDialogBuilder.create(requireContext())
            .setTitle(R.string.rename)
            .setInputText(scanFile.name ?: "")
            .setOkButton(R.string.ok) { name ->
                viewModel.updateScanFileName(scanFile.id!!, name)
                // Leaves select mode once the new name is sent.
                goBackToolbar()
            }
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    private fun moveSelected() {
        val files = adapter.getSelectedFiles()
        if (files.isEmpty()) {
            showMessage(R.string.library_nothing_selected)
            return
        }
        // The move screen receives the selected file ids and the current folder as the source, or
        // -1 when no folder is loaded.
        moveLauncher.launch(
            Intent(requireContext(), PasteWithFolderActivity::class.java)
                .putIntegerArrayListExtra(
                    PasteWithFolderActivity.EXTRA_SCAN_FILE_ID_LIST,
                    ArrayList(files.map { it.scanFile.id!! })
                )
                .putExtra(PasteWithFolderActivity.EXTRA_SRC_FOLDER, viewModel.currentFolder.value?.id ?: -1L)
        )
    }

    /**
     * Writes every page of the selected scan files to the gallery, then leaves select mode.
     */
    fun saveToGallery() {
        // Each pair emitted on progress is ignored. Only the error or the completion is acted on.
        viewModel.exportImages(adapter.getSelectedFiles())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Pair<Int, Int>> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(progress: Pair<Int, Int>) {}

                override fun onError(e: Throwable) {
                    showError(e.message)
                }

                override fun onComplete() {
                    showMessage(R.string.library_saved_to_gallery)
                    // Completion shows a message and then leaves select mode.
                    goBackToolbar()
                }
            })
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and the results on to the storage-permission helper that sits
        // beside requestStoragePermissions.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        /**
         * Grid columns, also used to count the filler cells after the folders.
         */
        private const val SPAN_COUNT = 3

        /**
         * Menu items of the sort orders, indexed by SortOrder.value.
         */
        private val SORT_ITEMS = listOf(
            R.id.item_sort_modify_desc, R.id.item_sort_modify_asc, R.id.item_sort_create_desc,
            R.id.item_sort_create_asc, R.id.item_sort_name_az, R.id.item_sort_name_za
        )
    }
}
