/*
 * Loads a chosen set of scan files for reordering and merges them into one new scan file, both on
 * disk and in the database. loadSortedScanFiles reads the files on the io scheduler and publishes
 * them through scanFiles, or publishes an error string through errorEvents. Its subscription is
 * held in disposables until onCleared. mergeScanFiles wraps mergeInto in a Single, which builds a
 * fresh folder, copies the source folders into it, renumbers their pages, optionally removes the
 * originals, then creates the new record and reinserts the pages under its id. moveItem only
 * re-emits a move as an itemMoveEvents value.
 */
package app.scanner.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.livedata.SingleLiveEvent
import app.model.SortOrder
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class ScanFileMergeViewModel(application: Application) :
        BaseViewModel(application) {
    private val TAG = ScanFileMergeViewModel::class.java.simpleName
    /**
     * Both stores are built lazily from AppDatabase.getDatabase(application), so getDatabase is
     * not called until a method first uses one of them.
     */
    private val scanFileDao: ScanFileStore by lazy {
        ScanFileRepository(AppDatabase.getDatabase(application))
    }
    private val pageDao: PageDao by lazy {
        PageStoreImpl(AppDatabase.getDatabase(application))
    }
    /**
     * Only the subscription from loadSortedScanFiles is added here; whoever subscribes to the
     * Single returned by mergeScanFiles owns that subscription.
     */
    private val disposables by lazy { CompositeDisposable() }
    private val scanFileList = MutableLiveData<List<ScanFileWithDetail>>()
    val scanFiles: LiveData<List<ScanFileWithDetail>> get() = scanFileList
    val errorEvents = SingleLiveEvent<String>()
    val itemMoveEvents = SingleLiveEvent<Pair<Int, Int>>()

    fun loadSortedScanFiles(ids: List<Int>) {
        // A missing setting falls back to ModifyTimeDSC's value. Whichever value is used serves as
        // an ordinal index into SortOrder.values(), so it must lie between 0 and the enum size
        // minus one.
        val sortBy = AppSettings.sortScanFileBy ?: SortOrder.ModifyTimeDSC.value
        val sortOrder = SortOrder.values()[sortBy]

        // observeOn the main thread lets onSuccess and onError assign the LiveData value directly.
        scanFileDao.getScanFilesSortedByIdsAsync(ids, sortOrder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSuccess(scanFiles: List<ScanFileWithDetail>) {
                    scanFileList.value = scanFiles
                }

                override fun onSubscribe(disposable: Disposable) {
                    disposables.add(disposable)
                }

                override fun onError(e: Throwable) {
                    errorEvents.value = e.toString()
                }

            })
    }

    fun mergeScanFiles(
        newName: String,
        scanFiles: List<ScanFileWithDetail>,
        keepOriginalFolders: Boolean,
    ): Single<ScanFile> {
        // Single.create defers the work: nothing is copied until subscription. mergeInto runs on
        // whichever thread the subscriber chooses, since no scheduler is applied here. An
        // exception thrown inside, such as a null id hitting !!, reaches the subscriber through
        // onError.
        return Single.create {
            mergeInto(
                scanFiles,
                newName,
                keepOriginalFolders,
                it,
            )
        }
    }

    private fun mergeInto(
        scanFiles: List<ScanFileWithDetail>,
        scanFileName: String,
        keepOriginalFolders: Boolean,
        emitter: SingleEmitter<ScanFile>,
    ) {
        val scanFolderName = ScanFiles.defaultScanName()
        val rootDir = File(
            getApplication<App>().filesDir, "scanner_file"
        )
        // mkdir creates only this one level, so it relies on filesDir already existing.
        if (!rootDir.exists()) {
            if (!rootDir.mkdir()) {
                emitter.onError(Throwable("cannot create scan folder! $rootDir"))
                return
            }
        }
        val scanFolder = File(rootDir, scanFolderName)
        // Each merge needs a folder that did not exist before; if the generated name is already
        // taken, the merge ends with an error instead of writing into that folder.
        if (FileUtils2.isExistingDirectory(scanFolder)) {
            emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFolderName"))
            return
        } else {
            if (!scanFolder.mkdir()) {
                emitter.onError(Throwable("cannot create folder ${scanFolder.path}"))
                return
            }
        }
        val pages = mutableListOf<Page>()
        scanFiles.forEach {
            val folder = File(rootDir, it.scanFile.scanFileFolder)
            var copySuccess = true
            // All sources copy into the same target with overwrite on, so a file whose relative
            // path matches one from an earlier source replaces it. Any per-file error marks the
            // copy as failed and is skipped, so the rest of the folder still copies.
            folder.copyRecursively(scanFolder, true) { _, _ ->
                copySuccess = false
                OnErrorAction.SKIP
            }
            // When originals are not kept, the source folder is removed once its copy
            // succeeds.
            if (!keepOriginalFolders && copySuccess) {
                folder.deleteRecursively()
            }
            // A failed copy is only logged: its folder and record stay, but its pages are still
            // collected below.
            if (!copySuccess) {
                Timber.tag(TAG).e(
                    Throwable("Copy page failed!")
                )
            }
            // Numbering continues across files; if the first file brought 3 pages, they become 1
            // to 3 and the second file's pages start at 4.
            var index = pages.size + 1
            // Pages are read before deleteScanFileById below, so they are already held in memory
            // whatever that deletion does to stored rows.
            pageDao.getAllPagesOfFile(it.scanFile.id!!).also { pages ->
                pages.forEach { page ->
                    page.index = index++
                }
            }.also { pages.addAll(it) }

            if (!keepOriginalFolders && copySuccess) {
                scanFileDao.deleteScanFileById(it.scanFile.id!!)
            }
        }
        // The new scan file is created by name and folder, and all collected pages are moved
        // under its id.
        val newScanFile = scanFileDao.createScanFileSync(scanFileName, scanFolderName)
        // Every collected page is pointed at the new record, and its id is cleared so that
        // insertPages receives it without its old key.
        pages.forEach {
            it.scanFileId = newScanFile.id
            it.id = null
        }
        pageDao.insertPages(pages)
        // Success is signalled only after the new record exists and the pages have been inserted.
        emitter.onSuccess(newScanFile)
    }

    fun newScanFileName(): String {
        return ScanFiles.buildNameFromTemplate()
    }

    /**
     * Disposes the load subscription so that a late result is not delivered once the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Reorders nothing itself; observers of itemMoveEvents receive the pair, for example (0, 2),
     * and must apply the move.
     */
    fun moveItem(from: Int, to: Int) {
        itemMoveEvents.value = Pair(from, to)
    }
}
