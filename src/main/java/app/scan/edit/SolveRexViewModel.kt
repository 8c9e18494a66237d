/*
 * Backs a page-editing screen: it loads a scan file and page pair from the database, wraps an
 * image source and its corner points in a PageWrapper, finds or defaults four crop corners, maps
 * them into view coordinates, and finally crops and saves the page. Results and failures reach the
 * UI through LiveData events, and loadingLiveData is set true before the load and detection calls
 * and false when they finish. Rx subscriptions are gathered in one CompositeDisposable that is
 * cleared in onCleared. The wrapper field holds the latest wrapper built by createWrapper, so
 * rotate acts on whichever image was loaded last.
 */
package app.scan.edit

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.CornerPoints
import app.pdf2.PdfHelper
import capture.ExportMode
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.scanlibrary.ScannerEngine
import app.pdf2.CornerPoints as CornerDetector
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import imaging.BitmapUtils
import imaging.ImageSource
import imaging.PageWrapper
import imaging.UriSource
import app.livedata.SingleLiveEvent
import model.PagePair
import timber.log.Timber

class SolveRexViewModel(application: Application) : BaseViewModel(application) {

    private val tag: String = SolveRexViewModel::class.java.simpleName
    /**
     * Supplies the ScanFile half of the pair in loadEditPage; lazy, so the database instance is
     * first requested on first use.
     */
    private val pageRepository: ScanFileStore by lazy {
        ScanFileRepository(AppDatabase.getInstance(application))
    }

    private val scanFileRepository: PageDao by lazy {
        PageStoreImpl(AppDatabase.getInstance(application))
    }

    private val disposables by lazy { CompositeDisposable() }

    val pointsLiveData = SingleLiveEvent<Map<Int, PointF>>()
    val pageLiveData = SingleLiveEvent<PagePair>()
    val wrapperLiveData = SingleLiveEvent<PageWrapper>()
    val refreshEvent = SingleLiveEvent<Void>()
    val loadingLiveData = MutableLiveData(true)
    val rotateEvent = SingleLiveEvent<Void>()
    val errorLiveData = SingleLiveEvent<String>()
    val stateLiveData = MutableLiveData(ExportMode.All)
    /**
     * Last view-space corner map published by mapPointsToView, keyed 0 to n-1 in list order.
     */
    private var pointMap: Map<Int, PointF> = emptyMap()
    private var points: List<PointF>? = null
    /**
     * Replaced on every createWrapper call; the setter stays private so only this class swaps it.
     */
    var wrapper: PageWrapper? = null
        private set
    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setDirty(Boolean) below.
     */
    @set:JvmName("updateDirty")
    var isDirty = false
    val dirty get() = isDirty

    fun setDirty(dirty: Boolean) {
        isDirty = dirty
    }

    fun setCropMode(state: ExportMode) = setState(state)

    @SuppressLint("CheckResult")
    fun loadEditPage(filesId: Int, pageId: Int) {
        Timber.tag(tag).d("load Edit Page")
        loadingLiveData.value = true
        // Zip emits only after both queries succeed; if either one fails, onError runs and no
        // PagePair is published.
        Single.zip(
            pageRepository.getScanFileByIdAsync(filesId),
            scanFileRepository.getPageById(pageId),
            pageMapper()
        )
            .doOnSubscribe { disposable ->
                disposables.add(disposable)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<PagePair> {
                override fun onSuccess(t: PagePair) {
                    pageLiveData.value = t
                    loadingLiveData.value = false
                }

                override fun onError(e: Throwable) {
                    Timber.tag(tag).e(e)
                    errorLiveData.value = e.toString()
                    loadingLiveData.value = false
                }

                override fun onSubscribe(d: Disposable) {

                }
            })

    }

    private fun pageMapper(): BiFunction<ScanFile, Page, PagePair> {
        return BiFunction { filesDocument: ScanFile, pageDocument: Page ->
            PagePair(filesDocument, pageDocument)
        }
    }

