package app.pdfimport

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.s0_2
import app.base.BaseViewModel
import app.livedata.SingleLiveEvent
import app.model.HomeMode
import app.pdf2.AppSettings
import camera.viewmodel.UriCapture
import com.elrelin.camscanner.room.entities.ScanFile

class ScanSessionViewModel(application: Application) : BaseViewModel(application) {
    val pageIndexEvent = SingleLiveEvent<Int>()
    val saveEvent = SingleLiveEvent<Void?>()
    val cancelEvent = SingleLiveEvent<Void?>()
    val retakeEvent = SingleLiveEvent<Void?>()
    val deleteEvent = SingleLiveEvent<Void?>()
    val renameEvent = SingleLiveEvent<Void?>()
    val pagesEvent = SingleLiveEvent<List<UriCapture>>()
    val exportEvent = SingleLiveEvent<Void?>()
    val finishEvent = SingleLiveEvent<Void?>()
    val loadingEvent = SingleLiveEvent<Boolean>()
    val progressEvent = SingleLiveEvent<Int>()

    var scanFile: ScanFile? = null
    var hasChanges = false
    var folder: HomeMode? = null
    var folderId: Long = -1

    private val autoSaveState = s0_2(false)

    /**
     * The state is built with false and then set from the stored AppSettings.rated value, so
     * observers see the persisted choice.
     */
    init {
        autoSaveState.q(AppSettings.rated)
    }

    fun getAutoSave(): LiveData<Boolean> = autoSaveState
    /**
     * The stored setting is written before the observable state, so both hold the same value once
     * this returns.
     */
    fun setAutoSave(enabled: Boolean) {
        AppSettings.rated = enabled
        autoSaveState.q(enabled)
    }

    fun postProgress(percent: Int) { progressEvent.q(percent) }

    fun notifyRename() { renameEvent.call() }
    fun setPageIndex(index: Int) { pageIndexEvent.q(index) }

    fun notifyRetake() { retakeEvent.call() }

    fun notifyCancel() { cancelEvent.call() }

    fun notifyDelete() { deleteEvent.call() }

    fun notifyExport() { exportEvent.call() }

    fun notifyFinish() { finishEvent.call() }

    fun notifySave() { saveEvent.call() }
}
