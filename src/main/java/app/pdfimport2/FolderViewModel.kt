/*
 * Loads one folder's child folders and scan files for display, and turns a scan file's pages into
 * content URIs. loadFolder fetches the folder with its children, refills folders, then passes the
 * child scan file ids to loadScanFileDetails. That method queries them with the current sortOrder
 * and selectedIndex, filters the result, refills scanFiles and fires refreshEvent. Both loads run
 * on the IO scheduler, deliver on the main thread, report failures through errorMessage and are
 * held in disposables until onCleared.
 */
package app.pdfimport2

import android.app.Application
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.FolderRepository
import app.data.FolderRepositoryImpl
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.model.AppConstants
import app.model.SortOrder
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import app.scanfile2.ScanFolderViewModel
import app.tags.AllDocsItem
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.FolderAndChild
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import java.io.File
import app.livedata.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FolderViewModel (app: Application): BaseViewModel(app) {

    private val tag: String? = ScanFolderViewModel::class.simpleName

    /**
     * This is a plain list, not LiveData: it is cleared and refilled on the main thread after each
     * successful detail load, so watch refreshEvent to learn when it changed.
     */
    val scanFiles: MutableList<ScanFileWithDetail> = mutableListOf()
    /**
     * Replaced with the loaded folder's child folders on each successful loadFolder, and left
     * alone when the load fails.
     */
    val folders: MutableList<Folder> = mutableListOf()
    val refreshEvent = SingleLiveEvent<Void>()
    private val _currentFolder = MutableLiveData<Folder>()
    val currentFolder: LiveData<Folder>
        get() = _currentFolder
    val loading: LiveData<Boolean> = MutableLiveData<Boolean>(false)
    /**
     * Read only when loadScanFileDetails builds its query, so a change takes effect on the next
     * load, not at once.
     */
    var sortOrder: SortOrder = SortOrder.ModifyTimeDSC
    /**
     * Passed with the ids and sortOrder to the scan file query; it starts as
     * AllDocsItem.ALL_DOCS_ID.
     */
    var selectedIndex: Int = AllDocsItem.ALL_DOCS_ID

    private val disposables by lazy { CompositeDisposable() }

    /**
     * Disposing cancels pending loads, so their callbacks stop writing to the lists and LiveData
     * once the model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Each store is created on first use over AppDatabase.getInstance(app).
     */
    private val folderRepository: FolderRepository by lazy {
        FolderRepositoryImpl(
            AppDatabase.getInstance(app)
        )
    }

    private val scanFileRepository: ScanFileStore by lazy {
        ScanFileRepository(
            AppDatabase.getInstance(app)
        )
    }

    private val pageRepository: PageStoreImpl by lazy {
        PageStoreImpl(
            AppDatabase.getInstance(app)
        )
    }

    val errorMessage = SingleLiveEvent<String>()

    val itemCount = MutableLiveData(0)
    val selectedCount = MutableLiveData(0)
    val selectMode = MutableLiveData(false)
    val editMode = MutableLiveData(false)


    /**
     * With no argument it asks for AppConstants.NO_ID. On success it replaces folders before
     * starting the detail load, so folders changes before scanFiles and refreshEvent; on failure
     * both lists stay as they were.
     */
    fun loadFolder(folderId: Long = AppConstants.NO_ID) {

        folderRepository.observeFolderWithChildren(folderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<FolderAndChild> {
                // Registering the subscription here lets onCleared cancel a query still in flight.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: FolderAndChild) {
                    // Only post the folder when it differs from the one already shown
                    if (_currentFolder.value == null || _currentFolder.value?.id!! != t.folder.id) {
                        Timber.tag(tag.toString()).d("loadfolder/onSuccess: ${t.folder}")
                        _currentFolder.value = t.folder
                    }

                    folders.clear()
                    folders.addAll(t.childFolders)

                    // Chains the second load, so if it fails, folders already shows the new
                    // folder's children while scanFiles still holds the previous folder's files.
                    loadScanFileDetails(t.scanFiles.map { it.id!! })
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag.toString()).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }


    /**
     * Public, so the detail query can be rerun for a known id list without reloading the folder;
     * the list is replaced only on success.
     */
    fun loadScanFileDetails(ids: List<Int>) {
        scanFileRepository.getScanFilesByIdsAndTagAsync (ids, sortOrder, selectedIndex)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSuccess(t: List<ScanFileWithDetail>) {
                    // Drops files with zero pages or no thumbnail, and a null pageCount is
                    // accepted; for example, pageCount 0 is dropped, null with a thumbnail is
                    // kept, and 3 without a thumbnail is dropped.
                    val list = t.toMutableList().filter {
                        (it.pageCount == null || it.pageCount != 0) && it.thumbnail != null
                    }
                    scanFiles.clear()
                    scanFiles.addAll(list)
                    refreshEvent.call()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag.toString()).e(e)
                    errorMessage.value = e.toString()
                }

                // Left empty because doOnSubscribe above already added the disposable.
                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    /**
     * Loads the file's pages, then maps them to URIs. Nothing runs until the caller subscribes,
     * and no scheduler is set here, so the caller chooses the threads.
     */
    fun getPageUris(scanFileId: Int, scanFile: ScanFile): Single<List<Uri>> {
        return pageRepository.getPagesOfFile(scanFileId, false).flatMap { loadPageUris(scanFile, it) }
    }

    /**
     * Fails when the scanner_file root under filesDir is missing, when the file's own folder is
     * not an existing directory, or when pageList is empty, in that order of checks.
     */
    private fun loadPageUris(scanFile: ScanFile, pageList: List<Page>): SingleSource<List<Uri>> {
        return Single.create { emitter: SingleEmitter<List<Uri>> ->
                val scanFileRoot =
                    File(getApplication<App>().filesDir, AppConstants.SCANNER_FILE_DIR)
                // Each check returns right after onError, so onSuccess never follows an error.
                if (!scanFileRoot.exists()) {
                    emitter.onError(Throwable("$scanFileRoot folder not exist"))
                    return@create
                }

                val scanFileFolder = File(scanFileRoot, scanFile.scanFileFolder ?: "")
                if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                    emitter.onError(Throwable("scan file folder $scanFile not exist!"))
                    return@create
                }

                if (pageList.isEmpty()) {
                    emitter.onError(Throwable("Page folder not exist"))
                    return@create
                }

                val uris = ArrayList<Uri>()
                for (page in pageList) {
                    val imageFile = ScanFiles.findPageImageFile(getApplication(), scanFile, page)
                    // The authority must match a FileProvider declared in the manifest and the
                    // file must lie under its configured paths, or getUriForFile throws and the
                    // Single ends in an error.
                    val imageUri = if (imageFile != null) FileProvider.getUriForFile(
                        getApplication(),
                        "com.elrelin.pdf.camera.scanner.provider",
                        imageFile
                    )
                    else null

                    // Pages whose image file is not found are skipped without error, so the result
                    // can be shorter than pageList.
                    if (imageUri != null) {
                        uris.add(imageUri)
                    }
                }
                // For example, three pages with the middle image missing give two URIs; if no
                // image is found at all, the result is an empty list, not an error.
                emitter.onSuccess(uris)
            }
    }
}
