/*
 * Turns captured images into editable pages with crop corners, lets the user rotate them, detect
 * or reset corners and choose an ExportMode for each page, then writes them out. loadImages fills
 * pages and cropModes, and later edits change a PageWrapper in place and report its index through
 * itemChanged. createScanFile and addPagesToScanFile read pages.value, so loadImages must have
 * finished first. Each page gets a folder with capture.jpg and a warped scanned.png, plus a Page
 * row. processCapturedImages instead saves bitmaps through PdfHelper and fills four index-parallel
 * lists. Editing work runs on the io scheduler and is tracked in disposables, while the save
 * methods return Singles and leave scheduling to the caller.
 */
package app.valnenia

import android.app.Application
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.CornerPoints
import app.pdf2.FileUtils2
import app.pdf2.PdfHelper
import app.pdf2.ScanFiles
import capture.ExportMode
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import camera.viewmodel.CaptureImage as CameraImage
import camera.viewmodel.PathCapture as CaptureCameraImage
import camera.viewmodel.UriCapture
import app.pdf2.CornerPoints as CornerDetector
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import app.livedata.SingleLiveEvent
import imaging.BitmapUtils
import imaging.PageWrapper
import imaging.PathSource
import imaging.UriSource
import timber.log.Timber

/**
 * Keeps the page list and per-page crop state for one scanning session, and survives configuration
 * changes as an AndroidViewModel.
 */
class ScanViewModel(application: Application) : BaseViewModel(application) {
    private val tag = ScanViewModel::class.java.simpleName
    /**
     * Created on first use so the database instance is only fetched when a scan file is actually
     * read or written.
     */
    val scanFileRepository: ScanFileStore by lazy {
        ScanFileRepository(AppDatabase.getInstance(application))
    }
    private val pageRepository: PageDao by lazy {
        PageStoreImpl(AppDatabase.getInstance(application))
    }
    /**
     * Collects the subscriptions of loadImages, rotatePage, resetCornersFor and detectCornersAt so
     * that onCleared can cancel them.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * Starts as true so the screen shows loading until the first loadImages call delivers its
     * result or an error.
     */
    val loadingLiveData = MutableLiveData(true)
    /**
     * Read when crop modes are built: true gives every page ExportMode.All, false gives
     * ExportMode.Auto.
     */
    var autoCropEnabled = MutableLiveData(false)
    var isLastPage = MutableLiveData(false)

    /**
     * Written only on the main thread by loadImages, and read by the two scan file writers as the
     * pages to save.
     */
    val pages = MutableLiveData<List<PageWrapper>>()
    val pagesLiveData: LiveData<List<PageWrapper>> get() = pages
    /**
     * Carries the position of a page whose rotation or corner points changed, so only that item
     * needs redrawing.
     */
    val itemChanged = SingleLiveEvent<Int>()

    val errorMessage = SingleLiveEvent<String>()
    /**
     * Holds one ExportMode per page, at the same index as pages: All after corner detection and
     * Auto after a full-frame reset.
     */
    val cropModes = MutableLiveData<List<ExportMode>>()
    /**
     * Posted with the 1-based number of the page being saved, so 3 means the third page is in
     * progress.
     */
    val progress = MutableLiveData(0)
    /**
     * These four lists are filled in step by processCapturedImages, so entry i of each belongs to
     * page i of the list it was given.
     */
    val polygons: MutableList<List<PointF>> = mutableListOf()
    val rotations = mutableListOf<Int>()
    val uris = mutableListOf<Uri>()
    val pointStrings = mutableListOf<String>()
    val scanType = MutableLiveData<String>()

