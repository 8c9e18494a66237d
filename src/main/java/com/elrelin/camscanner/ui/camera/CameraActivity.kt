/*
 * Hosts the camera flow. It reads launch extras into a shared CaptureViewModel and then starts it,
 * and the flow's fragments, reached through a navigation host, read that same instance. Back
 * presses are routed by the current navigation destination: to a confirm dialog, to the view
 * model's result event, or to default handling. The view model's finish event ends the activity
 * directly. Volume-down presses are rebroadcast locally, and on destroy temporary files are
 * cleared on a background thread, while getTempDir gives other code a scratch directory under the
 * app's files directory.
 */
package com.elrelin.camscanner.ui.camera

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.FileUtils
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import app.ids.AppIds
import camera.viewmodel.UriCapture
import capture.CaptureMode
import capture.CaptureViewModel
import com.elrelin.camscanner.base.ui.BaseMVVMActivity
import com.elrelin.camscanner.ui.camera.camera.CameraFragment
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.pdf2.FileUtils2
import java.io.File
import java.io.FileOutputStream

class CameraActivity : BaseMVVMActivity<CaptureViewModel>(), CameraFragment.OnCloseCameraListener {

    override fun getLayoutId(): Int
        = R.layout.activity_camera

    /**
     * Stores the provider-scoped instance in vm, so later calls in this activity reach the same
     * object that sharedViewModel returns.
     */
    override fun createViewModel(): CaptureViewModel {
        vm = ViewModelProvider(this)[CaptureViewModel::class.java]
        return vm
    }

    lateinit var vm: CaptureViewModel

    /**
     * The capture session shared with the camera flow's fragments (the same instance as vm); the
     * first fragment attaches while the layout inflates, before createViewModel runs.
     */
    val sharedViewModel get() = ViewModelProvider(this)[CaptureViewModel::class.java]

    fun getCaptureViewModel() = sharedViewModel

    companion object {
        const val EXTRA_CAMERA_MODE = "camera_mode"
        const val EXTRA_SCAN_FILE = "scan_file"
        const val EXTRA_SCAN_PAGE = "scan_page"

        const val EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X"
        const val EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y"

        const val EXTRA_CURRENT_FOLDER = "EXTRA_CURRENT_FOLDER"

        /**
         * Creates filesDir/temp and returns it. If the files directory is null, or the folder
         * still doesn't exist after mkdirs, it falls back to the application context's files
         * directory itself.
         */
        fun getTempDir(context: Context): File {
            val appContext = context.applicationContext
            val appFilesDir = context.filesDir
            var dir: File? = null
            if (appFilesDir != null) {
                dir = File(appFilesDir, "temp")
                dir.mkdirs()
            }
            if (dir == null || dir.exists().not()) {
                dir = appContext.filesDir
            }
            return dir
        }
    }

    init {
        // Loaded when the activity is constructed, before any OpenCV call; without the library
        // (on a JVM host) UnsatisfiedLinkError is only logged.
        try { System.loadLibrary("opencv_java3") } catch (e: UnsatisfiedLinkError) { timber.log.Timber.w(e, "OpenCV not loaded") }
    }

    /**
     * The fade-out exit animation is applied only when grid is true, and it must follow finish to
     * replace the default transition.
     */
    override fun onCloseCamera(grid: Boolean) {
        finish()
        if (grid) {
            overridePendingTransition(0, R.anim.fade_out)
        }
    }

    /**
     * Both dialog callbacks ignore the dialog and the button. confirmExit runs the default back
     * handling, and confirmDiscard sends resultEvent.
     */
    private fun confirmExit(di: DialogInterface, i: Int) {
        super.onBackPressed()
    }

    private fun confirmDiscard(di: DialogInterface, i: Int) {
        vm.resultEvent.call()
    }

