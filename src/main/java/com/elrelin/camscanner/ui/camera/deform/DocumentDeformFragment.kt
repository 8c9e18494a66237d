/*
 * Shows a cropped capture, lets the user pick a filter, rotate it and tune brightness, contrast
 * and detail, then saves the result. Launch arguments supply the image URIs, a rotation and a
 * points string. The fragment asks the activity-scoped SolveRexViewModel to load the bitmap and
 * observes its preview, thumbnail, loading, error and selection streams to update the views, while
 * filter taps, seek bar releases and the rotate button call back into it. On save, flags on the
 * CameraActivity shared view model choose one of four view model Singles; each then clears
 * temporary files and returns to MainScreenActivity with a scan file id.
 */
package com.elrelin.camscanner.ui.camera.deform

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import app.pageedit.PasswordDialog
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.base.BaseMVVMFragment

import capture.CaptureViewModel

import com.bumptech.glide.Glide
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.view.ToolbarButton
import com.elrelin.pdf.camera.scanner.R
import com.google.android.flexbox.FlexboxLayout

import app.dialog.SpaceItemDecoration2

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource

import imaging.BitmapUtils

import app.extensions.attachBannerInsetsMargin
import app.extensions.hideAllPanels
import app.extensions.setBottomPadding
import app.extensions.setTopMargin

import app.batch.ui.FilterAdapter

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

import model.FilterModel

import timber.log.Timber

import app.ids.AppIds

import app.solverex.SolveRexViewModel

import app.pdf2.FileUtils2

import androidx.core.view.ViewCompat
import io.reactivex.schedulers.Schedulers

class DocumentDeformFragment : BaseMVVMFragment<SolveRexViewModel>() {

    /**
     * Log tag used with Timber in the save error handlers.
     */
    private val tag = DocumentDeformFragment::class.java.simpleName

    private lateinit var vm: SolveRexViewModel
    /**
     * Shared capture state from the host CameraActivity; it stays null when the host is any other
     * context, and its flags and ids pick the save path in saveDocument.
     */
    private var pageArgs: CaptureViewModel? = null

    private val deformDisposables by lazy {
        io.reactivex.disposables.CompositeDisposable()
    }

    /**
     * Set in onCreate from the "uri" and "originUri" arguments; a missing argument parses to an
     * empty Uri instead of throwing.
     */
    private lateinit var scannedUri: Uri
    private lateinit var capturedUri: Uri

    /**
     * Points string from the arguments, passed unchanged into every save call.
     */
    private var originPoints = ""

    /**
     * Rotation from the "totalRotated" argument, 0 when absent, sent with each save.
     */
    private var totalRotated = 0
    /**
     * Whether the adjustment panel is open; it starts closed, the adjust button flips it and the
     * overlay only closes it.
     */
    private var panelVisible = false

