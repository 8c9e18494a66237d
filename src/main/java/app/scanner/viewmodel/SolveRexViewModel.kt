/*
 * Backs a scan-editing screen that previews and saves pages. It holds two parallel URI lists:
 * scanned images drive the previews, and captured images are copied on save. It also keeps
 * per-page brightness, contrast and sharpen values and one selected filter. Source bitmaps are
 * loaded through Glide with its caches bypassed, kept in a concurrent map by page index, and
 * processed by ScannerEngine on RxJava io threads, with results posted to LiveData on the main
 * thread. setImageUris must run first, because it sizes the adjustment lists that every other
 * method indexes. Saving writes a folder per page and inserts a Page row, either into a newly
 * created scan file or appended to an existing one.
 */
package app.scanner.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.bumptech.glide.Glide
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.scanlibrary.ScannerEngine
import com.scanlibrary.getDocBitmap
import com.scanlibrary.getEnhanceBitmap
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.livedata.SingleLiveEvent
import model.FilterModel
import transform.RotateTransformation
import imaging.BitmapUtils

class SolveRexViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Holds every subscription made by the preview, filter, rotate and refresh methods so that
     * onCleared can stop them. The save Singles are returned to the caller and are not added here.
     */
    private val disposables by lazy { CompositeDisposable() }

    private val pageRepository by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }

    private val scanFileRepository: ScanFileStore =
        ScanFileRepository(AppDatabase.getInstance(application))

    /**
     * Keyed by page index into scannedUris. It holds the unfiltered source bitmap, or the rotated
     * one after rotateImage. Filter and adjustment results are never stored here. A concurrent map
     * is used because io threads read and write it.
     */
    private val bitmapCache = ConcurrentHashMap<Int, Bitmap>()

    /**
     * Both lists share the same page index. The save loops walk capturedUris but index
     * scannedUris, the rotation list, the points list and the adjustment lists by the same
     * position, so every one of them needs at least capturedUris.size entries.
     */
    private val capturedUris = ArrayList<Uri>()
    private val scannedUris = ArrayList<Uri>()

    private val filterBitmapsLive = MutableLiveData<Map<FilterModel, Bitmap>>()
    private val pageBitmapsLive = MutableLiveData<Map<Int, Bitmap>>()
    /**
     * Carries the bitmap currently shown and its page index. Despite its name, it also receives
     * the output of filtering and of brightness, contrast and sharpen changes, not only rotations.
     */
    private val rotatedBitmapLive = MutableLiveData<Pair<Bitmap, Int>>()
    var loadingLive = MutableLiveData(false)
    var noFilterLive = MutableLiveData(false)
    val errorMessage = SingleLiveEvent<String>()
    val selectedFilterId = SingleLiveEvent<Int>()
    /**
     * These are per-page adjustment values. Neutral is brightness 0, contrast 1 and sharpen 0.
     * setImageUris fills one entry per scanned URI.
     */
    var brightnessList = ArrayList<Float>()
    var contrastList = ArrayList<Float>()
    var sharpenList = ArrayList<Float>()
    /**
     * Holds the last filter result from loadFilteredBitmap together with its page. refreshBitmapAt
     * reuses it as the base so that slider changes do not re-run the filter. A position of -1
     * means there is no usable filtered base.
     */
    private var cachedBitmap: Bitmap? = null
    private var cachedBitmapPosition = -1

    val progressLive = MutableLiveData(0)

    val filterBitmaps: LiveData<Map<FilterModel, Bitmap>>
        get() = filterBitmapsLive

    val rotatedBitmap: LiveData<Pair<Bitmap, Int>>
        get() = rotatedBitmapLive

    val pageBitmaps: LiveData<Map<Int, Bitmap>>
        get() = pageBitmapsLive

    /**
     * A null value means no filter. Both save paths apply this filter to every page before the
     * adjustments.
     */
    var currentFilter: FilterModel? = null

    /** SAVE LEGACY **/
    private fun createSaveSingleLegacy(
        totalRotated: ArrayList<Int>,
        pointsList: ArrayList<List<Float>>,
        scanFile: ScanFile
    ) = Single.create<ScanFile> { emitter ->
        val app = getApplication<App>()
        // A single timestamp per save, so every page in one save shares the same name prefix and
        // the same created and updated times.
        val dateTimeNow = System.currentTimeMillis()
        // The base folder is created here on the first save. createSaveSingle instead fails if it
        // is missing.
        val folderCaptured = File(app.filesDir, "scanner_file")
        if (!folderCaptured.exists()) {
            if (!folderCaptured.mkdir()) {
                emitter.onError(Throwable("cannot create scan folder! $folderCaptured"))
                return@create
            }
        }

        val scanFolder = File(folderCaptured, scanFile.scanFileFolder)
        // The scan file is new, so an existing folder with its name is treated as an error rather
        // than reused.
        if (FileUtils2.isExistingDirectory(scanFolder)) {
            // scanFolder({scan file}.TS) ALREADY EXIST -> IT's ERROR
            emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
            return@create
        }

        val isNewScanFolderCreated = scanFolder.mkdir()
        if (!isNewScanFolderCreated) {
            emitter.onError(Throwable("cannot create folder ${scanFolder.path}"))
            return@create
        }

        val currentDatetime = ScanFiles.formatTimestamp(dateTimeNow)
        // add page file
        var i = 0
        // i counts from 1 for progress and page numbers, while i - 1 is the list index. With three
        // captures, progress posts 1, 2 and 3.
        for (u in capturedUris) {
            i++
            progressLive.postValue(i)
            // Returns the cached source, which may already be rotated, or a fresh load of the
            // scanned URI that is not put into the cache.
            var bitmap = loadOriginalBitmap(i - 1)

            // Create page's folder
            val pageName = "Page_${currentDatetime}_${i - 1}"
            val pageFolder = File(scanFolder, pageName)
            if (!pageFolder.mkdir()) {
                // A cach page folder khong tao dc
                // check xem scan file folder da bi xoa trong qua trinh nao?
                emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                return@create
            }

            // try copy captured image in to scan file folder
            val capturedImageFile = File(pageFolder, "captured.jpg")
            // A rotation of 0 copies the captured bytes unchanged. Any other value decodes the
            // image, rotates it by that amount, writes it as a new file and recycles the decoded
            // bitmap.
            val rotationFactor = totalRotated[i - 1]
            if (rotationFactor != null && rotationFactor == 0) {
                // no rotation factor => do not rotate image
                FileUtils2.copyContentToFile(app, u, capturedImageFile)
            } else {
                val bm = Glide.with(app)
                    .asBitmap()
                    .load(u)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(RotateTransformation(totalRotated[i - 1]))
                    .submit()
                    .get()
                if (bm == null) {
                    emitter.onError(Throwable("can not save captured image!"))
                    return@create
                }

                // save bitmap
                FileUtils2.writeBitmap(bm, capturedImageFile)
                bm.recycle()
            }

            // The filter is applied before the adjustments, the same order refreshBitmapAt uses
            // for the preview, so the saved image matches what was shown.
            currentFilter?.let {
                bitmap = applyFilter(it, bitmap)
            }
            val adjustedBitmap = adjustBitmap(bitmap, i - 1)

            // try to add scanned image to scan file folder
            val scannedImageFile = File(pageFolder, "scanned.png")
            FileUtils2.writeBitmap(adjustedBitmap, scannedImageFile)
            // The bitmap is recycled only when it is not the cached source, so previews that still
            // use the cache keep working. For example, with no filter and neutral values,
            // adjustBitmap returns the cached bitmap itself and it is kept.
            if (adjustedBitmap !== bitmapCache[i - 1]) adjustedBitmap.recycle()

            // rootPoints were parsed in saveScanFile, and pageNumber is the 1-based i.
            val rootPoints = pointsList[i - 1]
            // create page properties
            val newPage = Page(
                scanId = scanFile.id,
                pageName = pageName,
                ocrContent = "",
                pageNumber = i,
                pageCreateAt = currentDatetime,
                pageUpdateAt = currentDatetime,
                pageThumbnail = scannedImageFile.name,
                pageContent = capturedImageFile.name,
                rootPoints = rootPoints
            )
            // The insert runs synchronously on whatever thread the caller subscribed on, so the
            // caller chooses the scheduler for this blocking work.
            pageRepository.insertPage(newPage)
        }
        emitter.onSuccess(scanFile)
    }

    // Hàm chính xử lý việc lưu tệp quét và trang
    fun saveScanFile(
        fileName: String,
        totalRotated: ArrayList<Int>,
        points: ArrayList<String>,
        folderId: Long
    ): Single<ScanFile> {
        // xử lý string điểm thành danh sách tọa độ
        val listData = ArrayList<List<Float>>()
        // There must be one point string per captured page. Each string is split on ';' and tokens
        // that fail to parse are dropped. For example, "10.5;20;x;30" becomes [10.5, 20.0, 30.0].
        for (i in capturedUris.indices) {
            val item = points[i]
            val string = item.split(";").mapNotNull { it.toFloatOrNull() }.toList()
            listData.add(string)
        }
        // An empty or null name uses the repository overload that takes only the folder id.
        val scanWithCalculatedRatio = if (TextUtils.isEmpty(fileName)) {
            scanFileRepository.createScanFile(folderId)
        } else {
            scanFileRepository.createScanFile(fileName, folderId)
        }

        // The page files are written only after the scan file row exists, because they need its id
        // and its folder name.
        return scanWithCalculatedRatio.flatMap { scanFile ->
            createSaveSingleLegacy(totalRotated, listData, scanFile)
        }
    }

    /**
     * Returns srcBitmap itself when all three values are neutral. Otherwise ScannerEngine builds a
     * new bitmap; for example, brightness 0 with contrast 1.2 calls the engine. Callers compare
     * object identity with the cache entry to decide whether to recycle.
     */
    private fun adjustBitmap(srcBitmap: Bitmap, position: Int): Bitmap {
        return if (brightnessList[position] != 0f || contrastList[position] != 1f || sharpenList[position] != 0f) {
            ScannerEngine.getInstance().adjustImage(
                srcBitmap, brightnessList[position], contrastList[position],
                sharpenList[position]
            )
        } else {
            srcBitmap
        }
    }

    /**
     * Filter ids 0 to 6 each select one engine operation, and the two GPU operations also take the
     * Application. Any other id returns the source object unchanged. createFilteredBitmap and
     * createFilterPreviews repeat this mapping, and restoreFilter uses the same ids, so all of
     * them must change together.
     */
    private fun applyFilter(filterModel: FilterModel, srcBitmap: Bitmap): Bitmap {
        val scannerEngine = ScannerEngine.getInstance()
        val filteredImage = when (filterModel.filterId) {
            0 -> scannerEngine.getGrayBitmap(srcBitmap)
            1 -> scannerEngine.getMagicColorBitmap(srcBitmap)
            2 -> scannerEngine.getBWBitmap(srcBitmap)
            3 -> scannerEngine.getDocBitmap(srcBitmap)
            4 -> scannerEngine.applyGpuGammaEnhance(
                srcBitmap, getApplication<App>()
            )

            5 -> scannerEngine.getEnhanceBitmap(srcBitmap)
            6 -> scannerEngine.applyGpuContrastFilter(
                srcBitmap,
                getApplication<App>()
            )

            else -> srcBitmap
        }
        return filteredImage
    }

    /**
     * This blocks on a Glide load, so it must run off the main thread. If two threads miss the
     * cache for the same position at once, putIfAbsent keeps the first stored bitmap and both
     * callers get that instance.
     */
    private fun getBitmapAt(position: Int): Bitmap {
        // get cache bitmap
        bitmapCache[position]?.let { return@getBitmapAt it }

        val imageUri = scannedUris[position]
        // making new one from glide
        val originBitmap = Glide.with(getApplication<App>())
            .asBitmap()
            .load(imageUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .submit()
            .get()
        return bitmapCache.putIfAbsent(position, originBitmap) ?: originBitmap
    }

    /**
     * Unlike getBitmapAt, this never stores its result. During a save, a page that was never
     * previewed is decoded fresh for each use.
     */
    private fun loadOriginalBitmap(position: Int): Bitmap {
        bitmapCache[position]?.let { return it }
        val bitmap = Glide.with(getApplication<App>())
            .asBitmap()
            .load(scannedUris[position])
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .submit()
            .get()
        return bitmap
    }

    fun getPage(pageId: Int) = pageRepository.getPageById(pageId)

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Replaces both URI lists and clears the cache and the published bitmaps. It then creates one
     * neutral set of adjustments per scanned URI and reloads the saved filter. Other methods index
     * the adjustment lists by page, so this must run before them.
     */
    fun setImageUris(scannedUri: ArrayList<Uri>, capturedUri: ArrayList<Uri>) {
        capturedUris.clear()
        scannedUris.clear()
        capturedUris.addAll(capturedUri)
        scannedUris.addAll(scannedUri)
        clearCache()
        brightnessList.clear()
        contrastList.clear()
        sharpenList.clear()
        for (uri in scannedUri) {
            brightnessList.add(0f)
            contrastList.add(1f)
            sharpenList.add(0f)
        }
        restoreFilter()
    }

    /**
     * Appends pages to an existing scan file. Unlike the legacy path, both the base folder and the
     * scan file folder must already exist, and no folder is created here.
     */
    private fun createSaveSingle(
        id: Int,
        totalRotated: ArrayList<Int>,
        pointsList: ArrayList<String>,
        scanFileFrom: ScanFile
    ) = Single.create<Int> { emitter ->
        val app = getApplication<App>()
        val dateTimeNow = System.currentTimeMillis()
        val folderCaptured = File(app.filesDir, "scanner_file")
        if (!folderCaptured.exists()) {
            emitter.onError(Throwable("$folderCaptured folder not exist"))
            return@create
        }

        val scanFolder = File(folderCaptured, scanFileFrom.scanFileFolder)
        if (!FileUtils2.isExistingDirectory(scanFolder)) {
            emitter.onError(Throwable("scan file folder $scanFileFrom not exist!"))
            return@create
        }

        val currentDatetime = ScanFiles.formatTimestamp(dateTimeNow)
        // add page file
        // count the number of existings pages of this ScanFile
        var pageCount = pageRepository.countPagesOfFile(id)
        var c = 0
        // sum of the row ids returned by the page inserts
        var insertedRows = 0
        for (u in capturedUris) {
            // c is the zero-based index, so i - 1 equals c, and the rest of the loop keeps the
            // legacy path's 1-based and 0-based split.
            val i = c + 1

            // get lastest original bitmap instance
            var bitmap = loadOriginalBitmap(i - 1)

            // set saving state
            progressLive.postValue(i)

            // Create page's folder
            val pageName = "Page_${currentDatetime}_${i - 1}"
            val pageFolder = File(scanFolder, pageName)
            if (!pageFolder.mkdir()) {
                // A cach page folder khong tao dc
                // check xem scan file folder da bi xoa trong qua trinh nao?
                emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                return@create
            }

            // try copy captured image in to scan file folder
            val capturedImageFile = File(pageFolder, "captured.jpg")
            val rotationFactor = totalRotated[i - 1]
            if (rotationFactor != null && rotationFactor == 0) {
                // no rotation factor => do not rotate image
                FileUtils2.copyContentToFile(app, u, capturedImageFile)
            } else {
                val bm = Glide.with(app)
                    .asBitmap()
                    .load(u)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(RotateTransformation(totalRotated[i - 1]))
                    .submit()
                    .get()
                if (bm == null) {
                    emitter.onError(Throwable("can not save captured image!"))
                    return@create
                }

                // save bitmap
                FileUtils2.writeBitmap(bm, capturedImageFile)
                bm.recycle()
            }

            currentFilter?.let {
                bitmap = applyFilter(it, bitmap)
            }
            val adjustedBitmap = adjustBitmap(bitmap, i - 1)

            // try to add scanned image to scan file folder
            val scannedImageFile = File(pageFolder, "scanned.png")
            FileUtils2.writeBitmap(adjustedBitmap, scannedImageFile, true)
            if (adjustedBitmap !== bitmapCache[i - 1]) adjustedBitmap.recycle()


            // Unlike saveScanFile, the point string for each page is parsed here inside the loop,
            // with unparsable tokens dropped.
            val pointScan = pointsList[i - 1]
            val listRootPoint = pointScan.split(";").mapNotNull { it.toFloatOrNull() }

            // create page properties
            val newPage = Page(
                scanId = scanFileFrom.id,
                pageName = pageName,
                ocrContent = "",
                pageNumber = ++pageCount,
                pageCreateAt = currentDatetime,
                pageUpdateAt = currentDatetime,
                pageThumbnail = scannedImageFile.name,
                pageContent = capturedImageFile.name,
                rootPoints = listRootPoint.toList()
            )
            // insert page in to the room database
            val rowsId = pageRepository.insertPage(newPage)
            insertedRows += rowsId.toInt()
            c++
        }

        // update scan file properties
        scanFileRepository.updateScanFileTime(id, currentDatetime)
        emitter.onSuccess(insertedRows)
    }

    /**
     * ThumbnailUtils.extractThumbnail center-crops the source to 256 by 256, so all seven engine
     * passes run on a small image. The map built by mapOf keeps its insertion order, so observers
     * see filter ids 0 to 6 in order.
     */
    private fun createFilterPreviews(position: Int): Single<Map<FilterModel, Bitmap>> {
        return Single.create { emitter ->
            val scaledBitmap =
                ThumbnailUtils.extractThumbnail(getBitmapAt(position), 256, 256)
            val scannerEngine = ScannerEngine.getInstance()

            // Generate previews for each filter
            val grayImage = scannerEngine.getGrayBitmap(scaledBitmap)
            val magicColorImage = scannerEngine.getMagicColorBitmap(scaledBitmap)
            val blackWhiteImage = scannerEngine.getBWBitmap(scaledBitmap)
            val docsImage = scannerEngine.getDocBitmap(scaledBitmap)
            val superImage = scannerEngine.applyGpuGammaEnhance(
                scaledBitmap,
                getApplication()
            )
            val enhanceImage = scannerEngine.getEnhanceBitmap(scaledBitmap)
            val lightImage = scannerEngine.applyGpuContrastFilter(
                scaledBitmap,
                getApplication()
            )

            // Map each filter ID to its generated preview image
            val previewImages = mapOf(
                FilterModel(0, "Gray") to grayImage,
                FilterModel(1, "Magic") to magicColorImage,
                FilterModel(2, "BW") to blackWhiteImage,
                FilterModel(3, "Docs") to docsImage,
                FilterModel(4, "Super") to superImage,
                FilterModel(5, "Enhance") to enhanceImage,
                FilterModel(6, "Invert") to lightImage
            )
            emitter.onSuccess(previewImages)
        }
    }

    /**
     * An out-of-range position returns silently and publishes nothing. Errors reach the UI as the
     * throwable's toString.
     */
    fun loadFilterPreviews(position: Int) {
        if (position < 0 || position >= scannedUris.size) {
            return
        }

        createFilterPreviews(position)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Map<FilterModel, Bitmap>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: Map<FilterModel, Bitmap>) {
                    filterBitmapsLive.value = t
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * A stored value of -1 means no filter. Values 1 to 6 map to their models, and any other
     * value, including 0, becomes Gray with id 0. selectedFilterId still receives the raw stored
     * value.
     */
    fun restoreFilter() {
        val filterId = AppSettings.filter
        if (filterId == -1) {
            selectedFilterId.value = -1
            currentFilter = null
            noFilterLive.value = true
        } else {
            noFilterLive.value = false
            // save states
            val filterModel = when (filterId) {
                1 -> FilterModel(1, "Magic")
                2 -> FilterModel(2, "BW")
                3 -> FilterModel(3, "Docs")
                4 -> FilterModel(4, "Super")
                5 -> FilterModel(5, "Enhance")
                6 -> FilterModel(6, "Invert")
                else -> FilterModel(0, "Gray")
            }
            selectedFilterId.value = filterId
            currentFilter = filterModel
        }
    }

    /**
     * Passes clearBcs as false, so the page's adjustments are kept and re-applied on top of the
     * new filter result.
     */
    fun reapplyFilter(position: Int) {
        val filterModel = currentFilter ?: return
        loadFilteredBitmap(filterModel, position, false)
    }

    /**
     * Persists the choice and resets this page's adjustments. currentFilter is set right after the
     * load starts, but before its result arrives on the main thread, so any later refresh sees the
     * new filter.
     */
    fun selectFilter(filter: FilterModel, position: Int) {
        // ui
        noFilterLive.value = false
        // save states
        AppSettings.filter = filter.filterId
        loadFilteredBitmap(filter, position, true)
        currentFilter = filter
        selectedFilterId.value = filter.filterId
    }

    /**
     * Guards only against empty lists, so position must be a valid page index once setImageUris
     * has run.
     */
    fun resetAdjustments(position: Int) {
        if (brightnessList.isNotEmpty() && contrastList.isNotEmpty() && sharpenList.isNotEmpty()) {
            brightnessList[position] = 0f
            contrastList[position] = 1f
            sharpenList[position] = 0f
        }
    }

    fun resetAndRefresh(position: Int) {
        resetAdjustments(position)
        refreshBitmapAt(position)
    }

    /**
     * On success the result becomes the filtered base for this position. If adjustments are kept
     * and not neutral, refreshBitmapAt then applies them to that base. An index failure in that
     * check is caught and only printed.
     */
    fun loadFilteredBitmap(filterModel: FilterModel, position: Int, clearBcs: Boolean) {
        loadingLive.value = true
        if (clearBcs) {
            resetAdjustments(position)
        }
        createFilteredBitmap(filterModel, position)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(t: Bitmap) {
                    cachedBitmap = t
                    cachedBitmapPosition = position
                    rotatedBitmapLive.value = Pair(t, position)
                    loadingLive.value = false
                    try {
                        if (!clearBcs && (brightnessList[position] != 0f || contrastList[position] != 1f || sharpenList[position] != 0f)) {
                            refreshBitmapAt(position)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    loadingLive.value = false
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * The position is checked inside the emitter, so an invalid index reaches the observer as an
     * error instead of throwing to the caller.
     */
    private fun createFilteredBitmap(
        filterModel: FilterModel,
        imagePosition: Int
    ): Single<Bitmap> {
        return Single.create<Bitmap> { emitter ->
            if (imagePosition < 0 || imagePosition >= scannedUris.size) {
                emitter.onError(Throwable("Invalid position"))
                return@create
            }

            val scannerEngine = ScannerEngine.getInstance()


            // Filters the cached source, which may already be rotated, and never the previously
            // filtered result.
            var originalImage = getBitmapAt(imagePosition)

            val filteredImage = when (filterModel.filterId) {
                0 -> scannerEngine.getGrayBitmap(originalImage)
                1 -> scannerEngine.getMagicColorBitmap(originalImage)
                2 -> scannerEngine.getBWBitmap(originalImage)
                3 -> scannerEngine.getDocBitmap(originalImage)
                4 -> scannerEngine.applyGpuGammaEnhance(originalImage, getApplication())
                5 -> scannerEngine.getEnhanceBitmap(originalImage)
                6 -> scannerEngine.applyGpuContrastFilter(
                    originalImage,
                    getApplication()
                )

                else -> originalImage
            }
            emitter.onSuccess(filteredImage)
        }
    }

    /**
     * Replaces the cached source with a copy rotated by -90 degrees, so later filters, refreshes
     * and saves all use the rotated image. With no filter, the new source is emitted. Otherwise
     * the displayed bitmap is rotated the same way when it belongs to this position, which avoids
     * re-running the filter. Any other case ends in an "Invalid position" error.
     */
    fun rotateImage(position: Int) {
        loadingLive.value = true

        val observable = Single.create<Bitmap> { emitter ->
            val originalImage = getBitmapAt(position)
            val rotatedBitmap =
                BitmapUtils.rsRotateAndRecyclerInput(getApplication(), originalImage, -90f)
            bitmapCache[position] = rotatedBitmap
            if (noFilterLive.value == true) {
                bitmapCache[position]?.let {
                    emitter.onSuccess(it)
                }
            } else {
                val pair = rotatedBitmapLive.value
                if (pair != null) {
                    if (pair.second == position) {
                        val bm = pair.first
                        val rotatedBm = BitmapUtils.rotate(bm, -90f)
                        emitter.onSuccess(rotatedBm)
                    } else {
                        emitter.onError(Throwable("Invalid position"))
                    }
                } else {
                    emitter.onError(Throwable("Invalid position"))
                }
            }
        }

        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(rotatedBitmap: Bitmap) {
                    // The stored filtered base was built from the unrotated source, so it is
                    // invalidated for this page and the next refresh re-filters from the cache.
                    if (cachedBitmapPosition == position) cachedBitmapPosition = -1
                    rotatedBitmapLive.value = rotatedBitmap to position
                    loadingLive.value = false
                }

                override fun onError(e: Throwable) {
                    loadingLive.value = false
                    errorMessage.value = e.toString()
                }
            })
    }


    /**
     * Each setter stores one value and re-renders the page. The emptiness check skips the work
     * before setImageUris has run.
     */
    fun setBrightness(value: Float, position: Int) {
        if (brightnessList.isNotEmpty()) {
            brightnessList[position] = value
            refreshBitmapAt(position)
        }
    }

    fun setContrast(value: Float, position: Int) {
        if (contrastList.isNotEmpty()) {
            contrastList[position] = value
            refreshBitmapAt(position)
        }
    }

    fun setSharpen(value: Float, position: Int) {
        if (sharpenList.isNotEmpty()) {
            sharpenList[position] = value
            refreshBitmapAt(position)
        }
    }

    /**
     * The filtered base and the filter are captured on the calling thread, but the adjustment
     * values are read later on the io thread. The engine is always called here, even with neutral
     * values. The result is never stored as the base, so repeated slider moves do not stack;
     * brightness 0.3 after 0.2 is applied once to the filtered base.
     */
    private fun refreshBitmapAt(position: Int) {
        loadingLive.value = true
        val filteredBase = cachedBitmap?.takeIf { cachedBitmapPosition == position }
        val filter = currentFilter

        val observable = Single.create<Bitmap> { emitter ->
            val scannerEngine = ScannerEngine.getInstance()
            val base = filteredBase
                ?: getBitmapAt(position).let { src -> filter?.let { applyFilter(it, src) } ?: src }
            emitter.onSuccess(
                scannerEngine.adjustImage(
                    base,
                    brightnessList[position], contrastList[position], sharpenList[position]
                )
            )
        }

        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(rotatedBitmap: Bitmap) {
                    rotatedBitmapLive.value = rotatedBitmap to position
                    loadingLive.value = false
                }

                override fun onError(e: Throwable) {
                    loadingLive.value = false
                    errorMessage.value = e.toString()
                }
            })
    }

    /**
     * cachedBitmapPosition is left as it is, but a null cachedBitmap makes refreshBitmapAt fall
     * back to re-filtering.
     */
    fun clearCache() {
        bitmapCache.clear()
        rotatedBitmapLive.value = null
        pageBitmapsLive.value = null
        cachedBitmap = null
    }

    /**
     * Clears the filter both in memory and in AppSettings. It then publishes the cache map itself,
     * not a copy, so observers see the unfiltered and possibly rotated sources, and later cache
     * changes are visible through that same value.
     */
    fun resetEditState() {
        noFilterLive.value = true
        selectedFilterId.value = -1
        AppSettings.filter = -1
        cachedBitmap = null
        currentFilter = null
        pageBitmapsLive.value = bitmapCache
    }

    /**
     * Loads the scan file by id, then appends the captured pages to it. The emitted value is the
     * sum of row ids from createSaveSingle.
     */
    fun savePagesForScan(
        scanFileId: Int,
        rotateBeforeSave: ArrayList<Int>,
        points: ArrayList<String>
    ): Single<Int> {
        val observable = scanFileRepository.getScanFileByIdAsync(scanFileId)
        return observable.flatMap { scanFile ->
            createSaveSingle(scanFileId, rotateBeforeSave, points, scanFile)
        }
    }
}
