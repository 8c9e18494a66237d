/*
 * Backs a page editing screen for one scanned document. It keeps the document, its ordered pages
 * and the page being shown, and exposes them through LiveData and one-shot events. Renaming,
 * deleting and rotating run Room and file work on the io scheduler and deliver results on the main
 * thread. Each success ends in reloadPages, which reads the document and its pages again, clamps
 * the requested 1-based page number, and resets the label, current page and index. Deleting the
 * last remaining page also removes the document row and its folder under filesDir/scanner_file.
 * Subscriptions go into one CompositeDisposable, which is cleared with the ViewModel.
 */
package app.pageedit

import android.app.Application
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.livedata.SingleLiveEvent
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import imaging.BitmapUtils

class PageEditViewModel(application: Application) : BaseViewModel(application) {
    private val tag: String = PageEditViewModel::class.java.simpleName

    /**
     * Must be assigned before the other methods run, since they read its id or folder; reloadPages
     * replaces it with the freshly loaded row.
     */
    lateinit var scanfile: ScanFile
    /**
     * Page shown on screen; set by updatePageLabel from the loaded list and replaced by renamePage
     * with the renamed copy.
     */
    var currentPage: Page? = null
    /**
     * Zero-based position matching the 1-based number sent in pageIndexEvent, for example page 3
     * gives 2; stays -1 until a reload succeeds.
     */
    var currentIndex = -1

    private val scanFileRepo: ScanFileStore by lazy {
        ScanFileRepository(
            AppDatabase.getInstance(application)
        )
    }

