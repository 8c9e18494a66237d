/*
 * Shows a batch of scanned pages in a ViewPager2 and lets the user pick a filter per page, tune
 * brightness, contrast and sharpen with seek bars, rotate pages, and then save them. Page and edit
 * state lives in a SolveRexViewModel scoped to the host activity. The fragment passes it the image
 * URIs from its arguments and observes its LiveData for page bitmaps, filter previews, loading,
 * errors and progress. The host activity decides the mode: a CaptureViewModel from CameraActivity
 * or a ScanSessionViewModel from MainScreenActivity sets whether the name toolbar is shown and
 * which save path performSave takes.
 */
package com.elrelin.camscanner.ui.camera.deform.batch

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import app.pageedit.PasswordDialog
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseMVVMFragment
import app.batch.ui.BatchDeformAdapter
import app.batch.ui.FilterAdapter
import capture.CaptureViewModel
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import app.dialog.SpaceItemDecoration2
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import app.extensions.attachBannerInsetsMargin
import app.extensions.hideAllPanels
import app.extensions.setBottomPadding
import app.extensions.setTopMargin
import app.pdf2.FileUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import kotlinx.android.synthetic.main.fragment_document_deform_batch.*
import model.FilterModel
import app.pdfimport.ScanSessionViewModel
import imaging.BitmapUtils
import app.scanner.viewmodel.SolveRexViewModel
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

