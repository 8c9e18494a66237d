/*
 * Shows the user's scan files in a grid so they can choose where to copy or move a set of pages,
 * or create a new file to hold them. init reads the source file id, the page ids and the action
 * from the intent and asks FolderViewModel to load every file except the source. Each refreshEvent
 * from the view model resubmits vm.scanFiles to the adapter. A HomeMode stack switches between the
 * toolbar and the search bar. Copy, move and create run as Singles on the io scheduler, report
 * back on the main thread, and on success set RESULT_OK and finish.
 */
package com.elrelin.camscanner.ui.selectcopy

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.pdf.camera.scanner.R
import app.pdf2.GridSpacingItemDecoration
import io.reactivex.SingleObserver
import app.dialog.InputDialogBuilder
import app.extensions.setTopMargin
import app.folders.FolderViewModel
import app.folders.OnItemClickListener
import app.folders.ScanFileAdapter
import io.reactivex.disposables.Disposable
import java.util.Stack
import kotlinx.android.synthetic.main.activity_paste.*
import app.model.HomeMode
import utils.DimensionUtils
import androidx.core.view.ViewCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PasteActivity : BaseMVVMActivity<FolderViewModel>(), OnItemClickListener {
    /**
     * Collects the subscriptions from copy, move and create so onDestroy can dispose them and
     * their callbacks stop running after the activity is gone.
     */
    private val disposables by lazy { CompositeDisposable() }

    companion object {
        /**
         * Keys read in init; a missing except_id gives -1, and then init loads no list.
         */
        const val exceptIdExtra = "except_id"
        const val pageIdsExtra = "page_ids"
        const val actionExtra = "action"

        /**
         * Values of actionExtra. Any other value gets the copy title, but onItemClick then does
         * nothing.
         */
        const val ACTION_COPY = 0
        const val ACTION_MOVE = 1
    }

    override fun getLayoutId() = R.layout.activity_paste
    /**
     * vm is assigned only here, as a side effect, so every later use of vm depends on this having
     * run first.
     */
    override fun createViewModel() = ViewModelProvider(this).get(FolderViewModel::class.java).also { vm = it }

    // UI modes; Search is pushed on top of Normal and popped on back
    private val stateStack = Stack<HomeMode>()
    lateinit var adapter: ScanFileAdapter
    private var exceptId = -1
    /**
     * Stays null when the extra is absent, and then taps on items have no effect.
     */
    private var pageIds: List<Int>? = null
    private var action = ACTION_COPY
    private lateinit var vm: FolderViewModel

    /**
     * Normal is always at the bottom of the stack, so back closes the activity there. Any other
     * top is popped, must be Search, and the unfiltered list is reloaded before the UI is switched
     * to the new top state.
     */
    override fun onBackPressed() {
        if (stateStack.peek() == HomeMode.Normal) {
            super.onBackPressed()
        } else {
            val state = stateStack.pop()

            if (state == HomeMode.Search) {
                vm.loadScanFilesExcluding(exceptId)
                updateStateUi()
            } else {
                throw IllegalStateException("expected Search State but $state found!")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        init()
        setupViews()
        observeViewModel()
    }

    private fun init() {
        // Example: with no extra, exceptId stays -1 and the initial load is skipped. Later
        // searches and back presses still pass -1.
        exceptId = intent.getIntExtra(exceptIdExtra, -1)
        if (exceptId != -1)
            vm.loadScanFilesExcluding(exceptId)
        pageIds = intent.getIntegerArrayListExtra(pageIdsExtra)
        action = intent.getIntExtra(actionExtra, ACTION_COPY)

        // Clearing and then pushing Normal gives onBackPressed the bottom state it needs to finish
        // the activity.
        stateStack.clear()
        stateStack.push(HomeMode.Normal)
    }


    /**
     * The event carries nothing; the view model's whole current list is handed to the adapter.
     */
    private fun onPagesChanged(event: Void?) {
        adapter.submitList(vm.scanFiles)
    }


    /**
     * A getter, so 6dp is converted to pixels again on every read.
     */
    private val itemSpacing get() = DimensionUtils.dpToPx(6f)
    private val spanCount get() = 3

    private fun setupViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(when (action) {
                ACTION_MOVE -> R.string.move_to
                ACTION_COPY -> R.string.copy_to
                else -> R.string.copy_to
            })
        }
        // Close icon for Normal mode; showToolbarMode sets it again when search ends.
        toolbar.setNavigationIcon(com.darsh.multipleimageselect.R.drawable.ic_baseline_close_24)
        adapter = ScanFileAdapter(this).also { it.setCallback(this) }
        rvPages.layoutManager = GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)
        rvPages.addItemDecoration(GridSpacingItemDecoration(spanCount, itemSpacing, true))
        rvPages.setAdapter(adapter)
        // push the bars below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            toolbar.setTopMargin(insets.systemWindowInsetTop)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(lnSearch) { v, insets ->
            lnSearch.setTopMargin(insets.systemWindowInsetTop)
            insets
        }

        // The back view in the search bar takes the same path as system back, popping Search.
        view_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun observeViewModel() {
        // Registered once in onCreate after init, so a load started in init is delivered through
        // this observer.
        vm.refreshEvent.observe(this) { event -> onPagesChanged(event) }
    }

    /**
     * The tapped file is the destination and exceptId is the source. Nothing is started when
     * pageIds is null.
     */
    override fun onItemClick(position: Int, scanFile: ScanFileWithDetail, view: View) {
        pageIds?.let { ids ->
            if (action == ACTION_COPY) {
                showProgress(R.string.copying)
                vm.copyPagesAsync(exceptId, ids, scanFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SingleObserver<ScanFile> {
                            // A failed copy keeps the activity open so the user can pick again,
                            // while a failed move below cancels and finishes.
                            override fun onError(e: Throwable) {
                                showError(e.toString())
                                hideProgress()
                            }
                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                            }
                            override fun onSuccess(t: ScanFile) {
                                showMessage(R.string.copy_page_complete)
                                hideProgress()
                                // Reports success to the activity that started this one, then
                                // closes.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
            } else if (action == ACTION_MOVE) {
                showProgress(R.string.moving)
                vm.movePagesAsync(exceptId, ids, scanFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SingleObserver<ScanFile> {
                            override fun onError(e: Throwable) {
                                showError(e.toString())
                                hideProgress()
                                // Move failure ends the screen with RESULT_CANCELED instead of
                                // staying open.
                                setResult(Activity.RESULT_CANCELED)
                                finish()
                            }
                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                            }

                            override fun onSuccess(t: ScanFile) {
                                showMessage(R.string.move_page_complete)
                                hideProgress()
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_paste_to, menu)
        // The menu is inflated before the superclass decides whether it is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            // Enters search without reloading; the list changes only once the query listener
            // fires.
            R.id.item_search -> {
                stateStack.push(HomeMode.Search)
                updateStateUi()
            }
            R.id.item_create -> {
                showCreateFileDialog()
            }
        }

        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun updateStateUi() {
        // Only Normal and Search change the UI; any other mode is ignored.
        when (stateStack.peek()) {
            HomeMode.Normal -> showToolbarMode()

            HomeMode.Search -> showSearchMode()
            else -> {}
        }
    }

    private fun showCreateFileDialog() {
        // The dialog starts with the view model's root folder name as the suggested file name.
        val defaultName = vm.rootFolderName
        InputDialogBuilder.create(this)
                .setTitle(R.string.create_file_name)
                .setInputText(defaultName)
                .addFileNameFilter()
                .setOkButtonListener(R.string.create, object : InputDialogBuilder.TextConfirmListener {
                    override fun onConfirm(text: String) {
                        showProgress(R.string.creating)
                        // The flag is true only for move, so one call creates the file and either
                        // copies or moves the pages into it.
                        vm.createScanFile(text, pageIds!!, exceptId, action == ACTION_MOVE)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : SingleObserver<ScanFile> {
                                    override fun onError(e: Throwable) {
                                        showError(e.toString())
                                        hideProgress()
                                    }

                                    override fun onSubscribe(d: Disposable) {
                                        disposables.add(d)
                                    }

                                    // Unlike copy and move, success here shows no message before
                                    // finishing.
                                    override fun onSuccess(t: ScanFile) {
                                        hideProgress()
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                })
                    }

                })
                .setCancelButton(R.string.cancel, null)
                .show()
    }

    private fun showSearchMode() {
        lnSearch.setVisibility(View.VISIBLE)
        toolbar.setVisibility(View.GONE)

        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)

        // Opens the search field at once. The listener is set anew on each entry into search mode
        // and replaces the one from before.
        search_view.onActionViewExpanded()

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Each change to the text runs a search that still leaves out the source file.
                vm.searchScanFiles(exceptId, newText)
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                vm.searchScanFiles(exceptId, query)
                return true
            }
        })
    }

    /**
     * Only restores the views; onBackPressed has already reloaded the list by the time this runs.
     */
    private fun showToolbarMode() {
        lnSearch.setVisibility(View.GONE)
        toolbar.setVisibility(View.VISIBLE)
        toolbar.setNavigationIcon(com.darsh.multipleimageselect.R.drawable.ic_baseline_close_24)
    }
}
