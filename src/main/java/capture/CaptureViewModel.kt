package capture

import android.app.Application
import app.base.BaseViewModel
import camera.viewmodel.CaptureImage as MediaItem
import app.livedata.SingleLiveEvent

class CaptureViewModel(application: Application) : BaseViewModel(application) {

    var captureDone = false

    var photoLimit: Int? = null
    var minPhotos: Int? = null
    var editing = false
    var photoCount = 0
    var batchSize = 0
    var timestamp = -1L
    var enabled = true

    var mediaItems = listOf<MediaItem>()

    var captureMode = CaptureMode.CAPTURE_NEW
    var captureType = CaptureType.Single

    /**
     * Each of these flags tests captureMode for equality, so exactly one of them is true at a
     * time.
     */
    val isCapturingAdd
        get() = captureMode == CaptureMode.CAPTURE_ADD

    val isCapturingNew
        get() = captureMode == CaptureMode.CAPTURE_NEW

    val isCapturingEdit
        get() = captureMode == CaptureMode.CAPTURE_EDIT

    val isCapturingRetake
        get() = captureMode == CaptureMode.CAPTURE_RETAKE

    var resultEvent = SingleLiveEvent<Void>()
    val finishEvent = SingleLiveEvent<Void>()
    val retakeEvent = SingleLiveEvent<Void>()
    /** A capture could not be processed. */
    val errorEvent = SingleLiveEvent<Void>()

    /** Leaving the camera (Back with nothing to keep) closes it, with the reveal if it opened with one. */
    val closeCameraEvent get() = resultEvent
    val hideSystemBarsEvent = SingleLiveEvent<Void>()

    /** The camera opens with a circular reveal centred here (extras of the home FAB). */
    var useRevealAnimation = false
    var revealX = 0
    var revealY = 0

    /** Adding pages to an existing document: the camera offers no Single/Batch choice. */
    val isAddPageMode get() = isCapturingAdd

    fun setImages(images: List<MediaItem>) {
        mediaItems = images
    }

    /** Begins a capture session: nothing captured yet. */
    fun start() {
        captureDone = false
    }

    /**
     * Fires retakeEvent with no payload, so observers can reset the retake state.
     */
    fun resetRetake() {
        retakeEvent.call()
    }
}
