/*
 * Backs the PDF viewer screen by loading a scan file record, rendering a whole scan, chosen pages
 * or a list of content URIs into one temporary PDF, and adding or removing favorite and recent
 * entries for a path. Export methods set loading to true on the calling thread and return a Single
 * for the caller to subscribe to. Their doOnSubscribe hooks put that subscription into the shared
 * CompositeDisposable, which onCleared clears. Favorite and recent writes run on the io scheduler,
 * report on the main thread and send failures to errorMessage. Every export writes
 * filesDir/temp/exported.pdf, so each one replaces the file from the one before.
 */
package app.pdfview

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.livedata.SingleLiveEvent
import app.data.FavoritePdfDao
import app.data.FavoritePdfRepository
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.AnalyticsLogger
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.FavoritePDF
import com.elrelin.camscanner.room.entities.RecentPDF
import com.elrelin.camscanner.room.entities.ScanFile
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File

class PdfViewModel(application: Application) : BaseViewModel(application) {

    private val logTag: String = PdfViewModel::class.java.simpleName

    /**
     * Stores are built on first use, not at construction; the two database-backed ones each get
     * their database from AppDatabase.getInstance with the application context.
     */
    private val scanFileRepository: ScanFileStore by lazy {
        ScanFileRepository(AppDatabase.getInstance(getApplication()))
    }

    private val pageRepository: PageDao by lazy {
        PageStoreImpl(AppDatabase.getInstance(getApplication()))
    }

    private val pdfFileRepository: FavoritePdfDao by lazy {
        FavoritePdfRepository(getApplication())
    }

    /**
     * Holds the load and export subscriptions added by doOnSubscribe plus the favorite and recent
     * subscriptions; clearing it in onCleared disposes them so no callback writes to LiveData
     * after the screen is gone.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    // LiveData
    private val mutableScanFile = MutableLiveData<ScanFile>()
    val scanFile: LiveData<ScanFile>
        get() = mutableScanFile
    /**
     * Starts true, so the screen counts as loading until loadScanFile, loadFavoriteState or an
     * export hook sets it false.
     */
    val loading = MutableLiveData<Boolean>(true)
    val errorMessage = SingleLiveEvent<String>()
    /**
     * Starts false; loadFavoriteState and addCurrentFavorite can set it true,
     * removeCurrentFavorite sets it false, and removeFavorite and addFavorite leave it alone.
     */
    val favoriteResult = MutableLiveData<Boolean>(false)

    // State
    var currentPath: String? = null
    var restartMainOnBack: Boolean = false
    var fileUri: Uri? = null
    var scanFileId: Int = 0
    var exportedFromUris: Boolean = false
    /**
     * When true, loadFavoriteState skips the favorite lookup and leaves favoriteResult as it is.
     */
    var openedWith: Boolean = false

    /** The viewer shows a file or URI of its own (not an export). */
    var isUriMode: Boolean = false

    // -------------------------------------------------------------------------
    // Scan file operations
    // -------------------------------------------------------------------------

    private fun exportPagesForScanFile(id: Int, scanFile: ScanFile): SingleSource<String> {
        return Single.create<String> { emitter -> writeExportedPdf(id, scanFile, emitter) }
    }

