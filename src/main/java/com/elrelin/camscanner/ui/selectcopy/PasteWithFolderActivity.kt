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
import c1.d_2
import com.bumptech.glide.Glide
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.room.entities.AbstractScanItem
import com.elrelin.camscanner.room.entities.EmptyItem
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.pdf.camera.scanner.R
import app.pdf2.AnalyticsLogger
import app.pdf2.GridSpacingItemDecoration
import dg.n0_2
import dialog.InputDialogBuilder
import dimens.DimensionUtils
import extensions.applyWindowInsets
import app.folders.FolderViewModel
import ig.c_2
import pm.b_2
import app.scanfile2.ScanFileAdapter
import app.scanfile2.ScanFileAdapterListener
import z1.i2_2
import kotlin.math.ceil

class PasteWithFolderActivity : BaseMVVMActivity<FolderViewModel>() {
    private lateinit var vm: FolderViewModel
    private lateinit var adapter: ScanFileAdapter
    private val tag = PasteWithFolderActivity::class.simpleName
    private val disposables by lazy { ig.b_2() }

    companion object {
        const val EXTRA_SCAN_FILE_ID_LIST = "scan_file_id_list"
        const val EXTRA_FOLDER_ID = "folder_id"
        const val EXTRA_SRC_FOLDER = "src_folder"
    }

    private fun buildItemList(
        folders: List<Folder>?,
        files: List<ScanFileWithDetail>?,
    ): List<AbstractScanItem> {
        val items = mutableListOf<AbstractScanItem>()

        items += (folders.orEmpty())

        val folderCount = folders?.size ?: 0

        // Fill the last folder row with empty cells so files start on a new row
        val padCount = (ceil((folderCount * 1.0f / 3).toDouble()) * 3 - folderCount).toInt()
        // The divisor 3 must match spanCount, or files will not start on a fresh row. For example,
        // 4 folders gives ceil(4/3)*3 - 4 = 2 empty cells, 3 folders gives 0, and no folders gives
        // 0.
        repeat(padCount) { items.add(EmptyItem()) }

        items += (files.orEmpty())

        return items
    }

    private fun createFolder(name: String) {
        vm.createFolderInCurrent(name)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
            .d(object : n0_2<Folder> {
                override fun g(d: c_2) {
                }

                override fun onSuccess(folder: Folder) {
                    // A reload makes the new folder appear in the grid.
                    vm.reloadCurrentFolder()
                }

                override fun onError(e: Throwable) {
                    showMessage(e.message)
                    b_2.q(tag).b(e)
                    // A failed create is reported to analytics as well as shown to the user.
                    AnalyticsLogger.getInstance().logEvent2(this@PasteWithFolderActivity,
                        "event_create_folder_database_failed",
                        "")
                }
            })
    }

    private fun init() {
        // Folder id present means a single folder is being moved. Otherwise the selected scan-file
        // ids are moved, and a missing list becomes empty.
        if (intent.hasExtra(EXTRA_FOLDER_ID)) {
            vm.setMoveTargetId(intent.getLongExtra(EXTRA_FOLDER_ID, Long.MIN_VALUE))
            vm.setMovingFolder(true)
        } else {
            vm.setSelectedIds(intent.getIntegerArrayListExtra(EXTRA_SCAN_FILE_ID_LIST)
                ?: arrayListOf())
            vm.setMovingFolder(false)
        }
        vm.setRootId(intent.getLongExtra(EXTRA_SRC_FOLDER, -1L))
        // Browsing starts at id -1, which the empty-state text and navigation icon treat as the
        // top level.
        vm.loadFolder(-1L)

        adapter = ScanFileAdapter(this).apply {
            callback = object : ScanFileAdapterListener {
                override fun onFolderLongClick(view: View, folder: Folder) {}

                override fun onSelectionChanged(count: Int) {}

                override fun onScanFileClick(position: Int, scanFile: ScanFile, view: View) {}

                override fun onFolderClick(folder: Folder) {
                    vm.openFolder(folder)
                }
            }
        }
    }