    /**
     * Clearing disposes in-flight loads and detections so their callbacks do not write LiveData
     * after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun reload() {
        refreshEvent.call()
    }

    /**
     * Expects a flat, even-length list: [10, 20, 30, 40] becomes (10, 20) and (30, 40); an odd
     * length indexes past the end.
     */
    fun setOriginPoints(uri: Uri, originPoints: List<Float>) {
        val convertPoints = ArrayList<PointF>()
        // Values come in x, y pairs
        for (i in 0 until originPoints.size step 2) {
            convertPoints.add(PointF(originPoints[i], originPoints[i + 1]))
        }
        val indexedPoints = HashMap<Int, PointF>()
        convertPoints.forEachIndexed { index, pointF -> indexedPoints[index] = pointF }
        this.points = convertPoints
        // postValue, unlike setting value, may be called off the main thread.
        wrapperLiveData.postValue(createWrapper(UriSource(uri), convertPoints))
    }

    fun rotate(rotation: Float) {
        // With no wrapper yet, nothing rotates, but rotateEvent still fires.
        wrapper?.rotate(rotation)
        rotateEvent.call()
    }

    /**
     * Defaults give an empty point list and no rotation; as a side effect the new wrapper becomes
     * the current one.
     */
    fun createWrapper(
        path: ImageSource,
        points: List<PointF> = ArrayList(),
        degree: Int = 0
    ) = PageWrapper(getApplication(), path).also {
        wrapper = it
        it.points = points
        it.degree = degree
    }

    fun setState(state: ExportMode) {
        stateLiveData.value = state
    }

    fun loadImage(uri: Uri) {
        wrapperLiveData.value = createWrapper(UriSource(uri))
    }

    fun saveScannedImage(wrapper: PageWrapper): Single<Uri> {
        // The work is deferred until subscription and runs on whatever scheduler the caller picks,
        // since no subscribeOn is applied here.
        return Single.create { emitter ->
            scanAndSave(wrapper, this, emitter)
        }
    }

    /**
     * Runs corner detection on the io scheduler and publishes the resulting map to pointsLiveData.
     */
    fun autoDetectPoints(tempBitmap: Bitmap) {
        loadingLiveData.value = true
        detectPointsAsync(tempBitmap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Map<Int, PointF>> {
                override fun onSuccess(t: Map<Int, PointF>) {
                    pointsLiveData.value = t
                    loadingLiveData.value = false
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    errorLiveData.value = e.toString()
                    loadingLiveData.value = false
                }
            })
    }

    /**
     * Unlike autoDetectPoints, this skips detection and proposes the bitmap's full frame as
     * corners.
     */
    fun detectPoints(tempBitmap: Bitmap) {
        loadingLiveData.value = true
        defaultCornersAsync(tempBitmap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Map<Int, PointF>> {
                override fun onSuccess(t: Map<Int, PointF>) {
                    pointsLiveData.value = t
                    loadingLiveData.value = false
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    errorLiveData.value = e.toString()
                    loadingLiveData.value = false
                }
            })
    }

    fun mapPointsToView(src: RectF, dst: RectF, points: List<PointF>) {
        val matrix = Matrix()
        // CENTER keeps the aspect ratio and centers the result: with src 1000x500 at origin and
        // dst 500x500, the scale is 0.5 and y shifts by 125, so (400, 200) maps to (200, 225).
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        var reCheck = false
        points.forEach {
            // Only coordinates above width or height are checked, and a single such point replaces
            // all four.
            if (it.x > src.width() || it.y > src.height()) {
                reCheck = true
            }
        }
        // Points outside the source fall back to its full frame
        val finalPoints = if (reCheck) {
            // Same top-left, top-right, bottom-left, bottom-right order as
            // fullFrameCornersFromBitmap; the last pixel index is width - 1.
            listOf(
                PointF(0.0f, 0.0f),
                PointF(src.width() - 1, 0f),
                PointF(0f, src.height() - 1),
                PointF(src.width() - 1, src.height() - 1)
            )
        } else {
            points
        }
        val map = HashMap<Int, PointF>()
        // Mapping keeps list order, so map keys follow the corner order above.
        finalPoints.map {
            val mapped = PointF()
            BitmapUtils.mapPoint(it, mapped, matrix)
            mapped
        }.forEachIndexed { index, pointF -> map[index] = pointF }
        this.pointMap = map
        pointsLiveData.value = this.pointMap
    }