    /**
     * Unlike the page and URI writers, this one first clears the temp files and then reads all
     * pages of the file. If exportPdf throws, Single.create turns the exception into onError, so
     * the doOnError hook still resets loading.
     */
    private fun writeExportedPdf(id: Int, scanFile: ScanFile, emitter: SingleEmitter<String>) {
        FileUtils2.clearFilesTemp(getApplication())
        val pages = pageRepository.getAllPagesOfFile(id)
        val tempFolder = File(getApplication<App>().filesDir, "temp")
        // mkdir is tried only when the folder is missing; if it fails, onError is emitted and the
        // method returns so onSuccess is never reached.
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            emitter.onError(Throwable("cannot create temp folder " + tempFolder.path))
            return
        }
        // All three writers share this fixed name, so each export overwrites the file left by the
        // previous one.
        val outFile = File(tempFolder, "exported.pdf")
        ScanFiles.exportPdf(getApplication(), scanFile, pages, outFile)
        emitter.onSuccess(outFile.path)
    }

    private fun addDisposable(disposable: Disposable) = disposables.add(disposable)
    /**
     * These hooks can run off the main thread, so they use postValue; a failure is only logged and
     * does not reach errorMessage.
     */
    private fun onExportError(e: Throwable) {
        Timber.tag(logTag).e(e)
        loading.postValue(false)
    }
    private fun onExportComplete(path: String) {
        loading.postValue(false)
    }

    /**
     * Reads the scan record and the listed pages on the subscribing thread; unlike
     * writeExportedPdf, it does not call FileUtils2.clearFilesTemp first.
     */
    private fun writePdfForPages(id: Int, pageIdList: List<Int>, emitter: SingleEmitter<String>) {
        val scanFile = scanFileRepository.getScanFileById(id)
        val pages = pageRepository.getPagesByIds(pageIdList)
        val tempFolder = File(getApplication<App>().filesDir, "temp")
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            emitter.onError(Throwable("cannot create temp folder " + tempFolder.path))
            return
        }
        val outFile = File(tempFolder, "exported.pdf")
        ScanFiles.exportPdf(getApplication(), scanFile, pages, outFile)
        emitter.onSuccess(outFile.path)
    }

    private fun trackPageExport(disposable: Disposable) = disposables.add(disposable)
    private fun onPageExportError(e: Throwable) {
        Timber.tag(logTag).e(e)
        loading.postValue(false)
    }
    private fun onPageExportComplete(path: String) {
        loading.postValue(false)
    }

    private fun writePdfForUris(uris: ArrayList<Uri>, emitter: SingleEmitter<String>) {
        val tempFolder = File(getApplication<App>().filesDir, "temp")
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            emitter.onError(Throwable("cannot create temp folder " + tempFolder.path))
            return
        }
        val outFile = File(tempFolder, "exported.pdf")
        ScanFiles.exportUrisToPdf(getApplication(), uris, outFile)
        emitter.onSuccess(outFile.path)
    }

    private fun trackScanFileExport(disposable: Disposable) = disposables.add(disposable)

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    fun exportUrisToPdf(uris: ArrayList<Uri>): Single<String> {
        // LiveData.setValue must be called on the main thread, so this method must be too.
        loading.setValue(true)
        // No doOnSubscribe, doOnSuccess or doOnError is attached, so the subscription is not added
        // to disposables and loading stays true until another method changes it.
        return Single.create<String> { emitter -> writePdfForUris(uris, emitter) }
    }

    fun loadScanFile(id: Int) {
        loading.setValue(true)
        // The lookup runs on io and its result arrives on the main thread, where setValue is
        // allowed; the empty onSubscribe below relies on doOnSubscribe having already tracked the
        // subscription.
        scanFileRepository.getScanFileByIdAsync(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> trackScanFileExport(disposable) }
            .subscribe(object : SingleObserver<ScanFile> {
                override fun onSubscribe(disposable: Disposable) {}
                override fun onSuccess(scanFile: ScanFile) {
                    mutableScanFile.setValue(scanFile)
                    loading.setValue(false)
                }
                // On failure the screen stops loading and shows the exception's toString, which
                // includes its class name as well as its message.
                override fun onError(e: Throwable) {
                    loading.setValue(false)
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.toString())
                }
            })
    }

    /**
     * currentPath must be set, or the !! throws. The favorite lookup runs on the calling thread
     * and is skipped once openedWith is true.
     */
    fun loadFavoriteState() {
        if (!openedWith) {
            // favoriteResult becomes true only if a favorite row exists for currentPath; loading
            // is cleared afterwards whether or not this lookup ran.
            favoriteResult.setValue(pdfFileRepository.findFavoriteByPath(currentPath!!) != null)
        }
        loading.setValue(false)
    }

    fun removeCurrentFavorite() {
        // currentPath is read here for the delete and read again in the success callback for the
        // log line, so a path changed in between is what gets logged.
        val single = pdfFileRepository.deleteFavoriteByPath(currentPath!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // rxkotlin's subscribeBy takes onError first and onSuccess second, and every call below
        // follows the same order.
        disposables.add(
            single.subscribeBy(
                { e ->
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.message)
                },
                { rows ->
                    if (rows == 0) {
                        // Zero rows means no favorite matched the path; this is reported to
                        // analytics, yet favoriteResult is still set to false.
                        AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_fav_zero_row_effect", "")
                    }
                    Timber.tag(logTag).d("Remove favorite " + currentPath + ", " + rows + " rows effects")
                    favoriteResult.setValue(false)
                }
            ))
    }

    fun removeFavorite(path: String) {
        val single = pdfFileRepository.deleteFavoriteByPath(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy(
                { e ->
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.message)
                },
                { rows ->
                    if (rows == 0) {
                        AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_fav_zero_row_effect", "")
                    }
                    Timber.tag(logTag).d("Remove favorite " + path + ", " + rows + " rows effects")
                }
            ))
    }

    fun removeRecent(path: String) {
        // rows is the count removed; zero is reported under its own analytics event, and no screen
        // state changes either way.
        val single = pdfFileRepository.removeRecentByPath(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy(
                { e ->
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.message)
                },
                { rows ->
                    if (rows == 0) {
                        AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_recent_zero_row_effect", "")
                    }
                    Timber.tag(logTag).d("Remove recent " + path + ", " + rows + " rows effects")
                }
            ))
    }

    fun addRecent() {
        val now = System.currentTimeMillis()
        // Stamps the entry with System.currentTimeMillis, while favorites use
        // ScanFiles.currentTimestamp; success is ignored and only errors are surfaced.
        val single = pdfFileRepository.insertRecent(RecentPDF(null, currentPath!!, now))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy(
                { e ->
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.message)
                },
                { }
            ))
    }

    fun addCurrentFavorite() {
        // currentPath is passed without the !! check used by the other current-path methods, so a
        // null path goes into FavoritePDF as it is.
        val single = pdfFileRepository.insertFavorite(
            FavoritePDF(null, currentPath, ScanFiles.currentTimestamp()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy(
                { e ->
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_add_fav_error", "")
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.message)
                },
                { rowId ->
                    Timber.tag(logTag).d("Add " + currentPath + " to fav, id = " + rowId)
                    favoriteResult.setValue(true)
                }
            ))
    }

    fun addFavorite(path: String) {
        // Unlike addCurrentFavorite, success only logs the new row id and does not set
        // favoriteResult.
        val single = pdfFileRepository.insertFavorite(
            FavoritePDF(null, path, ScanFiles.currentTimestamp()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy(
                { e ->
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_add_fav_error", "")
                    Timber.tag(logTag).e(e)
                    errorMessage.setValue(e.message)
                },
                { rowId ->
                    Timber.tag(logTag).d("Add " + path + " to fav, id = " + rowId)
                }
            ))
    }

    fun deleteFile(path: String) {
        // The Boolean from delete is ignored, so both database removals start even when the file
        // was not deleted; they run independently on io with no ordering between them.
        File(path).delete()
        removeFavorite(path)
        removeRecent(path)
    }

    fun exportScanFile(id: Int): Single<String> {
        loading.setValue(true)
        // The doOnError and doOnSuccess hooks sit after flatMap, so a failed record lookup and a
        // failed write both post loading as false.
        return scanFileRepository.getScanFileByIdAsync(id)
            .flatMap { scanFile -> exportPagesForScanFile(id, scanFile) }
            .doOnSubscribe { disposable -> addDisposable(disposable) }
            .doOnError { e -> onExportError(e) }
            .doOnSuccess { path -> onExportComplete(path) }
    }

    fun exportPages(scanFileId: Int, pageIdList: List<Int>): Single<String> {
        loading.setValue(true)
        // The scanFileId parameter shadows the property of the same name, which this method
        // neither reads nor sets.
        return Single.create<String> { emitter -> writePdfForPages(scanFileId, pageIdList, emitter) }
            .doOnSubscribe { disposable -> trackPageExport(disposable) }
            .doOnError { e -> onPageExportError(e) }
            .doOnSuccess { path -> onPageExportComplete(path) }
    }
}
