package app.pdfimport2

import android.app.Application
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.s0_2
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
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.FolderAndChild
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import dg.k0_2
import dg.m0_2
import dg.n0_2
import dg.q0_2
import ig.c_2
import java.io.File
import t9.SingleLiveEvent

/**
 * Holds the open folder, its child folders and its filtered scan files. Both lists are replaced
 * wholesale.
 */
class FolderViewModel (app: Application): BaseViewModel(app) {

    private val tag: String? = ScanFolderViewModel::class.simpleName

    val scanFiles: MutableList<ScanFileWithDetail> = mutableListOf()
    val folders: MutableList<Folder> = mutableListOf()
    val refreshEvent = SingleLiveEvent<Void>()
    private val _currentFolder = s0_2<Folder>()
    val currentFolder: LiveData<Folder>
        get() = _currentFolder
    val loading: LiveData<Boolean> = s0_2<Boolean>(false)
    var sortOrder: SortOrder = SortOrder.ModifyTimeDSC
    var selectedIndex: Int = -2

    /**
     * Collects the subscriptions made in loadFolder and loadScanFileDetails.
     */
    private val disposables by lazy { ig.b_2() }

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

    val itemCount = s0_2(0)
    val selectedCount = s0_2(0)
    val selectMode = s0_2(false)
    val editMode = s0_2(false)


    /**
     * With no argument, NO_ID (-1) is the id passed to the repository.
     */
    fun loadFolder(folderId: Long = AppConstants.NO_ID) {

        folderRepository.observeFolderWithChildren(folderId)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
            .d(object : n0_2<FolderAndChild> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(t: FolderAndChild) {
                    // Only post the folder when it differs from the one already shown
                    if (_currentFolder.f() == null || _currentFolder.f()?.id!! != t.folder.id) {
                        pm.b_2.q(tag).a("loadfolder/onSuccess: ${t.folder}")
                        _currentFolder.q(t.folder)
                    }

                    // Child folders are replaced before the scan-file query runs, so they update
                    // ahead of scanFiles.
                    folders.clear()
                    folders.addAll(t.childFolders)

                    // Every scan file id must be non-null here, or !! throws inside onSuccess.
                    loadScanFileDetails(t.scanFiles.map { it.id!! })
                }

                override fun onError(e: Throwable) {
                    pm.b_2.q(tag).e(e)
                    errorMessage.q(e.toString())
                }
            })
    }


    fun loadScanFileDetails(ids: List<Int>) {
        // sortOrder and selectedIndex are read at call time, so set them before calling to reload.
        scanFileRepository.getScanFilesByIdsAndTagAsync (ids, sortOrder, selectedIndex)
            .d1(ki.b_2.d())
            .U { disposables.c(it) }
            .I0(gg.a_2.c())
            .d(object : n0_2<List<ScanFileWithDetail>> {
                override fun onSuccess(t: List<ScanFileWithDetail>) {
                    // Drops files with zero pages or no thumbnail, but keeps a null pageCount.
                    // Counts [3, 0, null], all with thumbnails, keep the first and third.
                    val list = t.toMutableList().filter {
                        (it.pageCount == null || it.pageCount != 0) && it.thumbnail != null
                    }
                    scanFiles.clear()
                    scanFiles.addAll(list)
                    // Fires only after scanFiles is fully refilled.
                    refreshEvent.call()
                }

                override fun onError(e: Throwable) {
                    pm.b_2.q(tag).e(e)
                    errorMessage.q(e.toString())
                }

                // Left empty because the subscription is already added to disposables by the
                // earlier U call.
                override fun g(d: c_2) {
                }
            })
    }


    /**
     * Loads the file's pages, then maps them to content URIs. Any error from loadPageUris fails
     * the returned single.
     */
    fun getPageUris(scanFileId: Int, scanFile: ScanFile): k0_2<List<Uri>> {
        return pageRepository.getPagesOfFile(scanFileId, false).b0 { loadPageUris(scanFile, it) }
    }

    /**
     * Fails if the scanner root, the file's folder or the page list is missing. Pages without an
     * image file are skipped, so the result can be shorter than pageList.
     */
    private fun loadPageUris(scanFile: ScanFile, pageList: List<Page>): q0_2<List<Uri>> {
        return k0_2.B { emitter: m0_2<List<Uri>> ->
                val scanFileRoot =
                    File(getApplication<App>().filesDir, AppConstants.SCANNER_FILE_DIR)
                if (!scanFileRoot.exists()) {
                    emitter.onError(Throwable("$scanFileRoot folder not exist"))
                    return@B
                }

                val scanFileFolder = File(scanFileRoot, scanFile.scanFileFolder ?: "")
                if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                    emitter.onError(Throwable("scan file folder $scanFile not exist!"))
                    return@B
                }

                if (pageList.isEmpty()) {
                    emitter.onError(Throwable("Page folder not exist"))
                    return@B
                }

                val uris = ArrayList<Uri>()
                for (page in pageList) {
                    val imageFile = ScanFiles.findPageImageFile(getApplication(), scanFile, page)
                    // The authority must match a FileProvider declared in the manifest, or
                    // getUriForFile throws IllegalArgumentException.
                    val imageUri = if (imageFile != null) FileProvider.getUriForFile(
                        getApplication(),
                        "com.example.pdf.camera.scanner.provider",
                        imageFile
                    )
                    else null

                    if (imageUri != null) {
                        uris.add(imageUri)
                    }
                }
                // Emitted even when no page image was found, giving an empty list.
                emitter.onSuccess(uris as List<Uri>)
            }
    }
}