    /**
     * Back handling depends on the current destination. The two scanning screens ask before
     * exiting, and the camera screen goes through resultEvent, asking first only once a capture is
     * done. Navigation.findNavController throws IllegalArgumentException when no controller is
     * found, and that falls back to the default back behaviour.
     */
    override fun onBackPressed() {
        try {
            val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
            val destination = navController.currentDestination
            when (destination?.id) {
                R.id.valneNiaFragment -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.do_you_want_to_exit)
                        .setPositiveButton(R.string.exit, this::confirmExit)
                        .setNegativeButton(R.string.cancel, null)
                        .create().show()
                }
                R.id.camera_fragment -> {
                    if (vm.captureDone) {
                        AlertDialog.Builder(this)
                            .setMessage(R.string.do_you_want_to_exit)
                            .setPositiveButton(R.string.exit, this::confirmDiscard)
                            .setNegativeButton(R.string.cancel, null)
                            .create().show()
                    } else {
                        vm.resultEvent.call()
                    }
                }
                R.id.scanDetectFragment -> {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.do_you_want_to_exit)
                        .setPositiveButton(R.string.exit, this::confirmExit)
                        .setNegativeButton(R.string.cancel, null)
                        .create().show()
                }
                else -> {
                    super.onBackPressed()
                }
            }
        } catch (e: IllegalArgumentException) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(AppIds.ViewIds.toolbar))

        // Test hook: the bundled asset is copied into filesDir once and the flow jumps to scan
        // detection. When the copy already exists, it is only loaded and vm.enabled is set, with
        // no navigation.
        if (intent.hasExtra("test")) {
            val out = File(filesDir, "test.jpg")
            if (!out.exists()) {
                val fos = FileOutputStream(out)
                val ins = assets.open("test/test.jpg")
                FileUtils.copy(ins, fos)
                fos.close()
                ins.close()
                if (!out.exists()) {
                    showMessage("Cannnot copy test data, test break!")
                } else {
                    val uri = Uri.fromFile(out)
                    vm.mediaItems = listOf(UriCapture(uri))
                    val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
                    navController.navigate(R.id.scanDetectFragment)
                }
            } else {
                val uri = Uri.fromFile(out)
                vm.mediaItems = listOf(UriCapture(uri))
                vm.enabled = true
            }
        }

        // Both coordinates are required, so the 0 defaults are never used.
        if (intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            val revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0)
            val revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0)
            vm.useRevealAnimation = true
            vm.revealX = revealX
            vm.revealY = revealY
        }

        // EXTRA_SCAN_FILE becomes photoLimit and EXTRA_SCAN_PAGE becomes minPhotos, each -1 when
        // absent. CAPTURE_ADD sets no minimum, and a value that isn't a known CaptureMode selects
        // CAPTURE_NEW. Without the extra, captureMode keeps whatever the view model already holds.
        if (intent.hasExtra(EXTRA_CAMERA_MODE)) {
            val mode = intent.getSerializableExtra(EXTRA_CAMERA_MODE) as? CaptureMode
            when (mode) {
                CaptureMode.CAPTURE_EDIT -> {
                    vm.captureMode = CaptureMode.CAPTURE_EDIT
                    vm.photoLimit = intent.getIntExtra(EXTRA_SCAN_FILE, -1)
                    vm.minPhotos = intent.getIntExtra(EXTRA_SCAN_PAGE, -1)
                }
                CaptureMode.CAPTURE_ADD -> {
                    vm.captureMode = CaptureMode.CAPTURE_ADD
                    vm.photoLimit = intent.getIntExtra(EXTRA_SCAN_FILE, -1)
                }
                CaptureMode.CAPTURE_RETAKE -> {
                    vm.captureMode = CaptureMode.CAPTURE_RETAKE
                    vm.photoLimit = intent.getIntExtra(EXTRA_SCAN_FILE, -1)
                    vm.minPhotos = intent.getIntExtra(EXTRA_SCAN_PAGE, -1)
                }
                else -> {
                    vm.captureMode = CaptureMode.CAPTURE_NEW
                }
            }
        }

        // This is -1 when no folder timestamp was passed, and all settings are in place before
        // vm.start runs.
        vm.timestamp = intent.getLongExtra(EXTRA_CURRENT_FOLDER, -1)
        vm.finishEvent.observe(this) { o: Void? -> exitOnSignal(o) }
        vm.start()
    }

    /**
     * A finish event leaves through the default back path, skipping this class's confirm dialogs.
     */
    private fun exitOnSignal(v: Void?) {
        super.onBackPressed()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs on the IO scheduler and the subscription isn't kept, so it can finish after
        // the activity is gone.
        Completable.create { emitter: CompletableEmitter -> releaseCamera(emitter) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume-down is forwarded as a local broadcast instead of changing the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Receivers must register for this action and read the key code from this extra.
            val intent = Intent("key_event_action").apply {
                putExtra("key_event_extra", keyCode)
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Signals completion only after FileUtils2.clearFilesTemp has returned.
     */
    private fun releaseCamera(emitter: CompletableEmitter) {
        FileUtils2.clearFilesTemp(this)
        emitter.onComplete()
    }
}
