/*
 * Lets the user browse the folder tree and pick a destination for either one folder or a set of
 * scan files. Intent extras choose the mode in init, which stores ids on the FolderViewModel and
 * loads the root folder. Folder clicks and back presses then navigate through the view model,
 * whose refreshEvent, currentFolder and currentPath values drive the grid, the move button colour
 * and the toolbar. The move button runs moveFolder or moveScanFiles on the io scheduler and
 * finishes with RESULT_OK on success. onCreate must run init before setupViews, because setupViews
 * reads vm.movingFolder and attaches the adapter that init builds.
 */
package com.elrelin.camscanner.ui.selectcopy

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.AbstractScanItem
import com.elrelin.camscanner.room.entities.EmptyItem
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.pdf.camera.scanner.R
import app.pdf2.AnalyticsLogger
import app.pdf2.GridSpacingItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.dialog.InputDialogBuilder
import common.dpToPx
import app.extensions.setTopMargin
import app.folders.FolderViewModel
import timber.log.Timber
import app.scanfile2.ScanFileAdapter
import app.scanfile2.ScanFileAdapterListener
import kotlin.math.ceil

class PasteWithFolderActivity : BaseMVVMActivity<FolderViewModel>() {
    private lateinit var vm: FolderViewModel
    private lateinit var adapter: ScanFileAdapter
    private val tag = PasteWithFolderActivity::class.java.simpleName
    /**
     * Holds the create-folder subscription so that onDestroy can clear it; created on first use.
     */
    private val disposables by lazy { CompositeDisposable() }

    companion object {
        const val EXTRA_SCAN_FILE_ID_LIST = "scan_file_id_list"
        const val EXTRA_FOLDER_ID = "folder_id"
        const val EXTRA_SRC_FOLDER = "src_folder"
    }

    /**
     * Orders the grid as folders, then EmptyItem padding, then files; a null list counts as empty.
     */
    private fun buildItemList(
        folders: List<Folder>?,
        files: List<ScanFileWithDetail>?,
    ): List<AbstractScanItem> {
        val items = mutableListOf<AbstractScanItem>()

        items += (folders.orEmpty())

        val folderCount = folders?.size ?: 0

        // Fill the last folder row with empty cells so files start on a new row
        val padCount = (ceil((folderCount * 1.0f / 3).toDouble()) * 3 - folderCount).toInt()
        // With 4 folders, ceil(4/3) * 3 - 4 gives 2 empty cells. With 3 folders or none, it gives
        // 0, so files follow directly.
        repeat(padCount) { items.add(EmptyItem()) }

        items += (files.orEmpty())

        return items
    }