class DocumentDeformBatchFragment : BaseMVVMFragment<SolveRexViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_document_deform_batch
    /**
     * Takes the view model from the activity's ViewModelProvider, so every fragment of the same
     * activity shares one instance and its per-page lists. The result is also stored in vm, which
     * onCreate uses, so this must run before onCreate.
     */
    override fun createViewModel(): SolveRexViewModel {
        vm = ViewModelProvider(baseActivity).get(SolveRexViewModel::class.java)
        return vm
    }

    private lateinit var vm: SolveRexViewModel

    lateinit var adapter: BatchDeformAdapter
    /**
     * Whether the adjustment panel is open; starts closed, and setupToolbar applies it on view
     * creation.
     */
    private var panelVisible = false
    private val logTag: String = DocumentDeformBatchFragment::class.java.simpleName
    /**
     * At most one of the two sessions is set in onAttach, depending on the host activity type;
     * performSave branches on which one is non-null.
     */
    private var cameraSession: CaptureViewModel? = null
    private var mainSession: ScanSessionViewModel? = null

    /**
     * The four lists come from fragment arguments in onCreate and are assumed parallel by page
     * index; rotations and point strings are passed unchanged to the save calls.
     */
    lateinit var scannedUri: ArrayList<Uri>
    lateinit var capturedUri: ArrayList<Uri>
    lateinit var totalRotated: ArrayList<Int>
    lateinit var pointsString: ArrayList<String>

    private val thumbnailAdapter by lazy { FilterAdapter() }
    private val batchDisposables by lazy { io.reactivex.disposables.CompositeDisposable() }


    /**
     * Captures the session object of the host activity; any other host leaves both sessions null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CameraActivity) {
            cameraSession = context.getCaptureViewModel()
        } else if (context is MainScreenActivity) {
            mainSession = context.scanSessionViewModel
        }
    }

    /**
     * Each argument key must be present: a missing list makes the cast to a non-null ArrayList
     * throw. Only the two URI lists go to the view model here; rotations and points are kept for
     * saving.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannedUri = arguments?.getParcelableArrayList<Uri>("uri") as ArrayList<Uri>
        capturedUri = arguments?.getParcelableArrayList<Uri>("originUri") as ArrayList<Uri>
        totalRotated = arguments?.getIntegerArrayList("totalRotated") as ArrayList<Int>
        pointsString = arguments?.getStringArrayList("originPoints") as ArrayList<String>
        vm.setImageUris(scannedUri, capturedUri)
    }

    /**
     * The adapter and listeners need the views to exist, and observeViewModel comes after
     * setupViewPager because the page observers write into the pager adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        setupToolbar()
        setupInsets()
        setupViewPager()
        observeViewModel()
        bindListeners()
    }

    /**
     * Clears the view model's cache when leaving the activity, because the shared view model
     * outlives this fragment.
     */
    override fun onDetach() {
        super.onDetach()
        vm.clearCache()
        cameraSession = null
    }

    /**
     * Drops the save subscriptions, so a save that finishes after the view is gone does not reach
     * its observers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    /* ---------------------------------------------------------
     * UI SETUP
     * --------------------------------------------------------- */

    private fun setupToolbar() {
        // When the session is creating a new file, or the fragment was opened from the main
        // screen, the name field is enabled; otherwise, as when adding pages to an existing file,
        // the whole name toolbar is hidden.
        btnToggleToolbar.setSelect(panelVisible)
        setPanelVisible(panelVisible)

        if (cameraSession?.isCapturingNew == true || mainSession != null) {
            val edtName: EditText = edtScanName
            edtName.setHint(R.string.scan_file_name)
            edtName.isEnabled = true
            btnRename.visibility = View.VISIBLE
        } else {
            lnToolbar.visibility = View.GONE
        }
    }

    /**
     * Sets up the horizontal strip of filter thumbnails. Change animations are turned off so that
     * refreshing the selection does not make items flash.
     */
    private fun setupRecycler() {
        val rv: RecyclerView = rvFilters
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = thumbnailAdapter
        rv.addItemDecoration(SpaceItemDecoration2(0, BitmapUtils.dpToPx(6f), true))
        (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        thumbnailAdapter.setListener(object : FilterAdapter.FilterListener {
            override fun onFilterSelected(filter: FilterModel) {
                // Applies the filter to the page now shown, then moves the sliders back to
                // neutral. Setting progress in code fires onProgressChanged (updating the label)
                // but not onStopTrackingTouch, so no brightness, contrast or sharpen value is sent
                // to the view model.
                vm.selectFilter(filter, viewPagerBatch.currentItem)

                seekBarBrightness.progress = 50
                seekBarContrast.progress = 50
                seekBarSaturation.progress = 0
            }

            override fun onNoneSelected() {
                vm.resetEditState()
            }
        })
    }

    /**
     * Builds the page pager and keeps the page counter and sliders in sync with the selected page;
     * the name input filter is attached at the end.
     */
    private fun setupViewPager() {
        // EditText filter (bỏ các ký tự không hợp lệ)
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            PasswordDialog.filterFileName(source, start, end, dest, dstart, dend)
        }

        adapter = BatchDeformAdapter(requireContext())
        viewPagerBatch.adapter = adapter
        viewPagerBatch.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position < 0) return
                txtPage.text = "${position + 1}/${adapter.getItemCount()}"
                // Requests fresh filter previews for the new page, then reapplies that page's
                // stored filter so it shows with its own edits.
                vm.loadFilterPreviews(position)
                // Apply filter state cũ cho page
                vm.reapplyFilter(position)

                // Sync slider với state của trang
                val b = (vm.brightnessList[position].toFloat() + 100f) / 2f
                // Inverts the mapping in the contrast listener. A contrast of 1 or less maps
                // linearly to 0..50, for example 0.5 becomes 25; above 1 it maps to 50..100, for
                // example 6 gives (5 / 10) * 50 + 50 = 75.
                val c = vm.contrastList[position].toFloat()
                val contrastProgress: Float = if (c <= 1f) {
                    (c / 2f) * 100f
                } else {
                    val base = 50f
                    ((c - 1f) / 10f) * base + base
                }
                // Brightness 0 becomes progress (0 + 100) / 2 = 50, and sharpen 10 becomes
                // progress 100. Setting these does not call onStopTrackingTouch, so the page's
                // stored values are not rewritten.
                val s = (vm.sharpenList[position].toFloat() / 10f) * 100f


                seekBarBrightness.progress = b.roundToInt()
                seekBarContrast.progress = contrastProgress.roundToInt()
                seekBarSaturation.progress = s.roundToInt()

            }
        })

        // The counter is written once here from the URI count; onPageSelected and onPagesLoaded
        // refresh it later.
        adapter.setUris(scannedUri)

        val total = scannedUri.size
        txtPage.text = "${viewPagerBatch.currentItem + 1}/$total"

        // Every character typed into the scan name goes through PasswordDialog.filterFileName.
        edtScanName.filters = arrayOf(filter)
    }

    /* ---------------------------------------------------------
     * CLICK HANDLERS
     * --------------------------------------------------------- */

    private fun onBackClick(view: View) {
        baseActivity.onBackPressed()
    }

    private fun onSaveClick(view: View) {
        performSave()
    }

    /**
     * Rotation is done by the view model; the rotated page comes back through rotatedBitmap to
     * onBitmapUpdated.
     */
    private fun onRotateClick(view: View) {
        vm.rotateImage(viewPagerBatch.currentItem)
    }

    private fun onToggleToolbar(view: View) {
        panelVisible = !panelVisible
        btnToggleToolbar.setSelect(panelVisible)
        setPanelVisible(panelVisible)
    }

    /**
     * Moves the sliders to neutral and clears the label, which the progress changes have just
     * rewritten, then has the view model reset and redraw the current page.
     */
    private fun onResetClick(view: View) {
        seekBarBrightness.progress = 50
        seekBarContrast.progress = 50
        seekBarSaturation.progress = 0
        txtPercent.text = ""

        vm.resetAndRefresh(viewPagerBatch.currentItem)
    }

    /**
     * Tapping the overlay only closes the panel; it does nothing when the panel is already closed.
     */
    private fun onOverlayClick(view: View) {
        if (panelVisible) {
            panelVisible = false
            setPanelVisible(false)
        }
    }

    /**
     * Once bitmaps arrive, the item count is read from the adapter and the counter text is
     * rebuilt, keeping the current page. A null map is ignored.
     */
    private fun onPagesLoaded(map: Map<Int, Bitmap>?) {
        map?.let {
            adapter.setBitmaps(it)
            val total = adapter.getItemCount()
            val page = viewPagerBatch.currentItem + 1
            txtPage.text = "$page/$total"
        }
    }

    /**
     * The Int in the pair is the page index that the bitmap replaces in the adapter.
     */
    private fun onBitmapUpdated(r: Pair<Bitmap, Int>?) {
        r?.let {
            adapter.updateBitmap(it.first, it.second)
        }
    }

    /* ---------------------------------------------------------
     * INSET HANDLERS
     * --------------------------------------------------------- */

    private fun applyToolbarInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pushes the toolbar below the status bar. The insets are returned unchanged, so the same
        // insets are still passed on to other views.
        setTopMargin(lnToolbar, insets.systemWindowInsetTop)
        return insets
    }

    private fun applyFlexInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pads the bottom toolbar above the navigation bar.
        setBottomPadding(flex_deform_toolbar, insets.systemWindowInsetBottom)
        return insets
    }

    /**
     * Clears the temporary files, then emits the saved file.
     */
    private fun toSingleFromFragment(file: ScanFile): SingleSource<ScanFile> {
        // Deleting the temporary files inside the Single means cleanup happens only after the save
        // succeeded and just before the file is emitted. A failed save keeps the temp files for
        // another try.
        return Single.create<ScanFile> { emitter ->
            emitSavedFile(file, emitter)
        }
    }

    private fun emitSavedFile(file: ScanFile, emitter: SingleEmitter<ScanFile>) {
        FileUtils2.clearFilesTemp(requireContext())
        emitter.onSuccess(file)
    }

    /**
     * Builds the same Single as toSingleFromFragment; the main-screen save path uses it.
     */
    private fun toSingleFromFragmentAlt(file: ScanFile): SingleSource<ScanFile> {
        return Single.create<ScanFile> { emitter ->
            emitSavedFileAlt(file, emitter)
        }
    }

    private fun emitSavedFileAlt(file: ScanFile, emitter: SingleEmitter<ScanFile>) {
        FileUtils2.clearFilesTemp(requireContext())
        emitter.onSuccess(file)
    }


    /* ---------------------------------------------------------
     * VIEWMODEL OBSERVERS
     * --------------------------------------------------------- */

    private fun observeViewModel() {

        // Every observer is bound to viewLifecycleOwner, so updates stop once the view is
        // destroyed, even though the view model lives on.
        vm.pageBitmaps.observe(viewLifecycleOwner) { map -> this.onPagesLoaded(map) }

        vm.rotatedBitmap.observe(viewLifecycleOwner) { this.onBitmapUpdated(it) }

        vm.filterBitmaps.observe(viewLifecycleOwner) { map -> onFilterBitmapsChanged(map) }

        vm.loadingLive.observe(viewLifecycleOwner) { show -> this.onLoadingChanged(show) }

        vm.errorMessage.observe(viewLifecycleOwner) { msg -> this.onToastMessage(msg) }

        vm.selectedFilterId.observe(viewLifecycleOwner) { id -> this.onThumbnailSelected(id) }

        vm.progressLive.observe(viewLifecycleOwner) { percent -> this.onCounterChanged(percent) }
    }

    /**
     * Replacing the thumbnails would lose the highlight, so the current selectedFilterId is
     * applied again after the full refresh.
     */
    private fun onFilterBitmapsChanged(map: Map<FilterModel, Bitmap>){
        thumbnailAdapter.setFilters(map)
        thumbnailAdapter.notifyDataSetChanged()
        val id = vm.selectedFilterId.value
        if (id != null) {
            thumbnailAdapter.selectFilterById(id)
        }
    }

    private fun onLoadingChanged(show: Boolean){
        pbLoading.setVisibility(
            if (show) View.VISIBLE else View.INVISIBLE
        )
    }

    private fun onToastMessage(msg: String){
        showToast(msg)
    }

    private fun onThumbnailSelected(id: Int?){
        // A null id is passed on as -1.
        thumbnailAdapter.selectFilterById(id ?: -1)
    }

    private fun onCounterChanged(percent: Int){
        // A percent of 0 or below is ignored, so only positive progress updates reach the loading
        // display.
        if (percent > 0) updateProgress(percent)
    }

    /* ---------------------------------------------------------
     * INSET / UI HELPERS
     * --------------------------------------------------------- */

    private fun setupInsets() {
        // toolbar
        ViewCompat.setOnApplyWindowInsetsListener(lnToolbar) { v, insets ->
            applyToolbarInsets(v, insets)
        }

        // The bottom toolbar gets its own listener, because it needs bottom padding while
        // lnToolbar needs a top margin.
        ViewCompat.setOnApplyWindowInsetsListener(flex_deform_toolbar) { v, insets ->
            applyFlexInsets(v, insets)
        }

        hideAllPanels(this)

        attachBannerInsetsMargin(this)
    }

    /**
     * The adjustment panel and the filter strip take turns. The strip becomes INVISIBLE rather
     * than GONE, so it keeps its layout space while the panel is open.
     */
    private fun setPanelVisible(visible: Boolean) {
        contentPanel.visibility = if (visible) View.VISIBLE else View.GONE
        rvFilters.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    /* ---------------------------------------------------------
     * SAVE LOGIC
     * --------------------------------------------------------- */

    private fun performSave() {
        // Saving is disabled until the save finishes; each onError turns it back on so the user
        // can retry.
        btnSave.setClickable(false)
        showLoading(R.string.creating, adapter.getItemCount())

        // Three paths: add pages to an existing scan, create a new scan from the camera, or create
        // a new scan from the main screen. Each path passes the same rotation and point lists.
        if (cameraSession != null) {

            // CASE ADD PAGE
            if (cameraSession?.isCapturingAdd == true) {

                // Giả định photoLimit luôn non-null
                val scanFileId = cameraSession?.photoLimit!!
                // In this path photoLimit is used as the id of the scan that receives the pages,
                // so it must be non-null; the !! throws otherwise.
                vm.savePagesForScan(
                    scanFileId,
                    totalRotated,
                    pointsString
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Int> {

                        override fun onSubscribe(d: Disposable) {
                            // The subscription goes into the base fragment's disposables, the set
                            // cleared in onDestroyView.
                            disposables.add(d)
                        }

                        override fun onSuccess(t: Int) {
                            hideLoading()
                            // CLEAR_TOP with SINGLE_TOP returns to an existing MainScreenActivity,
                            // removing the activities above it, and hands it the id of the scan
                            // the pages were added to.
                            val intent =
                                Intent(requireContext(), MainScreenActivity::class.java).apply {
                                    addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    )
                                    putExtra("scan_file_id", scanFileId)
                                }
                            startActivity(intent)
                        }

                        override fun onError(e: Throwable) {
                            btnSave.setClickable(true)
                            Timber.tag(logTag).e(e)
                            showErrorMessage(e.toString() )
                            hideLoading()
                        }
                    })
            } else {

                // CASE CREATE NEW FILE
                val fileName = edtScanName.text.toString()
                // The camera session's timestamp is used as the album id of the new file; the name
                // can be whatever text the filtered field holds.
                val albumId = cameraSession?.timestamp!!
                vm.saveScanFile(
                    fileName,
                    totalRotated,
                    pointsString,
                    albumId
                ).flatMap { scanFile -> toSingleFromFragment(scanFile) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<ScanFile> {

                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                        }

                        override fun onSuccess(t: ScanFile) {
                            hideLoading()
                            val intent =
                                Intent(requireContext(), MainScreenActivity::class.java).apply {
                                    addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    )
                                    // Here the id comes from the ScanFile that was created, unlike
                                    // the add path, which reuses the id it already had.
                                    putExtra("scan_file_id", t.id)
                                }
                            startActivity(intent)
                        }

                        override fun onError(e: Throwable) {
                            btnSave.setClickable(true)
                            Timber.tag(logTag).e(e)
                            showErrorMessage(e.toString() )
                            hideLoading()
                        }
                    })
            }
        } else if (mainSession != null) {

            // CASE SCAN FROM MAIN (folder save)
            val fileName = edtScanName.text.toString()
            // The main screen's folderId is the destination of the new file and must be non-null
            // here.
            val dest = mainSession?.folderId!!
            vm.saveScanFile(
                fileName,
                totalRotated,
                pointsString,
                dest
            )
                .flatMap{ scanFile -> toSingleFromFragmentAlt(scanFile) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ScanFile> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onSuccess(t: ScanFile) {
                        hideLoading()
                        val intent =
                            Intent(
                                requireContext(),
                                MainScreenActivity::class.java
                            ).apply {
                                // Adding CLEAR_TASK and NEW_TASK clears the current task and
                                // starts MainScreenActivity as its new root, unlike the camera
                                // paths, which only clear the activities above it.
                                addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            or Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                )
                                putExtra("scan_file_id", t.id)
                            }



                        startActivity(intent)
                    }

                    override fun onError(e: Throwable) {
                        btnSave.setClickable(true)
                        Timber.tag(logTag).e(e)
                        showErrorMessage(e.toString() )
                        hideLoading()
                    }
                })
        }
    }

    /* ---------------------------------------------------------
     * LISTENERS
     * --------------------------------------------------------- */

    private fun bindListeners() {

        btnBack.setOnClickListener { v -> onBackClick(v) }

        btnSave.setOnClickListener { v -> onSaveClick(v) }

        btnRotate.setOnClickListener { v -> onRotateClick(v) }

        btnToggleToolbar.setOnClickListener { v -> onToggleToolbar(v) }

        // While the brightness slider moves, the label shows progress - 50 (−50..50). The view
        // model is updated only when the user lets go.
        seekBarBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                txtPercent.setText(
                    getString(R.string.bright_value_format, (progress - 50))
                )
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                val progressValue = bar.getProgress()
                // Maps progress 0..100 linearly to brightness −100..100: 50 gives 0, 25 gives −50,
                // and 100 gives 100.
                val brightnessValue = (progressValue / 100.0f * 200) - 100
                vm.setBrightness(
                    brightnessValue,
                    viewPagerBatch.currentItem
                )
            }
        })

        // --- CONTRAST SEEKBAR ---
        seekBarContrast.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // The contrast label also shows progress - 50, so the neutral position reads 0.
                txtPercent.setText(
                    getString(R.string.contrast_value_format, progress - 50)
                )
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                val progress = bar.getProgress()
                // Two linear pieces around neutral 1.0. Progress 0..50 gives 0..1 (25 gives 0.5),
                // and progress above 50 gives 1..11 (75 gives 1 + 0.5 * 10 = 6, 100 gives 11). The
                // pager callback inverts this.
                val contrastValue: Float = if (progress <= 50) {
                    progress / 100.0f * 2
                } else {
                    1 + (progress - 50) / 50.0f * 10
                }

                vm.setContrast(
                    contrastValue,
                    viewPagerBatch.currentItem
                )
            }
        })

        // The saturation slider feeds setSharpen. Its label shows the raw progress, and its
        // neutral point is 0, not 50.
        seekBarSaturation.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                txtPercent.setText(
                    getString(R.string.details_value_format, progress)
                )
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {
                val progressValue = bar.getProgress()
                // Maps progress 0..100 to sharpen 0..10; 50 gives 5.
                val sharpenValue = (progressValue / 100.0f) * 10
                vm.setSharpen(
                    sharpenValue,
                    viewPagerBatch.currentItem
                )
            }
        })

        btnReset.setOnClickListener { v -> onResetClick(v) }

        editOverlay.setOnClickListener { v -> onOverlayClick(v) }
    }
}
