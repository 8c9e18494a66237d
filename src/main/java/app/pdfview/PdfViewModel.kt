package app.pdfview

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.s0_2
import app.base.BaseViewModel
import app.common.SingleLiveEvent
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
import dg.k0_2
import dg.m0_2
import dg.q0_2
import ji.c_2
import ji.r_2
import java.io.File

class PdfViewModel(application: Application) : BaseViewModel(application) {

    private val logTag: String = PdfViewModel::class.java.simpleName

    /**
     * These repositories are built on first use, not when the view model is created.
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
     * This collects the subscriptions taken by the load, export and favorite calls.
     */
    private val disposables: ig.b_2 by lazy { ig.b_2() }

    // LiveData
    private val mutableScanFile = s0_2<ScanFile>()
    val scanFileLiveData: LiveData<ScanFile>
        get() = mutableScanFile
    val loading = s0_2<Boolean>(true)
    val errorMessage = SingleLiveEvent<String>()
    val favoriteResult = s0_2<Boolean>(false)

    // State
    var currentPath: String? = null
    var selectionMode: Boolean = false
    var fileUri: Uri? = null
    var pageCount: Int = 0
    var exporting: Boolean = false
    var favorite: Boolean = false
    var fileChecked: Boolean = false

    // -------------------------------------------------------------------------
    // Scan file operations
    // -------------------------------------------------------------------------

    private fun exportPagesForScanFile(id: Int, scanFile: ScanFile): q0_2<String> {
        return k0_2.B<String> { emitter -> writeExportedPdf(id, scanFile, emitter) }
    }