    var autoCropDone = MutableLiveData(false)
    /**
     * Returns an error straight away when there are no pages, so no empty scan file record is
     * created.
     */
    fun createScanFile(parentId: Long): Single<ScanFile> {
        if (pages.value.isNullOrEmpty()) {
            return Single.error(Throwable("page list was null or empty!"))
        }
        // The record is created first because its scanFileFolder value names the folder that the
        // pages are written into.
        return scanFileRepository.createScanFile(parentId)
                .flatMap { scanFile ->
                    Single.create<ScanFile> B@{ emitter ->
                        val scannerFileDir = File(getApplication<App>().filesDir, "scanner_file")
                        if (!scannerFileDir.exists()) {
                            if (!scannerFileDir.mkdir()) {
                                emitter.onError(Throwable("cannot create scan folder! $scannerFileDir"))
                                return@B
                            }
                        }
                        val scanFileFolder = File(scannerFileDir, scanFile.scanFileFolder)
                        // A newly created record must map to a folder that does not exist yet, so
                        // earlier pages are never mixed in.
                        if (FileUtils2.isExistingDirectory(scanFileFolder)) {
                            emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                            return@B
                        }
                        if (!scanFileFolder.mkdir()) {
                            emitter.onError(Throwable("cannot create folder ${scanFileFolder.path}"))
                            return@B
                        }
                        // This check runs after the scan file folder has been made; the page
                        // list is also checked before the scan file record is created.
                        if (pages.value.isNullOrEmpty()) {
                            emitter.onError(Throwable("page list was null or empty!"))
                            return@B
                        }


                        // One timestamp is shared by every page of this call, for folder names and
                        // for both createdAt and modifiedAt.
                        val timeString: String = ScanFiles.formatTimestamp(System.currentTimeMillis())

                        for ((index, pageWrapper) in pages.value!!.withIndex()) {
                            // With the shared timestamp the folders come out as Page_<time>_0,
                            // Page_<time>_1 and so on, in list order.
                            val pageFolderName = "Page_" + timeString + "_" + index
                            val pageFolder = File(scanFileFolder, pageFolderName)
                            if (!pageFolder.mkdir()) {
                                emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                                return@B
                            }

                            // When degree is 0, rawBmp is the wrapper's own bitmap and is recycled
                            // below, so a later save reloads it from its source here.
                            if (pageWrapper.bitmap == null || pageWrapper.bitmap.isRecycled)
                                pageWrapper.loadBitmap(getApplication())

                            // A rotated copy is made only for a nonzero degree, and it is that
                            // copy which is saved and warped.
                            val rawBmp = if (pageWrapper.degree == 0) {
                                pageWrapper.bitmap
                            } else
                                BitmapUtils.rotateBitmap(getApplication(), pageWrapper.bitmap, pageWrapper.degree)
                            val capturedFile = File(pageFolder, "capture.jpg")
                            FileUtils2.writeBitmap(rawBmp, capturedFile)

                            // The stored corner points are applied to the rotated bitmap, so they
                            // must be in its coordinates.
                            val scannedBmp = CornerPoints.warpPerspective(rawBmp, pageWrapper.points)
                            rawBmp.recycle()
                            val scannedFile = File(pageFolder, "scanned.png")
                            FileUtils2.writeBitmap(scannedBmp, scannedFile, true)
                            scannedBmp.recycle()
                            // Corners are flattened to x,y pairs, so
                            // (0,0),(999,0),(0,799),(999,799) becomes [0,0,999,0,0,799,999,799].
                            val points = mutableListOf<Float>()
                            for (point in pageWrapper.points) {
                                points.add(point.x)
                                points.add(point.y)
                            }

                            // pageIndex is 1-based, so list index 0 becomes page 1.
                            val page = Page(
                                    scanFileId = scanFile.id,
                                    pageFolderName = pageFolderName,
                                    pageIndex = index + 1,
                                    scannedFileName = scannedFile.name,
                                    capturedFileName = capturedFile.name,
                                    points = points,
                                    createdAt = timeString,
                                    ocrString = "",
                                    modifiedAt = timeString
                            )

                            pageRepository.insertPage(page)
                        }
                        emitter.onSuccess(scanFile)
                    }
                }
    }