    private fun detectPointsAsync(tempBitmap: Bitmap): Single<Map<Int, PointF>> {
        return Single.create { emitter ->
            detectPointsFromBitmap(tempBitmap, emitter)
        }
    }

    private fun defaultCornersAsync(tempBitmap: Bitmap): Single<Map<Int, PointF>> {
        return Single.create { emitter ->
            fullFrameCornersFromBitmap(tempBitmap, emitter)
        }
    }

    private fun detectPointsFromBitmap(
        tempBitmap: Bitmap,
        emitter: SingleEmitter<Map<Int, PointF>>
    ) {
        // A null result makes the !! throw; inside Single.create that exception is delivered to
        // onError, so the loading flag is still reset.
        val detected = CornerDetector.getInstance().detectCorners(tempBitmap)
        // Bounds end at width - 1 and height - 1, the last valid pixel coordinates.
        val rect = RectF(
            0f, 0f, tempBitmap.width - 1f, tempBitmap.height - 1f
        )
        val result: Map<Int, PointF> =
            CornerPoints.cornersOrDefault(rect, detected!!)
        emitter.onSuccess(result)
    }

    private fun fullFrameCornersFromBitmap(
        tempBitmap: Bitmap,
        emitter: SingleEmitter<Map<Int, PointF>>
    ) {
        // Four corners in the order TL, TR, BL, BR, each at the bitmap's outer pixel.
        val corners = listOf(
            PointF(0f, 0f),
            PointF(tempBitmap.width - 1f, 0f),
            PointF(0f, tempBitmap.height - 1f),
            PointF(tempBitmap.width - 1f, tempBitmap.height - 1f)
        )
        val rect = RectF(0f, 0f, tempBitmap.width - 1f, tempBitmap.height - 1f)
        val result = CornerPoints.cornersOrDefault(rect, corners)
        emitter.onSuccess(result)
    }

    private fun scanAndSave(
        wrapper: PageWrapper,
        viewModel: SolveRexViewModel,
        emitter: SingleEmitter<Uri>
    ) {
        val points = wrapper.points
        // The scanner call below reads indices 0 to 3, so any other count is rejected before
        // touching the bitmap.
        if (points.size != 4) {
            emitter.onError(Throwable("Not valid point array"))
            return
        }
        // The bitmap is reloaded when missing or recycled, because this method recycles it after
        // each crop and a second save must not draw a recycled bitmap.
        var tempBitmap = if (wrapper.bitmap == null || wrapper.bitmap?.isRecycled == true) {
            wrapper.loadBitmap(viewModel.getApplication())
            wrapper.bitmap
        } else {
            wrapper.bitmap
        }
        // Rotation is applied before cropping, so the points are used against the rotated bitmap.
        if (wrapper.degree != 0) {
            tempBitmap =
                BitmapUtils.rotateBitmap(viewModel.getApplication(), tempBitmap, wrapper.degree)
        }
        val scannedBitmap = ScannerEngine.getInstance().getScannedBitmap(
            tempBitmap,
            points[0].x,
            points[0].y,
            points[1].x,
            points[1].y,
            points[2].x,
            points[2].y,
            points[3].x,
            points[3].y
        )
        // Frees pixel memory; when no rotation ran this is the wrapper's own bitmap, which is why
        // the reload check above exists.
        tempBitmap?.recycle()

        val saveBitmapToFilesDir = PdfHelper.saveBitmapToFilesDir(
            viewModel.getApplication(),
            scannedBitmap
        )
        // A null from the save helper becomes an error rather than an empty success.
        if (saveBitmapToFilesDir != null) {
            emitter.onSuccess(saveBitmapToFilesDir)
        } else {
            emitter.onError(Throwable("Can not save scanned bitmap"))
        }
    }
}
