/*
 * Backs a screen that browses a folder tree of scanned documents stored in a Room database, with
 * each document's page images kept in per-document directories under the app's files directory.
 * Loads run on the io scheduler, land on the main thread, and write into the shared scanFiles and
 * subFolders lists before firing refreshSignal so the UI re-reads them. The current folder, sort
 * order and tag filter feed every reload, so a call that changes any of them ends with
 * reloadCurrentFolder. The class also creates, renames and deletes folders and documents, imports
 * captured images as pages, and exports page images to the shared Pictures collection with
 * per-page progress.
 */
package app.scanfile2

import android.app.Application
import android.content.ContentValues
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.FolderAndChild
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.room.entities.TagEntity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import app.base.BaseViewModel
import app.model.SortOrder
import app.data.FolderRepository
import app.data.FolderRepositoryImpl
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.data.TagStore
import app.data.TagStoreImpl
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import app.tags.AllDocsItem
import app.tags.TagEntry
import app.tags.TagItem
import app.tags.UngroupItem
import app.livedata.SingleLiveEvent
import camera.viewmodel.UriCapture
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Passed unchanged to the tag-filtered scan file queries; filterByTag replaces it and reloads
 * the current folder.
 */
class ScanFolderViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Tag under which every Timber message from this class is logged.
     */
    private val logTag = ScanFolderViewModel::class.java.simpleName
    /**
     * Starts as the all-documents id, so no tag filtering applies until filterByTag sets another
     * id.
     */
    var tagFilterId: Int = AllDocsItem.ALL_DOCS_ID

    /**
     * Replaced as a whole (clear then addAll) by each loader and search, so its contents reflect
     * whichever query finished last; observers learn of changes only through refreshSignal.
     */
    val scanFiles = mutableListOf<ScanFileWithDetail>()
    /**
     * Filled by loadFolderContents with the children of the current folder, or by loadFolders with
     * every folder; neither of them fires refreshSignal by itself.
     */
    val subFolders = mutableListOf<Folder>()
    /**
     * Fired after scanFiles has been replaced, and on demand through notifyRefresh.
     */
    val refreshSignal = SingleLiveEvent<Void>()
    /**
     * Set only from loadFolderContents results, and only when the loaded folder's id differs from
     * the current one, so observers aren't re-notified for a plain reload.
     */
    private val _currentFolder = MutableLiveData<Folder>()
    val currentFolder: LiveData<Folder>
        get() = _currentFolder

    /**
     * Starts as false; restoreSortOrder and setListViewEnabled overwrite it.
     */
    private val _listViewEnabled = MutableLiveData(false)
    val listViewEnabled: LiveData<Boolean>
        get() = _listViewEnabled

    /**
     * Read by every scan file query and by searchFolderTree; restoreSortOrder and changeSortOrder
     * overwrite it.
     */
    var sortOrder: SortOrder = SortOrder.ModifyTimeDSC

    /**
     * Collects subscriptions so that onCleared can dispose all of them together.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * Each repository below is built on first use from AppDatabase.getInstance, so no database
     * access happens until a method needs it.
     */
    private val scanFileRepository: ScanFileStore by lazy {
        val database = AppDatabase.getInstance(application)
        ScanFileRepository(database)
    }

    private val pageRepository: PageDao by lazy {
        val database = AppDatabase.getInstance(application)
        PageStoreImpl(database)
    }

    private val tagRepository: TagStore by lazy {
        val database = AppDatabase.getInstance(application)
        TagStoreImpl(database)
    }

    private val folderRepository: FolderRepository by lazy {
        val database = AppDatabase.getInstance(application)
        FolderRepositoryImpl(database)
    }

    /**
     * Receives the text of a Throwable from any failed load, rename, delete or tag query.
     */
    val errorMessage = SingleLiveEvent<String>()

    // Tag management
    val tagEntries = MutableLiveData<List<TagItem>>()

    /**
     * The repository search is limited to one folder, and the method recurses into each child
     * folder only when the trimmed query is not blank; a blank query returns just this folder's
     * files, in repository order. For a non-blank query the child results come first, then this
     * folder's matches, and the combined list is sorted by name, so with folder A holding child B
     * the hits of both end up in one alphabetical list. The untrimmed text is the one passed to
     * the repository and to the recursion.
     */
    private fun searchFolderTree(folderId: Long, textQuery: String): List<ScanFileWithDetail> {
        val subFolderList = folderRepository.getChildren(folderId)
        val scanFiles = scanFileRepository.searchScanFilesInFolder(folderId, textQuery, sortOrder)
        val query = textQuery.trim()
        if (query.isBlank()) {
            return scanFiles
        }

        val result = mutableListOf<ScanFileWithDetail>()

        subFolderList.forEach {
            val files = searchFolderTree(it.id!!, textQuery)
            result.addAll(files)
        }
        result.addAll(scanFiles)

        // Sorting is skipped for zero or one result, since there is nothing to reorder.
        if (result.size > 1) {
            result.sortWith(compareBy { it.scanFile.name })
        }

        return result
    }

    /**
     * Requires a loaded current folder; at the root nothing happens, and elsewhere the parent's id
     * is loaded, which then becomes the current folder.
     */
    fun navigateUp() {
        if (_currentFolder.value!!.id!! != AppDatabase.ROOT_FOLDER_ID) {
            loadFolderContents(_currentFolder.value!!.parent!!)
        }
    }

    /**
     * The folder must have an id; its contents are loaded as the new current folder.
     */
    fun reloadFolder(folder: Folder) {
        loadFolderContents(folder.id!!)
    }

    fun notifyRefresh() {
        refreshSignal.call()
    }

    /**
     * The files of the whole subtree are collected first and kept in `files`, because the next
     * step only receives the count. Their directories are removed only after deleteByIdRx
     * succeeds. The emitted number is that count.
     */
    fun deleteFolderWithFiles(folder: Folder): Single<Int> {
        var files: List<ScanFile> = listOf()
        // getFilesInFolderTree does its recursive database walk when subscribed, on whatever
        // thread the caller subscribes on.
        return getFilesInFolderTree(folder).flatMap {
            files = it
            folderRepository.deleteByIdRx(folder.id!!)
        }.flatMap { effectRows ->
            deleteScanFileDirectories(files)
            Single.just(effectRows)
        }
    }

    /**
     * Creates a new scan file record in the given folder through the repository and emits it,
     * rather than querying existing files.
     */
    fun getScanFilesInFolder(folderId: Long): Single<ScanFile> {
        return scanFileRepository.createScanFile(folderId)
    }

    // a parent of -1 is the root folder
    private fun createFolder(parent: Long? = AppDatabase.ROOT_FOLDER_ID, folderName: String): Single<Folder> =
        Single.create {
            // A sibling with the same name under the same parent fails the Single and inserts
            // nothing.
            if (folderRepository.findByParentAndName(parent, folderName).isNotEmpty()) {
                it.onError(Throwable("Folder `$folderName` was exist!"))
                return@create
            }

            val timestamp = ScanFiles.currentTimestamp()
            val folder = Folder(
                name = folderName,
                createAt = timestamp,
                updateAt = timestamp,
                parent = parent
            )

            // The inserted row is read back by its new id, so the emitted Folder carries the id
            // and values as stored.
            val folderId = folderRepository.insertFolder(folder)
            val toReturn = folderRepository.findById(folderId)!!
            it.onSuccess(toReturn)
        }

    /**
     * Requires a loaded current folder; the new folder becomes its child.
     */
    fun createSubFolder(folderName: String): Single<Folder> {
        return createFolder(currentFolder.value!!.id, folderName)
    }

    /**
     * Runs synchronously and never fails on missing paths: when the scanner_file base directory is
     * absent each file is skipped, and a document directory that isn't there is left alone.
     */
    fun deleteScanFileDirectories(files: List<ScanFile>) {
        files.forEach { scanFile ->
            val appStorageDir = File(getApplication<App>().filesDir, "scanner_file")
            if (!appStorageDir.exists()) {
                return@forEach
            }

            val directory = File(appStorageDir, scanFile.scanFileFolder!!)
            if (FileUtils2.isExistingDirectory(directory)) {
                FileUtils2.deleteRecursively(directory)
            }
        }
    }

    /**
     * A blank name or a name already used by a sibling under the same parent fails with no update.
     * Otherwise the passed Folder object is modified in place before the update, and the emitted
     * number is what updateFolder returns.
     */
    fun renameFolder(folder: Folder, name: String): Single<Int> = Single.create {
        if (name.isBlank()) {
            it.onError(Throwable("Invalid Folder Name"))
            return@create
        }

        if (folderRepository.findByParentAndName(folder.parent, name).isNotEmpty()) {
            it.onError(Throwable("`$name` folder exist!"))
            return@create
        }
        folder.name = name
        it.onSuccess(folderRepository.updateFolder(folder))
    }

    fun createScanFileFromImages(images: List<UriCapture>, folderId: Long): Single<ScanFile> {
        // The scan file record is created first, since its scanFileFolder names the directory that
        // the inner Single then creates under scanner_file.
        return scanFileRepository.createScanFile(folderId).flatMap { scanFile ->
            Single.create<ScanFile> {
                val appStorageDir = File(getApplication<App>().filesDir, "scanner_file")
                if (!appStorageDir.exists() && !appStorageDir.mkdir()) {
                    it.onError(Throwable("cannot create scan folder! $appStorageDir"))
                    return@create
                }

                val scanFileFolder = File(appStorageDir, scanFile.scanFileFolder)
                // A directory that already exists for a just-created record is an error, so pages
                // are never written into an existing directory.
                if (FileUtils2.isExistingDirectory(scanFileFolder)) {
                    it.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                    return@create
                }

                if (!scanFileFolder.mkdir()) {
                    it.onError(Throwable("cannot create folder ${scanFileFolder.path}"))
                    return@create
                }

                // The empty check comes after the document directory has been created, so an empty
                // list fails with that directory already made.
                if (images.isEmpty()) {
                    it.onError(Throwable("page list was null or empty!"))
                    return@create
                }

                // One timestamp is shared by every page of this import, so the page folders differ
                // only by their zero-based position, such as Page_<timestamp>_0 and
                // Page_<timestamp>_1.
                val timestamp = ScanFiles.formatTimestamp(System.currentTimeMillis())
                images.forEachIndexed { index, photo ->
                    val pageName = "Page_${timestamp}_${index}"
                    val pageFolder = File(scanFileFolder, pageName)
                    if (!pageFolder.mkdir()) {
                        it.onError(Throwable("cannot create folder ${pageFolder.path}"))
                        return@create
                    }

                    // Glide's submit().get() blocks until the image is decoded, so this Single
                    // must be subscribed off the main thread.
                    val bitmap = Glide.with(getApplication<App>())
                        .asBitmap()
                        .load(photo.getUri())
                        .submit()
                        .get()

                    // The same bitmap is written twice, as the capture in JPEG and as the scanned
                    // image in PNG, so the page starts with both of its images holding the same
                    // pixels.
                    val originalFile = File(pageFolder, "capture.jpg")
                    FileUtils2.writeBitmap(bitmap, originalFile)

                    val scannedFile = File(pageFolder, "scanned.png")
                    FileUtils2.writeBitmap(bitmap, scannedFile, png = true)

                    // Four x,y corner pairs covering the whole image in the order top-left,
                    // top-right, bottom-left, bottom-right; for a 1000 by 800 bitmap that gives
                    // 0,0 999,0 0,799 999,799.
                    val points: List<Float> = listOf(
                        0f,
                        0f,
                        bitmap.width - 1f,
                        0f,
                        0f,
                        bitmap.height - 1f,
                        bitmap.width - 1f,
                        bitmap.height - 1f
                    )

                    // The stored index is the loop position plus one, so pages are numbered from 1
                    // in the database while the folder names keep the zero-based position.
                    val page = Page(
                        scanFileId = scanFile.id,
                        pageName = "",
                        pageFolder = pageName,
                        index = index + 1, // index start from 0
                        createAt = timestamp,
                        updateAt = timestamp,
                        scanned = scannedFile.name,
                        captured = originalFile.name,
                        originPoints = points,
                    )

                    pageRepository.insertPage(page)
                }

                it.onSuccess(scanFile)
            }
        }
    }

    /**
     * On success the current folder is reloaded so the new name appears; a failure only reports
     * the error.
     */
    fun updateScanFileName(scanFileId: Int, text: String) {
        scanFileRepository.renameScanFile(scanFileId, text)
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSuccess(row: Int) {
                    Timber.tag(logTag).d("update scan file " + scanFileId + ": " + row + " row effect")
                    reloadCurrentFolder()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * Emits (pages exported so far, total pages) after each page, for example (1,5) through (5,5)
     * for five pages, then completes. The total is summed from pageCount up front, and a page
     * image that can't be found stops the export with an error, keeping the pages already written.
     */
    fun exportImages(files: List<ScanFileWithDetail>): Observable<Pair<Int, Int>> = Observable.create { emitter ->
        var current = 0
        var totalFiles = 0
        files.forEach { totalFiles += it.pageCount!! }
        files.forEach { sf ->
            val pages = pageRepository.getAllPagesOfFile(sf.scanFile.id!!)
            for (p in pages) {
                val file = ScanFiles.findPageImageFile(getApplication(), sf.scanFile, p)!!
                if (!file.exists()) {
                    emitter.onError(Throwable("File not exist ${file.path}"))
                    return@create
                }
                // The page name is appended only when it is set, so document Receipt with page
                // index 2 becomes Receipt_2.jpg, or Receipt_2_front.png for a PNG page named
                // front.
                val suffix = if (p.pageName.isNullOrBlank()) "" else "_" + p.pageName
                val extension = file.extension ?: "jpg"
                val exportFileName = "${sf.scanFile.name}_${p.index}${suffix}.$extension"
                val mimeType = if (extension.equals("png", ignoreCase = true)) "image/png" else "image/jpeg"

                // Opened lazily, so the stream is created only on the MediaStore path below and is
                // closed by use after it is read.
                val jpgStream by lazy { FileInputStream(file) }

                // Before Android Q the file is copied straight into the public Pictures directory,
                // and the media scanner is then asked to index it so gallery apps can see it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val exportFile = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        exportFileName
                    )
                    FileInputStream(file).use { inStream ->
                        FileOutputStream(exportFile).use { outStream ->
                            inStream.copyTo(outStream)
                        }
                    }

                    MediaScannerConnection.scanFile(
                        getApplication(),
                        arrayOf(exportFile.path),
                        arrayOf(mimeType),
                        null
                    )
                } else {
                    // From Q on, the image is added through MediaStore with IS_PENDING set to 1,
                    // which hides it from other apps while its bytes are written; setting the flag
                    // back to 0 afterwards publishes it.
                    val resolver = getApplication<App>().contentResolver
                    val collection = MediaStore.Images.Media.getContentUri("external_primary")
                    val directory = Environment.DIRECTORY_PICTURES
                    val exportValues = ContentValues()
                    exportValues.put(MediaStore.Images.Media.DISPLAY_NAME, exportFileName)
                    exportValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                    exportValues.put(MediaStore.Images.Media.IS_PENDING, 1)
                    val uri = resolver.insert(collection, exportValues)
                    // When insert returns no Uri, nothing is written for this page, but it is
                    // still counted in the progress below.
                    if (uri != null) {
                        resolver.openFileDescriptor(uri, "w").use {
                            ParcelFileDescriptor.AutoCloseOutputStream(it).write(jpgStream.use { s -> s.readBytes() })
                        }
                        exportValues.clear()
                        exportValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                        resolver.update(uri, exportValues, null, null)
                    }
                }
                current += 1
                emitter.onNext(Pair(current, totalFiles))
            }
        }
        emitter.onComplete()
    }

    /**
     * The database rows are removed first, and their counts are summed only for the Single's
     * value. After success the folder reloads at once while the directories are deleted in the
     * background, and a failure there is only logged to Crashlytics. A database failure reports
     * the error and still reloads, so the list matches whatever rows remain.
     */
    fun deleteScanFiles(files: List<ScanFile>) {
        Single.fromCallable { files.sumOf { scanFileRepository.deleteScanFileById(it.id!!) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : SingleObserver<Int> {
                override fun onSuccess(rows: Int) {
                    reloadCurrentFolder()

                    deleteScanFileFolders(files)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : CompletableObserver {
                            override fun onError(e: Throwable) {
                                FirebaseCrashlytics.getInstance().log(e.toString())
                            }

                            override fun onSubscribe(d: Disposable) {}

                            override fun onComplete() {}
                        })
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                    Timber.tag(logTag).d("delete scan file with error " + e)
                    reloadCurrentFolder()
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * Null or blank text restores the normal folder view instead of searching. Other text goes to
     * a repository search that takes no folder id, and its results replace scanFiles.
     */
    fun searchScanFiles(s: String?) {
        if (s == null || s.isBlank()) {
            reloadCurrentFolder()
            return
        }

        scanFileRepository.searchScanFilesAsync(s)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSuccess(data: List<ScanFileWithDetail>) {
                    scanFiles.clear()
                    scanFiles.addAll(data)
                    refreshSignal.call()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * Unlike deleteScanFileDirectories, a missing scanner_file base or a missing document
     * directory fails the Completable and stops the loop, and directories removed before that
     * point stay removed.
     */
    fun deleteScanFileFolders(files: List<ScanFile>): Completable = Completable.create {
        files.forEach { scanFile ->
            val appStorageDir = File(getApplication<App>().filesDir, "scanner_file")
            if (!appStorageDir.exists()) {
                it.onError(Throwable("Scanner Folder: $appStorageDir not exist!"))
                return@create
            }

            val directory = File(appStorageDir, scanFile.scanFileFolder!!)
            if (!FileUtils2.isExistingDirectory(directory)) {
                it.onError(Throwable("Scanner File Folder: $directory not exist!"))
                return@create
            }

            FileUtils2.deleteRecursively(directory)
        }
        it.onComplete()
    }

    /**
     * Emits every scan file in the folder and all of its descendants, collected by
     * collectFolderFiles.
     */
    private fun getFilesInFolderTree(folder: Folder): Single<List<ScanFile>> {
        return Single.create {
            val result = mutableListOf<ScanFile>()
            collectFolderFiles(folder, result)
            it.onSuccess(result)
        }
    }

    /**
     * Depth-first walk: a folder's own files are added before those of each child, so for A with
     * child B the order is A's files, then B's.
     */
    private fun collectFolderFiles(folder: Folder, result: MutableList<ScanFile>) {
        val folderAndChild = folderRepository.getFolderWithChildren(folder.id!!)
        result.addAll(folderAndChild.scanFiles)
        if (folderAndChild.childFolders.isNotEmpty()) {
            folderAndChild.childFolders.forEach { collectFolderFiles(it, result) }
        }
    }

    /**
     * Saves the choice in AppSettings before publishing it, so restoreSortOrder brings it back
     * later.
     */
    fun setListViewEnabled(enabled: Boolean) {
        AppSettings.setScanFileAsList(enabled)
        _listViewEnabled.value = enabled
    }

    /**
     * The order is saved by its value, which restoreSortOrder later uses as an index into
     * SortOrder.values().
     */
    fun changeSortOrder(sortBy: SortOrder) {
        sortOrder = sortBy
        AppSettings.setSortScanFileBy(sortBy.value)
        reloadCurrentFolder()
    }

    /**
     * Requires a loaded current folder; at the root the builder stays empty and the result is just
     * a slash.
     */
    fun getCurrentPath(): String {
        val pathBuilder = StringBuilder()
        buildFolderPath(currentFolder.value!!.id!!, pathBuilder)
        return "$pathBuilder/"
    }

    /**
     * Names are appended starting from the given folder and then each parent in turn, so a folder
     * Tax inside Work inside the root yields /Tax/Work; the recursion ends at the root id,
     * returning -1, and a missing folder or parent throws.
     */
    private fun buildFolderPath(fId: Long, pathBuilder: StringBuilder): Long {
        if (fId == AppDatabase.ROOT_FOLDER_ID) return -1
        val cf = folderRepository.findById(fId)
        pathBuilder.append("/${cf?.name!!}")
        return buildFolderPath(cf!!.parent!!, pathBuilder)
    }

    /**
     * Same walk as getCurrentPath, but for any folder instead of the current one.
     */
    private fun getFolderPath(folder: Folder): String {
        val pathBuilder = StringBuilder()
        buildFolderPath(folder.id!!, pathBuilder)
        return "$pathBuilder/"
    }

    /**
     * Disposes every subscription added to disposables so that no result arrives after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Two queries run in sequence: this one loads the folder with its children and file ids, and
     * loadScanFilesByIds then fetches those files with the current sort order and tag filter.
     * refreshSignal therefore fires only after the second query, although subFolders has already
     * changed by then.
     */
    fun loadFolderContents(folderId: Long = AppDatabase.ROOT_FOLDER_ID) {
        folderRepository.observeFolderWithChildren(folderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<FolderAndChild> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(folderAndChild: FolderAndChild) {
                    if (_currentFolder.value == null || _currentFolder.value!!.id!! != folderAndChild.folder.id) {
                        Timber.tag(logTag).d("loadfolder/onSuccess: ${folderAndChild.folder}")
                        _currentFolder.value = folderAndChild.folder
                    }
                    subFolders.clear()
                    subFolders.addAll(folderAndChild.childFolders)
                    val files: MutableList<Int> = mutableListOf()
                    folderAndChild.scanFiles.forEach { files.add(it.id!!) }
                    loadScanFilesByIds(files)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    fun loadFolders() {
        folderRepository
            .observeAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Folder>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // Replaces subFolders with every folder, without firing refreshSignal.
                override fun onSuccess(files: List<Folder>) {
                    subFolders.clear()
                    subFolders.addAll(files)
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * The query takes only the sort order and the tag filter, with no folder id.
     */
    fun loadScanFiles() {
        scanFileRepository.getScanFilesByTagAsync(sortOrder, tagFilterId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(data: List<ScanFileWithDetail>) {
                    scanFiles.clear()
                    scanFiles.addAll(data)
                    refreshSignal.call()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * The ids come from the folder just loaded; tag filtering and ordering are applied by the
     * repository query.
     */
    fun loadScanFilesByIds(ids: List<Int>) {
        scanFileRepository.getScanFilesByIdsAndTagAsync(ids, sortOrder, tagFilterId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposables.add(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<ScanFileWithDetail>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(data: List<ScanFileWithDetail>) {
                    val items = mutableListOf<ScanFileWithDetail>()
                    data.forEach {
                        // A document whose pageCount is 0 or that has no thumbnail is left out of
                        // the list.
                        if (it.pageCount != 0 && it.thumbnail != null) items.add(it)
                    }

                    scanFiles.clear()
                    scanFiles.addAll(items)
                    refreshSignal.call()
                }

                override fun onError(e: Throwable) {
                    Timber.tag(logTag).e(e)
                    errorMessage.value = e.toString()
                }
            })
    }


    /**
     * Until a folder has loaded, the null current folder throws a NullPointerException here, which
     * is caught, so nothing is loaded.
     */
    fun reloadCurrentFolder() {
        try {
            loadFolderContents(_currentFolder.value!!.id!!)
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The new id takes effect on the reload, since loadScanFilesByIds reads tagFilterId.
     */
    fun filterByTag(tagId: Int) {
        this.tagFilterId = tagId
        reloadCurrentFolder()
    }

    /**
     * The stored sort value is used as a position in SortOrder.values(), so each order's value
     * must equal its ordinal; without a saved value it falls back to ModifyTimeDSC.
     */
    fun restoreSortOrder() {
        _listViewEnabled.value = AppSettings.scanFileAsList
        sortOrder = SortOrder.values()[AppSettings.sortScanFileBy ?: SortOrder.ModifyTimeDSC.value]
    }

    /**
     * The tag list and all the counts are read on the io scheduler; only the finished list reaches
     * tagEntries on the main thread.
     */
    fun loadTags() {
        tagRepository.getAll()
            .flatMap { tags ->
                createTagEntries(tags)
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<TagItem>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(data: List<TagItem>) {
                    tagEntries.value = data
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * Waits for 300 ms of quiet and drops repeats of the same text, and switchMap disposes any
     * previous search when new text arrives. debounce emits on the computation scheduler, so the
     * tree search runs there rather than on io. Text that is blank after trimming shows only the
     * current folder's own files.
     */
    fun observeSearchQuery(query: Observable<String>) {
        query
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .switchMap { search(_currentFolder.value!!.id!!, it.trim()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ScanFileWithDetail>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(results: List<ScanFileWithDetail>) {
                    scanFiles.clear()
                    scanFiles.addAll(results)
                    refreshSignal.call()
                }

                override fun onError(error: Throwable) {
                    Timber.tag(logTag).e(error)
                    errorMessage.value = error.toString()
                }

                override fun onComplete() {}
            })
    }

    /**
     * Wraps the blocking searchFolderTree as an Observable that emits one result list, then
     * completes.
     */
    private fun search(folderId: Long, query: String): Observable<List<ScanFileWithDetail>> =
        Observable.create { emitter ->
            val results = searchFolderTree(folderId, query)
            emitter.onNext(results)
            emitter.onComplete()
        }

    /**
     * Makes one count query per tag, then puts the ungrouped item and then the all-documents item
     * at position 0. For tags Work and Home the list reads all documents, ungrouped, Work, Home.
     */
    private fun createTagEntries(tags: List<TagEntity>): Single<List<TagItem>> = Single.create<List<TagItem>> {
        val entries = mutableListOf<TagItem>()
        tags.forEach { tag ->
            val count = tagRepository.countFilesForTag(tag.tagId!!)
            entries.add(TagEntry(tag.tagId!!, tag.name!!, count))
        }

        val ungroupCount = scanFileRepository.countScanFilesWithoutTags()
        entries.add(0, UngroupItem(ungroupCount))

        val allDocumentCount = scanFileRepository.countScanFiles()
        entries.add(0, AllDocsItem(allDocumentCount))

        it.onSuccess(entries)
    }
}
