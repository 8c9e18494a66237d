/*
 * Shares state and one-shot events between the screens of a scan session. Methods such as
 * notifyReload or onAddTagClicked fire SingleLiveEvents that observers handle once, while plain
 * vars hold the current scan file, selection mode, home mode and folder id. The rated flag is
 * loaded from AppSettings when the view model is created, and setRated updates both AppSettings
 * and the LiveData.
 */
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
    /**
     * Events that carry a value are set through value, and the Void? events are fired with call().
     */
    val openScanFileEvent = SingleLiveEvent<Int>()
    val addPageEvent = SingleLiveEvent<Void?>()
    val pagesAddedEvent = SingleLiveEvent<Void?>()
    val reloadEvent = SingleLiveEvent<Void?>()
    val pageChangedEvent = SingleLiveEvent<Void?>()
    val backEvent = SingleLiveEvent<Void?>()
    val pagesEvent = SingleLiveEvent<List<UriCapture>>()
    val exportEvent = SingleLiveEvent<Void?>()
    val addTagEvent = SingleLiveEvent<Void?>()
    val fabVisibleEvent = SingleLiveEvent<Boolean>()
    val tagFilterEvent = SingleLiveEvent<Int>()

    var scanFile: ScanFile? = null
    var pageSelectMode = false
    var homeMode: HomeMode? = null
    /**
     * Defaults to -1 until a caller sets it; getCurrentFolderId returns it.
     */
    var folderId: Long = -1

    /**
     * Starts as false, but init replaces it at once with the stored AppSettings.rated; outside
     * code sees it only through the read-only rated.
     */
    private val ratedState = MutableLiveData(false)

    init {
        ratedState.value = AppSettings.rated
    }

    val rated: LiveData<Boolean> get() = ratedState
    /**
     * Stores the setting first, then sets the LiveData with setValue, so this must be called on
     * the main thread.
     */
    fun setRated(enabled: Boolean) {
        AppSettings.rated = enabled
        ratedState.value = enabled
    }

    /**
     * Sets the value directly, so this must also be called on the main thread.
     */
    fun filterByTag(tagId: Int) { tagFilterEvent.value = tagId }

    fun notifyBack() { backEvent.call() }
    fun openScanFile(scanFileId: Int) { openScanFileEvent.value = scanFileId }

    fun notifyReload() { reloadEvent.call() }

    fun notifyPagesAdded() { pagesAddedEvent.call() }

    fun notifyPageChanged() { pageChangedEvent.call() }

    fun notifyExport() { exportEvent.call() }

    fun isPageSelectMode(): Boolean = pageSelectMode

    fun getCurrentFolderId(): Long = folderId

    /** The page list observes addPageEvent to add pages; the tag manager observes addTagEvent to add a tag. */
    fun onAddPageClicked() { addPageEvent.call() }

    fun onAddTagClicked() { addTagEvent.call() }
}
