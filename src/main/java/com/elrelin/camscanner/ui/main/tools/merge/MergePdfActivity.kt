/*
 * Lets the user reorder PDF files by dragging and merge them into one. The intent supplies paths
 * and passwords under PATH_KEY and PASSWORD_KEY, and init hands these to MergeViewModel before
 * wiring a RecyclerView with PageSortAdapter and an ItemTouchHelper. Drag moves go to the view
 * model through setProgress and reach the adapter when getProgress emits. The merge menu item
 * passes the adapter's lists to convertPdfs, and results return through the LiveData observers in
 * observeViewModel. Both going back and opening the merged result wait for an interstitial.
 */
package com.elrelin.camscanner.ui.main.tools.merge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanbenix.adsmodule.AdManager
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import com.elrelin.pdf.camera.scanner.R
import dragdrop.ItemTouchHelperAdapter
import dragdrop.ItemTouchHelperCallback
import dragdrop.OnDragStartListener
import app.extensions.setTopMargin
import app.pdf.merge.MergeViewModel
import app.pdf.merge.PageSortAdapter
import app.ids.AppIds

class MergePdfActivity : BaseMVVMActivity<MergeViewModel>() {

    private lateinit var vm: MergeViewModel
    private lateinit var adapter: PageSortAdapter
    private lateinit var mItemTouchHelper: ItemTouchHelper

    private val viewCache = mutableMapOf<Int, View>()

    override fun createViewModel(): MergeViewModel {
        vm = ViewModelProvider(this)[MergeViewModel::class.java]
        return vm
    }

    fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Pushes the toolbar below the transparent status bar by its top inset, and returns the
        // insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { view, insets ->
            toolbar.setTopMargin(insets.systemWindowInsetTop)
            insets
        }

        val paths = intent.getStringArrayListExtra(PATH_KEY)
        val passwords = intent.getStringArrayListExtra(PASSWORD_KEY)

        // Passwords are stored before loading so that the files observer, which reads
        // vm.passwords, finds them in place.
        passwords?.let { vm.passwords = it }
        paths?.let { vm.loadPdfFiles(paths) }

        adapter = PageSortAdapter(this)

        // mItemTouchHelper is assigned further down in init; this listener only reads it once a
        // drag starts.
        adapter.setPageSortListener(
            object : OnDragStartListener {
                override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
                    mItemTouchHelper.startDrag(viewHolder!!)
                }
            },
        )

        val callback =
            ItemTouchHelperCallback(
                object : ItemTouchHelperAdapter {
                    override fun onItemMove(
                        fromPosition: Int,
                        toPosition: Int,
                    ): Boolean {
                        // The move is not applied here. It goes to the view model, and the
                        // getProgress observer calls adapter.moveItem with the emitted pair's
                        // first and second. Returning true tells ItemTouchHelper the move is
                        // accepted.
                        vm.setProgress(fromPosition, toPosition)
                        return true
                    }

                    override fun onItemDismiss(position: Int) {
                    }
                },
            )

        mItemTouchHelper = ItemTouchHelper(callback)
        val recyclerId = AppIds.id.rvFiles

        // All three lookups return the same cached RecyclerView, so the helper, the layout manager
        // and the adapter bind to one list.
        mItemTouchHelper.attachToRecyclerView(
            findCachedView(recyclerId) as RecyclerView?,
        )

        (findCachedView(recyclerId) as RecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        (findCachedView(recyclerId) as RecyclerView).adapter = adapter
    }

    fun observeViewModel() {
        // Replaces the adapter data wholesale together with the current vm.passwords, then redraws
        // every row.
        vm.getFiles().observe(this) { pdfList ->
            adapter.setData(pdfList, vm.passwords)
            adapter.notifyDataSetChanged()
        }

        vm.getProgress().observe(this) { progressRange ->
            progressRange?.let { adapter.moveItem(it.first, it.second) }
        }

        // A total of 0 opens no dialog and an index of 0 makes no update. The dialog is hidden
        // only when loading becomes false.
        vm.totalCount.observe(this) { count ->
            if (count > 0) showProgressDialog(R.string.creating, count)
        }

        vm.currentIndex.observe(this) { count ->
            if (count > 0) updateProgressDialog(count)
        }

        vm.loading.observe(this) { isLoading ->
            isLoading?.let { if (!it) hideProgressDialog() }
        }

        vm.getError().observe(this) { message ->
            message?.let { showErrorMessage(it) }
        }

        // When merging yields URIs, the viewer opens after the interstitial and RESULT_OK is set
        // for the caller.
        vm.mergedUris.observe(this) { mergedUris ->
            mergedUris?.let {
                openViewerWithAd(it)
                setResult(Activity.RESULT_OK)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        makeStatusBarTransparent()
        init()
        observeViewModel()
    }

    override fun getLayoutId(): Int = R.layout.activity_merge_pdf

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_merge_file, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow takes the same ad-then-finish path as the back button.
            android.R.id.home -> {
                onBackPressed()
            }

            R.id.item_merge -> {
                // The merge reads its file and password lists from the adapter, not from the view
                // model.
                vm.convertPdfs(adapter.files, adapter.passwords)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up once and caches it; views that are not found are not cached.
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = findViewById<View>(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    fun openViewerWithAd(list: List<Uri>) {
        val activity = this

        AdManager.getInstance().showInterstitial(this) {
            activity.openPdfViewer(activity, list)
        }
    }

    /**
     * The activity finishes only inside the interstitial callback, so back does nothing further
     * until AdManager invokes it.
     */
    override fun onBackPressed() {
        val activity = this

        AdManager.getInstance().showInterstitial(this) {
            activity.finishActivity(activity)
        }
    }

    private fun openPdfViewer(
        activity: MergePdfActivity,
        uris: List<Uri>,
    ) {
        val intent =
            Intent(activity, PDFViewerActivity::class.java).apply {
                // The viewer receives the URIs under uri_list, with do_export_from_uris set to
                // true.
                putExtra("do_export_from_uris", true)
                putExtra("uri_list", uris as ArrayList<Uri>)
            }
        activity.startActivity(intent)
    }

    private fun finishActivity(activity: MergePdfActivity) {
        activity.finish()
    }

    companion object {
        const val PATH_KEY = "path"
        const val PASSWORD_KEY = "password"
    }
}