    private fun writeExportedPdf(id: Int, scanFile: ScanFile, emitter: m0_2<String>) {
        // Temp files are cleared before the pages are read and written.
        FileUtils2.clearFilesTemp(getApplication())
        val pages = pageRepository.getAllPagesOfFile(id)
        val tempFolder = File((getApplication() as App).filesDir, "temp")
        // If the folder is missing and cannot be made, the emitter gets an error and no export
        // runs.
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            emitter.onError(Throwable("cannot create temp folder " + tempFolder.path))
            return
        }
        // All three export paths write to this same fixed file. A new export reuses it, so the
        // returned path must be used before starting another.
        val outFile = File(tempFolder, "exported.pdf")
        ScanFiles.exportPdf(getApplication(), scanFile, pages, outFile)
        emitter.onSuccess(outFile.path)
    }

    private fun addDisposable(disposable: ig.c_2) = disposables.c(disposable)
    private fun onExportError(e: Throwable) {
        pm.b_2.q(logTag).e(e)
        loading.n(false)
    }
    private fun onExportComplete(path: String) {
        loading.n(false)
    }

    /**
     * Unlike writeExportedPdf, this does not clear temp files first.
     */
    private fun writePdfForPages(id: Int, pageIdList: List<Int>, emitter: m0_2<String>) {
        val scanFile = scanFileRepository.getScanFileById(id)
        val pages = pageRepository.getPagesByIds(pageIdList)
        val tempFolder = File((getApplication() as App).filesDir, "temp")
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            emitter.onError(Throwable("cannot create temp folder " + tempFolder.path))
            return
        }
        val outFile = File(tempFolder, "exported.pdf")
        ScanFiles.exportPdf(getApplication(), scanFile, pages, outFile)
        emitter.onSuccess(outFile.path)
    }

    private fun trackPageExport(disposable: ig.c_2) = disposables.c(disposable)
    private fun onPageExportError(e: Throwable) {
        pm.b_2.q(logTag).e(e)
        loading.n(false)
    }
    private fun onPageExportComplete(path: String) {
        loading.n(false)
    }

    private fun writePdfForUris(uris: ArrayList<Uri>, emitter: m0_2<String>) {
        val tempFolder = File((getApplication() as App).filesDir, "temp")
        if (!tempFolder.exists() && !tempFolder.mkdir()) {
            emitter.onError(Throwable("cannot create temp folder " + tempFolder.path))
            return
        }
        val outFile = File(tempFolder, "exported.pdf")
        ScanFiles.exportUrisToPdf(getApplication(), uris, outFile)
        emitter.onSuccess(outFile.path)
    }

    private fun trackScanFileExport(disposable: ig.c_2) = disposables.c(disposable)

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    fun exportUrisToPdf(uris: ArrayList<Uri>): k0_2<String> {
        loading.q(true)
        return k0_2.B<String> { emitter -> writePdfForUris(uris, emitter) }
    }

    /**
     * The result goes to scanFileLiveData. On failure the text goes to errorMessage, and loading
     * is cleared either way.
     */
    fun loadScanFile(id: Int) {
        loading.q(true)
        scanFileRepository.getScanFileByIdAsync(id)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
            .U { disposable -> trackScanFileExport(disposable) }
            .d(object : dg.n0_2<ScanFile> {
                // The subscription is already handed to trackScanFileExport above, so nothing is
                // kept here.
                override fun g(disposable: ig.c_2) {}
                override fun onSuccess(scanFile: ScanFile) {
                    mutableScanFile.q(scanFile)
                    loading.q(false)
                }
                override fun onError(e: Throwable) {
                    loading.q(false)
                    pm.b_2.q(logTag).e(e)
                    errorMessage.q(e.toString())
                }
            })
    }

    /**
     * currentPath must be set, or the !! throws. The favorite lookup runs on the calling thread
     * and is skipped once fileChecked is true.
     */
    fun checkFileExists() {
        if (!fileChecked) {
            favoriteResult.q(pdfFileRepository.findFavoriteByPath(currentPath!!) != null)
        }
        loading.q(false)
    }

    fun removeCurrentFavorite() {
        // currentPath must be set, or the !! throws.
        val single = pdfFileRepository.deleteFavoriteByPath(currentPath!!)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
        c_2.a(
            r_2.l(single,
                { e ->
                    pm.b_2.q(logTag).e(e)
                    errorMessage.q(e.message)
                },
                { rows ->
                    if (rows == 0) {
                        AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_fav_zero_row_effect", "")
                    }
                    pm.b_2.q(logTag).a("Remove favorite " + currentPath + ", " + rows + " rows effects")
                    favoriteResult.q(false)
                }
            ), disposables)
    }

    fun removeFavorite(path: String) {
        val single = pdfFileRepository.deleteFavoriteByPath(path)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
        c_2.a(
            r_2.l(single,
                { },
                { rows ->
                    if (rows == 0) {
                        AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_fav_zero_row_effect", "")
                    }
                    pm.b_2.q(logTag).a("Remove favorite " + path + ", " + rows + " rows effects")
                }
            ), disposables)
    }

    fun removeRecent(path: String) {
        val single = pdfFileRepository.removeRecentByPath(path)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
        c_2.a(
            r_2.l(single,
                { },
                { rows ->
                    if (rows == 0) {
                        AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_remove_recent_zero_row_effect", "")
                    }
                    pm.b_2.q(logTag).a("Remove recent " + path + ", " + rows + " rows effects")
                }
            ), disposables)
    }

    fun addRecent() {
        val now = System.currentTimeMillis()
        // currentPath must be set, or the !! throws.
        val single = pdfFileRepository.insertRecent(RecentPDF(null, currentPath!!, now))
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
        c_2.a(
            r_2.l(single,
                { e ->
                    pm.b_2.q(logTag).e(e)
                    errorMessage.q(e.message)
                },
                { }
            ), disposables)
    }

    fun addCurrentFavorite() {
        // currentPath is passed without !!, so a null path reaches the insert as is.
        val single = pdfFileRepository.insertFavorite(
            FavoritePDF(null, currentPath, ScanFiles.currentTimestamp()))
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
        c_2.a(
            r_2.l(single,
                { e ->
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_add_fav_error", "")
                    pm.b_2.q(logTag).e(e)
                    errorMessage.q(e.message)
                },
                { rowId ->
                    pm.b_2.q(logTag).a("Add " + currentPath + " to fav, id = " + rowId)
                    favoriteResult.q(true)
                }
            ), disposables)
    }

    /**
     * favoriteResult is left unchanged. Use addCurrentFavorite for the open file.
     */
    fun addFavorite(path: String) {
        val single = pdfFileRepository.insertFavorite(
            FavoritePDF(null, path, ScanFiles.currentTimestamp()))
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
        c_2.a(
            r_2.l(single,
                { e ->
                    AnalyticsLogger.getInstance().logEvent2(getApplication(), "event_add_fav_error", "")
                    pm.b_2.q(logTag).e(e)
                    errorMessage.q(e.message)
                },
                { rowId ->
                    pm.b_2.q(logTag).a("Add " + path + " to fav, id = " + rowId)
                }
            ), disposables)
    }

    fun deleteFile(path: String) {
        // The result of delete is ignored, so the favorite and recent rows are removed even if the
        // file stays.
        File(path).delete()
        removeFavorite(path)
        removeRecent(path)
    }

    fun exportScanFile(id: Int): k0_2<String> {
        // loading is set here and reset by onExportError or onExportComplete.
        loading.q(true)
        return scanFileRepository.getScanFileByIdAsync(id)
            .b0 { scanFile -> exportPagesForScanFile(id, scanFile) }
            .U { disposable -> addDisposable(disposable) }
            .S { e -> onExportError(e) }
            .V { path -> onExportComplete(path) }
    }

    fun exportPages(scanFileId: Int, pageIdList: List<Int>): k0_2<String> {
        // loading is set here and reset by onPageExportError or onPageExportComplete.
        loading.q(true)
        return k0_2.B<String> { emitter -> writePdfForPages(scanFileId, pageIdList, emitter) }
            .U { disposable -> trackPageExport(disposable) }
            .S { e -> onPageExportError(e) }
            .V { path -> onPageExportComplete(path) }
    }
}
