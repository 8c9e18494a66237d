/*
 * Holds the pages of one scan session as bitmaps, lets the user filter, adjust and rotate them,
 * and saves them as a scan file both on disk and in the database. loadImages decodes the scanned
 * URIs off the main thread into originBitmap. That list seeds filteredBitmap, the per-page
 * adjustment lists and the filter thumbnails, and then the stored filter is applied again. Filters
 * always recompute from originBitmap into filteredBitmap, and adjustments always render from
 * filteredBitmap into previewBitmaps, which is what the UI shows and what both save methods write.
 * Each save first writes a composite page that lays every preview on a white canvas. It then
 * writes one page per preview, with its captured image, and posts progress as it goes.
 */
package scan

import app.base.BaseViewModel
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.pdf2.AppSettings
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.scanlibrary.ScannerEngine
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import com.bumptech.glide.load.engine.DiskCacheStrategy
import imaging.BitmapUtils
import model.FilterModel
import app.livedata.SingleLiveEvent
import transform.RotateTransformation

class ScanViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Repository for scan-file rows, built eagerly on the shared database instance; the page
     * repository below is only built on first use.
     */
    private val scanFileRepository: ScanFileStore = ScanFileRepository(AppDatabase.getInstance(application))
    private val pageRepository by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }
    /**
     * Unfiltered pages, one per scanned URI, in load order. rotateOriginal rotates entries in
     * place and every filter reads from here. Being lateinit, any method that reads it before
     * loadImages succeeds throws UninitializedPropertyAccessException.
     */
    private lateinit var originBitmap: ArrayList<Bitmap>
    /**
     * Current filter output. After a load or resetFilter it is the very same list object as
     * originBitmap, and rotateOriginal checks that identity so it does not rotate a page twice.
     */
    private lateinit var filteredBitmap: ArrayList<Bitmap>

    /**
     * Tracks subscriptions so onCleared can dispose them; the save methods return their Single to
     * the caller and are not tracked here.
     */
    private val disposables by lazy { CompositeDisposable() }
    /**
     * One map per page, from each of the seven filter models to a 256x256 thumbnail rendered with
     * that filter.
     */
    private val filterMaps: MutableLiveData<ArrayList<Map<FilterModel, Bitmap>>> = MutableLiveData()
    /**
     * The bitmaps shown to the user, one per page. Load, filter and reset assign a fresh ArrayList
     * copy, so later in-place slot edits do not change originBitmap or filteredBitmap.
     */
    private val previewBitmaps = MutableLiveData<ArrayList<Bitmap>>()
    var loading = MutableLiveData(false)
    var showOriginal = MutableLiveData(false)
    val errorMessage = SingleLiveEvent<String>()
    /**
     * Emits the active filter id, with -1 meaning no filter.
     */
    val filterType = SingleLiveEvent<Int>()
    /**
     * brightness, contrast and sharpen are parallel per-page lists indexed like the pages; the
     * neutral values are 0, 1 and 0.
     */
    var brightness = ArrayList<Float>()
    var contrast = ArrayList<Float>()
    var sharpen = ArrayList<Float>()
    /**
     * Raw captured image URIs, indexed like the pages; only the save methods read them.
     */
    private lateinit var capturedUri: ArrayList<Uri>
    /**
     * Count of per-page entries handled so far during a save. It uses postValue because the save
     * runs on a background thread.
     */
    val progress: MutableLiveData<Int> = MutableLiveData<Int>(0)
    /**
     * Decodes every scanned URI, then resets all per-page state from the result; loading stays
     * true until the decode succeeds or fails.
     */
    fun loadImages(scannedUri: ArrayList<Uri>, capturedUri: ArrayList<Uri>) {
        this.capturedUri = capturedUri
        loading.value = true
        val bitmapList = ArrayList<Bitmap>()
        // Glide's submit().get() blocks, which is why this body runs on the io scheduler rather
        // than the main thread.
        Single.create B@{ emitter: SingleEmitter<ArrayList<Bitmap>> ->
            for (uri in scannedUri) {
                // Memory and disk caches are both skipped, so each call decodes the URI afresh.
                val bitmap = Glide.with(getApplication<Application>())
                        .asBitmap()
                        .load(uri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .submit()
                        .get() ?: run {
                    // A single null decode fails the whole load; no partial list is emitted.
                    emitter.onError(Throwable("Null Bitmap"))
                    // Leaving the lambda here stops the loop, so onSuccess is not also called
                    // after onError.
                    return@B
                }
                bitmapList.add(bitmap)
            }
            emitter.onSuccess(bitmapList)
        }
                .doOnSubscribe { disposables.add(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ArrayList<Bitmap>> {
                    override fun onSuccess(t: ArrayList<Bitmap>) {
                        originBitmap = t
                        // filteredBitmap is deliberately the same list as originBitmap, which
                        // means "no filter applied yet".
                        filteredBitmap = t
                        // Copy, so that slot updates to the preview leave the source lists
                        // untouched.
                        previewBitmaps.value = ArrayList(t)
                        brightness.clear()
                        contrast.clear()
                        sharpen.clear()
                        // One neutral entry per page; for example, three pages give brightness
                        // [0,0,0], contrast [1,1,1] and sharpen [0,0,0].
                        for (bitmap in originBitmap) {
                            brightness.add(0f)
                            contrast.add(1f)
                            sharpen.add(0f)
                        }
                        // Thumbnails are built after this state is set. loading goes false right
                        // away, and applyStoredFilter sets it true again later when the thumbnails
                        // arrive.
                        generateFilterMaps(t)
                        loading.value = false
                    }

                    override fun onError(t: Throwable) {
                        errorMessage.value = t.toString()
                        loading.value = false
                    }

                    // Left empty because doOnSubscribe above already added the disposable.
                    override fun onSubscribe(d: Disposable) {}
                })
    }


    /**
     * Renders the filter thumbnails on the computation scheduler, publishes them, and only then
     * re-applies the stored filter.
     */
    fun generateFilterMaps(origin: ArrayList<Bitmap>) {
        createFilterMaps(origin)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ArrayList<Map<FilterModel, Bitmap>>> {
                    override fun onSuccess(t: ArrayList<Map<FilterModel, Bitmap>>) {
                        filterMaps.value = t
                        // Runs only after the thumbnails are ready, so the chosen filter is
                        // visible alongside its previews.
                        applyStoredFilter()
                    }

                    override fun onError(t: Throwable) {
                        errorMessage.value = t.toString()
                    }

                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every tracked job, so pending filter, rotate or adjust results are not
        // delivered after the ViewModel is gone.
        disposables.clear()
    }

    /**
     * Restores the filter id kept in AppSettings; -1 shows the originals.
     */
    private fun applyStoredFilter() {
        val filterId = AppSettings.filter
        if (filterId == -1) {
            filterType.value = filterId
            showOriginal.value = true
        } else {
            showOriginal.value = false
            // Any id outside 0..6 falls back to the Gray model, but filterType still emits the raw
            // id; for example, a stored 9 applies Gray and emits 9.
            val filter = when (filterId) {
                0 -> FilterModel(0, "Gray")
                1 -> FilterModel(1, "Magic")
                2 -> FilterModel(2, "BW")
                3 -> FilterModel(3, "Docs")
                4 -> FilterModel(4, "Super")
                5 -> FilterModel(5, "Enhance")
                6 -> FilterModel(6, "Invert")
                else -> FilterModel(0, "Gray")
            }
            filterType.value = filterId
            // Position -1 skips the per-page adjustment reset that applyFilterToImage performs for
            // a real index.
            applyFilterToImage(filter, -1)
        }
    }

    /**
     * Stacks all pages vertically, centred, on a 2480x3508 white canvas and returns null for an
     * empty list. Every page is scaled to height 2000 / count, then all are scaled to one common
     * width.
     */
    private fun mergeBitmapsToPage(bitmapList: ArrayList<Bitmap>): Bitmap? {
        val scaledBitmaps = java.util.ArrayList<Bitmap>()
        val equalizedScaledBitmaps = java.util.ArrayList<Bitmap>()
        if (bitmapList.size > 0) {
            var imageWidth = bitmapList[0].width
            // Integer division; for example, 2 pages give 1000 px each and 3 give 666. With more
            // than 2000 pages the height is 0, and the pages are used unscaled.
            var imageHeight = 2000 / bitmapList.size
            val padding = 200
            for (bitmap in bitmapList) {
                if (imageHeight > 0) {
                    scaledBitmaps.add(FileUtils2.scaleToHeight(bitmap, imageHeight))
                } else {
                    scaledBitmaps.add(bitmap)
                }
            }
            // The common width becomes the smallest of the first original width and all the scaled
            // widths.
            for (bitmap in scaledBitmaps) {
                if (bitmap.width < imageWidth) {
                    imageWidth = bitmap.width
                }
            }
            for (bitmap in scaledBitmaps) {
                if (bitmap.width != imageWidth) {
                    equalizedScaledBitmaps.add(FileUtils2.scaleToWidth(bitmap, imageWidth))
                } else {
                    equalizedScaledBitmaps.add(bitmap)
                }
            }
            val pageBitmap = Bitmap.createBitmap(2480, 3508, Bitmap.Config.ARGB_8888)
            if (pageBitmap != null) {
                val canvas = Canvas(pageBitmap)
                canvas.drawColor(Color.WHITE)
                // Centres the common width horizontally, because 1240 is half of 2480; imageWidth
                // / 2 is integer division before the float subtraction.
                val x = 1240f - imageWidth / 2
                var y: Float
                // With several pages, the first page ends padding/2 = 100 px above the vertical
                // middle (1754). For example, a first page 1000 px high starts at y = 654.
                y = if (equalizedScaledBitmaps.size > 1) {
                    1754f - padding / 2 - equalizedScaledBitmaps[0].height
                } else {
                    // A single page is centred vertically instead.
                    1754f - equalizedScaledBitmaps[0].height / 2
                }
                for ((index, bitmap) in equalizedScaledBitmaps.withIndex()) {
                    canvas.drawBitmap(bitmap, x, y, null)
                    if (index == 0) {
                        // After the first page the cursor skips 300 px more than its height, so in
                        // the example above the second page starts at 1954. Later pages follow
                        // with no gap.
                        y += 1.5f * padding + bitmap.height
                    } else {
                        y += bitmap.height.toFloat()
                    }
                }
                return pageBitmap
            }
        }
        return null
    }

    /**
     * Places only the first bitmap, centred on the same 2480x3508 white canvas.
     */
    private fun singleBitmapToPage(bitmapList: ArrayList<Bitmap>): Bitmap? {
        val bitmap = bitmapList[0]
        val imageHeight = 1000
        // Scales to 1000 px high. If that makes the page wider than 2000 px, the original is
        // scaled to width 2000 instead. For example, 4000x1000 stays 4000 wide at height 1000, so
        // the width rule applies.
        var newBitmap = FileUtils2.scaleToHeight(bitmap, imageHeight)
        if (newBitmap.width > 2000) {
            newBitmap = FileUtils2.scaleToWidth(bitmap, 2000)
        }
        // Returns null if the canvas bitmap cannot be created.
        val pageBitmap = Bitmap.createBitmap(2480, 3508, Bitmap.Config.ARGB_8888) ?: return null
        val canvas = Canvas(pageBitmap)
        canvas.drawColor(Color.WHITE)
        // Centred on both axes: 1240 and 1754 are half the canvas width and height.
        val x = 1240f - newBitmap.width / 2
        val y = 1754f - newBitmap.height / 2
        canvas.drawBitmap(newBitmap, x, y, null)
        return pageBitmap
    }


    /**
     * Stores the filter id, then calls applyFilterToImage once per page. Each call resets that
     * page's adjustments and recomputes every page from originBitmap, and the last result
     * delivered becomes the previews.
     */
    fun applyFilter(filter: FilterModel) {
        showOriginal.value = false
        AppSettings.filter = filter.filterId
        for (i in filteredBitmap.indices) {
            applyFilterToImage(filter, i)
        }
    }


    /** Back to the unfiltered pages: no filter is remembered and the previews show the originals. */
    fun resetFilter() {
        showOriginal.value = true
        AppSettings.filter = -1
        filterType.value = -1
        // Points filteredBitmap back at originBitmap, so adjustments render from the originals and
        // rotateOriginal rotates only once.
        filteredBitmap = originBitmap
        previewBitmaps.value = ArrayList(originBitmap)
    }

    /**
     * Only resets the stored values and does not redraw; callers follow it with applyAdjustment.
     * The guard only checks that the lists are non-empty, so position must still be in range.
     */
    fun resetAdjustment(position: Int) {
        if (brightness.size > 0 && contrast.size > 0 && sharpen.size > 0) {
            brightness[position] = 0f
            contrast[position] = 1f
            sharpen[position] = 0f
        }
    }

    /**
     * Sets one brightness for every page and re-renders each page as its own background job;
     * before a load the list is empty and nothing happens.
     */
    fun setBrightnessForAll(value: Float) {
        if (brightness.size > 0) {
            for (i in brightness.indices) {
                brightness[i] = value
                applyAdjustment(i)
            }
        }
    }

    /**
     * Same pattern as setBrightnessForAll, for contrast.
     */
    fun setContrastForAll(value: Float) {
        if (contrast.size > 0) {
            for (i in contrast.indices) {
                contrast[i] = value
                applyAdjustment(i)
            }
        }
    }

    /**
     * Same pattern as setBrightnessForAll, for sharpen.
     */
    fun setSharpenForAll(value: Float) {
        if (sharpen.size > 0) {
            for (i in sharpen.indices) {
                sharpen[i] = value
                applyAdjustment(i)
            }
        }
    }


    /**
     * Iterates originBitmap, so it needs a completed load; each page is reset to neutral values
     * and re-rendered from filteredBitmap.
     */
    fun resetAllAdjustments() {
        for (i in originBitmap.indices) {
            resetAdjustment(i)
            applyAdjustment(i)
        }
    }

    /**
     * Rotates one page by -90 degrees in the source lists and in the preview, on the computation
     * scheduler.
     */
    fun rotateOriginal(position: Int) {
        loading.value = true
        Single.create B@{ emitter: SingleEmitter<Bitmap> ->
            originBitmap[position] = BitmapUtils.rotate(getApplication(), originBitmap[position], -90f)
            // When filteredBitmap is the same list as originBitmap, the rotation above already
            // covered it, and a second one would turn the page twice.
            if (filteredBitmap !== originBitmap) {
                filteredBitmap[position] = BitmapUtils.rotate(getApplication(), filteredBitmap[position], -90f)
            }
            // Showing originals, the preview becomes the rotated original. Otherwise the current
            // preview is rotated, which keeps its filter and adjustments visible.
            if (showOriginal.value == true) {
                emitter.onSuccess(originBitmap[position])
            } else {
                emitter.onSuccess(
                        BitmapUtils.rotateBitmap(previewBitmaps.value?.let { it[position] }, -90f)
                )
            }
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Bitmap> {
                    override fun onSuccess(t: Bitmap) {
                        val bitmapList = previewBitmaps.value
                        if (bitmapList != null) {
                            // The list is changed in place and the same object is assigned again
                            // to notify observers.
                            bitmapList[position] = t
                            previewBitmaps.value = bitmapList
                        }
                        loading.value = false
                    }

                    override fun onError(t: Throwable) {
                        errorMessage.value = t.toString()
                        loading.value = false
                    }

                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                })
    }

    /**
     * Recomputes every page with the given filter from originBitmap, replacing filteredBitmap and
     * the previews.
     */
    private fun applyFilterToImage(filter: FilterModel, position: Int) {
        loading.value = true
        // Only a real page index has its adjustments reset; the previews from this call are the
        // bare filter output.
        if (position != -1) resetAdjustment(position)
        createFilteredBitmaps(filter).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<ArrayList<Bitmap>> {
                    override fun onSuccess(t: ArrayList<Bitmap>) {
                        // A new list, so from here filteredBitmap no longer aliases originBitmap.
                        filteredBitmap = t
                        previewBitmaps.value = ArrayList(t)
                        loading.value = false
                    }

                    override fun onError(t: Throwable) {
                        errorMessage.value = t.toString()
                        loading.value = false
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Renders one page from filteredBitmap[position] with that page's current three values.
     * Because it always starts from the filter output, repeated changes replace each other instead
     * of stacking.
     */
    fun applyAdjustment(position: Int) {
        loading.value = true
        Single.create B@{ emitter: SingleEmitter<Bitmap> ->
            emitter.onSuccess(
                    ScannerEngine.getInstance().adjustImage(
                            filteredBitmap[position], brightness[position],
                            contrast[position], sharpen[position]
                    )
            )
        }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Bitmap> {
                    override fun onSuccess(t: Bitmap) {
                        val bitmapList = previewBitmaps.value
                        if (bitmapList != null) {
                            // Only this page's slot changes; the list is assigned again to notify
                            // observers.
                            bitmapList[position] = t
                            previewBitmaps.value = bitmapList
                        }
                        loading.value = false
                    }

                    override fun onError(t: Throwable) {
                        errorMessage.value = t.toString()
                        loading.value = false
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    /**
     * Exposed read-only; only this class posts to it.
     */
    fun getFilterMaps(): LiveData<ArrayList<Map<FilterModel, Bitmap>>> {
        return filterMaps
    }

    fun getPreviewBitmaps(): LiveData<ArrayList<Bitmap>> {
        return previewBitmaps
    }

    /**
     * For each page, builds a 256x256 thumbnail with ThumbnailUtils.extractThumbnail and runs all
     * seven engine filters on it. The ids match those in applyStoredFilter and
     * createFilteredBitmaps.
     */
    private fun createFilterMaps(origin: ArrayList<Bitmap>): Single<ArrayList<Map<FilterModel, Bitmap>>> {
        val filterMaps = ArrayList<Map<FilterModel, Bitmap>>()
        val function = { emitter: SingleEmitter<ArrayList<Map<FilterModel, Bitmap>>> ->
            for (bitmap in origin) {
                val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 256, 256)
                val filteredMap: Map<FilterModel, Bitmap> = mapOf(
                        FilterModel(0, "Gray") to ScannerEngine.getInstance().getGrayBitmap(thumbnail),
                        FilterModel(1, "Magic") to ScannerEngine.getInstance().getMagicColorBitmap(thumbnail),
                        FilterModel(2, "BW") to ScannerEngine.getInstance().getBWBitmap(thumbnail),
                        FilterModel(3, "Docs") to ScannerEngine.getInstance().enhanceDefault(thumbnail),
                        FilterModel(4, "Super") to ScannerEngine.getInstance().applyGpuGammaEnhance(thumbnail, getApplication()),
                        FilterModel(5, "Enhance") to ScannerEngine.getInstance().enhanceLight(thumbnail),
                        FilterModel(6, "Invert") to ScannerEngine.getInstance().applyGpuContrastFilter(thumbnail, getApplication())
                )
                filterMaps.add(filteredMap)
            }
            emitter.onSuccess(filterMaps)
        }
        // Nothing runs until subscription; generateFilterMaps subscribes on the computation
        // scheduler.
        return Single.create(function)
    }

    /**
     * Passes the repository's Single straight through to the caller.
     */
    fun getPage(pageId: Int): Single<Page> {
        return pageRepository.getPageById(pageId)
    }

    /**
     * Builds full-size filtered copies of every page in originBitmap for one filter id. The list
     * is filled at subscription time, and each branch emits it once all pages are done.
     */
    fun createFilteredBitmaps(filter: FilterModel): Single<ArrayList<Bitmap>> {
        val filterBitmap = ArrayList<Bitmap>()
        return Single.create B@{ it: SingleEmitter<ArrayList<Bitmap>> ->
            when (filter.filterId) {
                0 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(ScannerEngine.getInstance().getGrayBitmap(bitmap))
                    }
                    it.onSuccess(filterBitmap)
                }
                1 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(
                                ScannerEngine.getInstance().getMagicColorBitmap(bitmap)
                        )
                    }
                    it.onSuccess(filterBitmap)
                }
                2 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(ScannerEngine.getInstance().getBWBitmap(bitmap))
                    }

                    it.onSuccess(filterBitmap)
                }
                3 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(
                                ScannerEngine.getInstance().enhanceDefault(bitmap)
                        )
                    }
                    it.onSuccess(filterBitmap)
                }
                4 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(
                                ScannerEngine.getInstance()
                                        .applyGpuGammaEnhance(bitmap, getApplication())
                        )
                    }
                    it.onSuccess(filterBitmap)
                }
                5 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(ScannerEngine.getInstance().enhanceLight(bitmap))
                    }
                    it.onSuccess(filterBitmap)
                }
                6 -> {
                    for (bitmap in originBitmap) {
                        filterBitmap.add(
                                ScannerEngine.getInstance()
                                        .applyGpuContrastFilter(bitmap, getApplication())
                        )
                    }
                    it.onSuccess(filterBitmap)
                }
            }
        }
    }


    /**
     * Appends this session's pages to an existing scan file and emits the sum of the insertPage
     * results. The scanner_file root folder and the file's own folder must both already exist.
     */
    fun saveScanFileById(scanFileId: Int, rotateBeforeSave: ArrayList<Int>, points: ArrayList<String>): Single<Int> {
        return scanFileRepository.getScanFileByIdAsync(scanFileId)
                .flatMap { scanFile ->
                    Single.create B@{ emitter: SingleEmitter<Int> ->
                        val scanFolder = File(getApplication<App>().filesDir, "scanner_file")
                        if (!scanFolder.exists()) {
                            emitter.onError(Throwable("$scanFolder folder not exist"))
                            return@B
                        }
                        val scanFileFolder = File(scanFolder, scanFile.scanFileFolder)
                        if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                            emitter.onError(Throwable("scan file folder $scanFile not exist!"))
                            return@B
                        }

                        // One timestamp for the whole save; every page folder reuses it and
                        // differs only by its numeric suffix.
                        val currentTime = ScanFiles.formatTimestamp(System.currentTimeMillis())
                        // Page orders continue after the stored count; for example, a file with 3
                        // pages gives the composite order 4 and the next page order 5.
                        var currentPageOrder = pageRepository.countPagesOfFile(scanFileId)
                        var insertedCount = 0
                        // A single preview uses the centred single-page layout; several previews
                        // are stacked.
                        val mergedBitmap = if (previewBitmaps.value!!.size == 1) {
                            singleBitmapToPage(previewBitmaps.value!!)
                        } else {
                            mergeBitmapsToPage(previewBitmaps.value!!)
                        }
                        //create root folder for page
                        val pageFolderName = "Page_${currentTime}_${0}"
                        val pageFolder = File(scanFileFolder, pageFolderName)
                        if (!pageFolder.mkdir()) {
                            emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                            return@B
                        }
                        // Checked after the page folder has already been created.
                        if (mergedBitmap == null) {
                            emitter.onError(Throwable("can not save captured image!"))
                            return@B
                        }
                        val capturedImageFile = File(pageFolder, "captured.jpg")
                        FileUtils2.writeBitmap(mergedBitmap, capturedImageFile)
                        val scannedImageFile = File(pageFolder, "scanned.png")
                        FileUtils2.writeBitmap(mergedBitmap, scannedImageFile, true)
                        // The composite's four corners as x,y pairs; for a 2480x3508 canvas the
                        // far corner is (2479, 3507).
                        val defaultPoints = listOf(0f, 0f, mergedBitmap.width - 1f, 0f, 0f, mergedBitmap.height - 1f, mergedBitmap.width - 1f, mergedBitmap.height - 1f)
                        insertedCount += pageRepository.insertPage(Page(ScanFileId = scanFile.id,
                                pageFolderName = pageFolderName, pageOrder = currentPageOrder + 1,
                                updateTime = currentTime, createTime = currentTime, pageName = scannedImageFile.name,
                                capturedName = capturedImageFile.name, points = defaultPoints)).toInt()
                        currentPageOrder++

                        capturedUri.forEachIndexed { index, uri ->
                            progress.postValue(index + 1)
                            if (index < capturedUri.size) {
                                val pageFolderName = "Page_${currentTime}_${index + 1}"
                                val pageFolder = File(scanFileFolder, pageFolderName)
                                if (!pageFolder.mkdir()) {
                                    emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                                    return@B
                                }
                                val capturedImageFile = File(pageFolder, "captured.jpg")
                                // A non-zero rotation re-decodes the captured image through Glide
                                // with that rotation applied; zero copies the content unchanged.
                                if (rotateBeforeSave[index] != 0) {
                                    val capturedBitmap = Glide.with(getApplication<Application>())
                                            .asBitmap()
                                            .load(capturedUri[index])
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .transform(RotateTransformation(rotateBeforeSave[index]))
                                            .submit()
                                            .get()

                                    if (capturedBitmap == null) {
                                        emitter.onError(Throwable("can not save captured image!"))
                                        return@B
                                    }
                                    FileUtils2.writeBitmap(capturedBitmap, capturedImageFile)
                                    // The decoded copy is recycled once it is written to disk.
                                    capturedBitmap.recycle()
                                } else {
                                    FileUtils2.copyContentToFile(getApplication(), uri, capturedImageFile)
                                }

                                val scannedImageFile = File(pageFolder, "scanned.png")
                                // The scanned image for entry index is the preview at that same
                                // index.
                                FileUtils2.writeBitmap(previewBitmaps.value!![index], scannedImageFile, true)

                                // Splits the semicolon-separated string and drops tokens that are
                                // not floats; for example, "1;2;a;3" gives [1, 2, 3].
                                val pagePoints = points!![index].split(";").mapNotNull { it.toFloatOrNull() }
                                insertedCount += pageRepository.insertPage(Page(ScanFileId = scanFile.id,
                                        pageFolderName = pageFolderName, pageOrder = currentPageOrder + 1,
                                        updateTime = currentTime, createTime = currentTime, pageName = scannedImageFile.name,
                                        capturedName = capturedImageFile.name, points = pagePoints)).toInt()
                                currentPageOrder++
                            }
                        }

                        // The file's time is updated only after every page has been written and
                        // inserted.
                        scanFileRepository.updateScanFileTime(scanFileId, currentTime)
                        emitter.onSuccess(insertedCount)
                    }
                }
    }

    /**
     * Creates a new scan file in folderId and emits it once every page is written. An empty
     * fileName lets the repository choose the name.
     */
    fun saveScanFileToFolder(fileName: String, totalRotated: ArrayList<Int>, points: ArrayList<String>, folderId: Long): Single<ScanFile> {
        val previewPointsFormatted = arrayListOf<List<Float>>()
        // The points are parsed when this method is called, not at subscription, and one list is
        // kept per preview index.
        previewBitmaps.value?.forEachIndexed { index, bitmap ->
            val pagePoints = points!![index].split(";").mapNotNull { it.toFloatOrNull() }
            previewPointsFormatted.add(pagePoints)
        }
        val scanFileQuery = if (TextUtils.isEmpty(fileName)) {
            scanFileRepository.createScanFile(folderId)
        } else {
            scanFileRepository.createScanFile(fileName, folderId)
        }
        return scanFileQuery.flatMap { scanFile ->
            Single.create B@{ emitter: SingleEmitter<ScanFile> ->

                val scanRootFolder = File(getApplication<App>().filesDir, "scanner_file")
                // The root folder is created on first use. Failing to create it ends the save with
                // an error.
                if (!scanRootFolder.exists() && !scanRootFolder.mkdir()) {
                    emitter.onError(Throwable("cannot create scan folder! $scanRootFolder"))
                    return@B
                }
                val scanFileFolder = File(scanRootFolder, scanFile.scanFileFolder)
                // The scan file is brand new, so an existing folder with its name ends the save
                // with an error rather than mixing pages.
                if (FileUtils2.isExistingDirectory(scanFileFolder)) {
                    emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                    return@B
                } else if (!scanFileFolder.mkdir()) {
                    emitter.onError(Throwable("cannot create folder ${scanFileFolder.path}"))
                    return@B
                }

                val currentTime = ScanFiles.formatTimestamp(System.currentTimeMillis())
                // Starts at 0, so the composite page gets order 1 and the folder suffix _0.
                var currentPageOrder = 0
                val mergedBitmap = if (previewBitmaps.value!!.size == 1) {
                    singleBitmapToPage(previewBitmaps.value!!)
                } else {
                    mergeBitmapsToPage(previewBitmaps.value!!)
                }
                //create root folder for page
                val pageFolderName = "Page_${currentTime}_${currentPageOrder}"
                val pageFolder = File(scanFileFolder, pageFolderName)
                if (!pageFolder.mkdir()) {
                    emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                    return@B
                }

                if (mergedBitmap == null) {
                    emitter.onError(Throwable("can not save captured image!"))
                    return@B
                }
                val capturedImageFile = File(pageFolder, "captured.jpg")
                FileUtils2.writeBitmap(mergedBitmap, capturedImageFile)
                val scannedImageFile = File(pageFolder, "scanned.png")
                // Unlike saveScanFileById, scanned.png is written here without the extra true
                // argument.
                FileUtils2.writeBitmap(mergedBitmap, scannedImageFile)
                val pagePoints = listOf(0f, 0f, mergedBitmap.width - 1f, 0f, 0f, mergedBitmap.height - 1f, mergedBitmap.width - 1f, mergedBitmap.height - 1f)
                pageRepository.insertPage(Page(
                        ScanFileId = scanFile.id,
                        pageFolderName = pageFolderName,
                        pageOrder = currentPageOrder + 1,
                        updateTime = currentTime,
                        createTime = currentTime,
                        pageName = scannedImageFile.name,
                        capturedName = capturedImageFile.name,
                        points = pagePoints
                ))
                // Each later page gets the order after the composite; for example, with 2 previews
                // the orders are 2 and 3.
                currentPageOrder++
                previewBitmaps.value!!.forEachIndexed { index, bitmap ->
                    progress.postValue(index + 1)
                    if (index < previewBitmaps.value!!.size) {
                        val pageFolderName = "Page_${currentTime}_${index + 1}"
                        val pageFolder = File(scanFileFolder, pageFolderName)
                        if (!pageFolder.mkdir()) {
                            emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                            return@B
                        }

                        // Always re-decodes the captured image with the total rotation applied,
                        // even when that rotation is 0.
                        val capturedBitmap =
                            Glide.with(getApplication<Application>())
                                .asBitmap()
                                .load(capturedUri[index])
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(RotateTransformation(totalRotated[index]))
                                .submit()
                                .get()
                        if (capturedBitmap == null) {
                            emitter.onError(Throwable("can not save captured image!"))
                            return@B
                        }
                        val capturedImageFile = File(pageFolder, "captured.jpg")
                        FileUtils2.writeBitmap(capturedBitmap, capturedImageFile)
                        val scannedImageFile = File(pageFolder, "scanned.png")
                        // The scanned image is the preview bitmap itself, with any filter,
                        // adjustment or rotation it carries.
                        FileUtils2.writeBitmap(bitmap, scannedImageFile)
                        // Insert results are not counted here; success emits the new ScanFile.
                        pageRepository.insertPage(Page(
                                ScanFileId = scanFile.id,
                                pageFolderName = pageFolderName,
                                pageOrder = currentPageOrder + 1,
                                updateTime = currentTime,
                                createTime = currentTime,
                                pageName = scannedImageFile.name,
                                capturedName = capturedImageFile.name,
                                points = previewPointsFormatted[index]
                        ))
                        currentPageOrder++
                    }
                }
                emitter.onSuccess(scanFile)
            }
        }
    }
}