    private val pageRepo: PageStoreImpl by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }

    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    private val _pages = MutableLiveData<List<Page>>()
    val pages: LiveData<List<Page>>
        get() = _pages
    /**
     * Carries the clamped 1-based page number after each reload.
     */
    val pageIndexEvent = SingleLiveEvent<Int>()
    val pageLabelEvent = SingleLiveEvent<String>()
    val pageNameLiveData = MutableLiveData<String>()
    val currentPageName: LiveData<String>
        get() = pageNameLiveData
    /**
     * Both deletion events carry no value: fileDeletedEvent means the whole document went with its
     * last page, pageDeletedEvent that pages remain.
     */
    val pageDeletedEvent = SingleLiveEvent<Void>()
    val fileDeletedEvent = SingleLiveEvent<Void>()
    val errorEvent = SingleLiveEvent<String>()
    /**
     * Set to true when a rotation starts and back to false on either outcome.
     */
    val loadingEvent = SingleLiveEvent<Boolean>()

    fun renamePage(pageName: String?): Single<Int> {
        // Emits the number of rows the update changed; a null name or no current page ends in an
        // error instead.
        return Single.create<Int> { emitter ->
            if (pageName == null) emitter.onError(Throwable("page name can not be null!"))
            else currentPage?.copy(pageName = pageName)?.let { newPage ->
                val count = pageRepo.updatePage(newPage)
                // Kept so the reload that follows can reopen the same page number.
                currentPage = newPage
                emitter.onSuccess(count)
            } ?: emitter.onError(Throwable("current page is null"))
        }.doOnSuccess {
            // Runs on the io thread; reloadPages schedules its own work and posts its results on
            // the main thread.
            reloadPages(scanfile.id!!, currentPage?.index!!)
        }
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Removes the shown page's row and folder, then either removes the whole document when no
     * pages remain or renumbers the rest; throws IllegalStateException up front when no page is
     * shown.
     */
    fun deleteCurrentPage() {
        if (currentPage == null) {
            throw IllegalStateException("delete current page but the current page is null!")
        }

        pageRepo.deletePage(currentPage!!)
            .flatMapCompletable { deletePageFiles(scanfile, listOf(currentPage!!)) }
            .andThen(pageRepo.countPages(scanfile.id!!))
            .flatMap {
                // The remaining page count picks the branch, and the emitted Boolean tells the
                // observer which event to fire.
                if (it == 0) { //no pages of the file left in the database
                    //delete the file folder in file system
                    scanFileRepo.deleteScanFile(scanfile.id!!)
                        .flatMap { _ ->
                            Single.create<Boolean> { emitter ->
                                val filesDir: File = getApplication<App>().filesDir
                                val fileDir = File(filesDir, "scanner_file")
                                if (!fileDir.exists()) {
                                    emitter.onError(Throwable("$fileDir not exist!"))
                                    return@create
                                }

                                // The document folder is named by scanFileFolder, directly under
                                // filesDir/scanner_file.
                                val fFile = File(fileDir, scanfile.scanFileFolder!!)
                                if (!FileUtils2.isExistingDirectory(fFile)) {
                                    emitter.onError(Throwable("$fileDir not exist!"))
                                    return@create
                                }

                                FileUtils2.deleteRecursively(fFile)
                                emitter.onSuccess(true)
                            }
                        }
                } else {
                    // Renumbering closes the gap left by the deleted page before the document's
                    // update time is stamped.
                    reindexPages(scanfile.id!!).andThen(touchScanFile(scanfile.id!!))
                        .andThen(Single.just(false))
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: Boolean) {
                    if (t) {
                        fileDeletedEvent.call()
                    } else {
                        // Reloading at the deleted page's old number shows the page that moved
                        // into its place; if page 5 of 5 was deleted, reloadPages clamps 5 down to
                        // the new count of 4.
                        pageDeletedEvent.call()
                        //reload the pages of file
                        reloadPages(scanfile.id!!, currentPage?.index!!)
                    }
                }

                override fun onError(e: Throwable) {
                    errorEvent.value = e.toString()
                }
            })
    }

    /**
     * Loads the document and its pages, then selects the page at the given 1-based number after
     * clamping it into range.
     */
    fun reloadPages(scanFileId: Int, pageIndex: Int) {
        scanFileRepo.getScanFile(scanFileId)
            .flatMap { scanFile ->
                this.scanfile = scanFile
                // The document row is stored before its pages are requested, so later steps see
                // the reloaded scanfile.
                pageRepo.getPages(scanFile.id!!, false)
            }
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Page>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onSuccess(t: List<Page>) {
                    _pages.value = t

                    var index = pageIndex
                    // Clamps to 1..size: with 5 pages, 0 becomes 1 and 7 becomes 5.
                    if (index < 1) index = 1
                    if (index > t.size) index = t.size

                    pageIndexEvent.value = index
                    // Runs after _pages is set because updatePageLabel reads the list through
                    // pages.
                    updatePageLabel(index)
                    resetCurrentIndex(index - 1)
                }

                override fun onError(e: Throwable) {
                    errorEvent.value = e.toString()
                    Timber.tag(tag).e(e)
                }
            })
    }

    fun updatePageLabel(index: Int) {
        // Label is page number over page count, such as 3/5; the count falls back to 0 when no
        // list has loaded.
        pageLabelEvent.value = "$index/${pages.value?.size ?: 0}"
        // index is 1-based, so page 3 is element 2 of the list.
        currentPage = pages.value?.get(index - 1)
        pageNameLiveData.value = currentPage?.pageName
    }

    fun refreshCurrentPage() {
        // Skips the reload when the document has no id or no page is shown yet.
        if (scanfile.id == null || currentPage?.index == null) return
        reloadPages(scanfile.id!!, currentPage?.index!!)
    }

    /**
     * Turns the shown page's image a quarter turn, writes it back under the same file name, then
     * stamps the document and page times before reloading the pages.
     */
    fun rotatePage() {
        loadingEvent.value = true
        Single.create<Int> { emitter ->
            val f = ScanFiles.findPageImageFile(getApplication(), scanfile, currentPage!!)
            // A missing image file ends the chain with an error before any decoding.
            if (f == null) {
                emitter.onError(Throwable("Can not get page image!"))
                return@create
            }

            val pageBitmap = BitmapFactory.decodeFile(f.path)

            //rotate the bitmap by 90 degrees
            val result =
                BitmapUtils.rotateBitmap(
                    getApplication(),
                    pageBitmap,
                    90f
                )

            val filesDir: File = getApplication<App>().filesDir
            val fileDir = File(filesDir, "scanner_file")
            // A null folder name makes the path fall back to fileDir itself.
            val fFile = File(fileDir, scanfile.scanFileFolder ?: "")

            val dateTime = ScanFiles.currentTimestamp()

            if (currentPage!!.pageFolder == null) {
                emitter.onError(Throwable("$currentPage: page folder name not exist"))
                return@create
            }

            val pFile = File(fFile, currentPage!!.pageFolder)
            File(
                pFile, currentPage?.scanned!!
            ).delete()

            val newF =
                File(
                    pFile,
                    currentPage?.scanned!!
                )
            // The rotated bitmap replaces the deleted file under the same name and is recycled
            // once written, as nothing else uses it.
            FileUtils2.writeBitmap(result, newF, true)
            result.recycle()

            // Zero changed rows counts as a failure, first for the document and then for the page.
            if (scanFileRepo.updateScanFileTime(scanfile.id!!, dateTime) == 0) {
                emitter.onError(Throwable("error when update file update time!"))
                return@create
            }

            val count = pageRepo.updatePageTime(currentPage?.id!!, dateTime)
            if (count == 0) {
                emitter.onError(Throwable("error when update page $currentPage update time!"))
            } else {
                emitter.onSuccess(count)
            }
        }.doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Reloads at the same page number so the rotated image is shown.
                override fun onSuccess(t: Int) {
                    //refresh page
                    reloadPages(scanfile.id!!, currentPage?.index!!)
                    loadingEvent.value = false
                }

                override fun onError(e: Throwable) {
                    errorEvent.value = e.toString()
                    Timber.tag(tag).e(e)
                    loadingEvent.value = false
                }
            })
    }

    fun resetCurrentIndex(index: Int) {
        currentIndex = index
    }

    override fun onCleared() {
        // Disposes every tracked subscription so pending database or file chains stop delivering
        // results.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Stamps the document's update time with the current time formatted by ScanFiles; the
     * changed-row count is not checked, so it completes whatever the count.
     */
    private fun touchScanFile(scanFileID: Int): Completable {
        return Completable.create { emitter ->
            ScanFiles.formatTimestamp(System.currentTimeMillis()).let { currentTimeString ->
                scanFileRepo.updateScanFileTime(scanFileID, currentTimeString)
            }
            emitter.onComplete()
        }
    }

    /**
     * Rewrites page indexes as 1, 2, 3 and so on in the order getPagesSync returns them, e.g.
     * remaining indexes 1, 2, 4 become 1, 2, 3, and saves them in one updatePages call.
     */
    private fun reindexPages(scanFileID: Int): Completable {
        return Completable.create { emitter ->
            pageRepo.getPagesSync(scanFileID).apply {
                forEachIndexed { index, page ->
                    page.index = index + 1
                }
            }.let {
                pageRepo.updatePages(it)
            }
            emitter.onComplete()
        }
    }

    /**
     * Deletes each given page's folder inside the document folder, erroring when the root folder,
     * the document folder or the page folder is absent; deleteCurrentPage passes a one-element
     * list.
     */
    private fun deletePageFiles(scanFile: ScanFile, pages: List<Page>): Completable {
        return Completable.create { emitter ->
            pages.forEach { page ->
                //filesystem
                val filesDir: File = getApplication<App>().filesDir
                val fileDir = File(filesDir, "scanner_file")
                if (!fileDir.exists()) {
                    emitter.onError(Throwable("$fileDir not exist!"))
                    return@create
                }

                val fFile = File(fileDir, scanFile.scanFileFolder!!)
                if (!FileUtils2.isExistingDirectory(fFile)) {
                    emitter.onError(Throwable("$fileDir not exist!"))
                    return@create
                }

                //the page folder
                val pFile = File(fFile, page.pageFolder)
                if (!pFile.exists()) {
                    emitter.onError(Throwable("$pFile not exist!"))
                    return@create
                }

                //delete the folder
                FileUtils2.deleteRecursively(pFile)
                emitter.onComplete()
            }
        }
    }
}
