package capture

import android.app.Application
import app.base.BaseViewModel
import camera.viewmodel.MediaItem
import livedata.SingleLiveEvent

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

    /**
     * Fires retakeEvent with no payload, so observers can reset the retake state.
     */
    fun resetRetake() {
        retakeEvent.call()
    }
}
