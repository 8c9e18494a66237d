/*
 * Lets the user pick tags for scan files: the full tag list and the selected tags are shown in two
 * flexbox lists, both driven by LiveData from TagSelectViewModel. Taps in either list move tags
 * between selected and unselected through the view model, and new tags can be added from a text
 * dialog. Confirming opens AddTagActionSheet, whose callbacks write the cross references on an IO
 * thread and finish with RESULT_OK. Leaving with a changed selection prompts to save first;
 * otherwise an interstitial ad is shown before the activity finishes.
 */
package com.elrelin.camscanner.ui.tag

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog.InputDialogBuilder
import app.extensions.setTopMargin
import com.lanbenix.adsmodule.AdManager
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.room.entities.TagEntity
import com.elrelin.pdf.camera.scanner.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import tagselect.AddTagActionSheet
import tagselect.TagClickListener
import tagselect.TagItemListener
import tagselect.TagListAdapter
import tagselect.TagSelectAdapter
import tagselect.TagSelectViewModel

class SetTagActivity : BaseMVVMActivity<TagSelectViewModel>(), AddTagActionSheet.AddTagActionListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_set_tag
    }

    private lateinit var vm: TagSelectViewModel

    override fun createViewModel(): TagSelectViewModel {
        vm = ViewModelProvider(this).get(TagSelectViewModel::class.java)
        return vm
    }

    /**
     * Both adapters are created in setupViews, so anything touching them, such as the observers,
     * must run after it.
     */
    private lateinit var tagListAdapter: TagListAdapter
    private lateinit var tagListSelectAdapter: TagSelectAdapter

    /**
     * Action sheet callback: inserts cross references on an IO thread; on success the result is
     * RESULT_OK and the activity closes, on failure the error text is shown in a dialog and the
     * screen stays open.
     */
    override fun onEdit() {
        vm.insertCrossRefs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() { setResult(Activity.RESULT_OK); finish() }
                    override fun onError(e: Throwable) { showErrorMessageDialog(e.toString()) }
                }
            )
    }

    /**
     * Same flow as onEdit but through replaceCrossRefsCompletable, so the caller gets RESULT_OK
     * once that completes.
     */
    override fun onSelect() {
        vm.replaceCrossRefsCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : CompletableObserver {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() { setResult(Activity.RESULT_OK); finish() }
                    override fun onError(e: Throwable) { showErrorMessageDialog(e.toString()) }
                }
            )
    }

    override fun onCancel() {

    }

    fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        tagListAdapter = TagListAdapter(this@SetTagActivity)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = FlexboxLayoutManager(this@SetTagActivity, FlexDirection.ROW)
            adapter = tagListAdapter
        }
        tagListAdapter.setListener(object : TagItemListener{
            override fun onDeselect(tag: TagEntity) = vm.deselectTag(tag)
            override fun onSelect(tag: TagEntity) = vm.selectTag(tag)
        })

        tagListSelectAdapter = TagSelectAdapter(this@SetTagActivity)
        findViewById<RecyclerView>(R.id.recyclerViewSelected).apply {
            layoutManager = FlexboxLayoutManager(this@SetTagActivity, FlexDirection.ROW)
            adapter = tagListSelectAdapter
        }
        tagListSelectAdapter.setSelectionListener(object : TagClickListener{
            override fun onAddClicked() {
                InputDialogBuilder.create(this@SetTagActivity)
                    .setTitle(R.string.add_tag)
                    .setHint(R.string.input_tag)
                    .setOkButtonListener(R.string.add, object : InputDialogBuilder.TextConfirmListener {
                        override fun onConfirm(text: String) {
                            // isBlank rejects both empty input and whitespace only, showing a
                            // toast instead of saving.
                            if (text.isBlank()) {
                                showShortToast(R.string.invalid_tag)
                            } else {
                                val entity = TagEntity(name = text)
                                vm.saveTag(entity, true)
                            }
                        }
                    })
                    .setCancelButton(R.string.cancel, null)
                    .show()
            }
            // A tap on a selected tag removes it from the selection and puts it back into the full
            // list adapter.
            override fun onTagClicked(tag: TagEntity) {
                vm.deselectTag(tag)
                tagListAdapter.addItem(tag)
            }
        })

        // Keep the toolbar below the transparent status bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<Toolbar>(R.id.toolbar)) { _, insets ->
            findViewById<Toolbar>(R.id.toolbar).setTopMargin(insets.systemWindowInsetTop)
            insets
        }
    }

    fun init() {
        makeStatusBarTransparent()
        // File ids are optional; without the extra, setFileIds is not called here and
        // loadInitialData still runs.
        intent.getIntegerArrayListExtra(EXTRA_SCAN_FILE_IDS)?.let {
            vm.setFileIds(it)
        }
        vm.loadInitialData()
    }

    fun observeViewModel() {
        vm.allTags.observe(this) { tagListAdapter.submitList(it!!) }
        // Each adapter receives its own copy of the selection, the upper list to display it and
        // the full list to mark which tags are chosen.
        vm.selectedTags.observe(this) {list->
            tagListSelectAdapter.submitList(list.toList())
            tagListAdapter.updateSelection(list.toList())
        }
        vm.errors.observe(this) { showShortMessage(it) }
    }

    override fun onBackPressed() {
        // Save does not finish here; it opens the action sheet, whose callbacks close the
        // activity. No and the unchanged case both wait for the interstitial callback before
        // finish.
        if (vm.isSelectionChanged()) {
            AlertDialog.Builder(this)
                .setMessage(R.string.save_edit_confirm)
                .setPositiveButton(R.string.save) { _, _ -> this.showTagInputDialog() }
                .setNegativeButton(R.string.no) { _, _ ->
                    AdManager.getInstance().showInterstitial(this@SetTagActivity) { finish() }
                }
                .create().show()
        } else {
            AdManager.getInstance().showInterstitial(this@SetTagActivity) { finish() }
        }
    }

    /**
     * init reads vm, which must already be assigned by createViewModel, and observeViewModel uses
     * the adapters, so setupViews has to run before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.init()
        this.setupViews()
        this.observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_set_tag, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // The done item opens the action sheet directly, without the change check that back
            // uses.
            R.id.item_done -> showTagInputDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Intent key for an integer ArrayList of scan file ids read in init.
         */
        const val EXTRA_SCAN_FILE_IDS = "scan_file_ids"
    }

    fun showTagInputDialog() {
        AddTagActionSheet.create(this).show(supportFragmentManager, AddTagActionSheet::class.java.simpleName)
    }

    /**
     * Calls the superclass back handling directly, bypassing the save prompt and interstitial in
     * this class's override.
     */
    fun callSuperBackPressed() {
        super.onBackPressed()
    }
}
