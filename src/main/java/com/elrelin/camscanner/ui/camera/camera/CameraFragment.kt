package com.elrelin.camscanner.ui.camera.camera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.r1_2
import androidx.lifecycle.t0_2
import androidx.viewpager2.widget.ViewPager2
import base.BaseVMFragment
import camera.CameraFragmentDirections
import camera.CameraOrientation
import camera.viewmodel.CameraViewModel
import camera.FocusCallback
import camera.PathImage
import camera.UriImage
import cameramode.CameraMode
import cameramode.CameraModeAdapter
import com.elrelin.camscanner.room.entities.Resolution
import com.elrelin.camscanner.ui.camera.CameraActivity
import com.elrelin.camscanner.ui.camera.PermissionsFragment
import com.elrelin.camscanner.ui.imageselect.AlbumSelectActivity
import com.elrelin.pdf.camera.scanner.R
import com.darsh.multipleimageselect.models.Image
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import dialog.MessageDialog
import e0.e0_2
import e0.i_2
import e0.k0_2
import e0.l2_2
import e0.o1_2
import e0.q0_2
import e0.t1_2
import extensions.applyBottomInset
import extensions.applyTopInset
import extensions.hideNavigationBar
import extensions.hideStatusBar
import kotlinx.android.synthetic.main.fragment_camera.*
import shared.CaptureMode
import shared.SharedViewModel
import app.pdfimport2.ToolType
import utils.AnalyticsManager
import utils.AppPreferences
import utils.AppUtils
import utils.simulateClick
import z1.i2_2
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max

class CameraFragment : BaseVMFragment<CameraViewModel>() {

    companion object {
        const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        const val JPG_EXTENSION = ".jpg"

        private fun createFile(baseFolder: File, format: String, extension: String) =
            File(
                baseFolder,
                SimpleDateFormat(format, Locale.US).format(System.currentTimeMillis()) + extension
            )

        @Retention(AnnotationRetention.RUNTIME)
        annotation class FlashMode {
            companion object {
                var AUTO = 0
                var ON = 1
                var OFF = 2
                var TORCH = 3
            }
        }
    }

    private val logTag: String? = CameraFragment::class.simpleName

    private val batchRequestCode = 1
    private var singleRequestCode = 0

    private lateinit var popupOrientation: PopupMenu
    private lateinit var popupFlash: PopupMenu
    private var resolutionMenu: PopupMenu? = null

    private var flashMode: Int = FlashMode.OFF

    private lateinit var container: ConstraintLayout
    private lateinit var viewFinder: PreviewView
    private lateinit var outputDirectory: File
    private lateinit var broadcastManager: p3.a_2

    private var displayId: Int = -1
    private var lensFacing: Int = 1

    private var preview: l2_2? = null
    private var imageCapture: o1_2? = null
    private var imageAnalyzer: q0_2? = null
    private var camera: i_2? = null
    private var cameraProvider: androidx.camera.lifecycle.f_2? = null

    private var pendingCount: Int = 0

    private var callbacks: FocusCallback? = null

    private lateinit var rootLayout: View

    private var revealCenterX: Int = 0
    private var revealCenterY: Int = 0

    private var fragmentListener: OnCloseCameraListener? = null

    private var pendingScanNavigation: Boolean = false

    private lateinit var cameraModeAdapter: CameraModeAdapter

    var pendingPageSwitch: Boolean = true

    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private lateinit var cameraExecutor: ExecutorService