    /**
     * Saves the original and warped bitmap of each page and returns the warped URIs in page order,
     * while the original URIs, corners, corner strings and rotations go into the shared lists.
     */
    fun processCapturedImages(wrapperList: ArrayList<PageWrapper>): Single<List<Uri>> {
        return Single.create B@{ singleEmitter: SingleEmitter<List<Uri>> ->
            val result = mutableListOf<Uri>()
            // The shared lists are cleared first so their indices line up with wrapperList for
            // this run only.
            uris.clear()
            polygons.clear()
            rotations.clear()
            pointStrings.clear()
            for ((index, pageWrapper) in wrapperList.withIndex()) {
                // postValue is used because this block can run off the main thread.
                progress.postValue(index + 1)
                if (pageWrapper.bitmap == null || pageWrapper.bitmap.isRecycled)
                    pageWrapper.loadBitmap(this.getApplication())

                val rawBmp = if (pageWrapper.degree == 0) {
                    pageWrapper.bitmap
                } else
                    BitmapUtils.rotateBitmap(getApplication(), pageWrapper.bitmap, pageWrapper.degree)

                // A page without exactly four corners stops the whole run, and earlier pages stay
                // in the shared lists.
                if (pageWrapper.points.size != 4) {
                    singleEmitter.onError(Throwable("Not valid point array"))
                    return@B
                }

                val warp = CornerPoints.warpPerspective(rawBmp, pageWrapper.points)
                // large images are scaled down, so their points are scaled the same way
                val newPoints = if (pageWrapper.bitmap.width > 0 && pageWrapper.bitmap.height > 0 && pageWrapper.bitmap.width > 2048f && pageWrapper.bitmap.height > 2048f) {
                    val scaleSize = FileUtils2.calculateScaledSizeF(pageWrapper.bitmap.width,
                            pageWrapper.bitmap.height, 2048f)
                    // If calculateScaledSizeF returned 2048x1536 for a 4096x3072 bitmap, both
                    // ratios would be 0.5 and (1000,800) would become (500,400).
                    val scaleRatioX = scaleSize[0] / pageWrapper.bitmap.width
                    val scaleRatioY = scaleSize[1] / pageWrapper.bitmap.height
                    mutableListOf<PointF>().apply {
                        pageWrapper.points.forEach {
                            add(PointF(it.x * scaleRatioX, it.y * scaleRatioY))
                        }
                    }
                } else {
                    pageWrapper.points as ArrayList<PointF>
                }

                val uri = PdfHelper.saveBitmapToFilesDir(getApplication(), rawBmp)!!
                result.add(PdfHelper.saveBitmapToFilesDir(getApplication(), warp)!!)
                uris.add(uri)
                rawBmp.recycle()
                warp.recycle()
                polygons.add(newPoints)
                // Corners are joined into one string, so (0,0),(10,5) becomes "0.0;0.0;10.0;5.0".
                val points = polygons[index].joinToString(separator = ";") { "${it.x};${it.y}" }
                pointStrings.add(points)
                // Records the wrapper's rotation value, which is separate from the degree used for
                // the bitmap above.
                rotations.add(pageWrapper.rotation)
            }

            singleEmitter.onSuccess(result)
        }
    }