    /**
     * Creates the folder in the current folder on the io scheduler. On success it only reloads the
     * current folder, and the new folder arrives through refreshEvent. On failure it shows the
     * error text, logs it and records an analytics event.
     */
    private fun createFolder(name: String) {
        vm.createFolderInCurrent(name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Folder> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(folder: Folder) {
                    vm.reloadCurrentFolder()
                }

                override fun onError(e: Throwable) {
                    showMessage(e.message)
                    Timber.tag(tag).d(e)
                    AnalyticsLogger.getInstance().logEvent2(this@PasteWithFolderActivity,
                        "event_create_folder_database_failed",
                        "")
                }
            })
    }

    private fun init() {
        // The folder-id extra switches to folder-move mode. If the extra is there but holds no
        // long, the target id becomes Long.MIN_VALUE.
        if (intent.hasExtra(EXTRA_FOLDER_ID)) {
            vm.moveTargetId = intent.getLongExtra(EXTRA_FOLDER_ID, Long.MIN_VALUE)
            vm.movingFolder = true
        } else {
            // Without a folder id, the selected scan file ids come from the int list extra, or an
            // empty list when it is missing.
            vm.selectedIds = (intent.getIntegerArrayListExtra(EXTRA_SCAN_FILE_ID_LIST)
                ?: arrayListOf())
            vm.movingFolder = false
        }
        // The source folder defaults to -1 when absent. Browsing always starts at the root,
        // whatever the source is.
        vm.rootId = intent.getLongExtra(EXTRA_SRC_FOLDER, -1L)
        vm.loadFolder(AppDatabase.ROOT_FOLDER_ID)

        // Only folder clicks do anything here. Menu, selection and file-click callbacks are empty,
        // so files are shown but cannot be acted on.
        adapter = ScanFileAdapter(this).apply {
            setCallback(object : ScanFileAdapterListener {
                override fun onFolderMenuClick(view: View, folder: Folder) {}

                override fun onSelectionCountChanged(count: Int) {}

                override fun onScanFileClick(position: Int, scanFile: ScanFile, view: View) {}

                override fun onFolderClick(folder: Folder) {
                    vm.openFolder(folder)
                }
            })
        }
    }

    private fun setupViews() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        // Three columns, the same width that buildItemList pads the folder rows to.
        val lmFiles = GridLayoutManager(this, spanCount, LinearLayoutManager.VERTICAL, false)
        val decoration = GridSpacingItemDecoration(spanCount, itemSpacing, true)
        findViewById<RecyclerView>(R.id.rvScanFile).apply {
            layoutManager = lmFiles
            addItemDecoration(decoration)
            adapter = this@PasteWithFolderActivity.adapter
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setOnRefreshListener { vm.reloadCurrentFolder() }
        }

        // Pushes the toolbar below the status bar by the top system inset, since
        // makeStatusBarTransparent lets content draw under it.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            val systemWin = insets.systemWindowInsetTop
            toolbar.setTopMargin(systemWin)
            insets
        }

        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvMove).apply {
            // The count is set once at setup: 1 in folder mode, otherwise the number of selected
            // ids, for example 5 for five files.
            text = getString(R.string.format_move,
                (if (vm.movingFolder) 1 else vm.selectedIds.size).toString())
            setOnClickListener {
                // The same canMoveFolder check greys the label in the currentFolder observer, so a
                // grey button ignores clicks.
                if (vm.canMoveFolder()) {
                    if (vm.movingFolder) {
                        vm.moveFolder()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : SingleObserver<Int> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onSuccess(moved: Int) {
                                    // The log and the message use the current folder's name, and
                                    // the !! throws if that folder or its name is null.
                                    Timber.tag(this@PasteWithFolderActivity.tag)
                                        .d("Move $moved folder to folder " + vm.currentFolder.value?.name!!)
                                    showMessage(getString(R.string.format_move_result,
                                        moved,
                                        vm.currentFolder.value?.name!!))
                                    // Reports success to the caller before closing.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun onError(e: Throwable) {
                                    Timber.tag(this@PasteWithFolderActivity.tag).e(e)
                                    showMessage(e.message)
                                }
                            })
                    } else {
                        vm.moveScanFiles()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : SingleObserver<Int> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onSuccess(moved: Int) {
                                    // Same flow as the folder move, with the count of moved files.
                                    Timber.tag(this@PasteWithFolderActivity.tag)
                                        .d("Move $moved file to folder " + vm.currentFolder.value?.name!!)
                                    showMessage(getString(R.string.format_move_result,
                                        moved,
                                        vm.currentFolder.value?.name!!))
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun onError(e: Throwable) {

                                    Timber.tag(this@PasteWithFolderActivity.tag).e(e)
                                    showMessage(e.message)
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * While vm.navigateUp() returns true, back climbs one folder level. Once it returns false,
     * normal back handling closes the screen.
     */
    override fun onBackPressed() {
        if (!vm.navigateUp()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setupViews, whose inset listener compensates for the transparent bar.
        makeStatusBarTransparent()
        init()
        setupViews()
        observeViewModel()
    }

    override fun onDestroy() {
        // Cancels a folder creation still running so that its callbacks do not reach a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_paste_folder, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow behaves like back, so it also moves up one folder before it closes the
            // screen.
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.item_create_folder -> {
                // Asks for a folder name in a dialog that cannot be dismissed by cancel gestures.
                // The typed text goes to createFolder unchanged.
                InputDialogBuilder.create(this)
                    .setTitle(R.string.create_folder)
                    .setHint(R.string.input_folder_name)
                    .setOkButtonListener(R.string.create,
                        object : InputDialogBuilder.TextConfirmListener {
                            override fun onConfirm(text: String) {
                                createFolder(text)
                            }
                        })
                    .setCancelButton(R.string.cancel, null)
                    .setCancelable(false)
                    .show()
            }
        }
        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int = R.layout.activity_paste_with_folder
    override fun createViewModel(): FolderViewModel {
        // vm is assigned only here, so any use of the lateinit field must come after the base
        // class has asked for the view model.
        vm = ViewModelProvider(this)[FolderViewModel::class.java]
        return vm
    }

    private fun observeViewModel() {
        // Each refresh event rebuilds the whole list from vm.folders and vm.scanFiles and ignores
        // the event's own value.
        vm.refreshEvent.observe(this) { _ ->
            val items = buildItemList(vm.folders,
                vm.scanFiles)

            // An empty list hides the grid and shows the empty-state text and icon instead.
            if (items.isEmpty()) {
                findViewById<RecyclerView>(R.id.rvScanFile).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvEmptyTitle).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.imvEmptyIcon).visibility = View.VISIBLE
                // The root folder shows the no-scan-file text and any other folder shows the
                // folder-empty text. The !! throws if the current folder or its id is null.
                findViewById<TextView>(R.id.tvEmptyTitle).setText(if (vm.currentFolder.value?.id!! == AppDatabase.ROOT_FOLDER_ID) R.string.no_scan_file else R.string.folder_empty)
                Glide.with(this)
                    .load(R.drawable.ic_no_file)
                    .into(findViewById<AppCompatImageView>(R.id.imvEmptyIcon))

            } else {

                findViewById<RecyclerView>(R.id.rvScanFile).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEmptyTitle).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imvEmptyIcon).visibility = View.INVISIBLE
            }

            // The list is submitted in both branches, so an empty list also clears the grid.
            adapter.submitList(items)
            // Stops the swipe spinner after every refresh, whether it came from a swipe, a reload
            // or navigation.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        vm.currentFolder.observe(this) { folder ->
            findViewById<TextView>(R.id.tvMove).apply {
                // The move label turns dark when the current folder is a valid target and grey
                // when it is not.
                setTextColor(ContextCompat.getColor(this@PasteWithFolderActivity,
                    if (vm.canMoveFolder()) com.darsh.multipleimageselect.R.color.gray_900 else R.color.gray400))
            }
            supportActionBar?.apply {
                // The root shows a close icon, since back there leaves the screen. Subfolders show
                // a back arrow.
                setHomeAsUpIndicator(if (folder.id!! == AppDatabase.ROOT_FOLDER_ID) com.darsh.multipleimageselect.R.drawable.ic_baseline_close_24 else R.drawable.ic_baseline_arrow_back_24)
            }
        }
        vm.currentPath.observe(this) { path ->
            supportActionBar?.apply {
                // The toolbar title shows the current folder path.
                title = path
            }
        }
    }

    /**
     * Must stay in step with the 3 used for padding in buildItemList, or files would not start on
     * a new row.
     */
    private val spanCount: Int
        get() = 3

    /**
     * Zero spacing between grid cells.
     */
    private val itemSpacing: Int
        get() = dpToPx(0f)
}
