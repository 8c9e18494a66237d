package app.pdfimport

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

    private val autoSaveState = MutableLiveData(false)

    /**
     * The state is built with false and then set from the stored AppSettings.rated value, so
     * observers see the persisted choice.
     */
    init {
        autoSaveState.value = AppSettings.rated
    }

    val autoSave: LiveData<Boolean> get() = autoSaveState
    /**
     * The stored setting is written before the observable state, so both hold the same value once
     * this returns.
     */
    fun setAutoSave(enabled: Boolean) {
        AppSettings.rated = enabled
        autoSaveState.value = enabled
    }

    fun postProgress(percent: Int) { progressEvent.value = percent }

    fun notifyRename() { renameEvent.call() }
    fun setPageIndex(index: Int) { pageIndexEvent.value = index }

    fun notifyRetake() { retakeEvent.call() }

    fun notifyCancel() { cancelEvent.call() }

    fun notifyDelete() { deleteEvent.call() }

    fun notifyExport() { exportEvent.call() }

    fun notifyFinish() { finishEvent.call() }

    fun notifySave() { saveEvent.call() }

    fun isModified(): Boolean = hasChanges

    fun getCurrentFolderId(): Long = folderId

    /** The page list observes saveEvent to add pages; the tag manager observes finishEvent to add a tag. */
    fun onAddPageClicked() = notifySave()

    fun onAddTagClicked() = notifyFinish()
}