    private fun setupViews() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            b0(true)
            X(true)
        }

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

        i2_2.a2(toolbar) { v, insets ->
            val systemWin = insets.r()
            toolbar.applyWindowInsets(systemWin)
            insets
        }

        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvMove).apply {
            text = getString(R.string.format_move,
                (if (vm.isMovingFolder()) 1 else vm.selectedIds.size).toString())
            setOnClickListener {
                // Taps do nothing while canMoveFolder() is false. The currentFolder observer greys
                // the button to match.
                if (vm.canMoveFolder()) {
                    if (vm.isMovingFolder()) {
                        vm.moveFolder()
                            .d1(ki.b_2.d())
                            .I0(gg.a_2.c())
                            .d(object : n0_2<Int> {
                                override fun g(d: c_2) {

                                }

                                override fun onSuccess(moved: Int) {
                                    b_2.q(tag)
                                        .a("Move $moved folder to folder " + vm.currentFolder.f()?.name!!)
                                    showMessage(getString(R.string.format_move_result,
                                        moved,
                                        vm.currentFolder.f()?.name!!))
                                    // RESULT_OK lets the caller know items were moved before this
                                    // screen closes.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                // On failure the screen stays open, so the user can pick another
                                // folder or retry.
                                override fun onError(e: Throwable) {
                                    b_2.q(tag).e(e)
                                    showMessage(e.message)
                                }
                            })
                    } else {
                        vm.moveScanFiles()
                            .d1(ki.b_2.d())
                            .I0(gg.a_2.c())
                            .d(object : n0_2<Int> {
                                override fun g(d: c_2) {

                                }

                                override fun onSuccess(moved: Int) {
                                    b_2.q(tag)
                                        .a("Move $moved file to folder " + vm.currentFolder.f()?.name!!)
                                    showMessage(getString(R.string.format_move_result,
                                        moved,
                                        vm.currentFolder.f()?.name!!))
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }

                                override fun onError(e: Throwable) {

                                    b_2.q(tag).e(e)
                                    showMessage(e.message)
                                }
                            })
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // navigateUp() returning false means there is no parent folder to go to, so back closes
        // the activity.
        if (!vm.navigateUp()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        // init() must run before setupViews(). setupViews() assigns the adapter created there and
        // reads the move mode and selected ids for the button label.
        init()
        setupViews()
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_paste_folder, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button goes through the same path as back, so it leaves
                // subfolders first.
                onBackPressed()
            }
            R.id.item_create_folder -> {
                InputDialogBuilder.create(this)
                    .setTitle(R.string.create_folder)
                    .setHint(R.string.input_folder_name)
                    .setOkButtonListener(R.string.create,
                        object : InputDialogBuilder.TextConfirmListener {
                            override fun onConfirmed(text: String) {
                                createFolder(text)
                            }
                        })
                    .setCancelButton(R.string.cancel, null)
                    .setCancelable(false)
                    .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int = R.layout.activity_paste_with_folder
    override fun createViewModel(): FolderViewModel {
        // init() uses vm, so this assignment has to happen before init() runs in onCreate.
        vm = ViewModelProvider(this)[FolderViewModel::class.java]
        return vm
    }

    private fun observeViewModel() {
        vm.refreshEvent.j(this) { _ ->
            val items = buildItemList(vm.folders,
                vm.scanFiles)

            // This is empty only when there are no folders and no files. Padding cells are added
            // only after at least one folder.
            if (items.isEmpty()) {
                findViewById<RecyclerView>(R.id.rvScanFile).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvEmptyTitle).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.imvEmptyIcon).visibility = View.VISIBLE
                // The message differs between the top level (id -1) and an empty subfolder.
                findViewById<TextView>(R.id.tvEmptyTitle).setText(if (vm.currentFolder.f()?.id!! == -1L) R.string.no_scan_file else R.string.folder_empty)
                Glide.with(this)
                    .load(R.drawable.ic_no_file)
                    .into(findViewById<AppCompatImageView>(R.id.imvEmptyIcon))

            } else {

                findViewById<RecyclerView>(R.id.rvScanFile).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEmptyTitle).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.imvEmptyIcon).visibility = View.INVISIBLE
            }

            // The list is submitted on both branches, so an empty list also clears stale rows.
            adapter.submitList(items)
            // Every refresh event stops the swipe spinner, whether or not the refresh came from a
            // swipe.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        vm.currentFolder.j(this) { folder ->
            findViewById<TextView>(R.id.tvMove).apply {
                setTextColor(d_2.f(this@PasteWithFolderActivity,
                    if (vm.canMoveFolder()) com.darsh.multipleimageselect.R.color.gray_900 else R.color.gray400))
            }
            supportActionBar?.apply {
                // The top level shows a close icon, and subfolders show a back arrow.
                j0(if (folder.id!! == -1L) com.darsh.multipleimageselect.R.drawable.ic_baseline_close_24 else R.drawable.ic_baseline_arrow_back_24)
            }
        }
        vm.currentPath.j(this) { path ->
            supportActionBar?.apply {
                x0(path)
            }
        }
    }

    /**
     * The grid width here and the hard-coded 3 in buildItemList must change together.
     */
    private val spanCount: Int
        get() = 3

    private val itemSpacing: Int
        get() = DimensionUtils.dpToPx(0f)
}
