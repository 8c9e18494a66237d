/*
 * Runs the camera screen. It binds a CameraX preview and a still-capture use case to the fragment,
 * saves each shot as a timestamped JPEG in the activity's temp folder, and routes the result by
 * the selected mode. A ViewPager2 strip switches between OCR, QR, Docs and ID modes by writing to
 * the activity-scoped CameraViewModel, whose LiveData observers then toggle overlays, buttons and
 * the barcode scanner. Flash, orientation, grid, resolution and single/batch settings also live in
 * that view model and are applied to the camera once the provider is ready. Captured or
 * gallery-picked images go to the shared capture view model before navigation to the batch or
 * scan-detect screens. Menus and observers are wired synchronously in onViewCreated, while camera
 * binding, settings observation and tap-to-focus wait until the view is attached and the camera
 * provider has resolved.
 */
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
import android.view.Surface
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import base.BaseVMFragment
import camera.CameraFragmentDirections
import camera.viewmodel.Orientation as CameraOrientation
import camera.viewmodel.CameraViewModel
import camera.viewmodel.ResultCallback as FocusCallback
import camera.viewmodel.PathCapture as PathImage
import camera.viewmodel.UriCapture as UriImage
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
import app.dialog.QrResultDialog
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.DisplayOrientedMeteringPointFactory
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import timber.log.Timber
import app.extensions.applyBottomInset
import app.extensions.applyTopInset
import app.extensions.hideNavigationBar
import app.extensions.hideStatusBar
import kotlinx.android.synthetic.main.fragment_camera.*
import capture.CaptureType
import capture.CaptureViewModel as SharedViewModel
import app.pdfimport2.ToolType
import app.pdf2.AnalyticsLogger
import utils.AppPreferences
import utils.AppUtils
import utils.simulateClick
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

        /**
         * Builds, without creating it on disk, a file in baseFolder named from the current time
         * down to the millisecond plus the extension. Two captures get the same name only if they
         * start in the same millisecond; ImageCapture writes the file later.
         */
        private fun createFile(baseFolder: File, format: String, extension: String) =
            File(
                baseFolder,
                SimpleDateFormat(format, Locale.US).format(System.currentTimeMillis()) + extension
            )

        /**
         * Holds the integer flash modes used by the view model and the flash popup. AUTO, ON and
         * OFF match ImageCapture's own flash constants, and TORCH is the extra value 3, which
         * switches the camera torch on instead.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class FlashMode {
            companion object {
                var AUTO = 0
                var ON = 1
                var OFF = 2
                var TORCH = 3
            }
        }

        /** Default camera settings: the flash starts off. */
        object defaults {
            /**
             * Wraps a single Int so that defaultValue can carry FlashMode.OFF as a setting.
             */
            class Option(val value: Int)

            val defaultValue = Option(FlashMode.OFF)
        }
    }

    private val logTag: String = CameraFragment::class.java.simpleName

    /**
     * Request codes for AlbumSelectActivity. The batch code is used for multi-image picks and the
     * single code, 0, for one-image picks; onActivityResult branches on whichever comes back.
     */
    private val batchRequestCode = 1
    private var singleRequestCode = 0

    private lateinit var popupOrientation: PopupMenu
    private lateinit var popupFlash: PopupMenu
    /**
     * Built only after the view model reports its resolution list as loaded. Until then it stays
     * null and tapping the resolution button shows nothing.
     */
    private var resolutionMenu: PopupMenu? = null

    /**
     * Last flash mode delivered by the view model. It is kept so it can be reapplied to a new
     * ImageCapture after the use cases are rebound for another resolution.
     */
    private var flashMode: Int = FlashMode.OFF

    private lateinit var container: ConstraintLayout
    private lateinit var viewFinder: PreviewView
    private lateinit var outputDirectory: File
    private lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Id of the display that holds the preview. It stays -1 until the view finder is attached, so
     * displayListener ignores every display change before that.
     */
    private var displayId: Int = -1
    /**
     * Lens used for binding. setUpCamera resets it to the back lens, and the capture metadata
     * mirrors the saved image only when it is the front lens.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    /**
     * CameraX handles that are null until the provider future completes and are replaced on every
     * bindCameraUseCases call, so each caller reaches them through safe calls.
     */
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalyzer: ImageAnalysis? = null
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null

    private var pendingCount: Int = 0

    /**
     * Receives the result of a tap-to-focus request. It is set in onViewCreated, and on success it
     * turns the focus ring blue.
     */
    private var callbacks: FocusCallback? = null

    private lateinit var rootLayout: View

    /**
     * Centre of the reveal circle, copied from the shared view model on first open and reused by
     * closeWithReveal so the closing circle shrinks back to the same point.
     */
    private var revealCenterX: Int = 0
    private var revealCenterY: Int = 0

    private var fragmentListener: OnCloseCameraListener? = null

    private var pendingScanNavigation: Boolean = false

    private lateinit var cameraModeAdapter: CameraModeAdapter

    /**
     * While true, setupCameraModes moves the mode pager to page 2 once after layout and then
     * clears the flag, so the jump happens only on the first setup.
     */
    var pendingPageSwitch: Boolean = true

    /**
     * Resolved on first use, which is in onViewCreated, because requireContext needs the fragment
     * to be attached.
     */
    private val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Single background thread that receives ImageCapture save callbacks. It is created in
     * onViewCreated and shut down in onDestroyView.
     */
    private lateinit var cameraExecutor: ExecutorService

    // Volume down key presses are forwarded as local broadcasts and act as the shutter
    private val volumeDownReceiver = object : BroadcastReceiver() {
        // Only the volume-down key code is acted on, and not in QR mode, where the shutter button
        // is hidden and the barcode scanner owns the screen.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("key_event_extra", 0) == KeyEvent.KEYCODE_VOLUME_DOWN &&
                vm.cameraMode.value != CameraMode.QR
            ) {
                val shutter = container.findViewById<ImageButton>(R.id.btnCapture)
                shutter.simulateClick()
            }
        }
    }

    /**
     * Keeps the capture and analysis target rotation in step with the display rotation whenever
     * the display used by the preview reports a change.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Evaluates to Unit both when the fragment has no view and when the change belongs to
        // another display.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@CameraFragment.displayId) {
                view.display?.let { display ->
                    imageCapture?.setTargetRotation(display.rotation)
                    imageAnalyzer?.setTargetRotation(display.rotation)
                }
            }
        } ?: Unit
    }

    /**
     * Drives capture rotation from the device sensor while orientation is Auto. It is created and
     * enabled in onCreateView, re-enabled in onResume, disabled in onPause and dropped in
     * onDestroyView.
     */
    var orientationListener: OrientationEventListener? = null

    /**
     * A null value resets the batch button to the placeholder icon with count 0. A pair updates
     * the thumbnail (when present) and the count, plays the shake hint and marks the shared
     * capture as done.
     */
    private val batchObserver = Observer<Pair<Int, Bitmap?>?> { batch ->
        if (batch == null) {
            btnBatchPreview.setImage(R.drawable.ic_baseline_image_24)
            btnBatchPreview.setNumber(0)
        } else {
            batch.second?.let { btnBatchPreview.setImage(it) }
            btnBatchPreview.setNumber(batch.first)
            shakeBatchPreview()
            sharedViewModel?.captureDone = true
        }
    }

    /**
     * Same instance that createViewModel returns to the base class, kept here so the fragment can
     * reach it directly, including from onCreate.
     */
    lateinit var vm: CameraViewModel

    /**
     * Capture view model owned by CameraActivity. It is set in onAttach only when the host is that
     * activity and cleared in onDetach, so every use goes through a safe call.
     */
    private var sharedViewModel: SharedViewModel? = null

    override fun getLayoutId(): Int = R.layout.fragment_camera

    override fun createViewModel(): CameraViewModel {
        // Scoped to the activity, so mode, batch images and settings outlive this fragment's view
        // and are shared with other users of the same activity scope.
        vm = ViewModelProvider(baseActivity)[CameraViewModel::class.java]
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
        // Stored settings are loaded before any view or observer exists, so the observers see them
        // on their first delivery.
        vm.loadSettings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Maps sensor angles to capture rotation. For example, a device turned to 90 degrees gets
        // ROTATION_270, because sensor degrees grow clockwise while Surface rotations grow
        // counter-clockwise. Fixed Portrait or Landscape leaves rotation to the orientation
        // observer.
        orientationListener = object : OrientationEventListener(requireContext()) {
            override fun onOrientationChanged(orientation: Int) {
                // A null orientation value counts as Auto. Any rounded angle other than the four
                // listed leaves the rotation unchanged.
                if (vm.getOrientation().value == null || vm.getOrientation().value == CameraOrientation.Auto) {
                    when (AppUtils.roundOrientation(orientation)) {
                        0 -> imageCapture?.setTargetRotation(Surface.ROTATION_0)
                        90 -> imageCapture?.setTargetRotation(Surface.ROTATION_270)
                        180 -> imageCapture?.setTargetRotation(Surface.ROTATION_180)
                        270 -> imageCapture?.setTargetRotation(Surface.ROTATION_90)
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
        // The layout root must be a ConstraintLayout; otherwise the cast throws.
        container = view as ConstraintLayout
        viewFinder = container.findViewById(R.id.view_finder)

        // Must exist before the shutter can fire, since takePicture delivers its save callback on
        // this executor.
        cameraExecutor = Executors.newSingleThreadExecutor()

        broadcastManager = LocalBroadcastManager.getInstance(view.context)
        // Only the action string is matched here; volumeDownReceiver checks the key code carried
        // in the extra.
        val filter = IntentFilter().apply { addAction("key_event_action") }
        broadcastManager.registerReceiver(volumeDownReceiver, filter)

        displayManager.registerDisplayListener(displayListener, null)

        outputDirectory = CameraActivity.getTempDir(requireContext())

        // Posting waits until the view finder is attached, so its display is available. Only then
        // is the display id recorded, the shutter wired and the camera provider requested. The
        // menus and observers set up below run before this block, which observeCameraSettings
        // relies on when it reads popupFlash and popupOrientation.
        viewFinder.post {
            if (viewFinder.display != null) {
                displayId = viewFinder.display.displayId
                updateCameraUi()
                setUpCamera()
            } else {
                toast(R.string.unexpected_error)
            }
        }

        // Focus results arrive on the main executor, so the grid view can be redrawn directly;
        // failed focus keeps the white ring.
        callbacks = object : FocusCallback {
            override fun onResult(isSuccessful: Boolean) {
                if (isSuccessful) {
                    cameraGridView.useBlueFocus()
                    cameraGridView.invalidate()
                }
            }
        }

        setupCameraModes()
        setupFlashMenu()
        setupCaptureMode()
        observeViewModel()

        rootLayout = view.findViewById(R.id.camera_container)
        // The reveal plays only on a fresh start (no saved state), when the shared view model asks
        // for it, and only the first time the view model sees this screen; the flag is cleared
        // immediately.
        if (savedInstanceState == null && sharedViewModel?.useRevealAnimation == true && vm.isFirstOpen) {
            rootLayout.visibility = View.INVISIBLE
            vm.isFirstOpen = false
            revealCenterX = sharedViewModel?.revealX ?: 0
            revealCenterY = sharedViewModel?.revealY ?: 0
            // The root stays invisible until the first layout pass, because the reveal radius
            // needs real width and height. The listener removes itself so the animation starts
            // once.
            val viewTreeObserver = rootLayout.viewTreeObserver
            if (viewTreeObserver.isAlive) {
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

        if (pendingScanNavigation) {
            pendingScanNavigation = false
            NavHostFragment.findNavController(this).navigate(R.id.action_camera_fragment_to_scanDetectFragment2)
        }
    }

    override fun onResume() {
        super.onResume()
        // Permissions can be revoked while the screen is paused, so they are rechecked on every
        // resume and the user is sent to the permissions screen when any are missing.
        if (!PermissionsFragment.hasPermissions(requireContext())) {
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(CameraFragmentDirections.actionCameraToPermissions())
        }
        orientationListener?.enable()
        // The scanner resumes only in QR mode, while onPause pauses it whatever the mode.
        if (vm.cameraMode.value == CameraMode.QR) {
            qrScannerView.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        orientationListener?.disable()
        qrScannerView.pause()
    }

    /**
     * Re-wires the shutter listener after a configuration change so it uses the current view's
     * button.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateCameraUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases what onViewCreated set up: the capture thread, the volume-key receiver and the
        // display listener. The sensor listener is already disabled in onPause and is dropped
        // here.
        cameraExecutor.shutdown()
        broadcastManager.unregisterReceiver(volumeDownReceiver)
        displayManager.unregisterDisplayListener(displayListener)
        orientationListener = null
    }

    override fun onDetach() {
        super.onDetach()
        // Clears both host references so nothing holds the activity after detach; later uses of
        // either fall through their safe calls.
        sharedViewModel = null
        fragmentListener = null
    }

    /**
     * The single-pick path requires exactly one image and routes it by mode: ID and OCR go to the
     * batch screen and anything else goes to scan-detect. The multi-pick path sends ID picks to
     * the batch screen and appends other picks to the in-progress batch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == singleRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Picked images arrive as Image parcelables under "images"; a missing extra is
                // treated as an empty list.
                val images: List<Image> = data?.getParcelableArrayListExtra<Image>("images") ?: emptyList()
                // Zero or several images on the single-pick path count as an illegal event: the
                // user sees a toast and the event is logged through Timber.
                if (images.size != 1) {
                    toast(R.string.illegal_event)
                    Timber.tag(logTag).e(Throwable(getString(R.string.illegal_event)))
                } else if (vm.cameraMode.value == CameraMode.ID) {
                    if (sharedViewModel != null) {
                        val uri = Uri.parse(images[0].path)
                        val items = listOf(UriImage(uri))
                        sharedViewModel?.setImages(items)
                        val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                        // Navigation is posted to the main looper so it runs after result handling
                        // finishes. NavController throws IllegalArgumentException when the action
                        // is not valid from the current destination, and that case becomes a
                        // toast.
                        Handler(Looper.getMainLooper()).post {
                            try {
                                NavHostFragment.findNavController(this).navigate(action)
                            } catch (e: IllegalArgumentException) {
                                showToast(getString(R.string.unexpected_error))
                            }
                        }
                        // The ID images are cleared right after posting and before navigation
                        // runs; the shared view model already holds the picked image.
                        vm.clearIdImages()
                    }
                } else if (vm.cameraMode.value == CameraMode.OCR) {
                    if (sharedViewModel != null) {
                        val uri = Uri.parse(images[0].path)
                        val items = listOf(UriImage(uri))
                        sharedViewModel?.setImages(items)
                        val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.OCR.name)
                        Handler(Looper.getMainLooper()).post {
                            try {
                                NavHostFragment.findNavController(this).navigate(action)
                            } catch (e: IllegalArgumentException) {
                                showToast(getString(R.string.unexpected_error))
                            }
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
                    // The scan-detect action is defined from the camera destination, so navigation
                    // is attempted only while that destination is still current.
                    if (NavHostFragment.findNavController(this).currentDestination?.id == R.id.camera_fragment) {
                        NavHostFragment.findNavController(this).navigate(action)
                    }
                    vm.resetCapture()
                }
            }
        } else if (requestCode == batchRequestCode && resultCode == Activity.RESULT_OK) {
            // An empty multi-pick result is reported and logged the same way as a bad single pick.
            val images: List<Image> = data?.getParcelableArrayListExtra<Image>("images") ?: emptyList()
            if (images.isEmpty()) {
                toast(R.string.illegal_event)
                Timber.tag(logTag).e(Throwable(getString(R.string.illegal_event)))
            } else if (vm.cameraMode.value == CameraMode.ID) {
                // In ID mode up to two picked sides go to the batch screen together, and the
                // camera's own ID captures are cleared.
                sharedViewModel?.let { shared ->
                    shared.setImages(images.map { UriImage(Uri.parse(it.path)) })
                    val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                    Handler(Looper.getMainLooper()).post {
                        try {
                            NavHostFragment.findNavController(this).navigate(action)
                        } catch (e: IllegalArgumentException) {
                            showToast(getString(R.string.unexpected_error))
                        }
                    }
                    vm.clearIdImages()
                }
            } else {
                // In every other mode the picked images are added to the current batch, and the
                // user stays on the camera.
                vm.addBatchImages(images.map { UriImage(Uri.parse(it.path)) })
            }
        }
    }

    private fun setupFlashMenu() {
        popupFlash = PopupMenu(context, btnFlash).apply {
            menuInflater.inflate(R.menu.menu_flash, menu)
            // Menu items only update the view model. The icon, the checked item and the camera
            // flash change later in the getFlashMode observer. Returning true marks the click as
            // handled.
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
            // Orientation choices also go only to the view model; the getOrientation observer sets
            // the icon, the checked item and the capture rotation.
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
        val callback = object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                // Results without text are ignored. runOnUiThread makes sure the dialog is built
                // on the main thread.
                if (result.text != null) {
                    activity?.runOnUiThread { showQrResult(result) }
                }
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        }

        // Only QR and Code 39 barcodes are decoded; other formats are never reported.
        val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39)
        qrScannerView.barcodeView.setDecoderFactory(DefaultDecoderFactory(formats))
        qrScannerView.decodeContinuous(callback)
        // Clears the scanner's default status text, so no prompt appears over the viewfinder.
        qrScannerView.setStatusText("")
    }

    private fun showQrResult(result: BarcodeResult) {
        // Scanning pauses while the dialog is open so the same code is not reported again. Both
        // buttons resume it, and the copy button first puts the text on the clipboard.
        context?.let { ctx ->
            QrResultDialog.create(ctx)
                .setResult(result.text)
                .setCopyButton(android.R.string.copy) {
                    if (context != null) {
                        AppUtils.copyToClipboard(ctx, result.text)
                        showToast(R.string.copied_to_clipboard)
                    }
                    qrScannerView.resume()
                }
                .setOkButton(android.R.string.cancel) {
                    qrScannerView.resume()
                }
                .show()
            qrScannerView.pause()
        }
    }

    private fun setupCameraModes() {
        hideSystemBars()

        // Each settings button either opens its popup or toggles a view model flag. The resolution
        // button does nothing until resolutionMenu has been built.
        btnFlash.setOnClickListener { popupFlash.show() }
        btnGrid.setOnClickListener { vm.toggleGrid() }
        btnOrientation.setOnClickListener { popupOrientation.show() }
        btnResolution.setOnClickListener { resolutionMenu?.show() }

        // When pages are being added to an existing document, the single/batch switch is hidden.
        if (sharedViewModel?.isAddPageMode == true) {
            layoutCaptureMode.visibility = View.GONE
        }

        // With an empty batch the view model is told so. Otherwise the batch preview is marked as
        // opened, which stops the shake hint, and the batch goes to the batch screen in Docs mode.
        btnBatchPreview.findViewById<View>(R.id.root).setOnClickListener {
            if (vm.batchImages.size == 0) {
                vm.onEmptyBatch()
            } else {
                AppPreferences.batchPreviewOpened = true
                // toMutableList hands over a new list, so later changes to vm.batchImages do not
                // alter what the batch screen received.
                sharedViewModel?.let { shared ->
                    shared.setImages(vm.batchImages.toMutableList())
                    val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.Docs.name)
                    // Navigation failures are caught by the inner handler, because navigate runs
                    // later on the looper and outside the outer try.
                    try {
                        Handler(Looper.getMainLooper()).post {
                            try {
                                NavHostFragment.findNavController(this).navigate(action)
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

        // The picker's limit and request code follow the mode. ID with two sides allows up to 2
        // images on the batch code. OCR, one-sided ID and single capture use the single code.
        // Batch capture allows up to 100.
        btnGallery.setOnClickListener {
            if (vm.cameraMode.value == CameraMode.ID) {
                if (vm.isIdTwoSides.value == true) {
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
            } else if (vm.cameraMode.value == CameraMode.OCR) {
                val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("show_capture", false)
                startActivityForResult(intent, singleRequestCode)
            } else if (vm.getCaptureMode().value == CaptureType.Batch) {
                val intent = Intent(requireContext(), AlbumSelectActivity::class.java)
                intent.putExtra("type", 0)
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
            context?.let { AnalyticsLogger.getInstance().logEvent2(it, "Import files from Camera", "") }
            // The import-files screen is opened with ToolType.ImportFiles passed under
            // "tools_type".
            val bundle = bundleOf("tools_type" to ToolType.ImportFiles.name)
            NavHostFragment.findNavController(this).navigate(R.id.action_camera_fragment_to_selectPDFFileFragment, bundle)
        }

        // Pads the toolbar by the top system inset and the shutter area by the bottom one. The
        // insets are returned unconsumed so sibling views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(fbl_camera_toolbar) { _, insets ->
            fbl_camera_toolbar.applyTopInset(insets.systemWindowInsetTop)
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(layout_camera_button) { _, insets ->
            layout_camera_button.applyBottomInset(insets.systemWindowInsetBottom)
            insets
        }

        // Page order sets the indexes used everywhere else: 0 is OCR, 1 QR, 2 Docs and 3 ID.
        val cameraModes = mutableListOf(
            CameraMode.OCR.name,
            CameraMode.QR.name,
            CameraMode.Docs.name,
            CameraMode.ID.name
        )

        // A negative saved position falls back to the first page.
        val selectedPosition = if (vm.cameraModePosition > 0) vm.cameraModePosition else 0
        // Tapping a mode label moves the pager to it. Out-of-range positions are ignored, and the
        // page callback below then updates the mode.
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
            // With four modes, a limit of 4 keeps every page built, so the side pages can peek in
            // without being recreated.
            offscreenPageLimit = 4
            val cardMargin = resources.getDimensionPixelOffset(R.dimen.camera_card_margin)
            val peekOffset = resources.getDimensionPixelOffset(R.dimen.camera_peek_offset_margin)
            // Shifts neighbouring pages so that they peek in at the sides
            setPageTransformer { page, position ->
                val viewPager = page.parent.parent as ViewPager2
                // Example: with peekOffset 16 and cardMargin 8, the page one step to the right
                // (position 1) is shifted 40 px to the left, so its edge shows beside the current
                // page.
                val offset = position * -(2 * peekOffset + cardMargin)
                if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    // In right-to-left layouts the shift is mirrored so neighbours still peek
                    // toward the centre.
                    if (ViewCompat.getLayoutDirection(viewPager) == View.LAYOUT_DIRECTION_RTL) {
                        page.translationX = -offset
                    } else {
                        page.translationX = offset
                    }
                } else {
                    page.translationY = offset
                }
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Writing cameraMode triggers its observer in observeViewModel, which swaps the
                // visible controls for the new mode.
                override fun onPageSelected(position: Int) {
                    cameraModeAdapter.select(position)
                    vm.selectCameraMode(position)
                    when (cameraModeAdapter.getMode(position)) {
                        CameraMode.Docs.name -> vm.cameraMode.value = CameraMode.Docs
                        CameraMode.ID.name -> vm.cameraMode.value = CameraMode.ID
                        CameraMode.QR.name -> vm.cameraMode.value = CameraMode.QR
                        CameraMode.OCR.name -> vm.cameraMode.value = CameraMode.OCR
                    }
                }
            })
        }

        // Waits for the pager to lay out, then opens page 2, which is Docs in the list above, once
        // for this fragment.
        vpCameraMode?.post {
            if (pendingPageSwitch) {
                vpCameraMode?.currentItem = 2
                pendingPageSwitch = false
            }
        }
    }

    private fun setupCaptureMode() {
        // Single/batch taps only update the view model; the getCaptureMode observer restyles the
        // labels and the batch button.
        tvSingle.setOnClickListener { vm.changeCaptureMode(CaptureType.Single) }
        tvBatch.setOnClickListener { vm.changeCaptureMode(CaptureType.Batch) }
        setupIdCardMode()
        setupBarcodeScanner()
    }

    private fun setupIdCardMode() {
        // Confirming the ID layout replaces the side chooser with the card overlay and shutter.
        // The front-side label appears only for two-sided cards, and landscape is locked.
        btnConfirmIdMode.setOnClickListener {
            cameraGridView.visibility = View.INVISIBLE
            scannerOverlay.visibility = View.VISIBLE
            layoutChooseIdMode.visibility = View.INVISIBLE
            tvIdSide.text = getString(R.string.front_side)
            if (vm.isIdTwoSides.value == true) {
                tvIdSide.visibility = View.VISIBLE
            } else {
                tvIdSide.visibility = View.INVISIBLE
            }
            btnGallery.visibility = View.VISIBLE
            layoutCaptureMode.visibility = View.INVISIBLE
            btnShutter.visibility = View.VISIBLE
            btnImportFiles.visibility = View.INVISIBLE
            vm.lockOrientation(CameraOrientation.Landscape)
        }
        // These taps only set the flag; the isIdTwoSides observer highlights the choice and swaps
        // the example image.
        layoutIdTwoSides.setOnClickListener { vm.isIdTwoSides.value = true }
        layoutIdOneSide.setOnClickListener { vm.isIdTwoSides.value = false }
    }

    private fun observeViewModel() {
        with(vm) {
            // The gallery button is disabled while the view model reports loading, so picks cannot
            // start during a capture.
            getLoading().observe(viewLifecycleOwner) { isLoading ->
                progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                btnGallery.setEnable(!isLoading)
            }

            getResolutionListLoaded().observe(viewLifecycleOwner) { isInit ->
                if (isInit) {
                    // Each supported resolution becomes an item whose id is the resolution's id
                    // (or -1 without one), whose order is its list index and whose title is "width
                    // x height".
                    resolutionMenu = PopupMenu(requireContext(), btnResolution)
                    vm.resolutions.forEachIndexed { index, resolution ->
                        resolutionMenu?.menu?.add(
                            0,
                            resolution.id ?: -1,
                            index,
                            "${resolution.width} x ${resolution.height}"
                        )
                    }
                    // Makes the group single-choice and checks the saved resolution, if it is
                    // present.
                    resolutionMenu?.menu?.setGroupCheckable(0, true, true)
                    val selectedId = vm.getResolutionId().value ?: -1
                    resolutionMenu?.menu?.findItem(selectedId)?.isChecked = true
                    // A pick stores the id in the view model, and the getResolutionId observer
                    // then rebinds the camera at that size.
                    resolutionMenu?.setOnMenuItemClickListener { item ->
                        vm.setResolutionId(item.itemId)
                        false
                    }
                } else {
                    resolutionMenu = null
                }
            }

            // Watches the ID captures. For two-sided cards the first image triggers the flip
            // animation and the second sends both to the batch screen; one-sided cards go there
            // after a single image.
            getCaptureList().observe(viewLifecycleOwner) { images ->
                if (images != null) {
                    if (isIdTwoSides.value == true) {
                        if (images.size == 1) {
                            lottieFlipCard?.visibility = View.VISIBLE
                            tvIdSide?.visibility = View.GONE
                            // After 2000 ms the flip animation is hidden and the label switches to
                            // the back side. The views are reached through null-safe calls because
                            // the view may be gone by then.
                            Handler(Looper.getMainLooper()).postDelayed({
                                lottieFlipCard?.visibility = View.GONE
                                tvIdSide?.visibility = View.VISIBLE
                                tvIdSide?.text = getString(R.string.back_side)
                            }, 2000L)
                        } else if (images.size == 2) {
                            sharedViewModel?.let { shared ->
                                shared.setImages(images)
                                val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                                Handler(Looper.getMainLooper()).post {
                                    try {
                                        NavHostFragment.findNavController(this@CameraFragment).navigate(action)
                                    } catch (e: IllegalArgumentException) {
                                        showToast(getString(R.string.unexpected_error))
                                    }
                                }
                                // Cleared right after the images are handed to the shared view
                                // model, so the next ID session starts empty.
                                clearIdImages()
                            }
                        }
                    } else if (images.size == 1) {
                        sharedViewModel?.let { shared ->
                            shared.setImages(images)
                            val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.ID.name)
                            Handler(Looper.getMainLooper()).post {
                                try {
                                    NavHostFragment.findNavController(this@CameraFragment).navigate(action)
                                } catch (e: IllegalArgumentException) {
                                    showToast(getString(R.string.unexpected_error))
                                }
                            }
                            clearIdImages()
                        }
                    }
                }
            }

            // Sets the whole control layout for each mode. Docs and OCR restore the saved
            // orientation, ID locks landscape, and only QR hides the preview and runs the barcode
            // scanner.
            cameraMode.observe(viewLifecycleOwner) { mode ->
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
                        // The batch preview button is shown in Docs only for batch capture.
                        if (getCaptureMode().value == CaptureType.Single) {
                            btnBatchPreview.visibility = View.GONE
                        } else if (getCaptureMode().value == CaptureType.Batch) {
                            btnBatchPreview.visibility = View.VISIBLE
                        }
                        // The stored Int is used as an index into CameraOrientation.values(), so
                        // it must match the declaration order; with nothing stored, Auto's value
                        // is used.
                        changeOrientation(
                            CameraOrientation.values()[AppPreferences.cameraOrientation ?: CameraOrientation.Auto.value]
                        )
                        qrScannerView.pause()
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
                        // ID cards are captured in landscape whatever the saved orientation.
                        lockOrientation(CameraOrientation.Landscape)
                        qrScannerView.pause()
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
                        // The scanner uses its own camera view, so the CameraX preview is hidden
                        // while QR mode is active.
                        qrScannerView.resume()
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
                        qrScannerView.pause()
                    }
                    else -> {
                        // Any value not matched above, including null, gets the Docs-style layout.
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
                        if (getCaptureMode().value == CaptureType.Single) {
                            btnBatchPreview.visibility = View.GONE
                        } else if (getCaptureMode().value == CaptureType.Batch) {
                            btnBatchPreview.visibility = View.VISIBLE
                        }
                        changeOrientation(
                            CameraOrientation.values()[AppPreferences.cameraOrientation ?: CameraOrientation.Auto.value]
                        )
                        qrScannerView.pause()
                    }
                }
            }

            // Highlights the chosen ID layout and loads the matching example picture with Glide.
            isIdTwoSides.observe(viewLifecycleOwner) { isTwoSides ->
                if (isTwoSides) {
                    ivIdTwoSides.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_choose_id_mode)
                    ivIdOneSide.background = null
                    Glide.with(requireContext())
                        .load(R.drawable.example_id_card)
                        .into(ivIdExample)
                } else {
                    ivIdOneSide.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_choose_id_mode)
                    ivIdTwoSides.background = null
                    Glide.with(requireContext())
                        .load(R.drawable.example_single_side)
                        .into(ivIdExample)
                }
            }
        }

        // The shared view model can ask the camera to close, with the reveal animation when
        // enabled, or to hide the system bars again.
        sharedViewModel?.closeCameraEvent?.observe(viewLifecycleOwner, Observer<Void> { closeWithReveal() })
        sharedViewModel?.hideSystemBarsEvent?.observe(viewLifecycleOwner, Observer<Void> { hideSystemBars() })
    }

    /**
     * Called from the camera provider callback, so it runs only after the use cases have first
     * been bound.
     */
    private fun observeCameraSettings() {
        // The provider callback can arrive after the view is gone. viewLifecycleOwner throws
        // without a view, so the screen reports an error and backs out instead.
        if (view == null) {
            showError("Camera initialization error")
            activity?.onBackPressed()
            return
        }

        vm.getFlashMode().observe(viewLifecycleOwner) { mode ->
            flashMode = mode
            // Updates the flash button icon and checks the matching popup item.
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
            // The modulo maps TORCH (3) to 0, so AUTO, ON and OFF reach ImageCapture unchanged
            // while TORCH captures with auto flash and turns the torch on.
            imageCapture?.setFlashMode(flashMode % 3)
            camera?.cameraControl?.enableTorch(flashMode == FlashMode.TORCH)
        }

        vm.getOrientation().observe(viewLifecycleOwner) { orientation ->
            when (orientation) {
                // Auto sets no rotation here; orientationListener keeps updating it from the
                // sensor.
                CameraOrientation.Auto -> {
                    btnOrientation.setImageResource(R.drawable.ic_baseline_screen_rotation_24)
                    popupOrientation.menu.findItem(R.id.item_orient_auto).isChecked = true
                }
                CameraOrientation.Portrait -> {
                    btnOrientation.setImageResource(R.drawable.ic_baseline_screen_lock_portrait_24)
                    popupOrientation.menu.findItem(R.id.item_orient_portrait).isChecked = true
                    // Fixed portrait captures at ROTATION_0, and fixed landscape below at
                    // ROTATION_90.
                    imageCapture?.setTargetRotation(Surface.ROTATION_0)
                }
                CameraOrientation.Landscape -> {
                    btnOrientation.setImageResource(R.drawable.ic_baseline_screen_lock_landscape_24)
                    popupOrientation.menu.findItem(R.id.item_orient_landscape).isChecked = true
                    imageCapture?.setTargetRotation(Surface.ROTATION_90)
                }
                else -> {}
            }
        }

        // Shows or hides the grid lines on the overlay and swaps the button icon to match.
        vm.getGridEnabled().observe(viewLifecycleOwner) { isShown ->
            cameraGridView.showGrid = isShown
            cameraGridView.invalidate()
            btnGrid.setImageResource(if (isShown) R.drawable.ic_grid else R.drawable.ic_ungrid)
        }

        // An id of -1 means no resolution is chosen, so the camera keeps the binding made in
        // setUpCamera.
        vm.getResolutionId().observe(viewLifecycleOwner) { id ->
            resolutionMenu?.menu?.findItem(id)?.isChecked = true
            if (id != -1) {
                // Rebinding creates a new ImageCapture and Camera, so the current flash and torch
                // state is applied again right after.
                bindCameraUseCases(vm.findResolution(id))
                imageCapture?.setFlashMode(flashMode % 3)
                camera?.cameraControl?.enableTorch(flashMode == FlashMode.TORCH)
            }
        }

        vm.getCaptureMode().observe(viewLifecycleOwner) { mode ->
            sharedViewModel?.captureType = mode
            // Copies the mode into the shared view model, then restyles the labels and decides
            // whether batch thumbnails are followed.
            when (mode) {
                CaptureType.Single -> {
                    Timber.tag(logTag).d("Capture Mode: Single")
                    tvSingle.isSelected = true
                    tvSingle.setTextColor(Color.BLACK)
                    tvBatch.isSelected = false
                    tvBatch.setTextColor(Color.WHITE)
                    btnBatchPreview.visibility = View.GONE
                    // Single capture stops following batch thumbnails.
                    vm.getThumbnail().removeObserver(batchObserver)
                }
                CaptureType.Batch -> {
                    Timber.tag(logTag).d("Capture Mode: Batch")
                    tvSingle.isSelected = false
                    tvSingle.setTextColor(Color.WHITE)
                    tvBatch.isSelected = true
                    tvBatch.setTextColor(Color.BLACK)
                    // The batch preview button is shown only when Docs is the current mode.
                    if (vm.cameraMode.value == CameraMode.Docs) {
                        btnBatchPreview.visibility = View.VISIBLE
                    }
                    // Each thumbnail update then refreshes the batch button through batchObserver.
                    vm.getThumbnail().observe(viewLifecycleOwner, batchObserver)
                }
                else -> {}
            }
        }
    }

    /**
     * Asks for the process camera provider and, once it arrives on the main thread, binds the back
     * camera at the default size, then starts the settings observers and tap-to-focus in that
     * order.
     */
    private fun setUpCamera() {
        try {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
            cameraProviderFuture.addListener({
                cameraProvider = cameraProviderFuture.get()
                lensFacing = CameraSelector.LENS_FACING_BACK
                bindCameraUseCases(null)
                observeCameraSettings()
                setupTapToFocus()
            }, ContextCompat.getMainExecutor(requireContext()))
        } catch (e: Exception) {
            // The catch covers only exceptions thrown while requesting the provider; code inside
            // the listener runs later and outside it.
            showError("Can not access camera when in Do not disturb mode, please turn off Do not disturb and try again")
        }
    }

    /**
     * Rebuilds the preview and capture use cases at the given resolution, or the mode's default
     * when null, and binds them to the fragment's lifecycle. The first successful bind also
     * collects the camera's supported 4:3 sizes.
     */
    private fun bindCameraUseCases(resolution: Resolution?) {
        // Without a display there is no rotation to target, so binding stops and an error is
        // shown.
        val display = viewFinder.display
        if (display == null) {
            showError("Camera initialization error")
            return
        }

        val metrics = DisplayMetrics().also { display.getRealMetrics(it) }
        "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}"
        "Preview aspect ratio: 0"

        val rotation = display.rotation

        // Throws if called before setUpCamera has stored the provider.
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")

        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        preview = Preview.Builder()
            .setTargetAspectRatio(0)
            .setTargetRotation(rotation)
            .build()

        val cameraMode = vm.cameraMode.value
        // ID mode defaults to the portrait 960 x 1280 and other modes to 1280 x 960. A chosen
        // resolution replaces either one.
        val defaultSize = if (cameraMode != null && cameraMode == CameraMode.ID) {
            Size(960, 1280)
        } else {
            Size(1280, 960)
        }
        val targetSize = if (resolution != null) Size(resolution.width, resolution.height) else defaultSize

        // Capture starts at ROTATION_0 and ID mode overrides it to ROTATION_90, matching the
        // landscape lock used for ID cards.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetResolution(targetSize)
            .setTargetRotation(Surface.ROTATION_0)
            .build()
        if (cameraMode != null && cameraMode == CameraMode.ID) {
            imageCapture?.setTargetRotation(Surface.ROTATION_90)
        }

        // Everything is unbound first, so a rebind for a new resolution leaves only the new use
        // cases attached.
        cameraProvider.unbindAll()

        try {
            // A binding failure is only logged, and the surface provider is attached only after
            // binding succeeds.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture)
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            Log.e(logTag, "Use case binding failed", exc)
        }

        // Collect the 4:3 JPEG output sizes the camera supports, in portrait form
        if (!vm.isResolutionListLoaded) {
            // Runs until the view model marks the resolution list loaded, and only when binding
            // produced a camera.
            camera?.cameraInfo?.let { cameraInfo ->
                val cameraId = Camera2CameraInfo.from(cameraInfo).cameraId
                val cameraManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                val sizes = map?.getOutputSizes(ImageFormat.JPEG)
                    ?.filter { size ->
                        val ratio = size.width * 1.0f / size.height
                        // Keeps sizes whose width/height or height/width is within 0.001 of 0.75.
                        // Example: 4032 x 3024 gives 1.333 and its inverse 0.75, so it is kept and
                        // then stored as 3024 x 4032; 1920 x 1080 gives 0.5625 both ways and is
                        // dropped.
                        abs(ratio - 0.75f) < 0.001f || abs(1 / ratio - 0.75f) < 0.001f
                    }
                    ?.map { size ->
                        if (size.width > size.height) Size(size.height, size.width) else size
                    }
                // An empty or missing size list leaves the view model untouched, so the list can
                // be collected on a later bind.
                if (!sizes.isNullOrEmpty()) {
                    vm.updateSupportedResolutions(sizes)
                }
            }
        }
    }

    /**
     * Installs the touch handler only when the view finder has a display and a camera is bound;
     * otherwise taps do nothing.
     */
    private fun setupTapToFocus() {
        if (viewFinder.display != null) {
            camera?.cameraInfo?.let { cameraInfo ->
                viewFinder.setOnTouchListener { _, event ->
                    when (event.action) {
                        // Consuming ACTION_DOWN is what makes the view deliver the matching
                        // ACTION_UP.
                        MotionEvent.ACTION_DOWN -> true
                        // On release the focus ring is drawn white at the touch point at once, and
                        // turns blue only if the camera reports focus success.
                        MotionEvent.ACTION_UP -> {
                            cameraGridView.useWhiteFocus()
                            cameraGridView.setFocusVisible(true)
                            cameraGridView.setFocusPoint(PointF(event.x, event.y))
                            cameraGridView.invalidate()
                            // The factory maps view coordinates to sensor coordinates using the
                            // display orientation and the view finder's size.
                            val factory = DisplayOrientedMeteringPointFactory(
                                viewFinder.display,
                                cameraInfo,
                                viewFinder.width.toFloat(),
                                viewFinder.height.toFloat()
                            )
                            val point = factory.createPoint(event.x, event.y)
                            try {
                                val future = camera?.cameraControl?.startFocusAndMetering(FocusMeteringAction.Builder(point, 3).build())
                                future?.addListener({
                                    // A cancelled request, for example one replaced by a newer
                                    // tap, sends no result. Exceptions from the result are
                                    // swallowed.
                                    if (!future.isCancelled) {
                                        try {
                                            callbacks?.onResult(future.get().isFocusSuccessful)
                                        } catch (e: Exception) {
                                            // A failed focus attempt is not reported
                                        }
                                    }
                                }, ContextCompat.getMainExecutor(requireContext()))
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

    /**
     * Wires the shutter button. Each press saves a JPEG through ImageCapture on cameraExecutor and
     * then routes it: OCR goes straight to the batch screen, ID and batch captures go to the view
     * model, and a single capture goes to scan-detect.
     */
    private fun updateCameraUi() {
        container.findViewById<ConstraintLayout>(R.id.layout_camera_button)
            .findViewById<ImageButton>(R.id.btnCapture)
            .setOnClickListener {
                // Presses are ignored while the view model reports loading, so two captures cannot
                // overlap through this button.
                if (vm.getLoading().value == true) return@setOnClickListener
                imageCapture?.let { imageCapture ->
                    vm.startCapture()
                    // The file goes into the temp folder from CameraActivity, named by timestamp
                    // with a .jpg extension.
                    val photoFile = createFile(outputDirectory, FILENAME_FORMAT, JPG_EXTENSION)
                    val metadata = ImageCapture.Metadata().apply {
                        // Only front-lens captures are saved mirrored.
                        setReversedHorizontal(lensFacing == CameraSelector.LENS_FACING_FRONT)
                    }
                    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                        .setMetadata(metadata)
                        .build()

                    // The save callbacks run on cameraExecutor rather than the main thread, which
                    // is why navigation below is posted to the main looper.
                    imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                        // A failed save is logged, and the view model is told so it can leave the
                        // capturing state.
                        override fun onError(exc: ImageCaptureException) {
                            Log.e(logTag, "Photo capture failed: ${exc.message}", exc)
                            vm.onCaptureFailed()
                        }

                        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                            // When CameraX gives no saved Uri, one is built from photoFile. The
                            // code after this treats the Uri as a file Uri.
                            val savedUri = output.savedUri ?: Uri.fromFile(photoFile)
                            "Photo capture succeeded: $savedUri"

                            // The new-picture broadcast is sent only below Android N.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                requireActivity().sendBroadcast(
                                    Intent("android.hardware.action.NEW_PICTURE", savedUri)
                                )
                            }

                            // The MIME type comes from the file extension, so ".jpg" gives
                            // image/jpeg for the media scan.
                            val mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(savedUri.toFile().extension)
                            // A failed media scan is printed and does not stop the routing below.
                            try {
                                MediaScannerConnection.scanFile(
                                    context,
                                    arrayOf(savedUri.toFile().absolutePath),
                                    arrayOf(mimeType)
                                ) { _, uri ->
                                    "Image capture scanned into media store: $uri"
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // OCR captures skip the batch and ID paths and end the callback here.
                            if (vm.cameraMode.value != null && vm.cameraMode.value == CameraMode.OCR) {
                                sharedViewModel?.let { shared ->
                                    shared.setImages(listOf(PathImage(savedUri.path!!)))
                                    val action = CameraFragmentDirections.actionCameraFragmentToBatchFragment(CameraMode.OCR.name)
                                    Handler(Looper.getMainLooper()).post {
                                        try {
                                            NavHostFragment.findNavController(this@CameraFragment).navigate(action)
                                        } catch (e: IllegalArgumentException) {
                                            showToast(getString(R.string.unexpected_error))
                                        }
                                    }
                                    vm.resetCapture()
                                }
                                return
                            }

                            // ID images feed the capture list that the ID observer counts. Batch
                            // images feed the thumbnail stream. Any other capture goes straight to
                            // scan-detect.
                            if (vm.cameraMode.value != null && vm.cameraMode.value == CameraMode.ID) {
                                vm.addIdImage(PathImage(savedUri.path!!))
                            } else if (vm.getCaptureMode().value == CaptureType.Batch) {
                                vm.addBatchImage(PathImage(savedUri.path!!))
                            } else {
                                sharedViewModel?.let { shared ->
                                    shared.setImages(listOf(PathImage(savedUri.path!!)))
                                    val action = CameraFragmentDirections.actionCameraFragmentToScanDetectFragment2()
                                    Handler(Looper.getMainLooper()).post {
                                        try {
                                            NavHostFragment.findNavController(this@CameraFragment).navigate(action)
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
                        // After 25 ms the overlay turns white for 25 ms. This needs API 23, where
                        // View.setForeground works on any view.
                        cameraGridView?.postDelayed({
                            cameraGridView?.foreground = ColorDrawable(Color.WHITE)
                            cameraGridView?.postDelayed({
                                cameraGridView?.foreground = null
                            }, 25L)
                        }, 25L)
                    }
                }
            }
    }

    /**
     * Grows a circle from (x, y) over the whole root in 400 ms. The view finder is hidden during
     * the animation and shown when it ends.
     */
    private fun showRevealAnimation(x: Int, y: Int) {
        // 1.1 times the longer side makes the circle cover the corners from most start points; a
        // 1080 x 2340 root gives a radius of 2574.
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
        viewFinder.visibility = View.GONE
        circularReveal.start()
    }

    /**
     * Without the reveal flag the host is told to close straight away, with false. Otherwise a 400
     * ms circle shrinks to the stored centre and the host gets true when it ends.
     */
    private fun closeWithReveal() {
        if (sharedViewModel?.useRevealAnimation != true) {
            fragmentListener?.onCloseCamera(false)
        } else {
            // The flag is cleared before animating, so a second close request closes without
            // animation.
            sharedViewModel?.useRevealAnimation = false
            val finalRadius = max(rootLayout.width, rootLayout.height) * 1.1f
            val circularReveal = ViewAnimationUtils.createCircularReveal(
                rootLayout, revealCenterX, revealCenterY, finalRadius, 0f
            )
            circularReveal.duration = 400L
            circularReveal.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    rootLayout.visibility = View.INVISIBLE
                    fragmentListener?.onCloseCamera(true)
                }
            })
            rootLayout.visibility = View.VISIBLE
            viewFinder.visibility = View.GONE
            circularReveal.start()
        }
    }

    /**
     * The shake hint plays on batch updates only while the user has not yet opened the batch
     * preview.
     */
    private fun shakeBatchPreview() {
        if (AppPreferences.batchPreviewOpened == false) {
            btnBatchPreview.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        }
    }

    private fun hideSystemBars() {
        hideStatusBar()
        hideNavigationBar()
    }

    /**
     * Averages the brightness of plane 0 of each frame and passes it to every listener. It also
     * estimates the frame rate from the timestamps of the most recent frames.
     */
    class LuminosityAnalyzer(listener: ((luma: Double) -> Unit)? = null) : ImageAnalysis.Analyzer {
        private var lastAnalyzedTimestamp = 0L
        private val frameRateWindow = 8
        /**
         * The constructor argument is only an initial capacity; frameRateWindow limits the real
         * size.
         */
        private val frameTimestamps = ArrayDeque<Long>(5)
        /**
         * The constructor listener, if given, is the first one; onFrameAnalyzed appends more.
         */
        private val listeners = ArrayList<(luma: Double) -> Unit>().apply { listener?.let { add(it) } }

        /**
         * Stays -1.0 until the first analysed frame.
         */
        var framesPerSecond: Double = -1.0
            private set

        fun onFrameAnalyzed(listener: (luma: Double) -> Unit) = listeners.add(listener)

        /**
         * Rewinds before copying so the whole buffer is read from position 0.
         */
        private fun ByteBuffer.toByteArray(): ByteArray {
            rewind()
            val data = ByteArray(remaining())
            get(data)
            return data
        }

        override fun analyze(image: ImageProxy) {
            // With no listeners the frame is closed at once and no timing is recorded, so CameraX
            // can deliver the next frame.
            if (listeners.isEmpty()) {
                image.close()
                return
            }

            val currentTime = System.currentTimeMillis()
            // push adds at the head, so peekFirst is the newest timestamp and peekLast the oldest.
            frameTimestamps.push(currentTime)

            // Drops the oldest entries until at most frameRateWindow - 1, that is 7, timestamps
            // remain.
            while (frameTimestamps.size >= frameRateWindow) frameTimestamps.removeLast()
            val timestampFirst = frameTimestamps.peekFirst() ?: currentTime
            val timestampLast = frameTimestamps.peekLast() ?: currentTime
            // Example: 7 timestamps spanning 210 ms give 30 ms per frame and about 33.3 fps. With
            // a single timestamp the span is 0, and the Double division gives Infinity.
            framesPerSecond = 1.0 / ((timestampFirst - timestampLast) /
                    frameTimestamps.size.coerceAtLeast(1).toDouble()) * 1000.0

            // Records the newest timestamp, the one just pushed.
            lastAnalyzedTimestamp = frameTimestamps.first

            val buffer = image.planes[0].buffer
            val data = buffer.toByteArray()
            // Masking with 0xFF reads each byte as 0..255 instead of a signed value before
            // averaging.
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            listeners.forEach { it(luma) }

            // Closing the frame releases it back to CameraX; until then no further frames are
            // delivered.
            image.close()
        }
    }

    /**
     * Implemented by the host activity and called from closeWithReveal; animated is true only
     * after the closing reveal has finished.
     */
    interface OnCloseCameraListener {
        fun onCloseCamera(animated: Boolean)
    }
}