    /**
     * Built once per fragment instance, so the same adapter is reattached if the view is
     * recreated.
     */
    private val adapter by lazy {
        FilterAdapter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a CameraActivity host supplies the shared capture view model.
        if (context is CameraActivity) {
            pageArgs = context.sharedViewModel
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_document_deform
    }

    override fun createViewModel(): SolveRexViewModel {
        // Scoping to the activity shares one SolveRexViewModel with other fragments of that
        // activity, and it outlives this fragment.
        vm = ViewModelProvider(baseActivity).get(SolveRexViewModel::class.java)
        return vm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read and the bitmap load is started before the view exists; LiveData keeps
        // the latest preview and hands it over once observers attach in onViewCreated.
        scannedUri = Uri.parse(arguments?.getString("uri") ?: "")
        capturedUri = Uri.parse(arguments?.getString("originUri") ?: "")
        totalRotated = arguments?.getInt("totalRotated") ?: 0
        originPoints = arguments?.getString("originPoints") ?: ""
        vm.loadBitmap(scannedUri, capturedUri)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes registered save subscriptions so their callbacks do not call requireView on a
        // destroyed view.
        compositeDisposable.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference to the activity's view model once detached.
        pageArgs = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views and the adapter are prepared before observeViewModel, because LiveData delivers
        // any stored value at once on observe and the handlers expect those views ready.
        setupRecyclerView()
        updateToolbarState()
        setupInsets()
        setupFileNameFilter()

        observeViewModel()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnBack).setOnClickListener(::onBackClicked)
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnSave).setOnClickListener(::onSaveClicked)
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnRotate).setOnClickListener(::onActionClicked)
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnAdjust).setOnClickListener(::onToggleClicked)

        requireView().findViewById<SeekBar>(AppIds.ViewIds.sbBrightness)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                // The label centres progress on 50, so progress 75 reads as 25; it updates on
                // every change, including the programmatic ones made by reset.
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    requireView().findViewById<TextView>(AppIds.ViewIds.tvAdjustValue).text =
                        getString(R.string.bright_value_format, progress - 50)
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {}

                override fun onStopTrackingTouch(bar: SeekBar?) {
                    // Maps progress 0 to 100 onto -100 to 100: progress 75 gives 0.75 * 200 - 100
                    // = 50. Only releasing the thumb sends a value, not each drag step.
                    val value = (bar!!.progress / 100f) * 200f - 100f
                    vm.changeBrightness(value)
                }
            }
            )
        requireView().findViewById<SeekBar>(AppIds.ViewIds.sbContrast)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    requireView().findViewById<TextView>(AppIds.ViewIds.tvAdjustValue).text =
                        getString(R.string.contrast_value_format, progress - 50)
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {}

                override fun onStopTrackingTouch(bar: SeekBar?) {
                    val progress = bar!!.progress
                    // Two linear pieces meeting at 1.0 for progress 50: progress 25 gives 0.5, 75
                    // gives 1 + 25 / 50 * 10 = 6, and 100 gives 11, so the upper half spans a far
                    // wider range than the lower.
                    val contrastValue = if (progress <= 50) {
                        progress / 100f * 2f
                    } else {
                        1f + (progress - 50) / 50f * 10f
                    }
                    vm.changeContrast(contrastValue)
                }
            }
            )

        requireView().findViewById<SeekBar>(AppIds.ViewIds.sbDetail)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    requireView().findViewById<TextView>(AppIds.ViewIds.tvAdjustValue).text =
                        getString(R.string.details_value_format, progress)
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {}

                override fun onStopTrackingTouch(bar: SeekBar?) {
                    // Progress 40 gives 4.0; the label shows the raw progress, while the scaled
                    // value goes to changeSaturation.
                    val detailValue = bar!!.progress / 100f * 10f
                    vm.changeSaturation(detailValue)
                    Timber.d("detail: $detailValue")
                }
            }
            )

        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnReset).setOnClickListener(::onResetAdjustmentsClicked)

        requireView().findViewById<FrameLayout>(AppIds.ViewIds.frameAdjustOverlay).setOnClickListener(::onPanelDismissClicked)
    }

    private fun observeViewModel() {
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again for a new view.
        vm.getPreviewBitmap().observe(viewLifecycleOwner, ::loadBitmapPreview)

        vm.getThumbnails().observe(viewLifecycleOwner, ::onFilterListChanged)

        vm.loading.observe(viewLifecycleOwner, ::onLoadingChanged)

        vm.errorMessage.observe(viewLifecycleOwner, ::onMessageEvent)

        vm.selectedFilter.observe(viewLifecycleOwner, ::onSelectedIndexChanged)
    }

    private fun onResetAdjustmentsClicked(view: View) {
        // Setting progress in code fires onProgressChanged, which rewrites the label, so the label
        // is cleared only after all three bars; onStopTrackingTouch does not fire, so the view
        // model values are reset through resetAdjustment.
        requireView().findViewById<SeekBar>(AppIds.ViewIds.sbBrightness).progress = 50
        requireView().findViewById<SeekBar>(AppIds.ViewIds.sbContrast).progress = 50
        requireView().findViewById<SeekBar>(AppIds.ViewIds.sbDetail).progress = 0
        requireView().findViewById<TextView>(AppIds.ViewIds.tvAdjustValue).text = ""
        vm.resetAdjustment()
    }

    private fun onPanelDismissClicked(view: View) {
        // A tap on the overlay only closes an open panel; it never opens one.
        if (panelVisible) {
            panelVisible = false
            setPanelVisible(panelVisible)
        }
    }

    private fun loadBitmapPreview(bitmap: Bitmap?) {
        // Caching is skipped in memory and on disk, so each new preview bitmap is shown as given
        // rather than as a cached earlier result.
        Glide.with(requireContext())
            .load(bitmap)
            .skipMemoryCache(true)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .into(requireView().findViewById<AppCompatImageView>(AppIds.ViewIds.imgPreview))
    }

    private fun onFilterListChanged(list: Map<FilterModel, Bitmap?>) {
        adapter.setFilters(list)
        // The whole list is rebound after the filter map is replaced; with change animations
        // turned off in setupRecyclerView, rebinding does not cross-fade the items.
        adapter.notifyDataSetChanged()
    }

    private fun onLoadingChanged(loading: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space, so showing it does not shift the
        // layout.
        requireView().findViewById<ProgressBar>(AppIds.ViewIds.progressBar).visibility =
            if (loading) View.VISIBLE else View.INVISIBLE
    }

    private fun onMessageEvent(message: String) {
        toast(message)
    }

    private fun onSelectedIndexChanged(selected: Int?) {
        // A null selection becomes -1 before it is passed to selectFilterById.
        adapter.selectFilterById(selected ?: -1)
    }

    private fun setupInsets() {
        // The top system inset becomes the toolbar's margin; returning the insets unconsumed lets
        // the bottom toolbar's listener still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<LinearLayout>(AppIds.ViewIds.lnToolbar)) { v, insets ->
            requireView().findViewById<LinearLayout>(AppIds.ViewIds.lnToolbar).setTopMargin(insets.systemWindowInsetTop)
            insets
        }
        // The bottom system inset becomes padding on the action toolbar.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<FlexboxLayout>(AppIds.ViewIds.flex_deform_toolbar)) { v, insets ->
            requireView().findViewById<FlexboxLayout>(AppIds.ViewIds.flex_deform_toolbar).setBottomPadding(insets.systemWindowInsetBottom)
            insets
        }
        hideAllPanels()
        attachBannerInsetsMargin()
    }

    private fun setPanelVisible(visible: Boolean) {
        // The panel and the filter list alternate; the list turns INVISIBLE, not GONE, so its
        // space stays reserved while the panel is open.
        requireView().findViewById<LinearLayout>(AppIds.ViewIds.lnAdjust).visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvFilter).visibility =
            if (visible) View.INVISIBLE else View.VISIBLE
    }

    private fun updateToolbarState() {
        // Syncs the adjust button and the panel with the starting panelVisible value.
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnAdjust).setSelect(panelVisible)
        setPanelVisible(panelVisible)

        // When a new capture is in progress, the file name field is enabled with a hint and its
        // label shown; otherwise the whole top toolbar holding that field is hidden.
        if (pageArgs?.isCapturingNew == true) {
            requireView().findViewById<EditText>(AppIds.ViewIds.edtFileName).apply {
                setHint(R.string.scan_file_name)
                isEnabled = true
            }

            requireView().findViewById<TextView>(AppIds.ViewIds.tvFileNameLabel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(AppIds.ViewIds.lnToolbar).visibility = View.GONE
        }
    }

    private fun setupRecyclerView() {
        val listFilter = requireView().findViewById<RecyclerView>(AppIds.ViewIds.rvFilter)
        val lm = LinearLayoutManager(listFilter.context, RecyclerView.HORIZONTAL, false)
        listFilter.layoutManager = lm

        listFilter.adapter = adapter
        // Adds 6 dp of spacing between the horizontal filter thumbnails.
        listFilter.addItemDecoration(SpaceItemDecoration2(0, BitmapUtils.dpToPx(6f), true))

        (listFilter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // A filter tap goes to selectFilter and the none item to showOrigin; the resulting
        // selection comes back through selectedFilter and onSelectedIndexChanged.
        adapter.setListener(object : FilterAdapter.FilterListener {
            override fun onFilterSelected(filter: FilterModel) {
                vm.selectFilter(filter)
            }

            override fun onNoneSelected() {
                vm.showOrigin()
            }
        })
    }

    private fun setupFileNameFilter() {
        // Set constraint text file name
        val constraint =
            InputFilter { source, start, end, dest, dstart, dend ->
                PasswordDialog.filterFileName(source, start, end, dest, dstart, dend)
            }
        // Assigning filters replaces any set in the layout, leaving only the file name check from
        // PasswordDialog.filterFileName.
        requireView().findViewById<EditText>(AppIds.ViewIds.edtFileName).filters = arrayOf(constraint)
    }

    private fun saveDocument() {
        // Disabled to block a second save while one runs; only the error handlers enable it again,
        // since success leaves the screen.
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnSave).isClickable = false

        showLoading(R.string.creating)
        // Flags are checked in order add, edit, retake, and anything else creates a new scan file;
        // the first true flag wins.
        pageArgs?.let {
            if (it.isCapturingAdd) {
                // Add mode needs photoLimit set, and the !! throws otherwise; it is passed as
                // scanId and later as the scan_file_id extra.
                val photoLimit = it.photoLimit!!
                // After the save succeeds, flatMap clears temp files and re-emits the same page;
                // subscribeOn moves subscription to the io scheduler and observeOn brings the
                // callbacks back to the main thread.
                vm.createPageFromScan(
                    scanId = photoLimit,
                    totalRotated = totalRotated,
                    originPoints = originPoints
                )
                    .flatMap(::deferEmitPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Page> {
                        override fun onSuccess(page: Page) {
                            hideLoading()
                            val intent = Intent(requireContext(), MainScreenActivity::class.java).apply {
                                // CLEAR_TOP with SINGLE_TOP finishes the activities above an
                                // existing MainScreenActivity and delivers the intent to that
                                // instance instead of creating a new one.
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                putExtra("scan_file_id", photoLimit)
                            }
                            startActivity(intent)
                        }

                        override fun onError(throwable: Throwable) {
                            requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnSave).isClickable = true

                            Timber.tag(tag).e(throwable)
                            toastError(throwable.toString())
                            hideLoading()
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Registered so onDestroyView can dispose it.
                            compositeDisposable.add(d)
                        }
                    })
            } else if (it.isCapturingEdit) {
                val photoLimit = it.photoLimit!!
                val minPhotos = it.minPhotos!!
                // Edit mode needs photoLimit and minPhotos, passed as scanId and pageNumber; the
                // Int emitted on success is shown in the toast.
                vm.saveRotatedPageForScan(
                    scanId = photoLimit,
                    pageNumber = minPhotos,
                    totalRotated = totalRotated,
                    originPoints = originPoints
                )
                    .flatMap(::deferEmitInteger)
                    .doOnSubscribe(::addDisposable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Int> {
                        override fun onSuccess(i: Int) {
                            toast("Update scan file, $i page effect!")
                            hideLoading()
                            val intent = Intent(requireContext(), MainScreenActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                putExtra("scan_file_id", pageArgs?.photoLimit!!)
                            }
                            startActivity(intent)
                        }

                        override fun onError(throwable: Throwable) {
                            requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnSave).isClickable = true

                            toastError(throwable.toString())
                            Timber.tag(tag).e(throwable)
                            hideLoading()
                        }

                        // Empty because doOnSubscribe with addDisposable already registers the
                        // disposable.
                        override fun onSubscribe(d: Disposable) {}
                    })
            } else if (it.isCapturingRetake) {
                val photoLimit = it.photoLimit!!
                val minPhotos = it.minPhotos!!
                // Retake mode has the same preconditions as edit mode but saves through
                // saveEditedPage; trackEffectDisposable registers the subscription.
                vm.saveEditedPage(
                    scanId = photoLimit,
                    pageNumber = minPhotos,
                    totalRotated = totalRotated,
                    originPoints = originPoints
                )
                    .flatMap(::deferEmitIntegerEffect)
                    .doOnSubscribe(::trackEffectDisposable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Int> {

                        // Empty because doOnSubscribe with trackEffectDisposable already registers
                        // the disposable.
                        override fun onSubscribe(d: Disposable) {}

                        override fun onSuccess(i: Int) {
                            toast("Update scan file, $i page effect!")
                            hideLoading()
                            val intent = Intent(requireContext(), MainScreenActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                putExtra("scan_file_id", pageArgs?.photoLimit!!)
                            }
                            startActivity(intent)
                        }

                        override fun onError(throwable: Throwable) {
                            requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnSave).isClickable = true

                            toastError(throwable.toString())
                            Timber.tag(tag).e(throwable)
                            hideLoading()
                        }
                    })
            } else {
                // The file name goes in as typed, already passed through the input filter;
                // timestamp must be set and serves as folderId, and the id of the created ScanFile
                // becomes the extra.
                val scanFileName = requireView().findViewById<EditText>(AppIds.ViewIds.edtFileName).text.toString()
                vm.createScanFile(
                    fileName = scanFileName,
                    totalRotated = totalRotated,
                    points = originPoints,
                    folderId = it.timestamp!!
                )
                    .flatMap(::deferEmitScanFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<ScanFile> {
                        override fun onSuccess(t: ScanFile) {
                            hideLoading()
                            val intent = Intent(requireContext(), MainScreenActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                putExtra("scan_file_id", t.id)
                            }
                            startActivity(intent)
                        }

                        override fun onError(throwable: Throwable) {
                            requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnSave).isClickable = true
                            Timber.tag(tag).e(throwable)
                            toastError(throwable.toString())
                            hideLoading()
                        }

                        override fun onSubscribe(d: Disposable) {
                            compositeDisposable.add(d)
                        }
                    }
                    )
            }
        }
    }

    private fun onBackClicked(view: View) {
        // Back is handed to the host activity's own back handling.
        baseActivity.onBackPressed()
    }

    private fun onSaveClicked(view: View) {
        saveDocument()
    }

    /**
     * Runs when flatMap subscribes, which happens only after the page save emits; it clears temp
     * files and re-emits the page unchanged. If the fragment is detached by then, requireContext
     * throws and Single.create routes that to onError.
     */
    private fun deferEmitPage(page: Page): SingleSource<Page> =
        Single.create { emitter: SingleEmitter<Page> ->
            FileUtils2.clearFilesTemp(requireContext())
            emitter.onSuccess(page)
        }

    /**
     * Edit path counterpart: clears temp files after the update, then re-emits the count
     * unchanged.
     */
    private fun deferEmitInteger(integer: Int): SingleSource<Int> =
        Single.create { emitter: SingleEmitter<Int> ->
            FileUtils2.clearFilesTemp(requireContext())
            emitter.onSuccess(integer)
        }

    /**
     * Registers the edit path subscription for disposal in onDestroyView.
     */
    private fun addDisposable(disposable: Disposable) = compositeDisposable.add(disposable)

    /**
     * Retake path counterpart: clears temp files after the save, then re-emits the count
     * unchanged.
     */
    private fun deferEmitIntegerEffect(integer: Int): SingleSource<Int> =
        Single.create { emitter: SingleEmitter<Int> ->
            FileUtils2.clearFilesTemp(requireContext())
            emitter.onSuccess(integer)
        }

    /**
     * Registers the retake path subscription for disposal in onDestroyView.
     */
    private fun trackEffectDisposable(disposable: Disposable) = compositeDisposable.add(disposable)

    private fun onActionClicked(view: View) {
        // Rotation happens in the view model and the new preview arrives through getPreviewBitmap;
        // totalRotated is not changed here.
        vm.rotate()
    }

    private fun onToggleClicked(view: View) {
        // Flips the panel state, then keeps the button selection and the panel visibility in step
        // with it.
        panelVisible = !panelVisible
        requireView().findViewById<ToolbarButton>(AppIds.ViewIds.btnAdjust).setSelect(panelVisible)
        setPanelVisible(panelVisible)
    }

    /**
     * New-file path counterpart: clears temp files after the scan file is created, then re-emits
     * it unchanged.
     */
    private fun deferEmitScanFile(scanFile: ScanFile): SingleSource<ScanFile> =
        Single.create { emitter: SingleEmitter<ScanFile> ->
            FileUtils2.clearFilesTemp(requireContext())
            emitter.onSuccess(scanFile)
        }
}
