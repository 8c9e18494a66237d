/*
 * Backs a folder browser for scanned documents: it loads a folder with its child folders and scan
 * files, tracks the current folder and its slash-separated path, and runs folder creation, folder
 * and scan file moves, and page copy, move and extraction jobs. Loads subscribe on the io
 * scheduler and deliver on the main thread, where they refill the plain folders and scanFiles
 * lists and signal refreshEvent or errorMessage. Every subscription made inside the class is held
 * in disposables and cancelled in onCleared. loadFolder must have succeeded once before methods
 * that read currentFolder with !!, such as reloadCurrentFolder, navigateUp, createFolderInCurrent,
 * moveFolder and canMoveFolder. The jobs built with Single.create do nothing until subscribed, and
 * they run on whatever scheduler the subscriber chooses.
 */
package app.folders

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.FolderRepository
import app.data.FolderRepositoryImpl
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.model.SortOrder
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import app.livedata.SingleLiveEvent
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.FolderAndChild
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.io.OnErrorAction
import timber.log.Timber
import java.io.File

class FolderViewModel(application: Application) : BaseViewModel(application) {
    private val tag = FolderViewModel::class.java.simpleName

    /**
     * Each load replaces these lists wholesale on the main thread. refreshEvent fires after
     * scanFiles changes, while loadFolder and loadAllFolders refill folders without an event of
     * their own.
     */
    val scanFiles: MutableList<ScanFileWithDetail> = arrayListOf()
    val folders: MutableList<Folder> = arrayListOf()

    private val _currentFolder = MutableLiveData<Folder>()
    val currentFolder: LiveData<Folder>
        get() = _currentFolder
    /**
     * Set only by publishPath, after each successful loadFolder.
     */
    val currentPath = MutableLiveData<String>()

    /**
     * Fired after scanFiles is replaced, so observers can re-read the list; errorMessage carries
     * the exception text of failed loads.
     */
    val refreshEvent = SingleLiveEvent<Void>()
    val errorMessage = SingleLiveEvent<String>()

    /**
     * Created on first use. Disposing it in onCleared cancels any load still running and drops
     * late results.
     */
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Each repository is built lazily over the shared AppDatabase instance on first access.
     */
    private val scanFileRepository: ScanFileStore by lazy {
        ScanFileRepository(AppDatabase.getInstance(application))
    }

    private val folderRepository: FolderRepository by lazy {
        FolderRepositoryImpl(AppDatabase.getInstance(application))
    }

    private val pageRepository: PageDao by lazy {
        PageStoreImpl(AppDatabase.getInstance(application))
    }

    /**
     * Ids of the scan files that moveScanFiles reparents into the current folder.
     */
    var selectedIds: ArrayList<Int> = arrayListOf()

    /**
     * Id of the folder being moved. moveFolder reads it with !! whenever canMoveFolder passes, so
     * it must be set before moveFolder is called.
     */
    var moveTargetId: Long? = null

    /**
     * Chooses which check canMoveFolder applies: the full folder-move check when true, otherwise
     * only the test that the current folder is not rootId.
     */
    var movingFolder: Boolean = false

    /**
     * Compared with the current folder id in canMoveFolder; it starts at -1.
     */
    var rootId: Long = -1

    /**
     * Computed anew from the template on every read; nothing is stored.
     */
    val rootFolderName: String
        get() {
            return ScanFiles.buildNameFromTemplate()
        }

