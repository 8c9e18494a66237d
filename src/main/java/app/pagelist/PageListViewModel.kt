/*
 * Holds the page-list screen's state for one scan file and runs its database and file work on
 * RxJava io threads. Results come back on the main thread through LiveData and single-shot events.
 * loadPages is the hub: it reads the scan file, posts it to scanFile, then fetches its pages in
 * the saved view-by order and publishes them. Rename, move, update and delete each end by calling
 * loadPages again or by firing closeEvent. Several methods read the current scan file from
 * scanFile.value, so a load must have succeeded before pages are moved, updated or deleted. Page
 * images live under filesDir/scanner_file/<scan file folder>/<page folder>.
 */
package app.pagelist

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageStore
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.livedata.SingleLiveEvent
import app.model.PinPosition
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import camera.viewmodel.UriCapture
import com.bumptech.glide.Glide
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class PageListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Both stores are built lazily on first access from AppDatabase.getInstance, so no database
     * object is created until a method needs one.
     */
    private val scanFileDaoLazy = lazy {ScanFileRepository(AppDatabase.getInstance(application))}

    private val pageDaoLazy = lazy {PageStoreImpl(AppDatabase.getInstance(application))}

    private val pages = MutableLiveData<List<Page>>()

    private val scanFile = MutableLiveData<ScanFile>()

    /**
     * A SingleLiveEvent delivers each call once; closeEvent tells the screen to close after the
     * last page of its scan file is deleted.
     */
    private val closeEvent = SingleLiveEvent<Void>()

    private val errorMessage = SingleLiveEvent<String>()

    private val viewByEvent = SingleLiveEvent<PinPosition>()

    /**
     * Subscriptions for load, rename, move and delete are added here through the
     * trackDisposableFor methods and disposed together in onCleared.
     */
    private val disposablesLazy = lazy { CompositeDisposable() }

    private val tag = PageListViewModel::class.java.simpleName

    private fun getScanFileDao(): ScanFileStore {
        return scanFileDaoLazy.value
    }

    private fun getPageDao(): PageStore {
        return pageDaoLazy.value
    }

    fun getPagesLiveData(): LiveData<List<Page>> {
        return pages
    }

    fun getScanFileLiveData(): LiveData<ScanFile> {
        return scanFile
    }

    fun getCloseEvent(): SingleLiveEvent<Void> {
        return closeEvent
    }

    fun getErrorMessage(): SingleLiveEvent<String> {
        return errorMessage
    }

    fun getViewByEvent(): SingleLiveEvent<PinPosition> {
        return viewByEvent
    }

    private fun getDisposables(): CompositeDisposable {
        return disposablesLazy.value
    }

    /**
     * Null until loadPages has posted a scan file; the value is set with postValue from an io
     * thread, so it appears only after the main thread runs that post.
     */
    private val currentScanFile: ScanFile? get() = getScanFileLiveData().value

    override fun onCleared() {
        super.onCleared()
        // Disposes the tracked subscriptions so their callbacks no longer write to LiveData after
        // the screen is gone.
        getDisposables().clear()
    }

    fun setViewBy(viewBy: PinPosition) {
        // The viewBy getter reads this back as an index into PinPosition.values(), so value must
        // equal the constant's position in that array.
        AppSettings.viewBy = viewBy.value
        getViewByEvent().value = viewBy
    }

    val viewBy: PinPosition

        get() {
            val pos = AppSettings.viewBy
            // A stored number outside the array's range throws ArrayIndexOutOfBoundsException
            // here.
            return PinPosition.values()[pos]
        }

    val isSettingEnabled: Boolean
        get() = AppSettings.rated
    /**
     * Number of pages in the current scan file.
     */
    val pageCount: Int
        get() {
            // Throws NullPointerException if no scan file has been loaded yet; count returns a
            // plain Int, so the query runs on the calling thread.
            val scanFileId = currentScanFile?.id!!
            return getPageDao().count(scanFileId)
        }

    fun loadPages(scanFileId: Int) {
        // Reads the scan file, publishes it, then switches to its ordered page query; through
        // flatMap, pages are fetched only after the scan file read succeeds.
        getScanFileDao()
            .loadScanFiles(scanFileId)
            .flatMap { scanFile ->
                updateScanFileAndReload(scanFileId, scanFile)
            }.doOnSubscribe { disposables -> trackDisposableForLoad(disposables) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Page>> {
                // Left empty because the disposable is already tracked by doOnSubscribe above.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(pages: List<Page>) {
                    publishPages(pages)
                }

                // On any failure the list is replaced with an empty one rather than left stale,
                // and the exception text goes to errorMessage.
                override fun onError(e: Throwable) {
                    pages.value = ArrayList()
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * Nothing is written until a caller subscribes, and the save runs on that subscriber's
     * scheduler, which must not be the main thread because Glide's submit().get() blocks; one Page
     * is emitted per inserted row, then completion.
     */
    fun createPagesFromImages(scanFile: ScanFile, images: List<UriCapture>): Observable<Page> {

        return Observable.create { emitter -> savePages(scanFile, images, emitter) }
    }

    @Throws(IOException::class, ExecutionException::class, InterruptedException::class)
    private fun savePages(scanFile: ScanFile, images: List<UriCapture>, emitter: ObservableEmitter<Page>) {

        val context = getApplication<App>()

        // The delete methods rebuild this same root path, so the folder name must stay the same in
        // all of them.
        val captureRoot = File(context.filesDir, "scanner_file")
        if (!captureRoot.exists()) {
            val ret = captureRoot.mkdir()
            if (!ret) {
                emitter.onError(Throwable("cannot create scan folder! $captureRoot"))

                return
            }
        }

        val scanFileFolder = scanFile.scanFileFolder!!
        val scanFileFolderFile = File(captureRoot, scanFileFolder)
        // A new scan file gets its folder here; pages added to an existing one go into its folder.
        if (!FileUtils2.isExistingDirectory(scanFileFolderFile)) {
            val isCreated = scanFileFolderFile.mkdir()
            if (!isCreated) {
                emitter.onError(Throwable("cannot create folder " + scanFileFolderFile.path))
                return
            }
        }

        // Checked only after the folders exist, so an empty list still leaves the scan file folder
        // created.
        if (images.isEmpty()) {
            emitter.onError(Throwable("page list was null or empty!"))
            return
        }

        // One timestamp is shared by the whole batch; idx keeps the folder names apart, as in
        // Page_<ts>_0 and Page_<ts>_1.
        val createdAt = System.currentTimeMillis()
        val pageCreatedAt = ScanFiles.formatTimestamp(createdAt)
        var idx = 0
        // Added pages follow the pages the scan file already has.
        val firstIndex = pageDaoLazy.value.count(scanFile.id!!)
        for (image in images) {
            val pageFolderName =
                    "Page_" + pageCreatedAt + "_" + idx
            val pageFolderFile =
                    File(scanFileFolderFile, pageFolderName)
            val isPageFolderCreated =
                    pageFolderFile.mkdir()
            if (!isPageFolderCreated) {
                emitter.onError(Throwable("cannot create folder " + pageFolderFile.path))
                return
            }

            val uri = image.getUri()
            // get() blocks until the image is decoded and throws on failure; Observable.create
            // catches what is thrown and passes it to onError.
            val bitmap = Glide.with(getApplication<App>())
                    .asBitmap()
                    .load(uri)
                    .submit()
                    .get()

            val captureFile =
                    File(pageFolderFile, "capture.jpg")
            // The same bitmap is written as both capture.jpg and scanned.png, so a new page starts
            // with its scanned image equal to its capture.
            FileUtils2.writeBitmap(bitmap, captureFile)
            val scannedFile =
                    File(pageFolderFile, "scanned.png")
            FileUtils2.writeBitmap(bitmap, scannedFile, true)

            // crop points cover the whole bitmap: top-left, top-right, bottom-left, bottom-right
            val cropPoints: MutableList<Float> = ArrayList(8)
            // Four x,y pairs in the order above; for a 1000x800 bitmap they are (0,0), (999,0),
            // (0,799) and (999,799).
            cropPoints.add(0f)
            cropPoints.add(0f)
            cropPoints.add((bitmap.width - 1).toFloat())
            cropPoints.add(0f)
            cropPoints.add(0f)
            cropPoints.add((bitmap.height - 1).toFloat())
            cropPoints.add((bitmap.width - 1).toFloat())
            cropPoints.add((bitmap.height - 1).toFloat())

            // idx is pre-incremented here, so with 3 existing pages and two images the new pages
            // get indexes 4 and 5, while their folders end in _0 and _1.
            val page = Page(
                null,
                scanFile.id,
                "",
                pageFolderName,
                firstIndex + ++idx, // page index start from 1
                pageCreatedAt,
                pageCreatedAt,
                scannedFile.name,
                captureFile.name,
                cropPoints,
            )

            // Each row is inserted before its page is emitted, so if a later image fails, the
            // earlier pages and their folders stay stored.
            pageDaoLazy.value.insertPage(page)

            emitter.onNext(page)

        }

        // all pages are inserted
        emitter.onComplete()

    }

    /**
     * Move page to.
     *
     */
    fun movePageTo(currentIndex: Int, newIndex: Int, position: Int) {
        // The page indexes change on io; the list reloads on the main thread after both success
        // and failure, so it shows whatever state the database ended in.
        Completable.create { emitter -> movePage(currentIndex, newIndex, emitter) }
            .doOnSubscribe { disposable -> trackDisposableForMove(disposable) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {

                    // Throws NullPointerException if the scan file was never loaded.
                    loadPages(scanFile.value?.id!!)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag).d(e)
                    errorMessage.value = e.toString()
                    val scanFileId: Int? = currentScanFile?.id
                    if (scanFileId != null) {
                        loadPages(scanFileId)
                    }
                }
            })
    }

    // shifts the indexes of the pages between both positions, then puts the moved page at newIndex
    @Throws(Throwable::class)
    private fun movePage(currentIndex: Int, newIndex: Int, emitter: CompletableEmitter) {
        // With pages 1..5, moving 2 to 4 sets pages 4, 3, 2 to 3, 2, 1 and then the moved page to
        // 4; moving 4 to 2 sets pages 2 and 3 to 3 and 4, then the moved page to 2.
        val scanFileId: Int = scanFile.value?.id!!
        // Read before any index changes, because afterwards another page may hold currentIndex.
        val moveToPage: Page = getPageDao().getPageBy(scanFileId, currentIndex)
        if (currentIndex < newIndex) {
            // Every affected page is read before any is written, so each lookup by index still
            // sees the original numbering.
            val pagesForUpdate: MutableList<Page> = ArrayList()
            for (i in newIndex downTo currentIndex) {
                val page: Page = getPageDao().getPageBy(scanFileId, i)
                pagesForUpdate.add(page)
            }
            for (page in pagesForUpdate) {
                getPageDao().movePage(
                    scanFileId,
                    page.id!!,
                    page.index!! - 1
                )
            }
        } else {
            val pagesForUpdate: MutableList<Page> = ArrayList()
            // When newIndex equals currentIndex this range is empty and only the final call runs,
            // writing the same index back.
            for (i in newIndex until currentIndex) {
                val page: Page = getPageDao().getPageBy(scanFileId, i)
                pagesForUpdate.add(page)
            }
            for (page in pagesForUpdate) {
                getPageDao().movePage(
                    scanFileId,
                    page.id!!,
                    page.index!! + 1
                )
            }
        }
        // Runs last so the moved page overwrites whatever index the shifting loop gave it.
        getPageDao().movePage(scanFileId, moveToPage.id!!, newIndex)
        emitter.onComplete()
    }

    /**
     * Renames the current scan file.
     *
     */
    fun renameScanFile(name: String) {
        // Without a loaded scan file the rename is dropped with no error.
        val scanFileId = scanFile.value?.id ?: return

        getScanFileDao()
                .updateScanFileName(
                        scanFileId,
                        name
                )
                .doOnSubscribe { disposable -> trackDisposableForRename(disposable) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(integer: Int) {
                        // The reload republishes scanFile, which carries the new name to
                        // observers.
                        loadPages(scanFileId)
                    }

                    override fun onError(e: Throwable) {
                        errorMessage.value = e.toString()
                        Timber.tag(tag).e(e)
                    }
                })
    }

    fun updatePage(page: Page) {
        // The subscription is not added to the disposables, so onClear does not stop it, and its
        // onSuccess still reloads.
        Single.fromCallable { getPageDao().updatePage(page) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(count: Int) {
                        loadPages(scanFile.value?.id!!)
                    }

                    override fun onError(e: Throwable) {
                        errorMessage.value = e.toString()
                    }
                })
    }

    private fun touchScanFileCompletable(scanFileId: Int): Completable {
        // The timestamp is taken when the Completable is subscribed, not when it is built.
        return Completable.create { emitter -> updateScanFileTime(scanFileId, emitter) }
    }

    @Throws(Throwable::class)
    private fun updateScanFileTime(scanFileId: Int, emitter: CompletableEmitter) {
        val lastUpdatedAt = ScanFiles.formatTimestamp(System.currentTimeMillis())
        getScanFileDao().updateScanFileTime(scanFileId, lastUpdatedAt)
        emitter.onComplete()
    }

    // publishes the loaded scan file and loads its pages in the chosen order
    private fun updateScanFileAndReload(scanFileId: Int, scanFile: ScanFile): SingleSource<out List<Page>> {
        // postValue is used because this runs on the io thread inside the load chain.
        this.scanFile.postValue(scanFile)
        val lastOnTop: Boolean = viewBy == PinPosition.LastOnTop
        return getPageDao().getPagesOrdered(
            scanFileId,
            lastOnTop
        )
    }

    private fun reindexPagesCompletable(scanFileId: Int): Completable {
        return Completable.create { emitter -> reindexPages(scanFileId, emitter) }
    }

    /**
     * Delete page list.
     *
     */
    fun deletePages(pages: List<Page>) {
        // An empty list returns early; every page is taken to belong to pages[0]'s scan file.
        if (pages.isEmpty()) return
        // Deletes the rows, drops the row count, deletes the page folders, counts the remaining
        // pages, then either removes the scan file or reindexes; the Boolean is true only when the
        // scan file was removed.
        getPageDao().deletePages(pages)
                .flatMapCompletable { rowEffect -> completeEmpty(rowEffect) }
                .andThen(deletePageFoldersCompletable(pages))
                .andThen(getPageDao().countAsync(pages[0].scanFileId!!))
                .flatMap { pageCount -> deleteScanFileIfEmpty(pages, pageCount) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable -> trackDisposableForDelete(disposable) }
                .subscribe(object : SingleObserver<Boolean> {
                    override fun onSubscribe(d: Disposable) {}
                    // True means the scan file is gone, so the screen closes instead of reloading.
                    override fun onSuccess(aBoolean: Boolean) {
                        if (aBoolean) {
                            closeEvent.call()
                        } else {
                            val scanFileId: Int? = currentScanFile?.id
                            if (scanFileId != null) {
                                loadPages(scanFileId)
                            }
                        }
                    }

                    // Reloads so the list shows how far the deletion got before the error.
                    override fun onError(e: Throwable) {
                        errorMessage.value = e.toString()
                        val scanFileId: Int? = currentScanFile?.id
                        if (scanFileId != null) {
                            loadPages(scanFileId)
                        }
                    }
                })
    }

    private fun deletePageFoldersCompletable(pages: List<Page>): Completable {
        return Completable.create {
            emitter: CompletableEmitter -> deletePageFolders(pages, emitter)
        }
    }

    @Throws(Throwable::class)
    private fun deletePageFolders(pages: List<Page>, emitter: CompletableEmitter) {
        // Stops at the first missing folder with an error; folders already deleted stay deleted
        // and later ones are kept.
        for (page in pages) {
            val context = getApplication<App>()
            val captureRoot = File(context.filesDir, "scanner_file")
            if (!captureRoot.exists()) {
                emitter.onError(Throwable("$captureRoot not exist!"))
                return
            }

            // Throws NullPointerException if no scan file is loaded.
            val scanFileFolder = scanFile.value!!.scanFileFolder
            val scanFileFolderFile = File(captureRoot, scanFileFolder)

            if (!FileUtils2.isExistingDirectory(scanFileFolderFile)) {
                emitter.onError(Throwable("$captureRoot not exist!"))
                return
            }
            val pageFolder = page.pageFolder
            val pageFolderFile = File(scanFileFolderFile, pageFolder)
            if (!pageFolderFile.exists()) {
                emitter.onError(Throwable("$pageFolderFile not exist!"))
                return
            }
            FileUtils2.deleteRecursively(pageFolderFile)
        }
        emitter.onComplete()
    }

    /**
     * Builds a new Single on each access; subscribing deletes the current scan file's folder and
     * emits true.
     */
    private val deleteFolderSingle: Single<Boolean>
        get() = Single.create { emitter: SingleEmitter<Boolean> -> deleteScanFolder(emitter) }

    /**
     * Ignores the deleted-row count so the chain can continue as a Completable.
     */
    private fun completeEmpty(integer: Int): CompletableSource {
        return Completable.complete()
    }

    // no page left: the scan file and its folder are removed; otherwise the remaining pages are reindexed
    private fun deleteScanFileIfEmpty(pages: List<Page>, integer: Int): SingleSource<Boolean> {
        // integer is the remaining page count from countAsync.
        return if (integer == 0) {
            val scanFileId = pages[0].scanFileId!!
            // The row is deleted first, then the folder; deleteScanFolder still finds the folder
            // name in scanFile, which holds the removed record.
            getScanFileDao()
                .deleteScanFileAsync(scanFileId)
                .flatMap { deleteFolderSingle }
        } else {
            val scanFileId = pages[0].scanFileId!!
            // Deleting page 2 of 4 leaves 1, 3, 4, which are renumbered 1, 2, 3; the scan file's
            // update time is then refreshed, and false tells the subscriber to reload.
            return reindexPagesCompletable(scanFileId)
                .andThen(touchScanFileCompletable(scanFileId))
                .andThen(Single.just(false))
        }
    }

    @Throws(Throwable::class)
    private fun deleteScanFolder(emitter: SingleEmitter<Boolean>) {
        val context = getApplication<App>()
        val captureRoot = File(context.filesDir, "scanner_file")
        if (!captureRoot.exists()) {
            emitter.onError(Throwable("$captureRoot not exist!"))
            return
        }

        // Read from the loaded scan file, not from the pages, so it assumes they belong to it.
        val scanFileFolder = scanFile.value?.scanFileFolder

        val scanFileFolderFile =
                File(captureRoot, scanFileFolder!!)

        if (!FileUtils2.isExistingDirectory(scanFileFolderFile)) {
            emitter.onError(Throwable("$captureRoot not exist!"))
            return
        }
        FileUtils2.deleteRecursively(scanFileFolderFile)
        emitter.onSuccess(true)
    }

    /**
     * Sets value directly, so it must be called on the main thread.
     */
    fun publishPages(pages: List<Page>) {
        this.pages.value = pages
    }

    @Throws(Throwable::class)
    private fun reindexPages(scanFileId: Int, emitter: CompletableEmitter) {
        // Numbers pages 1..n in the order the DAO returns them, which closes gaps left by
        // deletions.
        val pages = getPageDao().getPageList(scanFileId)
        var index = 1
        for (page in pages) {
            page.index = index++
        }
        getPageDao().updatePages(pages)
        emitter.onComplete()
    }

    private fun trackDisposableForRename(disposable: Disposable) {
        getDisposables().add(disposable)
    }

    private fun trackDisposableForMove(disposable: Disposable) {
        getDisposables().add(disposable)
    }

    private fun trackDisposableForLoad(disposable: Disposable) {
        getDisposables().add(disposable)
    }

    private fun trackDisposableForDelete(disposable: Disposable) {
        getDisposables().add(disposable)
    }
}
