/*
 * Lets the user reorder scan files by dragging them, then merges them in that order into one new
 * file. The ids from the launching intent go to ScanFileMergeViewModel, and its scanFiles LiveData
 * fills ScanFileSortAdapter. Drags go through ItemTouchHelper to the view model, and come back
 * through itemMoveEvents to move the adapter row. The action sheet's two actions ask for a file
 * name and run the merge on an IO thread. On success an interstitial ad is shown, then the
 * activity either opens the main screen or returns the new file id.
 */
package com.elrelin.camscanner.ui.merge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanbenix.adsmodule.AdManager
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.SingleObserver
import app.dialog.InputDialogBuilder
import app.extensions.setTopMargin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import merge.ItemTouchCallback
import app.scanner.ui.MergeScanFileActionSheet
import merge.OnItemMoveListener
import merge.OnStartDragListener
import app.scanner.ui.ScanFileMergeViewModel
import app.scanner.ui.ScanFileSortAdapter
import res.R as ResR
import androidx.core.view.ViewCompat

class MergeScanFileActivity : BaseMVVMActivity<ScanFileMergeViewModel>(),
    MergeScanFileActionSheet.ActionListener {

    /**
     * Set in createViewModel, so createViewModel must have run before onCreate calls init and
     * observeViewModel, or the lateinit access throws.
     */
    private lateinit var viewModel: ScanFileMergeViewModel
    private lateinit var adapter: ScanFileSortAdapter
    /**
     * Assigned after the drag listener is registered. The listener reads it only when a drag
     * starts, so the order in init is safe for it.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Chooses how a successful merge ends: true opens MainScreenActivity, false returns the merged
     * file id to the caller.
     */
    private var fromPdfTools = false
    /**
     * Holds the merge subscriptions so onDestroy can drop them.
     */
    private val mergeDisposables = CompositeDisposable()

    override fun getLayoutResId(): Int = R.layout.activity_merge_scan_file

    override fun createViewModel(): ScanFileMergeViewModel {
        viewModel = ViewModelProvider(this).get(ScanFileMergeViewModel::class.java)
        return viewModel
    }

    private fun observeViewModel() {
        // Each emission replaces the whole list and rebinds every row.
        viewModel.scanFiles.observe(this) { scanFiles ->
            adapter.setItems(scanFiles)
            adapter.notifyDataSetChanged()
        }

        // Each event is a (from, to) pair of adapter positions. Null events are skipped.
        viewModel.itemMoveEvents.observe(this) {
            if (it != null) {
                adapter.moveItem(it.first, it.second)
            }
        }
    }

    private fun init() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { _, insets ->
            toolbar.setTopMargin(insets.systemWindowInsetTop)
            insets
        }
        // Without the ids extra nothing is loaded and the list stays empty.
        val fileIds = intent.getIntegerArrayListExtra(EXTRA_IDS)
        if (fileIds != null) {
            viewModel.loadSortedScanFiles(fileIds)
        }
        fromPdfTools = intent.getBooleanExtra(EXTRA_FROM_PDF_TOOLS, false)
        adapter = ScanFileSortAdapter(this)
        adapter.setDragListener(object : OnStartDragListener {
            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
                // A null view holder throws here through the non-null assertion.
                itemTouchHelper.startDrag(viewHolder!!)
            }
        })
        itemTouchHelper = ItemTouchHelper(
            ItemTouchCallback(object : OnItemMoveListener {
                override fun onItemSwiped(position: Int) {
                    //Nothing
                }

                // The move is posted to the view model rather than applied here. The adapter moves
                // the row when itemMoveEvents delivers it. Returning true accepts the move.
                override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
                    viewModel.moveItem(fromPosition, toPosition)
                    return true
                }
            })
        ).apply {
            // The same RecyclerView is looked up again below to set its layout manager and
            // adapter.
            attachToRecyclerView(findViewById(ResR.id.rvScanFiles))
        }
        findViewById<RecyclerView>(ResR.id.rvScanFiles).apply {
            layoutManager = LinearLayoutManager(this@MergeScanFileActivity, LinearLayoutManager.VERTICAL, false)
            adapter = this@MergeScanFileActivity.adapter
        }
    }

    override fun onPrimaryAction() {
        // The name proposed by the view model is prefilled in the dialog, and addFileNameFilter
        // restricts what may be typed.
        val fileName = viewModel.newScanFileName()
        InputDialogBuilder.create(this)
            .setTitle(R.string.merge_file_name)
            .setInputText(fileName)
            .addFileNameFilter()
            .setOkButtonListener(R.string.merge, object : InputDialogBuilder.TextConfirmListener {
                override fun onConfirm(text: String) {
                    showLoading(R.string.merging)

                    // adapter.items carries the order the user dragged into. This call differs
                    // from the secondary action only in its third argument, true here and false
                    // there.
                    viewModel.mergeScanFiles(text, adapter.items, true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SingleObserver<ScanFile> {
                            override fun onSubscribe(d: Disposable) {
                                // Kept so the merge can be disposed if the activity is destroyed
                                // first.
                                mergeDisposables.add(d)
                            }

                            override fun onSuccess(t: ScanFile) {
                                // hideLoading runs once showInterstitialAd returns, whether or not
                                // its callback has run yet.
                                showAdThenOpenResult(t)
                                hideLoading()
                            }

                            override fun onError(e: Throwable) {
                                // The raw exception text is shown to the user.
                                showError(e.toString())
                                hideLoading()
                            }
                        })
                }

            })
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    override fun onSecondaryAction() {
        val fileName = viewModel.newScanFileName()
        InputDialogBuilder.create(this)
            .setTitle(R.string.merge_file_name)
            .setInputText(fileName)
            .addFileNameFilter()
            .setOkButtonListener(R.string.merge, object : InputDialogBuilder.TextConfirmListener {
                override fun onConfirm(text: String) {
                    showLoading(R.string.merging)

                    // Same flow as onPrimaryAction, passing false as the third argument.
                    viewModel.mergeScanFiles(text, adapter.items, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SingleObserver<ScanFile> {
                            override fun onSubscribe(d: Disposable) {
                                mergeDisposables.add(d)
                            }

                            override fun onSuccess(t: ScanFile) {
                                showAdThenOpenResult(t)
                                hideLoading()
                            }

                            override fun onError(e: Throwable) {
                                showError(e.toString())
                                hideLoading()
                            }
                        })
                }

            })
            .setCancelButton(R.string.cancel, null)
            .show()
    }

    /**
     * Cancelling the action sheet leaves the list unchanged.
     */
    override fun onCancel() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeStatusBarTransparent()
        init()
        observeViewModel()
    }

    override fun onDestroy() {
        // clear() disposes any merge still running, so its callbacks cannot reach a destroyed
        // activity.
        mergeDisposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_merge_file, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation goes through the interstitial ad, the same as the back button.
                onBackPressed()
            }
            // Opening the action sheet is the only way to start a merge. It calls back into
            // onPrimaryAction or onSecondaryAction.
            R.id.item_merge -> MergeScanFileActionSheet.newInstance(this).show(
                supportFragmentManager,
                MergeScanFileActionSheet::class.java.simpleName
            )
        }
        // The base result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun showAdThenOpenResult(file: ScanFile) {
        AdManager.getInstance().showInterstitialAd(this) {
            // Example: launched with from_pdf_tools true, a successful merge starts the main
            // screen and sets no result. Otherwise the caller receives RESULT_OK with the new
            // file's id under id_merge.
            if (fromPdfTools) {
                startActivity(Intent(this, MainScreenActivity::class.java))
                finish()
            } else {
                Intent().also {
                    it.putExtra(EXTRA_ID_MERGE, file.id)
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back never finishes at once. finish runs inside the ad callback.
        AdManager.getInstance().showInterstitialAd(this) {
            finish()
        }
    }

    companion object {
        /**
         * Intent keys: the incoming list of file ids, the returned merged id, and the flag that
         * picks the exit path.
         */
        const val EXTRA_IDS = "ids"
        const val EXTRA_ID_MERGE = "id_merge"
        const val EXTRA_FROM_PDF_TOOLS = "from_pdf_tools"
    }
}