    /**
     * Only subscriptions made by the load methods are cancelled here; Singles returned to callers
     * are subscribed outside this container.
     */
    public override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Builds the path off the main thread and posts it to currentPath. If the walk throws,
     * Single.create turns that into onError, so the failure is only logged and currentPath keeps
     * its old value.
     */
    private fun publishPath() {
        buildFolderPathAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSuccess(t: String) {
                    currentPath.value = t
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag).e(e)
                }

            })
    }

    private fun buildFolderPathAsync(): Single<String> {
        return Single.create {
            buildFolderPath(it)
        }
    }

    /**
     * Reads the current folder at subscription time, so it must run after loadFolder has set it;
     * an unset folder throws here and surfaces as onError.
     */
    private fun buildFolderPath(emitter: SingleEmitter<String>) {
        val path = StringBuilder()

        val currentId = _currentFolder.value?.id!!
        appendFolderPath(currentId, path)

        emitter.onSuccess(path.toString())
    }

    // Appends "/name" for the folder and then for each of its parents, up to the root (-1).
    private fun appendFolderPath(id: Long, pathBuilder: StringBuilder): Long {
        // -1 is the root, so the root's path is the empty string. Because the parents are appended
        // before the folder, folder B inside A inside root gives "/A/B".
        if (id == AppDatabase.ROOT_FOLDER_ID) {
            return -1
        }

        // A folder id with no row, or a row with a null parent, throws at the !! below and ends
        // the whole path build.
        val f = folderRepository.findById(id)

        appendFolderPath(f?.parent!!, pathBuilder)
        pathBuilder.append("/${f?.name!!}")

        return -1
    }

    /**
     * Walks from subId up through its parents and returns true when parentId is met. Example: for
     * C inside B inside A, isAncestor(A, C) finds that C's parent is B, not the root, so it
     * recurses with B; B's parent is A, so it returns true. Each step is one synchronous findById
     * on the calling thread, and a missing row throws at the !!.
     */
    fun isAncestor(parentId: Long, subId: Long): Boolean {
        if (subId == AppDatabase.ROOT_FOLDER_ID) {
            return false
        }

        val folder = folderRepository.findById(subId)

        if (folder?.parent!! == parentId) {
            return true
        }

        if (folder.parent!! == AppDatabase.ROOT_FOLDER_ID) {
            return false
        }

        return isAncestor(parentId, folder.parent!!)
    }

    /**
     * Fetches the folder with its direct children. On success it updates currentFolder, refills
     * folders, starts a second load for the child scan files and then builds the path. Errors are
     * logged and their text is posted to errorMessage.
     */
    fun loadFolder(folderId: Long = AppDatabase.ROOT_FOLDER_ID) {
        folderRepository.observeFolderWithChildren(folderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<FolderAndChild> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: FolderAndChild) {
                    // Setting the value only when the id changes avoids notifying currentFolder
                    // observers on a reload of the same folder. It must still happen before
                    // publishPath, which reads it.
                    if (_currentFolder.value == null || _currentFolder.value?.id!! != t.folder.id) {
                        _currentFolder.value = t.folder
                    }

                    folders.clear()
                    folders.addAll(t.childFolders)

                    // Only ids are taken here. The detailed scan file records come from a separate
                    // query, which replaces scanFiles and fires refreshEvent when it returns.
                    val scanIds = t.scanFiles.map { it.id!! }
                    loadScanFilesByIds(scanIds)

                    publishPath()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * Requires a loaded folder; the !! throws otherwise.
     */
    fun reloadCurrentFolder() {
        val currentId = _currentFolder.value?.id!!
        loadFolder(currentId)
    }

    fun openFolder(folder: Folder) {
        loadFolder(folder.id!!)
    }

    /**
     * Returns true when it has started loading the parent, and false at the root, where nothing is
     * loaded. The parent is read with !!, so a non-root folder must have a parent id.
     */
    fun navigateUp(): Boolean {
        val id = _currentFolder.value?.id!!
        if (id != AppDatabase.ROOT_FOLDER_ID) {
            loadFolder(_currentFolder.value?.parent!!)
            return true
        }

        return false
    }

    /**
     * Replaces folders with the list from observeAll and leaves currentFolder unchanged; no
     * refreshEvent is fired.
     */
    fun loadAllFolders() {
        folderRepository.observeAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Folder>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: List<Folder>) {
                    folders.clear()
                    folders.addAll(t)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    fun loadScanFilesExcluding(excludeId: Int) {
        // The stored setting is used as a position in SortOrder.values(); when nothing is stored,
        // ModifyTimeDSC's value is used as that position. A value outside the array throws here on
        // the calling thread, before anything is subscribed.
        val sortOrder = SortOrder.values()[AppSettings.sortScanFileBy ?: SortOrder.ModifyTimeDSC.value]
        scanFileRepository
            .getAllScanFilesSorted(sortOrder)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSuccess(t: List<ScanFileWithDetail>) {
                    scanFiles.clear()
                    // The scan file whose id equals excludeId is dropped; if none matches, the
                    // whole list is kept.
                    scanFiles.addAll(t.filter { it.scanFile.id != excludeId })
                    refreshEvent.call()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                }
            })
    }

    fun loadScanFilesByIds(ids: List<Int>) {
        // The disposable is added through doOnSubscribe, so onSubscribe is left empty. Each result
        // replaces scanFiles in full, so when loads overlap, the last one to return wins.
        scanFileRepository.getScanFilesDetailAsync(ids)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { c -> disposables.add(c) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSuccess(t: List<ScanFileWithDetail>) {
                    scanFiles.clear()
                    scanFiles.addAll(t)
                    refreshEvent.call()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag).e(e)
                    errorMessage.value = e.toString()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Needs a loaded current folder. The returned Single does the work on subscription, and a name
     * already used under the same parent ends in onError.
     */
    fun createFolderInCurrent(folderName: String): Single<Folder> {
        return createFolder(currentFolder.value!!.id, folderName)
    }

    private fun createFolder(parent: Long? = AppDatabase.ROOT_FOLDER_ID, folderName: String): Single<Folder> {
        return Single.create {
            doCreateFolder(parent, folderName, it)
        }
    }

    /**
     * The duplicate check looks for folders with the same parent and exactly the same name; on a
     * match nothing is inserted. The new row is read back by its id, so the emitted Folder is the
     * stored record, and a null result throws at the !! and becomes onError.
     */
    private fun doCreateFolder(parent: Long?, folderName: String, emitter: SingleEmitter<Folder>) {
        val foldersWithName = folderRepository.findByParentAndName(parent, folderName)
        if (foldersWithName.isNotEmpty()) {
            emitter.onError(Throwable("Folder `$folderName` was exist!"))
            return
        }

        val timestampSecond = ScanFiles.currentTimestamp()
        val newFolder = Folder(
            name = folderName,
            createAt = timestampSecond,
            updateAt = timestampSecond,
            parent = parent
        )

        val id = folderRepository.insertFolder(newFolder)

        val returnFolder = folderRepository.findById(id)
        emitter.onSuccess(returnFolder!!)
    }

    /**
     * A null or blank query falls back to the full sorted list. Otherwise the search results,
     * minus excludeId, replace scanFiles in the order the search returns them, and the sort
     * setting is not applied.
     */
    fun searchScanFiles(excludeId: Int, query: String?) {
        if (query.isNullOrBlank()) {
            loadScanFilesExcluding(excludeId)
            return
        }

        scanFileRepository.searchScanFilesAsync(query)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { c -> disposables.add(c) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSuccess(t: List<ScanFileWithDetail>) {
                    scanFiles.clear()
                    scanFiles.addAll(t.filter { it.scanFile.id != excludeId })
                    refreshEvent.call()
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Appends copies of the given source pages to dstScanFile. The emitted value is the
     * destination's ScanFile as it was passed in.
     */
    fun copyPagesAsync(
        srcScanFileId: Int,
        pageIds: List<Int>,
        dstScanFile: ScanFileWithDetail
    )
        : Single<ScanFile> {
        return Single.create {
            doCopyPages(dstScanFile, srcScanFileId, pageIds, it)
        }
    }

    private fun doCopyPages(
        dstScanFile: ScanFileWithDetail,
        srcScanFileId: Int,
        pageIds: List<Int>,
        emitter: SingleEmitter<ScanFile>
    ) {
        // Every scan file's folder lives below this directory under filesDir. It is created if
        // absent, and a failed mkdir ends the job in onError.
        val scanFolder = File(getApplication<App>().filesDir, "scanner_file")
        if (!scanFolder.exists()) {
            if (!scanFolder.mkdir()) {
                emitter.onError(Throwable("cannot create scan folder! $scanFolder"))
                return
            }
        }

        val dstFolder = File(scanFolder, dstScanFile.scanFile.scanFileFolder)

        // The destination's own folder must already exist; without it nothing is copied or
        // inserted.
        if (!FileUtils2.isExistingDirectory(dstFolder)) {
            emitter.onError(Throwable("Destination scan file not exist $dstFolder"))
            return
        }

        val srcScanFile = scanFileRepository.getScanFileById(srcScanFileId)
        val srcScanFolder = File(scanFolder, srcScanFile.scanFileFolder)


        val pages = pageRepository.getPagesByIds(pageIds)

        // New indexes continue after the destination's current page count. Example: with pageCount
        // 3 and pages p1 and p2, the copies become folders p1_4 and p2_5 with indexes 4 and 5.
        // Because of the suffix, copying the same page twice gives two different folder names.
        var maxIndex = dstScanFile.pageCount!! + 1

        pages.forEach {
            val pageFolder = it.pageFolder + "_" + maxIndex
            val srcPageFolder = File(srcScanFolder, it.pageFolder)
            val dstPageFolder = File(dstFolder, pageFolder)
            dstPageFolder.mkdir()
            // Existing files are overwritten, and any file that fails to copy is skipped without
            // being reported, so this job emits success even after a partial copy.
            srcPageFolder.copyRecursively(dstPageFolder, true) { file, e ->
                OnErrorAction.SKIP
            }

            // The loaded page objects are rewritten in place to point at the destination with the
            // new index and folder, and their id is cleared before insertPages. The source rows
            // are left untouched.
            it.scanFileId = dstScanFile.scanFile.id
            it.index = maxIndex
            it.id = null
            it.pageFolder = pageFolder

            maxIndex++
        }

        pageRepository.insertPages(pages)
        emitter.onSuccess(dstScanFile.scanFile)
    }

    /**
     * Works like copyPagesAsync, but the source pages and their folders are removed; nothing
     * happens until the Single is subscribed.
     */
    fun movePagesAsync(
        srcId: Int,
        pageIds: List<Int>,
        dstScanFile: ScanFileWithDetail
    )
        : Single<ScanFile> {
        return Single.create {
            doMovePages(dstScanFile, srcId, pageIds, it)
        }
    }

    private fun doMovePages(
        dstScanFile: ScanFileWithDetail,
        srcScanFileId: Int,
        pageIds: List<Int>,
        emitter: SingleEmitter<ScanFile>)
    {
        // Same scanner_file root check as in doCopyPages.
        val scanFolder = File(getApplication<App>().filesDir, "scanner_file")
        if (!scanFolder.exists()) {
            if (!scanFolder.mkdir()) {
                emitter.onError(Throwable("cannot create scan folder! $scanFolder"))
                return
            }
        }

        val dstFolder = File(scanFolder, dstScanFile.scanFile.scanFileFolder)

        if (!FileUtils2.isExistingDirectory(dstFolder)) {
            emitter.onError(Throwable("Destination scan file not exist $dstFolder"))
            return
        }

        val srcScanFile = scanFileRepository.getScanFileById(srcScanFileId)
        val srcScanFolder = File(scanFolder, srcScanFile.scanFileFolder)


        val pages = pageRepository.getPagesByIds(pageIds)

        // The source rows are deleted before any file is copied. Afterwards a new row is inserted
        // for every page, whether or not its files copied.
        pageRepository.deletePagesByIds(pageIds)

        var maxIndex = dstScanFile.pageCount!! + 1
        // Once any copy reports an error, the flag stays set. That keeps that page's source folder
        // and every later one, and it skips the final cleanup below.
        var copyFailed = false

        pages.forEach {
            val pageFolder = it.pageFolder + "_" + maxIndex
            val srcPageFolder = File(srcScanFolder, it.pageFolder)
            val dstPageFolder = File(dstFolder, pageFolder)
            dstPageFolder.mkdir()
            srcPageFolder.copyRecursively(dstPageFolder, true) { file, e ->
                copyFailed = true
                OnErrorAction.SKIP
            }

            if (!copyFailed) {
                srcPageFolder.deleteRecursively()
            }

            it.scanFileId = dstScanFile.scanFile.id
            it.index = maxIndex
            it.id = null
            it.pageFolder = pageFolder

            maxIndex++
        }

        pageRepository.insertPages(pages)

        // If the move took every page and every copy succeeded, the source scan file row and its
        // folder on disk are removed as well.
        if (!copyFailed && pageRepository.countPagesOfFile(srcScanFileId) == 0) {
            scanFileRepository.deleteScanFileById(srcScanFileId)
            srcScanFolder.deleteRecursively()
        }

        emitter.onSuccess(dstScanFile.scanFile)
    }

    /**
     * Creates a new scan file from the chosen source pages, copying them, or moving them when
     * isMove is true. The emitted value is the newly created ScanFile.
     */
    fun createScanFile(name: String, ids: List<Int>, srcScanFileId: Int, isMove: Boolean): Single<ScanFile> {
        return Single.create {
            doCreateScanFile(name, srcScanFileId, ids, isMove, it)
        }
    }

    private fun doCreateScanFile(
        name: String,
        srcScanFileId: Int,
        ids: List<Int>,
        isMove: Boolean,
        emitter: SingleEmitter<ScanFile>
    ) {
        // Same scanner_file root check as in doCopyPages.
        val scanFolder = File(getApplication<App>().filesDir, "scanner_file")
        if (!scanFolder.exists()) {
            if (!scanFolder.mkdir()) {
                emitter.onError(Throwable("cannot create scan folder! $scanFolder"))
                return
            }
        }

        // The new folder name comes from ScanFiles.defaultScanName(). If a folder with that name
        // exists, or mkdir fails, the job ends before any database row is written.
        val scanFileFolder = ScanFiles.defaultScanName()

        val newScanFolder = File(scanFolder, scanFileFolder)

        if (newScanFolder.exists()) {
            emitter.onError(Throwable("Try to create new folder ${newScanFolder.path} " +
                    "but it exist!, fuck it!"))
            return
        }

        if (!newScanFolder.mkdir()) {
            emitter.onError(Throwable("Create folder ${newScanFolder.parent} " +
                    "failed!, fuck it!"))
            return
        }

        // The pages are attached to the record created with this name and folder.
        val returnScanFile = scanFileRepository.createScanFileSync(name, scanFileFolder)

        val srcScanFile = scanFileRepository.getScanFileById(srcScanFileId)

        val srcScanFolder = File(scanFolder, srcScanFile.scanFileFolder)

        // With isMove the source rows are removed before copying; without it they stay, and only
        // copies are added.
        val pages = pageRepository.getPagesByIds(ids)

        if (isMove) {
            pageRepository.deletePagesByIds(ids)
        }

        var index = 1;
        var copyFailed = false

        // Pages keep their folder names, since the new scan folder starts empty. They are
        // renumbered from 1 in the order getPagesByIds returns them.
        pages.forEach {
            val srcPageFolder = File(srcScanFolder, it.pageFolder)
            val dstPageFolder = File(newScanFolder, it.pageFolder)

            dstPageFolder.mkdir()

            srcPageFolder.copyRecursively(dstPageFolder, true) { file, e ->
                copyFailed = true
                OnErrorAction.SKIP
            }

            if (isMove && !copyFailed) {
                srcPageFolder.deleteRecursively()
            }

            it.scanFileId = returnScanFile.id
            it.index = index
            it.id = null

            index++
        }

        pageRepository.insertPages(pages)

        // With isMove false no source row is deleted, so the source is removed here only if it
        // already had no pages.
        if (!copyFailed && pageRepository.countPagesOfFile(srcScanFileId) == 0) {
            scanFileRepository.deleteScanFileById(srcScanFileId)

            srcScanFolder.deleteRecursively()
        }

        emitter.onSuccess(returnScanFile)
    }

    /**
     * Reparents the folder moveTargetId into the current folder. canMoveFolder runs synchronously
     * on the calling thread, including its database lookups, and when it refuses, an errored
     * Single is returned. Otherwise the chain loads the moved folder and the current folder's
     * children, then errors on a same-named child or updates the moved folder's parent; the
     * emitted Int comes from updateFolderRx.
     */
    fun moveFolder(): Single<Int> {
        val folderId = currentFolder.value?.id!!
        var moveFolder: Folder? = null
        if (canMoveFolder()) {
            val targetId = moveTargetId!!

            return folderRepository.get(targetId)
                    .flatMap { folder ->
                        moveFolder = folder

                        folderRepository.observeFolderWithChildren(folderId)
                    }
                    .flatMap { currentFolderAndChild ->
                        val existFolder = currentFolderAndChild.childFolders.firstOrNull {
                            // Repeats the name check from canMoveFolder against the children read
                            // inside the chain.
                            it.name == moveFolder?.name!!
                        }

                        if (existFolder != null) {
                            Single.error(Throwable("Duplicate folder name `${moveFolder?.name!!}`"))
                        } else {
                            moveFolder?.parent = folderId
                            folderRepository.updateFolderRx(moveFolder!!)
                        }
                    }
        } else {
            return Single.error(Throwable("Cannot moved folder"))
        }
    }

    /**
     * Loads the scan files in selectedIds, sets each one's parent to the current folder id and
     * saves them together. That id is read when this method is called, not on subscription.
     */
    fun moveScanFiles(): Single<Int> {
        val folderId = currentFolder.value?.id!!

        return scanFileRepository.getScanFilesByIdsAsync(selectedIds)
                .flatMap { files ->
                    files.forEach {
                        it.parent = folderId
                    }

                    scanFileRepository.updateScanFilesAsync(files)
                }
    }

    // A folder may not be moved into itself, one of its descendants, the root,
    // or a folder that already holds a child with the same name.
    fun canMoveFolder(): Boolean {
        // Here folderId is the destination and moveTargetId is the folder being moved. Example:
        // moving A into its grandchild C fails because isAncestor(A, C) is true. Moving A into B
        // fails through hasSameNamedChild when B already has a child with A's name.
        val folderId = currentFolder.value?.id!!

        if (movingFolder) {
            return !isAncestor(moveTargetId!!, folderId)
                    && folderId != moveTargetId
                    && rootId != folderId
                    && !hasSameNamedChild(folderId, moveTargetId!!)
        }
        return rootId != folderId
    }

    /**
     * Returns true when a direct child of parent has the same name as the folder child; the
     * comparison is exact and case-sensitive. Both lookups run synchronously, and a missing child
     * row throws at the !! once a child is compared.
     */
    fun hasSameNamedChild(parent: Long, child: Long): Boolean {
        val parentFolder = folderRepository.getFolderWithChildren(parent)
        val childFolder = folderRepository.findById(child)

        parentFolder.childFolders.forEach {
            if (it.name == childFolder?.name!!) {
                return true
            }
        }

        return false
    }
}