    // Volume down key presses are forwarded as local broadcasts and act as the shutter
    private val volumeDownReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The shutter button is hidden in QR mode, so volume-down presses are ignored there.
            if (intent.getIntExtra("key_event_extra", 0) == KeyEvent.KEYCODE_VOLUME_DOWN &&
                vm.cameraMode.f() != CameraMode.QR
            ) {
                val shutter = container.findViewById<ImageButton>(R.id.btnCapture)
                shutter.simulateClick()
            }
        }
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraFragment.displayId) {
                view.display?.let { display ->
                    imageCapture?.I0(display.rotation)
                    imageAnalyzer?.T(display.rotation)
                }
            }
        } ?: Unit
    }

    var orientationListener: OrientationEventListener? = null

    private val batchObserver = t0_2<Pair<Int, Bitmap?>?> { batch ->
        if (batch == null) {
            btnBatchPreview.setImage(R.drawable.ic_baseline_image_24)
            btnBatchPreview.setNumber(0)
        } else {
            batch.second?.let { btnBatchPreview.setImage(it) }
            btnBatchPreview.setNumber(batch.first)
            shakeBatchPreview()
            sharedViewModel?.setBatchChanged(true)
        }
    }

    lateinit var vm: CameraViewModel

    private var sharedViewModel: SharedViewModel? = null

    override fun getLayoutId(): Int = R.layout.fragment_camera

    override fun createViewModel(): CameraViewModel {
        vm = r1_2(baseActivity).a(CameraViewModel::class.java)
        return vm
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CameraActivity) {
            sharedViewModel = context.sharedViewModel
        }
        if (context is OnCloseCameraListener) {
            fragmentListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm.loadSettings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        orientationListener = object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                // Only Auto or unset orientation follows the device sensor. Locked choices are
                // applied by the orientation observer, and angles that round to anything other
                // than 0, 90, 180 or 270 change nothing.
                if (vm.orientation.f() == null || vm.orientation.f() == CameraOrientation.Auto) {
                    when (AppUtils.roundOrientation(orientation)) {
                        0 -> imageCapture?.I0(0)
                        90 -> imageCapture?.I0(3)
                        180 -> imageCapture?.I0(2)
                        270 -> imageCapture?.I0(3)
                    }
                }
            }
        }
        orientationListener?.enable()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view as ConstraintLayout
        viewFinder = container.findViewById(R.id.view_finder)

        cameraExecutor = Executors.newSingleThreadExecutor()

        broadcastManager = p3.a_2.b(view.context)
        val filter = IntentFilter().apply { addAction("key_event_action") }
        broadcastManager.c(volumeDownReceiver, filter)

        displayManager.registerDisplayListener(displayListener, null)

        outputDirectory = CameraActivity.getOutputDirectory(requireContext())

        // Posting waits until the view is attached, so its display can be read. Without a display
        // the camera is never set up and only a toast is shown.
        viewFinder.post {
            if (viewFinder.display != null) {
                displayId = viewFinder.display.displayId
                updateCameraUi()
                setUpCamera()
            } else {
                toast(R.string.unexpected_error)
            }
        }

        callbacks = object : FocusCallback {
            override fun onFocusResult(isSuccessful: Boolean) {
                if (isSuccessful) {
                    cameraGridView.onFocusSuccess()
                    cameraGridView.invalidate()
                }
            }
        }

        setupCameraModes()
        setupFlashMenu()
        setupCaptureMode()
        observeViewModel()

        rootLayout = view.findViewById(R.id.camera_container)
        // The reveal runs only on a fresh creation, when the shared view model asks for it, and
        // only on the first open. Recreation and later returns show the layout at once.
        if (savedInstanceState == null && sharedViewModel?.useRevealAnimation == true && vm.isFirstOpen) {
            // The layout stays hidden until showRevealAnimation makes it visible at the start of
            // the animation.
            rootLayout.visibility = View.INVISIBLE
            vm.isFirstOpen = false
            revealCenterX = sharedViewModel?.revealX ?: 0
            revealCenterY = sharedViewModel?.revealY ?: 0
            val viewTreeObserver = rootLayout.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                // The reveal waits for layout so rootLayout has a real width and height for the
                // radius. The listener removes itself after the first call, so the reveal runs
                // once.
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        showRevealAnimation(revealCenterX, revealCenterY)
                        rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        } else {
            rootLayout.visibility = View.VISIBLE
        }

        // The flag is cleared before navigating, so the pending navigation fires only once.
        if (pendingScanNavigation) {
            pendingScanNavigation = false
            u3.g_2.a(this).V(R.id.action_camera_fragment_to_scanDetectFragment2)
        }
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so revoking the permission while the app is in the
        // background sends the user back to the permissions screen.
        if (!PermissionsFragment.hasPermissions(requireContext())) {
            r3.a1_2.j(requireActivity(), R.id.nav_host_fragment)
                .k0(CameraFragmentDirections.actionCameraToPermissions())
        }
        orientationListener?.enable()
    }

    override fun onPause() {
        super.onPause()
        // The listener is enabled again in onResume, so sensor updates stop only while paused.
        orientationListener?.disable()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateCameraUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The executor, the volume receiver and the display listener are all created in
        // onViewCreated, so they are released with the view.
        cameraExecutor.shutdown()
        broadcastManager.f(volumeDownReceiver)
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener = null
    }

    override fun onDetach() {
        super.onDetach()
        sharedViewModel = null
        fragmentListener = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // singleRequestCode is 0 and batchRequestCode is 1. Each gallery launch picks one of these
        // two codes, and the result is routed by that code.
        if (requestCode == singleRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val images: List<Image> = data?.getParcelableArrayListExtra<Image>("images") ?: emptyList()
                // The single-pick path accepts exactly one image. Zero or several images are shown
                // as an error and logged.
                if (images.size != 1) {
                    toast(R.string.illegal_event)
                    pm.b_2.q(logTag).e(Throwable(getString(R.string.illegal_event)))
                } else if (vm.cameraMode.f() == CameraMode.ID) {
                    if (sharedViewModel != null) {
                        val uri = Uri.parse(images[0].path)
                        val items = listOf(UriImage(uri))
                        sharedViewModel?.setImages(items)
                        val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                        try {
                            Handler(Looper.getMainLooper()).post { u3.g_2.a(this).k0(action) }
                        } catch (e: IllegalArgumentException) {
                            showToast(getString(R.string.unexpected_error))
                        }
                        // ID picks clear the collected ID images, while OCR and scan picks reset
                        // the capture state instead.
                        vm.clearIdImages()
                    }
                } else if (vm.cameraMode.f() == CameraMode.OCR) {
                    if (sharedViewModel != null) {
                        val uri = Uri.parse(images[0].path)
                        val items = listOf(UriImage(uri))
                        sharedViewModel?.setImages(items)
                        val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.OCR.name)
                        try {
                            Handler(Looper.getMainLooper()).post { u3.g_2.a(this).k0(action) }
                        } catch (e: IllegalArgumentException) {
                            showToast(getString(R.string.unexpected_error))
                        }
                        vm.resetCapture()
                    }
                } else if (sharedViewModel != null) {
                    val uri = Uri.parse(images[0].path)
                    val items = listOf(UriImage(uri))
                    sharedViewModel?.setImages(items)
                    if (sharedViewModel == null) {
                        FirebaseCrashlytics.getInstance().log("Share VM is null after pick image from gallery")
                    }
                    val action = CameraFragmentDirections.actionCameraFragmentToScanDetectFragment2()
                    if (u3.g_2.a(this).I()?.p() == R.id.camera_fragment) {
                        u3.g_2.a(this).k0(action)
                    }
                    vm.resetCapture()
                }
            }
        } else if (requestCode == batchRequestCode && resultCode == Activity.RESULT_OK) {
            val images: List<Image> = data?.getParcelableArrayListExtra<Image>("images") ?: emptyList()
            // An empty batch pick is an error. In ID mode a non-empty pick goes straight to the
            // batch screen; otherwise it is appended to the current batch.
            if (images.isEmpty()) {
                toast(R.string.illegal_event)
                pm.b_2.q(logTag).e(Throwable(getString(R.string.illegal_event)))
            } else if (vm.cameraMode.f() == CameraMode.ID) {
                sharedViewModel?.let { shared ->
                    shared.setImages(images.map { UriImage(Uri.parse(it.path)) })
                    val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                    try {
                        Handler(Looper.getMainLooper()).post { u3.g_2.a(this).k0(action) }
                    } catch (e: IllegalArgumentException) {
                        showToast(getString(R.string.unexpected_error))
                    }
                    vm.clearIdImages()
                }
            } else {
                vm.addBatchImages(images.map { UriImage(Uri.parse(it.path)) })
            }
        }
    }

    private fun setupFlashMenu() {
        popupFlash = PopupMenu(context, btnFlash).apply {
            menuInflater.inflate(R.menu.menu_flash, menu)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.item_flash_auto -> vm.changeFlashMode(FlashMode.AUTO)
                    R.id.item_flash_off -> vm.changeFlashMode(FlashMode.OFF)
                    R.id.item_flash_on -> vm.changeFlashMode(FlashMode.ON)
                    R.id.item_flash_torch -> vm.changeFlashMode(FlashMode.TORCH)
                }
                true
            }
        }

        popupOrientation = PopupMenu(context, btnOrientation).apply {
            menuInflater.inflate(R.menu.menu_orientation, menu)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.item_orient_auto -> vm.changeOrientation(CameraOrientation.Auto)
                    R.id.item_orient_landscape -> vm.changeOrientation(CameraOrientation.Landscape)
                    R.id.item_orient_portrait -> vm.changeOrientation(CameraOrientation.Portrait)
                }
                true
            }
        }
    }

    private fun setupBarcodeScanner() {
        val callback = object : kc.b_2 {
            override fun b(result: kc.d_2) {
                if (result.j() != null) {
                    activity?.runOnUiThread { showQrResult(result) }
                }
            }

            override fun a(resultPoints: List<ResultPoint>) {}
        }

        val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39)
        qrScannerView.barcodeView.setDecoderFactory(kc.o_2(formats))
        qrScannerView.c(callback)
        qrScannerView.setStatusText("")
    }

    private fun showQrResult(result: kc.d_2) {
        context?.let { ctx ->
            MessageDialog.with(ctx)
                .setMessage(result.j())
                .setPositiveButton(android.R.string.copy) {
                    if (context != null) {
                        AppUtils.copyToClipboard(ctx, result.j())
                        showToast(R.string.copied_to_clipboard)
                    }
                    qrScannerView.j()
                }
                .setNegativeButton(android.R.string.cancel) {
                    qrScannerView.j()
                }
                .show()
            qrScannerView.h()
        }
    }

    private fun setupCameraModes() {
        hideSystemBars()

        btnFlash.setOnClickListener { popupFlash.show() }
        btnGrid.setOnClickListener { vm.toggleGrid() }
        btnOrientation.setOnClickListener { popupOrientation.show() }
        btnResolution.setOnClickListener { resolutionMenu?.show() }

        if (sharedViewModel?.isAddPageMode == true) {
            layoutCaptureMode.visibility = View.GONE
        }

        btnBatchPreview.findViewById<View>(R.id.root).setOnClickListener {
            // With an empty batch, the view model decides the feedback. Otherwise, opening the
            // batch screen also stops the shake hint in shakeBatchPreview.
            if (vm.batchImages.size == 0) {
                vm.onEmptyBatch()
            } else {
                AppPreferences.batchPreviewOpened = true
                sharedViewModel?.let { shared ->
                    shared.setImages(vm.batchImages.toMutableList())
                    val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.Docs.name)
                    try {
                        Handler(Looper.getMainLooper()).post {
                            // This inner try is the one that catches navigation errors, because
                            // the posted block runs after the post call and the outer try have
                            // already returned.
                            try {
                                u3.g_2.a(this).k0(action)
                            } catch (e: IllegalArgumentException) {
                                showToast(getString(R.string.unexpected_error))
                            }
                        }
                    } catch (e: IllegalArgumentException) {
                        showToast(getString(R.string.unexpected_error))
                    }
                }
            }
        }

        btnGallery.setOnClickListener {
            if (vm.cameraMode.f() == CameraMode.ID) {
                // Two-sided ID allows up to two images and returns through batchRequestCode.
                // One-sided ID, OCR and single capture return one image through singleRequestCode.
                if (vm.isIdTwoSides.f() == true) {
                    val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                    intent.putExtra("type", 0)
                    intent.putExtra("limit", 2)
                    intent.putExtra("show_capture", false)
                    startActivityForResult(intent, batchRequestCode)
                } else {
                    val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                    intent.putExtra("type", 1)
                    intent.putExtra("show_capture", false)
                    startActivityForResult(intent, singleRequestCode)
                }
            } else if (vm.cameraMode.f() == CameraMode.OCR) {
                val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("show_capture", false)
                startActivityForResult(intent, singleRequestCode)
            } else if (vm.captureMode.f() == CaptureMode.Batch) {
                val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                intent.putExtra("type", 0)
                // Batch capture mode allows up to 100 images from the gallery.
                intent.putExtra("limit", 100)
                intent.putExtra("show_capture", false)
                startActivityForResult(intent, batchRequestCode)
            } else {
                val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("show_capture", false)
                startActivityForResult(intent, singleRequestCode)
            }
        }

        btnImportFiles.setOnClickListener {
            context?.let { AnalyticsManager.getInstance().logEvent(it, "Import files from Camera") }
            val bundle = r1.b_2.a("tools_type" to ToolType.ImportFiles.name)
            u3.g_2.a(this).W(R.id.action_camera_fragment_to_selectPDFFileFragment, bundle)
        }

        i2_2.a2(fbl_camera_toolbar) { _, insets ->
            fbl_camera_toolbar.applyTopInset(insets.r())
            insets
        }

        i2_2.a2(layout_camera_button) { _, insets ->
            layout_camera_button.applyBottomInset(insets.o())
            insets
        }

        // Positions follow this order: OCR 0, QR 1, Docs 2, ID 3. The switch to position 2 below
        // therefore selects Docs, and onPageSelected maps positions back through getMode.
        val cameraModes = mutableListOf(
            CameraMode.OCR.name,
            CameraMode.QR.name,
            CameraMode.Docs.name,
            CameraMode.ID.name
        )

        // A negative saved position falls back to 0, which is OCR.
        val selectedPosition = if (vm.cameraModePosition > 0) vm.cameraModePosition else 0
        cameraModeAdapter = CameraModeAdapter(requireContext(), selectedPosition) { position ->
            if (position >= 0 && position < cameraModeAdapter.itemCount) {
                vpCameraMode.currentItem = position
                cameraModeAdapter.select(position)
                vm.selectCameraMode(position)
            }
        }

        vpCameraMode.apply {
            cameraModeAdapter.setModes(cameraModes)
            adapter = cameraModeAdapter
            // A limit of 4 keeps all four mode pages created, so the side pages can peek in
            // without being rebuilt.
            offscreenPageLimit = 4
            val cardMargin = resources.getDimensionPixelOffset(R.dimen.camera_card_margin)
            val peekOffset = resources.getDimensionPixelOffset(R.dimen.camera_peek_offset_margin)
            // Shifts neighbouring pages so that they peek in at the sides
            setPageTransformer { page, position ->
                val viewPager = page.parent.parent as ViewPager2
                // Each step away from the centre shifts the page by twice the peek offset plus the
                // card margin. With a peek of 40 px and a margin of 16 px, position 1 moves by -96
                // px. The shift is mirrored for RTL layouts.
                val offset = position * -(2 * peekOffset + cardMargin)
                if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    if (i2_2.Z(viewPager) == View.LAYOUT_DIRECTION_RTL) {
                        page.translationX = -offset
                    } else {
                        page.translationX = offset
                    }
                } else {
                    page.translationY = offset
                }
            }
            n(object : ViewPager2.j_2() {
                override fun onPageSelected(position: Int) {
                    cameraModeAdapter.select(position)
                    vm.selectCameraMode(position)
                    when (cameraModeAdapter.getMode(position)) {
                        CameraMode.Docs.name -> vm.cameraMode.q(CameraMode.Docs)
                        CameraMode.ID.name -> vm.cameraMode.q(CameraMode.ID)
                        CameraMode.QR.name -> vm.cameraMode.q(CameraMode.QR)
                        CameraMode.OCR.name -> vm.cameraMode.q(CameraMode.OCR)
                    }
                }
            })
        }

        vpCameraMode?.post {
            // The first setup moves to Docs (position 2). Clearing the flag keeps later view
            // recreations on the current page.
            if (pendingPageSwitch) {
                vpCameraMode?.currentItem = 2
                pendingPageSwitch = false
            }
        }
    }

    private fun setupCaptureMode() {
        tvSingle.setOnClickListener { vm.changeCaptureMode(CaptureMode.Single) }
        tvBatch.setOnClickListener { vm.changeCaptureMode(CaptureMode.Batch) }
        setupIdCardMode()
        setupBarcodeScanner()
    }

    private fun setupIdCardMode() {
        btnConfirmIdMode.setOnClickListener {
            cameraGridView.visibility = View.INVISIBLE
            scannerOverlay.visibility = View.VISIBLE
            layoutChooseIdMode.visibility = View.INVISIBLE
            tvIdSide.text = getString(R.string.front_side)
            if (vm.isIdTwoSides.f() == true) {
                tvIdSide.visibility = View.VISIBLE
            } else {
                tvIdSide.visibility = View.INVISIBLE
            }
            btnGallery.visibility = View.VISIBLE
            layoutCaptureMode.visibility = View.INVISIBLE
            btnShutter.visibility = View.VISIBLE
            btnImportFiles.visibility = View.INVISIBLE
            // Confirming an ID choice keeps the landscape lock set when ID mode was entered.
            vm.lockOrientation(CameraOrientation.Landscape)
        }
        layoutIdTwoSides.setOnClickListener { vm.isIdTwoSides.q(true) }
        layoutIdOneSide.setOnClickListener { vm.isIdTwoSides.q(false) }
    }

    private fun observeViewModel() {
        with(vm) {
            isLoading.j(viewLifecycleOwner) { isLoading ->
                progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                btnGallery.setEnable(!isLoading)
            }

            // The menu is rebuilt from vm.resolutions each time it becomes ready. Items use the
            // resolution id (-1 when it has none) and keep the list order.
            isResolutionMenuReady.j(viewLifecycleOwner) { isInit ->
                if (isInit) {
                    resolutionMenu = PopupMenu(requireContext(), btnResolution)
                    vm.resolutions.forEachIndexed { index, resolution ->
                        resolutionMenu?.menu?.add(
                            0,
                            resolution.id ?: -1,
                            index,
                            "${resolution.width} x ${resolution.height}"
                        )
                    }
                    // Group 0 is single-choice, so checking the selected id clears any earlier
                    // check.
                    resolutionMenu?.menu?.setGroupCheckable(0, true, true)
                    val selectedId = vm.selectedResolution.f() ?: -1
                    resolutionMenu?.menu?.findItem(selectedId)?.isChecked = true
                    resolutionMenu?.setOnMenuItemClickListener { item ->
                        vm.changeResolution(item.itemId)
                        // Returning false leaves the check mark to the selectedResolution
                        // observer, which moves it once the view model accepts the change.
                        false
                    }
                } else {
                    resolutionMenu = null
                }
            }

            idImages.j(viewLifecycleOwner) { images ->
                if (images != null) {
                    // In two-sided mode the first image plays the flip animation for 2000 ms and
                    // then asks for the back side. The second image opens the batch screen. In
                    // one-sided mode the first image already does that.
                    if (isIdTwoSides.f() == true) {
                        if (images.size == 1) {
                            lottieFlipCard?.visibility = View.VISIBLE
                            tvIdSide?.visibility = View.GONE
                            Handler(Looper.getMainLooper()).postDelayed({
                                lottieFlipCard?.visibility = View.GONE
                                tvIdSide?.visibility = View.VISIBLE
                                tvIdSide?.text = getString(R.string.back_side)
                            }, 2000L)
                        } else if (images.size == 2) {
                            sharedViewModel?.let { shared ->
                                shared.setImages(images)
                                val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                                try {
                                    Handler(Looper.getMainLooper()).post {
                                        u3.g_2.a(this@CameraFragment).k0(action)
                                    }
                                } catch (e: IllegalArgumentException) {
                                    showToast(getString(R.string.unexpected_error))
                                }
                                // The images are cleared after the navigation is posted, so the
                                // next ID session starts empty.
                                clearIdImages()
                            }
                        }
                    } else if (images.size == 1) {
                        sharedViewModel?.let { shared ->
                            shared.setImages(images)
                            val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                            try {
                                Handler(Looper.getMainLooper()).post {
                                    u3.g_2.a(this@CameraFragment).k0(action)
                                }
                            } catch (e: IllegalArgumentException) {
                                showToast(getString(R.string.unexpected_error))
                            }
                            clearIdImages()
                        }
                    }
                }
            }

            cameraMode.j(viewLifecycleOwner) { mode ->
                when (mode) {
                    CameraMode.Docs -> {
                        scannerOverlay.visibility = View.INVISIBLE
                        cameraGridView.visibility = View.VISIBLE
                        tvIdSide.visibility = View.INVISIBLE
                        layoutChooseIdMode.visibility = View.INVISIBLE
                        qrScannerView.visibility = View.INVISIBLE
                        view_finder.visibility = View.VISIBLE
                        btnGallery.visibility = View.VISIBLE
                        btnImportFiles.visibility = View.VISIBLE
                        layoutCaptureMode.visibility = View.VISIBLE
                        btnShutter.visibility = View.VISIBLE
                        if (captureMode.f() == CaptureMode.Single) {
                            btnBatchPreview.visibility = View.GONE
                        } else if (captureMode.f() == CaptureMode.Batch) {
                            btnBatchPreview.visibility = View.VISIBLE
                        }
                        changeOrientation(
                            CameraOrientation.values()[AppPreferences.cameraOrientation ?: CameraOrientation.Auto.value]
                        )
                        qrScannerView.h()
                    }
                    CameraMode.ID -> {
                        cameraGridView.visibility = View.INVISIBLE
                        scannerOverlay.visibility = View.INVISIBLE
                        layoutChooseIdMode.visibility = View.VISIBLE
                        tvIdSide.visibility = View.INVISIBLE
                        qrScannerView.visibility = View.INVISIBLE
                        view_finder.visibility = View.VISIBLE
                        btnGallery.visibility = View.INVISIBLE
                        btnImportFiles.visibility = View.INVISIBLE
                        layoutCaptureMode.visibility = View.INVISIBLE
                        btnShutter.visibility = View.INVISIBLE
                        btnBatchPreview.visibility = View.GONE
                        lockOrientation(CameraOrientation.Landscape)
                        qrScannerView.h()
                    }
                    CameraMode.QR -> {
                        qrScannerView.visibility = View.VISIBLE
                        view_finder.visibility = View.INVISIBLE
                        cameraGridView.visibility = View.INVISIBLE
                        scannerOverlay.visibility = View.INVISIBLE
                        layoutChooseIdMode.visibility = View.INVISIBLE
                        tvIdSide.visibility = View.INVISIBLE
                        btnGallery.visibility = View.INVISIBLE
                        btnImportFiles.visibility = View.INVISIBLE
                        layoutCaptureMode.visibility = View.INVISIBLE
                        btnShutter.visibility = View.INVISIBLE
                        btnBatchPreview.visibility = View.GONE
                        qrScannerView.j()
                    }
                    CameraMode.OCR -> {
                        scannerOverlay.visibility = View.INVISIBLE
                        cameraGridView.visibility = View.VISIBLE
                        tvIdSide.visibility = View.INVISIBLE
                        layoutChooseIdMode.visibility = View.INVISIBLE
                        qrScannerView.visibility = View.INVISIBLE
                        view_finder.visibility = View.VISIBLE
                        btnGallery.visibility = View.VISIBLE
                        btnImportFiles.visibility = View.INVISIBLE
                        layoutCaptureMode.visibility = View.INVISIBLE
                        btnShutter.visibility = View.VISIBLE
                        btnBatchPreview.visibility = View.GONE
                        changeOrientation(
                            CameraOrientation.values()[AppPreferences.cameraOrientation ?: CameraOrientation.Auto.value]
                        )
                        qrScannerView.h()
                    }
                    else -> {
                        scannerOverlay.visibility = View.INVISIBLE
                        cameraGridView.visibility = View.VISIBLE
                        tvIdSide.visibility = View.INVISIBLE
                        layoutChooseIdMode.visibility = View.INVISIBLE
                        qrScannerView.visibility = View.INVISIBLE
                        view_finder.visibility = View.VISIBLE
                        btnGallery.visibility = View.VISIBLE
                        btnImportFiles.visibility = View.VISIBLE
                        layoutCaptureMode.visibility = View.VISIBLE
                        btnShutter.visibility = View.VISIBLE
                        btnBatchPreview.visibility = View.VISIBLE
                        if (captureMode.f() == CaptureMode.Single) {
                            btnBatchPreview.visibility = View.GONE
                        } else if (captureMode.f() == CaptureMode.Batch) {
                            btnBatchPreview.visibility = View.VISIBLE
                        }
                        changeOrientation(
                            CameraOrientation.values()[AppPreferences.cameraOrientation ?: CameraOrientation.Auto.value]
                        )
                        qrScannerView.h()
                    }
                }
            }

            isIdTwoSides.j(viewLifecycleOwner) { isTwoSides ->
                if (isTwoSides) {
                    ivIdTwoSides.background = c1.d_2.i(requireContext(), R.drawable.bg_choose_id_mode)
                    ivIdOneSide.background = null
                    com.bumptech.glide.c_2.E(requireContext())
                        .p(R.drawable.example_id_card)
                        .k1(ivIdExample)
                } else {
                    ivIdOneSide.background = c1.d_2.i(requireContext(), R.drawable.bg_choose_id_mode)
                    ivIdTwoSides.background = null
                    com.bumptech.glide.c_2.E(requireContext())
                        .p(R.drawable.example_single_side)
                        .k1(ivIdExample)
                }
            }
        }

        sharedViewModel?.closeCameraEvent?.j(viewLifecycleOwner, t0_2<Void> { closeWithReveal() })
        sharedViewModel?.hideSystemBarsEvent?.j(viewLifecycleOwner, t0_2<Void> { hideSystemBars() })
    }

    private fun observeCameraSettings() {
        if (view == null) {
            showError("Camera initialization error")
            activity?.onBackPressed()
        }

        vm.flashMode.j(viewLifecycleOwner) { mode ->
            flashMode = mode
            when (mode) {
                FlashMode.AUTO -> {
                    btnFlash.setImageResource(R.drawable.ic_baseline_flash_auto_24)
                    popupFlash.menu.findItem(R.id.item_flash_auto).isChecked = true
                }
                FlashMode.ON -> {
                    btnFlash.setImageResource(R.drawable.ic_baseline_flash_on_24)
                    popupFlash.menu.findItem(R.id.item_flash_on).isChecked = true
                }
                FlashMode.OFF -> {
                    btnFlash.setImageResource(R.drawable.ic_baseline_flash_off_24)
                    popupFlash.menu.findItem(R.id.item_flash_off).isChecked = true
                }
                FlashMode.TORCH -> {
                    btnFlash.setImageResource(R.drawable.ic_flash_torch)
                    popupFlash.menu.findItem(R.id.item_flash_torch).isChecked = true
                }
            }
            // FlashMode values run 0 to 3, so the % 3 keeps the value passed here in 0..2. AUTO,
            // ON and OFF pass through unchanged, while TORCH (3) becomes 0, the same as AUTO. The
            // torch is driven separately by the boolean on the next line.
            imageCapture?.H0(flashMode % 3)
            camera?.a()?.g(flashMode == FlashMode.TORCH)
        }

        vm.orientation.j(viewLifecycleOwner) { orientation ->
            when (orientation) {
                CameraOrientation.Auto -> {
                    btnOrientation.setImageResource(R.drawable.ic_baseline_screen_rotation_24)
                    popupOrientation.menu.findItem(R.id.item_orient_auto).isChecked = true
                }
                CameraOrientation.Portrait -> {
                    btnOrientation.setImageResource(R.drawable.ic_baseline_screen_lock_portrait_24)
                    popupOrientation.menu.findItem(R.id.item_orient_portrait).isChecked = true
                    imageCapture?.I0(0)
                }
                CameraOrientation.Landscape -> {
                    btnOrientation.setImageResource(R.drawable.ic_baseline_screen_lock_landscape_24)
                    popupOrientation.menu.findItem(R.id.item_orient_landscape).isChecked = true
                    // This is the same value, 1, that ID mode uses when bindCameraUseCases runs.
                    imageCapture?.I0(1)
                }
                else -> {}
            }
        }

        vm.showGrid.j(viewLifecycleOwner) { isShown ->
            cameraGridView.setShowGrid(isShown)
            cameraGridView.invalidate()
            btnGrid.setImageResource(if (isShown) R.drawable.ic_grid else R.drawable.ic_ungrid)
        }

        vm.selectedResolution.j(viewLifecycleOwner) { id ->
            resolutionMenu?.menu?.findItem(id)?.isChecked = true
            // An id of -1 means no resolution is selected, and the current binding is kept.
            if (id != -1) {
                // bindCameraUseCases builds a new imageCapture, so the flash value and torch state
                // set on the old one are applied again to the new one just below.
                bindCameraUseCases(vm.findResolution(id))
                imageCapture?.H0(flashMode % 3)
                camera?.a()?.g(flashMode == FlashMode.TORCH)
            }
        }

        vm.captureMode.j(viewLifecycleOwner) { mode ->
            sharedViewModel?.setCaptureMode(mode)
            when (mode) {
                CaptureMode.Single -> {
                    pm.b_2.q(logTag).a("Capture Mode: Single")
                    tvSingle.isSelected = true
                    tvSingle.setTextColor(Color.BLACK)
                    tvBatch.isSelected = false
                    tvBatch.setTextColor(Color.WHITE)
                    btnBatchPreview.visibility = View.GONE
                    vm.batchPreview.o(batchObserver)
                }
                CaptureMode.Batch -> {
                    pm.b_2.q(logTag).a("Capture Mode: Batch")
                    tvSingle.isSelected = false
                    tvSingle.setTextColor(Color.WHITE)
                    tvBatch.isSelected = true
                    tvBatch.setTextColor(Color.BLACK)
                    // The batch preview button appears only in Docs mode, even when batch capture
                    // is selected.
                    if (vm.cameraMode.f() == CameraMode.Docs) {
                        btnBatchPreview.visibility = View.VISIBLE
                    }
                    vm.batchPreview.j(viewLifecycleOwner, batchObserver)
                }
                else -> {}
            }
        }
    }

    private fun setUpCamera() {
        try {
            val cameraProviderFuture = androidx.camera.lifecycle.f_2.j(requireContext())
            // Settings observers and tap-to-focus are set up only after the provider is available
            // and the first binding has been attempted.
            cameraProviderFuture.addListener({
                cameraProvider = cameraProviderFuture.get()
                lensFacing = 1
                bindCameraUseCases(null)
                observeCameraSettings()
                setupTapToFocus()
            }, c1.d_2.l(requireContext()))
        } catch (e: Exception) {
            showError("Can not access camera when in Do not disturb mode, please turn off Do not disturb and try again")
        }
    }

    private fun bindCameraUseCases(resolution: Resolution?) {
        val display = viewFinder.display
        if (display == null) {
            showError("Camera initialization error")
            return
        }

        val metrics = DisplayMetrics().also { display.getRealMetrics(it) }
        "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}"
        "Preview aspect ratio: 0"

        val rotation = display.rotation

        // Binding without a provider is a programming error and throws, unlike a missing display,
        // which only reports and returns.
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        val cameraSelector = e0.n_2.a_2().d(lensFacing).b()

        preview = l2_2.b_2()
            .o(0)
            .h(rotation)
            .build()

        val cameraMode = vm.cameraMode.f()
        // ID mode defaults to the portrait-shaped 960 x 1280 and every other mode to 1280 x 960. A
        // resolution chosen from the menu overrides both.
        val defaultSize = if (cameraMode != null && cameraMode == CameraMode.ID) {
            Size(960, 1280)
        } else {
            Size(1280, 960)
        }
        val targetSize = if (resolution != null) Size(resolution.width, resolution.height) else defaultSize

        imageCapture = o1_2.j_2()
            .y(1)
            .n(targetSize)
            .h(0)
            .build()
        if (cameraMode != null && cameraMode == CameraMode.ID) {
            imageCapture?.I0(1)
        }

        cameraProvider.a()

        try {
            camera = cameraProvider.h(this, cameraSelector, preview, imageCapture)
            preview?.R(viewFinder.c())
        } catch (exc: Exception) {
            Log.e(logTag, "Use case binding failed", exc)
        }

        // Collect the 4:3 JPEG output sizes the camera supports, in portrait form
        if (!vm.isResolutionListLoaded) {
            camera?.g()?.let { cameraInfo ->
                val cameraId = d0.c_2.a(cameraInfo)
                val cameraManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                val sizes = map?.getOutputSizes(ImageFormat.JPEG)
                    ?.filter { size ->
                        val ratio = size.width * 1.0f / size.height
                        // Keeps only 4:3 and 3:4 sizes, within 0.001 either way. For example, 4032
                        // x 3024 gives a ratio of 1.333, whose inverse 0.75 passes. 1920 x 1080
                        // gives 1.777 (inverse 0.5625) and is dropped.
                        abs(ratio - 0.75f) < 0.001f || abs(1 / ratio - 0.75f) < 0.001f
                    }
                    ?.map { size ->
                        if (size.width > size.height) Size(size.height, size.width) else size
                    }
                if (!sizes.isNullOrEmpty()) {
                    vm.updateSupportedResolutions(sizes)
                }
            }
        }
    }

    private fun setupTapToFocus() {
        if (viewFinder.display != null) {
            camera?.g()?.let { cameraInfo ->
                viewFinder.setOnTouchListener { _, event ->
                    when (event.action) {
                        // ACTION_DOWN must return true so the view keeps receiving the gesture and
                        // sees the ACTION_UP.
                        MotionEvent.ACTION_DOWN -> true
                        MotionEvent.ACTION_UP -> {
                            // The focus marker is drawn at the touch point right away. It is only
                            // marked successful when the focus result reports success.
                            cameraGridView.resetFocus()
                            cameraGridView.setShowFocus(true)
                            cameraGridView.setFocusPoint(PointF(event.x, event.y))
                            cameraGridView.invalidate()
                            val factory = e0_2(
                                viewFinder.display,
                                cameraInfo,
                                viewFinder.width.toFloat(),
                                viewFinder.height.toFloat()
                            )
                            val point = factory.b(event.x, event.y)
                            try {
                                val future = camera?.a()?.h(k0_2.a_2(point, 3).c())
                                future?.addListener({
                                    // Cancelled requests and errors from get() are ignored, so no
                                    // success is shown for them.
                                    if (!future.isCancelled) {
                                        try {
                                            callbacks?.onFocusResult(future.get().c())
                                        } catch (e: Exception) {
                                            // A failed focus attempt is not reported
                                        }
                                    }
                                }, c1.d_2.l(requireContext()))
                            } catch (e: CameraInfoUnavailableException) {
                                // Focus is skipped when the camera info is unavailable
                            }
                            true
                        }
                        else -> false
                    }
                }
            }
        }
    }

    private fun updateCameraUi() {
        container.findViewById<ConstraintLayout>(R.id.layout_camera_button)
            .findViewById<ImageButton>(R.id.btnCapture)
            .setOnClickListener {
                // Taps are ignored while a capture is loading, so only one capture is in flight
                // from this button at a time.
                if (vm.isLoading.f() == true) return@setOnClickListener
                imageCapture?.let { imageCapture ->
                    vm.startCapture()
                    // The name carries milliseconds, so captures made in different milliseconds
                    // get distinct files in outputDirectory.
                    val photoFile = createFile(outputDirectory, FILENAME_FORMAT, JPG_EXTENSION)
                    val metadata = o1_2.s_2().apply {
                        e(lensFacing == 0)
                    }
                    val outputOptions = o1_2.v_2.a_2(photoFile)
                        .b(metadata)
                        .a()

                    imageCapture.J0(outputOptions, cameraExecutor, object : o1_2.u_2 {
                        override fun b(exc: ImageCaptureException) {
                            Log.e(logTag, "Photo capture failed: ${exc.message}", exc)
                            vm.onCaptureFailed()
                        }

                        override fun a(output: o1_2.w_2) {
                            // When the output carries no URI, the file that was passed in is used
                            // instead.
                            val savedUri = output.a() ?: Uri.fromFile(photoFile)
                            "Photo capture succeeded: $savedUri"

                            // Before Android N the legacy new-picture broadcast is sent by hand.
                            // Newer versions get only the media scan below.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                requireActivity().sendBroadcast(
                                    Intent("android.hardware.action.NEW_PICTURE", savedUri)
                                )
                            }

                            val mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(q1.i_2.a(savedUri).extension)
                            // A media scan failure is printed and ignored, and the capture is
                            // still processed.
                            try {
                                MediaScannerConnection.scanFile(
                                    context,
                                    arrayOf(q1.i_2.a(savedUri).absolutePath),
                                    arrayOf(mimeType)
                                ) { _, uri ->
                                    "Image capture scanned into media store: $uri"
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // OCR hands the single capture straight to the batch screen and
                            // returns early. It never reaches the ID, batch or single-scan
                            // branches below.
                            if (vm.cameraMode.f() != null && vm.cameraMode.f() == CameraMode.OCR) {
                                sharedViewModel?.let { shared ->
                                    shared.setImages(listOf(PathImage(savedUri.path!!)))
                                    val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.OCR.name)
                                    try {
                                        Handler(Looper.getMainLooper()).post {
                                            u3.g_2.a(this@CameraFragment).k0(action)
                                        }
                                    } catch (e: IllegalArgumentException) {
                                        showToast(getString(R.string.unexpected_error))
                                    }
                                    vm.resetCapture()
                                }
                                return
                            }

                            if (vm.cameraMode.f() != null && vm.cameraMode.f() == CameraMode.ID) {
                                vm.addIdImage(PathImage(savedUri.path!!))
                            } else if (vm.captureMode.f() == CaptureMode.Batch) {
                                vm.addBatchImage(PathImage(savedUri.path!!))
                            } else {
                                sharedViewModel?.let { shared ->
                                    shared.setImages(listOf(PathImage(savedUri.path!!)))
                                    val action = CameraFragmentDirections.actionCameraFragmentToScanDetectFragment2()
                                    // Posted to the main looper so navigation runs on the UI
                                    // thread, whichever thread delivers this capture callback.
                                    Handler(Looper.getMainLooper()).post {
                                        try {
                                            u3.g_2.a(this@CameraFragment).k0(action)
                                        } catch (e: IllegalArgumentException) {
                                            e.printStackTrace()
                                            showToast(R.string.unexpected_error)
                                        }
                                    }
                                    vm.resetCapture()
                                }
                            }
                        }
                    })

                    // Short white flash over the preview to signal the capture
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraGridView?.postDelayed({
                            cameraGridView?.foreground = ColorDrawable(Color.WHITE)
                            cameraGridView?.postDelayed({
                                cameraGridView.foreground = null
                            }, 25L)
                        }, 25L)
                    }
                }
            }
    }

    private fun showRevealAnimation(x: Int, y: Int) {
        // The radius is 1.1 times the larger side. For a 1080 x 2340 layout, that is 2574 px.
        val finalRadius = max(rootLayout.width, rootLayout.height) * 1.1
        val circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0f, finalRadius.toFloat())
        circularReveal.duration = 400L
        circularReveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                viewFinder.visibility = View.VISIBLE
            }
        })
        rootLayout.visibility = View.VISIBLE
        // The preview stays hidden during the reveal and is shown again when the animation ends.
        viewFinder.visibility = View.GONE
        circularReveal.start()
    }

    private fun closeWithReveal() {
        // Without the reveal the camera closes at once. With it, the flag is cleared first, so a
        // second close does not animate again.
        if (sharedViewModel?.useRevealAnimation != true) {
            fragmentListener?.onCloseCamera(false)
        } else {
            sharedViewModel?.useRevealAnimation = false
            val finalRadius = max(rootLayout.width, rootLayout.height) * 1.1f
            val circularReveal = ViewAnimationUtils.createCircularReveal(
                rootLayout, revealCenterX, revealCenterY, finalRadius, 0f
            )
            circularReveal.duration = 400L
            circularReveal.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The layout is hidden before the listener is told, so it does not flash back
                    // at full size.
                    rootLayout.visibility = View.INVISIBLE
                    fragmentListener?.onCloseCamera(true)
                }
            })
            rootLayout.visibility = View.VISIBLE
            viewFinder.visibility = View.GONE
            circularReveal.start()
        }
    }

    private fun shakeBatchPreview() {
        // The shake hint stops once the batch preview has been opened through its button.
        if (AppPreferences.batchPreviewOpened == false) {
            btnBatchPreview.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        }
    }

    private fun hideSystemBars() {
        hideStatusBar()
        hideNavigationBar()
    }

    class LuminosityAnalyzer(listener: ((luma: Double) -> Unit)? = null) : q0_2.a_2 {
        private var lastAnalyzedTimestamp = 0L
        private val frameRateWindow = 8
        private val frameTimestamps = ArrayDeque<Long>(5)
        private val listeners = ArrayList<(luma: Double) -> Unit>().apply { listener?.let { add(it) } }

        /**
         * This stays at -1.0 until a frame has been analyzed with at least one listener present.
         */
        var framesPerSecond: Double = -1.0
            private set

        fun onFrameAnalyzed(listener: (luma: Double) -> Unit) = listeners.add(listener)

        private fun ByteBuffer.toByteArray(): ByteArray {
            // rewind() reads the whole buffer from position 0, whatever position an earlier read
            // left behind.
            rewind()
            val data = ByteArray(remaining())
            get(data)
            return data
        }

        override fun a(image: t1_2) {
            // With no listener there is nothing to report, but the image is still closed. Both
            // exit paths close it.
            if (listeners.isEmpty()) {
                image.close()
                return
            }

            val currentTime = System.currentTimeMillis()
            frameTimestamps.push(currentTime)

            // push adds at the front, so first is the newest timestamp and last the oldest. The
            // loop trims the oldest entries until fewer than frameRateWindow (8) remain, so at
            // most 7 are kept.
            while (frameTimestamps.size >= frameRateWindow) frameTimestamps.removeLast()
            val timestampFirst = frameTimestamps.peekFirst() ?: currentTime
            val timestampLast = frameTimestamps.peekLast() ?: currentTime
            // This divides the span between the newest and oldest timestamps by the entry count
            // and inverts it into frames per second. For example, 7 timestamps spanning 210 ms
            // give 210 / 7 = 30 ms, which is about 33.3 fps. With a single timestamp the span is 0
            // and the Double result is infinite.
            framesPerSecond = 1.0 / ((timestampFirst - timestampLast) /
                    frameTimestamps.size.coerceAtLeast(1).toDouble()) * 1000.0

            lastAnalyzedTimestamp = frameTimestamps.first

            val buffer = image.B0()[0].buffer
            val data = buffer.toByteArray()
            // Kotlin bytes are signed, so the mask maps them to 0..255 before averaging; a byte of
            // -1 counts as 255. Only the buffer at index 0 of the image is read.
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            listeners.forEach { it(luma) }

            image.close()
        }
    }

    interface OnCloseCameraListener {
        fun onCloseCamera(animated: Boolean)
    }
}
