/*
 * Shows one captured or gallery image, or an existing page being edited, in a ScanView so the user
 * can place document corners, then saves the crop and opens the deform screen. onCreate picks the
 * edit or new-capture path from the activity's shared CaptureViewModel and asks SolveRexViewModel
 * to load. The observers set up in onViewCreated pass that view model's LiveData to the ScanView.
 * Each wrapper load installs a LoadDetectListener first, and its onComplete either auto-detects
 * corners or maps the stored points onto the scaled bitmap. The view model's dirty flag is shared
 * state: set when the view is destroyed and cleared on create and resume, so a recreated view
 * reloads instead of re-applying replayed values.
 */
package com.elrelin.camscanner.ui.camera.detect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import app.base.BaseMVVMFragment
import app.extensions.attachBannerInsetsMargin
import app.extensions.hideAllPanels
import app.extensions.setBottomPadding
import app.extensions.setDebouncedClickListener
import logging.Logger
import app.scan.edit.SolveRexViewModel
import app.pdf2.ScanFiles
import capture.CaptureViewModel
import capture.ExportMode
import camera.viewmodel.UriCapture as CaptureGalleryImage
import camera.viewmodel.PathCapture
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.view.ToolbarButton
import com.elrelin.pdf.camera.scanner.R
import com.google.android.flexbox.FlexboxLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.scanlibrary.ScanView
import model.PagePair
import imaging.PageWrapper
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class ScanDetectFragment : BaseMVVMFragment<SolveRexViewModel>() {
    private val tag = ScanDetectFragment::class.java.simpleName
    private lateinit var vm: SolveRexViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_scan_detect

    override fun createViewModel(): SolveRexViewModel {
        // Scoped to baseActivity, so the same SolveRexViewModel instance, with its wrapper and
        // dirty flag, survives this fragment's view being destroyed and recreated.
        vm = ViewModelProvider(baseActivity)[SolveRexViewModel::class.java]
        return vm
    }

    /**
     * Set only when the host is a CameraActivity and cleared in onDetach, so every use goes
     * through a null check.
     */
    private var shareViewModel: CaptureViewModel? = null
    /**
     * Set by loadCapturedImage or onImageCaptured; onNextClicked reads it on success, which throws
     * UninitializedPropertyAccessException if neither has run.
     */
    private lateinit var originUri: Uri

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CameraActivity) {
            shareViewModel = context.sharedViewModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null shareViewModel counts as not editing, which sends a host other than
        // CameraActivity into loadCapturedImage, where it throws.
        val isEditPage = shareViewModel?.isCapturingEdit == true
        if (isEditPage) {
            Logger.tag(tag).d("isEditPage")
            // The !! checks cannot fail on a null shareViewModel here, because isEditPage was only
            // true if it was non-null; they do throw if photoLimit or minPhotos is null.
            val photoCount = shareViewModel?.photoLimit!!
            val minPhoto = shareViewModel?.minPhotos!!
            loadEditPage(photoCount, minPhoto)
        } else {
            Logger.tag(tag).d("isLoad Image and detect")
            loadCapturedImage()
        }
        // vm is lateinit and is assigned in createViewModel, so that must have run before this
        // point. Clearing dirty lets the observers apply the points and wrapper that this load
        // produces.
        vm.setDirty(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // While dirty is true, onPointsLoaded and onBitmapLoaded ignore values, and the next
        // onViewCreated calls vm.reload.
        vm.setDirty(true)
    }

    override fun onDetach() {
        super.onDetach()
        shareViewModel = null
    }

    override fun onResume() {
        super.onResume()
        // LiveData delivers replayed values once the view lifecycle is started, which happens
        // before onResume. A recreated view therefore skips those stale values, and only later
        // emissions are applied.
        vm.setDirty(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (vm.dirty) {
            vm.reload()
        }

        requireView().findViewById<ScanView>(R.id.scanView).let {
            // ScanView supplies a zoom bitmap while a handle is dragged; this shows it in
            // zoomPreview and hides it on release.
            it.setZoomPreviewCallback(object : ScanView.ZoomPreviewCallback {
                override fun onZoomPreview(bitmap: Bitmap) {
                    requireView().findViewById<AppCompatImageView>(R.id.zoomPreview).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.zoomPreview).setImageBitmap(bitmap)
                }

                override fun onZoomReleased() {
                    requireView().findViewById<AppCompatImageView>(R.id.zoomPreview).visibility = View.GONE
                }
            })
        }

        requireView().findViewById<ScanView>(R.id.scanView).setDataWrapperChangeListener { data -> onDataWrapperChanged(data) }

        setupWindowInsets()

        setupClickListeners()
        observeViewModel()
    }

    private fun loadCapturedImage() {
        // postValue can be used before any observer exists; the observer added in onViewCreated
        // still receives this latest value.
        vm.loadingLiveData.postValue(true)
        if (shareViewModel == null) {
            throw NullPointerException("share vm is null")
        }
        val capturePacket = shareViewModel?.mediaItems ?: throw NullPointerException("Capture list is null")
        // With no images the user gets a message and the capture flow is finished; originUri stays
        // unset.
        if (capturePacket.isEmpty()) {
            showMessage(R.string.no_image_provided)
            shareViewModel?.finishEvent?.call()
            return
        }
        // Exactly one item is allowed, so a list of two throws instead of silently using the
        // first.
        if (capturePacket.size != 1) {
            throw IllegalArgumentException(
                "run into ScanDetectFragment, but the captureList is more than one item",
            )
        }
        val capture = capturePacket.first()
        // A PathCapture becomes a file Uri. Any other item is cast to UriCapture, so a third kind
        // of capture would throw ClassCastException.
        originUri = if (capture is PathCapture) {
            Uri.fromFile(File(capture.getPath()))
        } else {
            (capture as CaptureGalleryImage).getUri()
        }
        FirebaseCrashlytics.getInstance().setCustomKey("image_path", originUri.toString())
        vm.loadImage(originUri)
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it is removed in onDestroyView and
     * registered again for each new view.
     */
    private fun observeViewModel() {
        val viewModel = vm

        viewModel.pointsLiveData.observe(viewLifecycleOwner) {
            onPointsLoaded(viewModel, it)
        }

        viewModel.wrapperLiveData.observe(viewLifecycleOwner) { data ->
            onBitmapLoaded(viewModel, data)
        }

        viewModel.refreshEvent.observe(viewLifecycleOwner) {
            restoreFromViewModel(it)
        }

        viewModel.pageLiveData.observe(viewLifecycleOwner) {
            onImageCaptured(it)
        }

        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            onLoadingChanged(it)
        }

        viewModel.rotateEvent.observe(viewLifecycleOwner) {
            onDetectDataLoaded(it)
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            onMessageReceived(it)
        }

        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            updateCropLabel(it)
        }
    }

    private fun loadEditPage(photoCount: Int, pageIndex: Int) {
        vm.loadEditPage(photoCount, pageIndex)
    }

    private fun onImageCaptured(result: PagePair?) {
        val context = requireContext()
        // The !! on result and scanFile throws if the view model emits null. originUri is replaced
        // with the stored page file, so Next passes this file on.
        val file = ScanFiles.pageFile(context, result!!.scanFile!!, result.page)
        originUri = Uri.fromFile(file)
        FirebaseCrashlytics.getInstance().log("doLoadEditPage")
        vm.setOriginPoints(originUri, result.page.originPoints)
    }

    private fun onLoadingChanged(loading: Boolean) {
        // Handles are hidden while loading so the user cannot drag points that a pending load will
        // overwrite.
        requireView().findViewById<ScanView>(R.id.scanView).setHandlesVisible(!loading)

        requireView().findViewById<ProgressBar>(R.id.progressBar).run {
            visibility = if (loading) View.VISIBLE else View.GONE
        }
        requireView().findViewById<ScanView>(R.id.scanView).invalidate()
    }

    private fun onMessageReceived(message: String) {
        showError(message)
    }

    /**
     * Removing the listener first stops the old onComplete, which auto-detects or maps points,
     * from running again when the rotated wrapper is reloaded.
     */
    private fun onDetectDataLoaded(event: Void?) {
        requireView().findViewById<ScanView>(R.id.scanView).setLoadDetectDataListener(null)
        requireView().findViewById<ScanView>(R.id.scanView).setDataWrapperNonExpandPolygon(vm.wrapper)
    }

    private fun onDataWrapperChanged(data: PageWrapper?) {
        // Changes made in the view need no handling here.
    }

    private fun onPointsLoaded(viewModel: SolveRexViewModel, points: Map<Int, PointF>) {
        // Points are applied only while dirty is false; replayed points after view recreation are
        // dropped.
        if (!viewModel.dirty) {
            Logger.tag(tag).d("doLoadPoints")
            requireView().findViewById<ScanView>(R.id.scanView).setPointsOfScaledBitmap(points)
            requireView().findViewById<ScanView>(R.id.scanView).invalidate()
        }
    }

    /**
     * A null wrapper is ignored, and a dirty view model only logs. Otherwise the listener is set
     * before the data, so it is in place when ScanView reports completion. In edit mode,
     * onComplete maps the stored points; for a new capture it auto-detects on the scaled bitmap.
     */
    private fun onBitmapLoaded(viewModel: SolveRexViewModel, wrapper: PageWrapper?) {
        Logger.tag(tag).d("doLoadBitmap")
        wrapper?.let { data ->
            if (viewModel.dirty) {
                Logger.tag(tag).d("restoreState")
            } else {
                val isEdit = shareViewModel?.isCapturingEdit == true
                if (isEdit) {
                    requireView().findViewById<ScanView>(R.id.scanView).setLoadDetectDataListener(object : ScanView.LoadDetectListener {
                        override fun onComplete() {
                            Logger.tag(tag).d("Load edit page OnComplete")
                            // If the view is gone by the time loading completes, nothing is
                            // mapped.
                            view?.findViewById<ScanView>(R.id.scanView)?.let {
                                // The target rect spans the whole scaled bitmap; a 1080x1440
                                // bitmap gives RectF(0, 0, 1080, 1440). Points are mapped from
                                // data.originRect into it.
                                val viewRect = RectF(
                                    0f,
                                    0f,
                                    requireView().findViewById<ScanView>(R.id.scanView).scaledBitmap.width.toFloat(),
                                    requireView().findViewById<ScanView>(R.id.scanView).scaledBitmap.height.toFloat(),
                                )
                                vm.mapPointsToView(data.originRect, viewRect, data.points)
                            }
                        }

                        override fun onError(msg: String) {
                            Logger.tag(tag).d(msg)
                            showError(msg)
                            // A load failure shows the error and ends the capture flow through
                            // finishEvent.
                            shareViewModel?.finishEvent?.call()
                        }
                    })
                    // The edit path loads with setDataWrapperNonExpandPolygon, while a new capture
                    // uses setDataWrapper below.
                    requireView().findViewById<ScanView>(R.id.scanView).setDataWrapperNonExpandPolygon(data)
                    Logger.tag(tag).d("load edit page")
                } else {
                    requireView().findViewById<ScanView>(R.id.scanView).setLoadDetectDataListener(object : ScanView.LoadDetectListener {
                        override fun onComplete() {
                            Logger.tag(tag).d("onLoadDetectData OnComplete")
                            view?.findViewById<ScanView>(R.id.scanView)?.let {
                                Logger.tag(tag).d("detect edge point")
                                vm.autoDetectPoints(requireView().findViewById<ScanView>(R.id.scanView).scaledBitmap)
                            }
                        }

                        override fun onError(msg: String) {
                            Logger.tag(tag).d(msg)
                            showError(msg)
                            shareViewModel?.finishEvent?.call()
                        }
                    })
                    requireView().findViewById<ScanView>(R.id.scanView).setDataWrapper(data)
                    Logger.tag(tag).d("Load bitmap for detect")
                }
            }
        }
    }

    private fun updateCropLabel(state: ExportMode) {
        // Any mode other than Auto, including All, shows the "all" label and icon.
        if (state == ExportMode.Auto) {
            requireView().findViewById<ToolbarButton>(R.id.btnCrop).label = getString(R.string.auto)
            requireView().findViewById<ToolbarButton>(R.id.btnCrop).setIcon(R.drawable.ic_auto_crop)
        } else {
            requireView().findViewById<ToolbarButton>(R.id.btnCrop).label = getString(R.string.all)
            requireView().findViewById<ToolbarButton>(R.id.btnCrop).setIcon(R.drawable.ic_auto_crop_all)
        }
    }

    /**
     * Repeats the edit-mode load using vm.wrapper: stored points are mapped to the scaled bitmap
     * once ScanView finishes. A null wrapper does nothing.
     */
    private fun restoreFromViewModel(event: Void?) {
        FirebaseCrashlytics.getInstance().log("Restore from VM")
        val data = vm.wrapper
        if (data != null) {
            requireView().findViewById<ScanView>(R.id.scanView).setLoadDetectDataListener(object : ScanView.LoadDetectListener {
                override fun onComplete() {
                    view?.findViewById<ScanView>(R.id.scanView)?.let {
                        FirebaseCrashlytics.getInstance().log("Restore from VM: OnComplete")
                        val viewRect = RectF(
                            0f,
                            0f,
                            requireView().findViewById<ScanView>(R.id.scanView).scaledBitmap.width.toFloat(),
                            requireView().findViewById<ScanView>(R.id.scanView).scaledBitmap.height.toFloat(),
                        )
                        vm.mapPointsToView(data.originRect, viewRect, data.points)
                    }
                }

                override fun onError(msg: String) {
                    Logger.tag(tag).d(msg)
                    showError(msg)
                    shareViewModel?.finishEvent?.call()
                }
            })
            FirebaseCrashlytics.getInstance().log("Restore from VM")
            requireView().findViewById<ScanView>(R.id.scanView).setDataWrapperNonExpandPolygon(vm.wrapper)
        }
    }

    private fun setupWindowInsets() {
        // Pads the toolbar by the bottom system inset and returns the insets unchanged, so other
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<FlexboxLayout>(R.id.scanDetectToolbar)) { view, insets ->
            val systemBarsInsets = insets.systemWindowInsetBottom
            setBottomPadding(
                requireView().findViewById<FlexboxLayout>(R.id.scanDetectToolbar),
                systemBarsInsets,
            )
            insets
        }
        hideAllPanels()
        attachBannerInsetsMargin()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ToolbarButton>(R.id.btnBack).setOnClickListener { view ->
            onBackClicked(
                view,
            )
        }
        requireView().findViewById<ToolbarButton>(R.id.btnRotateLeft).setOnClickListener { view ->
            rotateLeft(view)
        }
        requireView().findViewById<ToolbarButton>(R.id.btnRotateRight).setOnClickListener { view ->
            rotateRight(view)
        }
        requireView().findViewById<ToolbarButton>(R.id.btnCrop).setOnClickListener { view ->
            toggleCropMode(view)
        }
        // Only Next is debounced; together with the isClickable flag in onNextClicked, this keeps
        // repeated taps from starting several saves.
        requireView().findViewById<ToolbarButton>(R.id.btnNext).setDebouncedClickListener(
            lifecycleScope,
        ) { view ->
            onNextClicked(view)
        }
    }

    private fun onBackClicked(view: View?) {
        baseActivity.onBackPressed()
    }

    private fun rotateLeft(view: View?) {
        // Rotation is in degrees: -90 for left, 90 for right.
        vm.rotate(-90f)
    }

    private fun rotateRight(view: View?) {
        vm.rotate(90f)
    }

    /**
     * Does nothing until ScanView has a scaled bitmap. In Auto mode it runs autoDetectPoints and
     * switches to All. From any other mode, including a null value, it runs detectPoints and
     * switches to Auto.
     */
    private fun toggleCropMode(view: View?) {
        val bitmap: Bitmap? = requireView().findViewById<ScanView>(R.id.scanView).scaledBitmap
        if (bitmap != null) {
            val current = vm.stateLiveData.value
            if (current == ExportMode.Auto) {
                vm.autoDetectPoints(bitmap)
                vm.setCropMode(ExportMode.All)
            } else {
                vm.detectPoints(bitmap)
                vm.setCropMode(ExportMode.Auto)
            }
        }
    }

    private fun onNextClicked(view: View) {
        // Re-enabled only on a save error or a missing wrapper; after a successful save it stays
        // disabled while navigating away.
        requireView().findViewById<ToolbarButton>(R.id.btnNext)?.isClickable = false
        try {
            showLoading(R.string.processing)
            // A missing wrapper throws to reach the catch below, which undoes the loading state.
            val wrapper = vm.wrapper ?: throw NullPointerException()
            // Flattens the points with x and y alternating, so two points become four values:
            // x1;y1;x2;y2.
            val pointsText = wrapper.points.joinToString(";") { p -> "${p.x};${p.y}" }

            // Saving runs on the io scheduler and the result comes back on the main thread.
            // doOnSubscribe puts the subscription in disposables, which is why the observer's
            // onSubscribe is empty.
            vm.saveScannedImage(wrapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { d: Disposable ->
                    disposables.add(d)
                }
                .subscribe(object : SingleObserver<Uri> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onSuccess(uri: Uri) {
                        hideLoading()
                        // Passes the rotation and point string taken before the save, not values
                        // read after it.
                        navigateToDeformPage(
                            uri,
                            originUri,
                            wrapper.rotation,
                            pointsText,
                        )
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        showError(e.toString())
                        Logger.tag(tag).e(e)
                        // A save failure also ends the capture flow, after the button is enabled
                        // again.
                        shareViewModel?.finishEvent?.call()
                        requireView().findViewById<ToolbarButton>(R.id.btnNext)?.isClickable = true
                    }
                })
        } catch (nullException: NullPointerException) {
            // Nothing to save without a data wrapper.
            hideLoading()
            requireView().findViewById<ToolbarButton>(R.id.btnNext)?.isClickable = true
        }
    }

    private fun navigateToDeformPage(
        scannedUri: Uri,
        originUri: Uri,
        totalRotated: Int,
        points: String,
    ) {
        // These keys are the argument names the deform destination receives: rotation as an Int,
        // and points as the flattened string.
        val args = bundleOf(
            "uri" to scannedUri.toString(),
            "originUri" to originUri.toString(),
            "totalRotated" to totalRotated,
            "originPoints" to points,
        )
        findNavController().navigate(
            R.id.action_scanDetectFragment_to_documentDeformFragment,
            args,
        )
    }
}