    /**
     * Appends the current pages to an existing scan file and emits the sum of the insertPage
     * results converted to Int.
     */
    fun addPagesToScanFile( scanFileId: Int): Single<Int> {
        return scanFileRepository.getScanFileByIdAsync(scanFileId)
                .flatMap { scanFile ->
                    Single.create<Int> B@{ emitter ->
                        val scannerFileDir = File(getApplication<App>().filesDir, "scanner_file")
                        // Unlike createScanFile, the folders are never created here, so a missing
                        // root or scan file folder is an error.
                        if (!scannerFileDir.exists()) {
                            emitter.onError(Throwable("$scannerFileDir folder not exist"))
                            return@B
                        }
                        val scanFileFolder = File(scannerFileDir, scanFile.scanFileFolder)

                        if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                            emitter.onError(Throwable("scan file folder $scanFile not exist!"))
                            return@B
                        }

                        val timeString: String = ScanFiles.formatTimestamp(System.currentTimeMillis())
                        // A null page list throws here, and Single.create turns that into an error
                        // for the subscriber.
                        val pageList = pages.value!!
                        // Existing pages decide the numbering: with 3 stored pages, two new ones
                        // get pageIndex 4 and 5.
                        var pageCount = pageRepository.countPagesOfFile(scanFileId)
                        var pageSuccess = 0
                        for ((index, pageWrapper) in pageList.withIndex()) {
                            // Folder indices restart at 0 and only the timestamp sets them apart
                            // from folders already in this scan file.
                            val pageFolderName = "Page_" + timeString + "_" + index
                            val pageFolder = File(scanFileFolder, pageFolderName)
                            if (!pageFolder.mkdir()) {
                                emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                                return@B
                            }

                            if (pageWrapper.bitmap == null || pageWrapper.bitmap.isRecycled)
                                pageWrapper.loadBitmap(getApplication())

                            val rawBmp = if (pageWrapper.degree == 0) {
                                pageWrapper.bitmap
                            } else
                                BitmapUtils.rotateBitmap(getApplication(), pageWrapper.bitmap, pageWrapper.degree)
                            val capturedFile = File(pageFolder, "capture.jpg")
                            FileUtils2.writeBitmap(rawBmp, capturedFile)

                            val scannedBmp = CornerPoints.warpPerspective(rawBmp, pageWrapper.points)
                            rawBmp.recycle()
                            val scannedFile = File(pageFolder, "scanned.png")
                            FileUtils2.writeBitmap(scannedBmp, scannedFile, true)
                            scannedBmp.recycle()
                            val points = mutableListOf<Float>()
                            for (point in pageWrapper.points) {
                                points.add(point.x)
                                points.add(point.y)
                            }

                            // new pages are numbered after the pages the file already has
                            pageCount++
                            val page = Page(
                                    scanFileId = scanFile.id,
                                    pageFolderName = pageFolderName,
                                    pageIndex = pageCount,
                                    scannedFileName = scannedFile.name,
                                    capturedFileName = capturedFile.name,
                                    points = points,
                                    createdAt = timeString,
                                    ocrString = "",
                                    modifiedAt = timeString
                            )

                            pageSuccess += pageRepository.insertPage(page).toInt()
                        }
                        // The file's modified time is updated once after the loop, using the same
                        // timestamp as the new pages.
                        scanFileRepository.updateScanFileTime(scanFileId, timeString)
                        emitter.onSuccess(pageSuccess)
                    }
                }
    }

    /**
     * Builds a PageWrapper for each image on the io scheduler, and the result replaces pages on
     * the main thread.
     */
    fun loadImages(images: List<CameraImage>) {
        loadingLiveData.value = true

        // Old pages are cleared at once so the screen does not show them while the new list loads.
        pages.value = emptyList()

        Single.create<List<PageWrapper>> { emitter ->
            val list = ArrayList<PageWrapper>()
            for (image in images) {
                val page = PageWrapper(
                        getApplication(),
                        when (image) {
                            is UriCapture -> UriSource(image.getUri())
                            else -> PathSource((image as CaptureCameraImage).getPath())
                        }
                )
                val x1 = 0f
                val y1 = 0f
                val x2 = page.bitmapRect.width() - 1f
                val y2 = 0f
                val x3 = 0f
                val y3 = page.bitmapRect.height() - 1f
                val x4 = page.bitmapRect.width() - 1f
                val y4 = page.bitmapRect.height() - 1f
                // Default corners cover the whole bitmap in order top-left, top-right,
                // bottom-left, bottom-right, so 1000x800 gives (0,0),(999,0),(0,799),(999,799).
                page.points = mutableListOf(PointF(x1, y1), PointF(x2, y2), PointF(x3, y3), PointF(x4, y4))
                list.add(page)
            }
            emitter.onSuccess(list)
        }
                .doOnSubscribe { c ->
                    disposables.add(c)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<PageWrapper>> {
                    override fun onSuccess(pageWrappers: List<PageWrapper>) {
                        // Pages are set before cropModes so that both lists have the same length
                        // when mode observers run.
                        pages.value = pageWrappers

                        val newStates = mutableListOf<ExportMode>() // create a new List object
                        pageWrappers.forEachIndexed { index, pageWrapper ->
                            if (autoCropEnabled.value == true)
                                newStates.add(index, ExportMode.All)
                            else
                                newStates.add(index, ExportMode.Auto)
                        }
                        cropModes.value = newStates

                        loadingLiveData.value = (false)
                    }

                    override fun onError(e: Throwable) {
                        loadingLiveData.value = (false)
                        // The error text goes out as a one-shot event, so it is delivered once and
                        // not again after rotation.
                        errorMessage.value = e.toString()
                        Timber.tag(tag).e(e)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    fun rotatePage(position: Int, pageWrapper: PageWrapper, rotation: Float) {
        // Rotation runs on the io scheduler, and observers are told of the changed position only
        // after it completes.
        Completable.create { emitter: CompletableEmitter ->
            pageWrapper.rotate(rotation)
            emitter.onComplete()
        }
                .doOnSubscribe { disposable ->
                    disposables.add(disposable)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableObserver {
                    override fun onError(e: Throwable) {
                        errorMessage.value = e.toString()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        itemChanged.value = position
                    }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending work so that none of it writes to LiveData after the ViewModel is gone.
        disposables.clear()
    }

    fun setAutoCrop(autoCrop: Boolean) {
        autoCropEnabled.value = autoCrop
    }

    /**
     * Assigns a modified copy rather than the same list, so observers receive a new list object.
     */
    fun setFilterState(index: Int, state: ExportMode) {
        val newStates = cropModes.value?.toMutableList() // make a copy of the existing list
        if (cropModes.value == null || cropModes.value!!.isEmpty())
            return
        // The index must be inside the current list, or set throws IndexOutOfBoundsException.
        newStates?.set(index, state) // modify the value at the specified index in the new list
        cropModes.value = newStates // assign the new list to the LiveData
    }

    fun setLastPage(last: Boolean) {
        isLastPage.value = last
    }

    fun resetCornersFor(pageIndex: Int, pageWrapper: PageWrapper) {
        // Resets the page's corners to the full bitmap through cornersOrDefault and marks the page
        // as ExportMode.Auto.
        Single.create<Map<Int, PointF>> B@{ emitter ->
            val defaultCorners = mutableListOf(
                    PointF(0f, 0f),
                    PointF(pageWrapper.bitmapRect.width() - 1f, 0f),
                    PointF(0f, pageWrapper.bitmapRect.height() - 1f),
                    PointF(pageWrapper.bitmapRect.width() - 1f, pageWrapper.bitmapRect.height() - 1f)
            )
            val corners = CornerPoints.cornersOrDefault(pageWrapper.bitmapRect, defaultCorners)
            emitter.onSuccess(corners)
        }
                .doOnSubscribe { c ->
                    disposables.add(c)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Map<Int, PointF>> {
                    override fun onSuccess(corners: Map<Int, PointF>) {
                        // Points are taken in the order of the map's values, which must match the
                        // corner order used elsewhere.
                        pageWrapper.points = ArrayList(corners.values)
                        itemChanged.value = pageIndex
                        setFilterState(pageIndex, ExportMode.Auto)
                    }

                    override fun onError(e: Throwable) {
                        errorMessage.value = e.toString()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    /**
     * Sets every page to the same mode from autoCropEnabled and keeps the count, so three entries
     * stay three; a null list becomes empty.
     */
    fun updateFilterStates() {
        val newStates = mutableListOf<ExportMode>() // create a new List object
        cropModes.value?.forEachIndexed { index, state ->
            if (autoCropEnabled.value == true)
                newStates.add(index, ExportMode.All)
            else
                newStates.add(index, ExportMode.Auto)
        }
        cropModes.value = newStates // assign the new list to the LiveData
    }

    /**
     * Finds corners on the small preview bitmap and maps them onto the full bitmap before storing
     * them on the page.
     */
    fun detectCornersAt(pageIndex: Int, pageWrapper: PageWrapper) {
        Single.create<Map<Int, PointF>> B@{ emitter ->
            val matrix = Matrix()
            val src = RectF(
                    0f, 0f,
                    pageWrapper.previewBitmap.width - 1f, pageWrapper.previewBitmap.height - 1f
            )
            val dst = RectF(
                    0f, 0f,
                    pageWrapper.bitmapRect.width() - 1f, pageWrapper.bitmapRect.height() - 1f
            )
            // CENTER keeps the aspect ratio: a 500x400 preview on a 1000x800 bitmap scales by
            // about 2.002, so (250,200) maps to about (500.5,400.5).
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            if (pageWrapper.previewBitmap == null) {
                emitter.onError(Throwable("Null bitmap"))
                return@B
            }
            val points = CornerDetector.getInstance().findCorners(pageWrapper.previewBitmap)
            // map the detected points from the preview onto the bitmap rect
            for (point in points) {
                BitmapUtils.mapPoint(point, matrix)
            }
            // The mapped points go through cornersOrDefault with the bitmap rect before they are
            // stored.
            val corners = CornerPoints.cornersOrDefault(pageWrapper.bitmapRect, points)
            emitter.onSuccess(corners)
        }
                .doOnSubscribe { c -> disposables.add(c) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Map<Int, PointF>> {
                    override fun onSuccess(corners: Map<Int, PointF>) {
                        pageWrapper.points = ArrayList(corners.values)
                        itemChanged.value = pageIndex
                        setFilterState(pageIndex, ExportMode.All)
                    }

                    override fun onError(e: Throwable) {
                        errorMessage.value = e.toString()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    // The batch crop screen's names for the state and actions above.
    val isLoading: LiveData<Boolean> get() = loadingLiveData
    val bitmapContents get() = pagesLiveData
    val message get() = errorMessage
    /**
     * Returns the list itself, which processCapturedImages clears and refills, so a caller that
     * keeps it sees each new run.
     */
    val originUris get() = uris
    val totalRotated get() = rotations
    val originPoints get() = pointStrings

    /**
     * Automatic crop is corner detection, and it sets the page's mode to All.
     */
    fun autoCrop(index: Int, page: PageWrapper) = detectCornersAt(index, page)

    /**
     * Full crop resets the corners to the bitmap edges and sets the mode to Auto.
     */
    fun cropFull(index: Int, page: PageWrapper) = resetCornersFor(index, page)

    fun rotate(index: Int, page: PageWrapper, degrees: Float) = rotatePage(index, page, degrees)

    /**
     * Returns the Single without subscribing, so nothing is saved until the caller subscribes on a
     * scheduler of its own.
     */
    fun saveImages(pages: ArrayList<PageWrapper>) = processCapturedImages(pages)
}
