/*
 * Loads a scanned image, shows it through a set of image filters and brightness, contrast and
 * saturation adjustments, and saves the shown result as document pages on disk and in the
 * database. loadBitmap must succeed first, because it sets capturedUri, originBitmap and
 * filteredBitmap, which the filter, rotate, adjust and save methods all read. Image work runs as
 * RxJava Singles on io or computation threads, and the results reach the screen through LiveData
 * on the main thread. Each save method builds a folder tree under filesDir/scanner_file, writes
 * previewBitmap as scanned.png and the raw capture as captured.jpg, and then inserts or updates a
 * Page row.
 */
package app.solverex

import com.scanlibrary.getDocsBitmap
import com.scanlibrary.getEnhanceBitmap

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
import com.elrelin.camscanner.room.entities.copy
import com.scanlibrary.ScannerEngine
import com.scanlibrary.getInvertBitmap
import com.scanlibrary.getSuperBitmap

import io.reactivex.Single
import io.reactivex.SingleObserver

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import io.reactivex.schedulers.Schedulers

import com.bumptech.glide.load.engine.DiskCacheStrategy

import app.livedata.SingleLiveEvent

import model.FilterModel
import model.PagePair

import transform.RotateTransformation

import imaging.BitmapUtils

import java.io.File

class SolveRexViewModel(application: Application) : BaseViewModel(application) {
    /**
     * The scan-file repository is built when the view model is built, while the page repository is
     * built on first use; both take the database from AppDatabase.getInstance(application).
     */
    private val scanFileRepository: ScanFileStore = ScanFileRepository(AppDatabase.getInstance(application))
    private val pageRepository by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }
    /**
     * Every Single that this class subscribes to itself adds its Disposable here in doOnSubscribe,
     * and onCleared clears the set. Singles returned to callers, such as those from createScanFile
     * or addPage, are not added, so the caller owns those subscriptions.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * Holds one entry per filter, mapping each FilterModel to a small preview, in the order
     * createThumbnails builds them.
     */
    private val thumbnails = MutableLiveData<Map<FilterModel, Bitmap?>>()
    fun getThumbnails(): LiveData<Map<FilterModel, Bitmap?>> = thumbnails

    /**
     * Holds the image on screen: the original, a filter result, or an adjusted filter result. The
     * save methods write this value as scanned.png, so what the user sees is what gets stored.
     */
    private val previewBitmap = MutableLiveData<Bitmap?>()
    fun getPreviewBitmap(): LiveData<Bitmap?> = previewBitmap

    /**
     * Each async operation sets this to true when it starts and back to false in both its success
     * and error callbacks. loadThumbnails leaves it alone, so it turns false before the thumbnails
     * arrive.
     */
    var loading = MutableLiveData(false)

    /**
     * Is true while the unfiltered original is shown; rotate reads it to decide whether to emit
     * the rotated original or a rotated copy of the preview.
     */
    var noFilterFlag = MutableLiveData(false)

    /**
     * Receives e.toString() from every failed async chain in this class, shown once per failure.
     */
    val errorMessage = SingleLiveEvent<String>()

    /**
     * Carries the filter id to mark as chosen, with -1 for the original; only restoreLastFilter
     * sets it.
     */
    val selectedFilter = SingleLiveEvent<Int>()
    /**
     * These are the neutral adjustment values (0, 1, 0), and applyFilter and resetAdjustment
     * restore them.
     */
    private var brightness: Float = 0f
    private var contrast: Float = 1f
    private var saturation: Float = 0f

    /**
     * originBitmap is the full-size loaded image, which rotate replaces. filteredBitmap is the
     * last filter result, or the very same instance as originBitmap when no filter is applied;
     * rotate tests that identity.
     */
    private lateinit var originBitmap: Bitmap
    private lateinit var filteredBitmap: Bitmap

    /**
     * This is the raw camera capture, written as captured.jpg by the save methods; only loadBitmap
     * sets it.
     */
    private lateinit var capturedUri: Uri

    /**
     * Loads scannedUri into originBitmap, filteredBitmap and the preview, and stores capturedUri
     * for the later saves.
     */
    fun loadBitmap(scannedUri: Uri, capturedUri: Uri) {
        this.capturedUri = capturedUri
        loading.value = true
        // Glide's submit().get() blocks, which is why this runs on Schedulers.io(). Skipping the
        // memory and disk caches makes Glide decode the image from the Uri every time.
        Single.create<Bitmap> { emitter ->
            val bitmap = Glide.with(getApplication<Application>())
                .asBitmap()
                .load(scannedUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .submit()
                .get()

            // If get() throws instead, Single.create passes the throwable to onError as well, so
            // both failure paths end in errorMessage.
            if (bitmap == null) {
                emitter.onError(Throwable("Null Bitmap"))
                return@create
            }
            emitter.onSuccess(bitmap)
        }
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                // Assigning the same instance to both fields marks "no filter applied" for
                // rotate's identity check. loading is cleared before the thumbnail Single
                // finishes.
                override fun onSuccess(t: Bitmap) {
                    originBitmap = t
                    filteredBitmap = t
                    previewBitmap.value = t
                    loadThumbnails(t)
                    loading.value = false
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                    loading.value = false
                }

                // Left empty, because doOnSubscribe already registered the Disposable.
                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Builds the filter thumbnails on the computation scheduler and then, on the main thread,
     * publishes them and calls restoreLastFilter. The last filter is re-applied only after this
     * step, when originBitmap is already set.
     */
    fun loadThumbnails(origin: Bitmap) {
        createThumbnails(origin)
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Map<FilterModel, Bitmap?>> {
                override fun onSuccess(t: Map<FilterModel, Bitmap?>) {
                    thumbnails.value = t
                    restoreLastFilter()
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Shrinks the image to 256 by 256 with ThumbnailUtils.extractThumbnail, which scales and
     * centre-crops. It then runs all seven ScannerEngine filters on that small copy, which is
     * cheaper than filtering the full image. The ids 0 to 6 match those used in restoreLastFilter
     * and filterBitmap, and mapOf keeps this insertion order.
     */
    private fun createThumbnails(origin: Bitmap): Single<Map<FilterModel, Bitmap?>> {
        return Single.create { emitter ->
            val bitmap = ThumbnailUtils.extractThumbnail(origin, 256, 256)
            val grayBitmap = ScannerEngine.getInstance().getGrayBitmap(bitmap)
            val magicColorBitmap = ScannerEngine.getInstance().getMagicColorBitmap(bitmap)
            val bwBitmap = ScannerEngine.getInstance().getBWBitmap(bitmap)
            val docsBitmap = ScannerEngine.getInstance().getDocsBitmap(bitmap)
            val superBitmap = ScannerEngine.getInstance().getSuperBitmap(bitmap, getApplication<Application>())
            val enhanceBitmap = ScannerEngine.getInstance().getEnhanceBitmap(bitmap)
            val invertBitmap = ScannerEngine.getInstance().getInvertBitmap(bitmap, getApplication<Application>())
            val map = mapOf(
                FilterModel(0, "Gray") to grayBitmap,
                FilterModel(1, "Magic") to magicColorBitmap,
                FilterModel(2, "BW") to bwBitmap,
                FilterModel(3, "Docs") to docsBitmap,
                FilterModel(4, "Super") to superBitmap,
                FilterModel(5, "Enhance") to enhanceBitmap,
                FilterModel(6, "Invert") to invertBitmap
            )
            // The map holds all seven entries, so thumbnails appear in id order, Gray first.
            emitter.onSuccess(map)
        }
    }

    // Re-applies the filter stored in the settings, -1 means the original image
    private fun restoreLastFilter() {
        // AppSettings.filter is written by selectFilter and showOrigin, so the choice carries over
        // to the next loaded image.
        val lastFilter = AppSettings.filter
        if (lastFilter == -1) {
            // For -1 nothing is recomputed, because loadBitmap already put the original into the
            // preview.
            selectedFilter.value = -1
            noFilterFlag.value = true
        } else {
            noFilterFlag.value = false
            // Every stored id other than 1 to 6, including 0, falls back to Gray. selectedFilter
            // still receives the raw stored value, so a stored 9 applies Gray but publishes 9.
            val filter = when (lastFilter) {
                1 -> FilterModel(1, "Magic")
                2 -> FilterModel(2, "BW")
                3 -> FilterModel(3, "Docs")
                4 -> FilterModel(4, "Super")
                5 -> FilterModel(5, "Enhance")
                6 -> FilterModel(6, "Invert")
                else -> FilterModel(0, "Gray")
            }
            selectedFilter.value = lastFilter
            applyFilter(filter)
        }
    }

    /**
     * Persists the chosen id before filtering, so restoreLastFilter picks it up on the next load
     * even if this filter run fails.
     */
    fun selectFilter(filter: FilterModel) {
        noFilterFlag.value = false
        AppSettings.filter = filter.filterId
        applyFilter(filter)
    }

    /**
     * The flag and the setting are updated even before any image is loaded. The isInitialized
     * guard avoids reading the lateinit originBitmap before loadBitmap succeeds. Adjustment values
     * are not reset here, but filteredBitmap now points at the original, so the next adjustment
     * applies to the unfiltered image.
     */
    fun showOrigin() {
        noFilterFlag.value = true
        AppSettings.filter = -1
        if (::originBitmap.isInitialized) {
            filteredBitmap = originBitmap
            previewBitmap.value = originBitmap
        }
    }

    /**
     * Resets the three adjustments to neutral, filters the full-size originBitmap on the
     * computation scheduler, and stores the result as filteredBitmap, the base for later
     * adjustments.
     */
    fun applyFilter(filter: FilterModel) {
        loading.value = true
        brightness = 0f
        contrast = 1f
        saturation = 0f
        filterBitmap(filter)
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSuccess(t: Bitmap) {
                    filteredBitmap = t
                    previewBitmap.value = t
                    loading.value = false
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                    loading.value = false
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Filters the full-size originBitmap with the ScannerEngine call for the given id; only ids 0
     * to 6 have a branch. If this runs before loadBitmap has set originBitmap, reading it throws,
     * and Single.create turns that into onError.
     */
    fun filterBitmap(filter: FilterModel): Single<Bitmap> {
        return Single.create { emitter ->
            when (filter.filterId) {
                0 -> emitter.onSuccess(ScannerEngine.getInstance().getGrayBitmap(originBitmap))
                1 -> emitter.onSuccess(ScannerEngine.getInstance().getMagicColorBitmap(originBitmap))
                2 -> emitter.onSuccess(ScannerEngine.getInstance().getBWBitmap(originBitmap))
                3 -> emitter.onSuccess(ScannerEngine.getInstance().getDocsBitmap(originBitmap))
                4 -> emitter.onSuccess(
                    ScannerEngine.getInstance().getSuperBitmap(originBitmap, getApplication<Application>())
                )
                5 -> emitter.onSuccess(ScannerEngine.getInstance().getEnhanceBitmap(originBitmap))
                6 -> emitter.onSuccess(
                    ScannerEngine.getInstance().getInvertBitmap(originBitmap, getApplication<Application>())
                )
            }
        }
    }

    /**
     * Rotates by -90 degrees on the computation scheduler and keeps originBitmap, filteredBitmap
     * and the preview in step.
     */
    fun rotate() {
        loading.value = true
        Single.create<Bitmap> { emitter ->
            val filteredIsOrigin = filteredBitmap === originBitmap
            originBitmap = BitmapUtils.rotateAndRecycleInput(getApplication<Application>(), originBitmap, -90f)
            // When no filter was applied, filteredBitmap is pointed at the new original instead of
            // being rotated a second time.
            filteredBitmap = if (filteredIsOrigin) originBitmap else BitmapUtils.rotate(filteredBitmap, -90f)
            if (noFilterFlag.value == true) {
                emitter.onSuccess(originBitmap)
            } else {
                // The preview, which may hold brightness, contrast and saturation changes, is
                // rotated directly rather than recomputed, so those changes remain visible.
                emitter.onSuccess(BitmapUtils.rotate(getPreviewBitmap().value, -90f))
            }
        }
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSuccess(result: Bitmap) {
                    previewBitmap.value = result
                    loading.value = false
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                    loading.value = false
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Each setter stores one value and recomputes from the unadjusted filteredBitmap. For example,
     * moving brightness from 0.2 to 0.5 gives 0.5 applied once, not 0.7.
     */
    fun changeBrightness(brightness: Float) {
        this.brightness = brightness
        applyAdjustment()
    }

    fun changeContrast(contrast: Float) {
        this.contrast = contrast
        applyAdjustment()
    }

    fun changeSaturation(saturation: Float) {
        this.saturation = saturation
        applyAdjustment()
    }

    /**
     * Restores the neutral 0, 1 and 0 and recomputes, so the preview matches filteredBitmap again
     * up to what adjustImage does with neutral values.
     */
    fun resetAdjustment() {
        brightness = 0f
        contrast = 1f
        saturation = 0f
        applyAdjustment()
    }

    /**
     * Runs adjustImage on filteredBitmap with all three current values and sends the result only
     * to the preview, so filteredBitmap stays the unadjusted base.
     */
    fun applyAdjustment() {
        loading.value = true
        Single.create<Bitmap> { emitter ->
            emitter.onSuccess(
                ScannerEngine.getInstance().adjustImage(filteredBitmap, brightness, contrast, saturation)
            )
        }
            .doOnSubscribe { disposables.add(it) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSuccess(result: Bitmap) {
                    previewBitmap.value = result
                    loading.value = false
                }

                override fun onError(e: Throwable) {
                    errorMessage.value = e.toString()
                    loading.value = false
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Returns the repository Single unchanged; the caller subscribes to it.
     */
    fun getPage(pageId: Int): Single<Page> {
        return pageRepository.getPageById(pageId)
    }

    /**
     * Creates a scan file, then its first page, inserts that page, and emits the ScanFile rather
     * than the Page. Points arrive as text separated by semicolons, and entries that are not
     * numbers are dropped: "10.5;20;x;30" gives [10.5, 20.0, 30.0], and "" gives an empty list.
     */
    fun createScanFile(fileName: String, totalRotated: Int, points: String, folderId: Long): Single<ScanFile> {
        val pointsArray = (
            points.split(";")
                .mapNotNull { point -> point.toFloatOrNull() }.toMutableList()
        ).toList()

        // An empty fileName makes the repository choose a default name in folderId.
        val scanFileSingle = if (TextUtils.isEmpty(fileName)) {
            scanFileRepository.createDefaultScanFile(folderId)
        } else {
            scanFileRepository.createScanFile(fileName, folderId)
        }

        return scanFileSingle.flatMap { scanFile ->
            createFirstPage(scanFile, totalRotated, pointsArray).flatMap { document ->
                pageRepository.insertPageSingle(document).flatMap { Single.just(scanFile) }
            }
        }
    }

    /**
     * Writes the first page to scanner_file/<scanFileFolder>/Page_<time>/ as captured.jpg, the
     * capture rotated by rotateBeforeSave, plus scanned.png, the current preview. It returns an
     * unsaved Page with number 1 and the same created and updated time.
     */
    private fun createFirstPage(scanFile: ScanFile, rotateBeforeSave: Int, points: List<Float>): Single<Page> {
        return Single.create { emitter ->
            val applicationFolder = File(getApplication<App>().filesDir, "scanner_file")

            // mkdir creates one level only; the scanner_file folder is made here on first use.
            if (!applicationFolder.exists() && !applicationFolder.mkdir()) {
                emitter.onError(Throwable("cannot create scan folder! $applicationFolder"))
                return@create
            }

            val scanFileFolder = File(applicationFolder, scanFile.scanFileFolder)

            // A new scan file must not find its folder already on disk, so an existing directory
            // ends the Single with an error.
            if (FileUtils2.isExistingDirectory(scanFileFolder)) {
                emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                return@create
            }

            if (!scanFileFolder.mkdir()) {
                emitter.onError(Throwable("cannot create folder " + scanFileFolder.path))
                return@create
            }

            val createTime: String =
                ScanFiles.formatTimestamp(System.currentTimeMillis())
            // The page folder is named after the timestamp; if that name already exists, mkdir
            // returns false and the Single fails.
            val pageFolderName = "Page_$createTime"
            val pageFolder = File(scanFileFolder, pageFolderName)

            if (!pageFolder.mkdir()) {
                emitter.onError(Throwable("cannot create folder " + pageFolder.path))
                return@create
            }

            // This blocking Glide call applies RotateTransformation(rotateBeforeSave) before the
            // capture is saved.
            val bm = Glide.with(getApplication<Application>())
                .asBitmap()
                .load(capturedUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(RotateTransformation(rotateBeforeSave))
                .submit()
                .get()

            if (bm == null) {
                emitter.onError(Throwable("can not save captured image!"))
                return@create
            }

            val capturedFile = File(pageFolder, "captured.jpg")
            FileUtils2.writeBitmap(bm, capturedFile)

            val scannedFile = File(pageFolder, "scanned.png")
            // This needs a non-null preview, which loadBitmap provides; a null preview throws
            // here, and Single.create reports the throw as an error.
            FileUtils2.writeBitmap(getPreviewBitmap().value!!, scannedFile, false)

            emitter.onSuccess(
                Page(
                    null,
                    scanFile.id,
                    "",
                    pageFolderName,
                    1,
                    createTime,
                    createTime,
                    scannedFile.name,
                    capturedFile.name,
                    points
                )
            )
        }
    }

    /**
     * Appends a page to an existing scan file. Unlike createFirstPage, it requires scanner_file
     * and the scan file folder to exist already. The new page number is the current page count
     * plus one, and after the insert the returned row id is stored on the Page that is emitted.
     */
    fun addPage(scanFileId: Int, rotateBeforeSave: Int, points: String): Single<Page> {
        return scanFileRepository.getScanFile(scanFileId)
            .flatMap { scanFile ->
                Single.create<Page> { emitter ->
                    val parentDirectory: File =
                        getApplication<App>().filesDir
                    val applicationFolder = File(parentDirectory, "scanner_file")

                    if (!applicationFolder.exists()) {
                        emitter.onError(Throwable(applicationFolder.toString() + " folder not exist"))
                        return@create
                    }

                    val scanFileFolder = File(applicationFolder, scanFile.scanFileFolder)

                    if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                        emitter.onError(Throwable("scan file folder $scanFile not exist!"))
                        return@create
                    }

                    val createTime: String =
                        ScanFiles.formatTimestamp(System.currentTimeMillis())
                    val pageFolderName = "Page_$createTime"
                    val pageFolder = File(scanFileFolder, pageFolderName)

                    if (!pageFolder.mkdir()) {
                        emitter.onError(Throwable("cannot create folder " + pageFolder.path))
                        return@create
                    }

                    val capturedFile = File(pageFolder, "captured.jpg")

                    // With no rotation, the capture's bytes are copied as they are. Any other
                    // angle decodes the image, rotates it, re-encodes it to captured.jpg and then
                    // recycles the temporary bitmap.
                    when (rotateBeforeSave) {
                        0 -> {
                            FileUtils2.copyContentToFile(
                                getApplication<Application>(),
                                capturedUri,
                                capturedFile
                            )
                        }

                        else -> {
                            val bm = Glide.with(getApplication<Application>())
                                .asBitmap()
                                .load(capturedUri)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(RotateTransformation(rotateBeforeSave))
                                .submit()
                                .get()

                            if (bm == null) {
                                emitter.onError(Throwable("can not save captured image!"))
                                return@create
                            }

                            FileUtils2.writeBitmap(bm, capturedFile)

                            bm.recycle()
                        }
                    }

                    val scannedFile = File(pageFolder, "scanned.png")
                    FileUtils2.writeBitmap(getPreviewBitmap().value!!, scannedFile, true)

                    // This count is read before the insert, so a scan file that has 3 pages gives
                    // the new page number 4.
                    val pageCount = pageRepository.countPagesOfScanFile(scanFileId)

                    val ok = scanFileRepository.updateScanFileTime(
                        scanFileId,
                        createTime
                    )

                    // The repository returned 0 changed rows, meaning no scan file row matched
                    // scanFileId.
                    if (ok == 0) {
                        emitter.onError(Throwable("error when update file update time!"))
                        return@create
                    }

                    val pointsArray = points.split(";")
                        .mapNotNull { point -> point.toFloatOrNull() }.toMutableList()

                    emitter.onSuccess(
                        Page(
                            null,
                            scanFile.id,
                            "",
                            pageFolderName,
                            pageCount + 1,
                            createTime,
                            createTime,
                            scannedFile.name,
                            capturedFile.name,
                            pointsArray.toList()
                        )
                    )
                }
            }
            .flatMap { page ->
                pageRepository.insertPageSingle(page).flatMap { id ->
                    page.id = id.toInt()
                    Single.just(page)
                }
            }
    }

    /**
     * Rewrites only scanned.png for an existing page, using the current preview, then updates the
     * row with a new update time and the parsed points. The emitted Int is whatever
     * pageRepository.updatePage returns. Scan file and page are loaded first and carried together
     * as a PagePair.
     */
    fun updatePage(scanFileId: Int, pageId: Int, rotateBeforeSave: Int, points: String): Single<Int> {
        return scanFileRepository.getScanFile(scanFileId)
            .flatMap { scanFile ->
                pageRepository.getPageById(pageId)
                    .map { page ->
                        PagePair(scanFile, page)
                    }
            }
            .flatMap { wrapper ->
                Single.create<Page> { emitter ->
                    val parentDirectory: File =
                        getApplication<App>().filesDir
                    val applicationFolder = File(parentDirectory, "scanner_file")

                    if (!applicationFolder.exists()) {
                        emitter.onError(Throwable(applicationFolder.toString() + " folder not exist"))
                        return@create
                    }

                    // A null folder name resolves to scanner_file itself, which passes the
                    // existence check that follows.
                    val scanFileFolder =
                        File(applicationFolder, wrapper.scanFile.scanFileFolder ?: "")

                    if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                        emitter.onError(Throwable("scan file folder ${wrapper.scanFile} not exist!"))
                        return@create
                    }

                    val updateTime: String =
                        ScanFiles.formatTimestamp(System.currentTimeMillis())

                    if (wrapper.page.pageFolder == null) {
                        emitter.onError(Throwable(wrapper.page.toString() + ": page folder name not exist"))
                        return@create
                    }

                    val pageFolder =
                        File(scanFileFolder, wrapper.page.pageFolder)

                    if (!pageFolder.exists()) {
                        emitter.onError(Throwable("page folder not exist $pageFolder"))
                        return@create
                    }

                    // Both a missing preview and a recycled one end in the same error message
                    // before any file is touched.
                    val loadingBitmap = previewBitmap.value ?: run {
                        emitter.onError(Throwable("invalid scanned bitmap to save"))
                        return@create
                    }
                    if (loadingBitmap.isRecycled) {
                        emitter.onError(Throwable("invalid scanned bitmap to save"))
                        return@create
                    }

                    // The page's stored scanned name is reused, so the row keeps pointing at the
                    // rewritten file; a null name throws, and Single.create reports it as an
                    // error.
                    val scannedFile = File(pageFolder, wrapper.page.scanned!!)
                    scannedFile.delete()
                    FileUtils2.writeBitmap(previewBitmap.value!!, scannedFile, true)

                    val ok = scanFileRepository.updateScanFileTime(
                        scanFileId,
                        updateTime
                    )

                    if (ok == 0) {
                        emitter.onError(Throwable("error when update file update time!"))
                        return@create
                    }

                    val pointsArray = points.split(";")
                        .mapNotNull { point -> point.toFloatOrNull() }.toMutableList()

                    // copy keeps every other field of the page, including its id and page number.
                    emitter.onSuccess(
                        wrapper.page.copy(
                            updateTime = updateTime,
                            points = pointsArray.toList()
                        )
                    )
                }
            }
            .map { page -> pageRepository.updatePage(page) }
    }

    /**
     * Does the same as updatePage, but also replaces captured.jpg in the page folder with the
     * image at capturedUri, rotated when rotateBeforeSave is not 0.
     */
    fun updateRecapturedPage(
        scanFileId: Int,
        pageId: Int,
        rotateBeforeSave: Int,
        pointsString: String
    ): Single<Int> {
        return scanFileRepository.getScanFile(scanFileId)
            .flatMap { scanFile ->
                pageRepository.getPageById(pageId)
                    .map { page ->
                        PagePair(scanFile, page)
                    }
            }
            .flatMap { wrapper ->
                Single.create<Page> { emitter ->
                    val parentDirectory: File =
                        getApplication<App>().filesDir
                    val applicationFolder = File(parentDirectory, "scanner_file")

                    if (!applicationFolder.exists()) {
                        emitter.onError(Throwable(applicationFolder.toString() + " folder not exist"))
                        return@create
                    }

                    val scanFileFolder =
                        File(applicationFolder, wrapper.scanFile.scanFileFolder ?: "")

                    if (!FileUtils2.isExistingDirectory(scanFileFolder)) {
                        emitter.onError(Throwable("scan file folder ${wrapper.scanFile} not exist!"))
                        return@create
                    }

                    val updateTime: String =
                        ScanFiles.formatTimestamp(System.currentTimeMillis())

                    if (wrapper.page.pageFolder == null) {
                        emitter.onError(Throwable(wrapper.page.toString() + ": page folder not exist"))
                        return@create
                    }

                    val pageFolder =
                        File(scanFileFolder, wrapper.page.pageFolder)

                    if (!pageFolder.exists()) {
                        emitter.onError(Throwable("page folder not exist $pageFolder"))
                        return@create
                    }

                    // The file written is always named captured.jpg, whatever name the page stores
                    // in its captured field.
                    val capturedFile = File(
                        pageFolder,
                        "captured.jpg"
                    )

                    // With 0 the bytes are copied over the old file without a delete first. With
                    // any other angle the old file is deleted and then rewritten from the rotated
                    // bitmap.
                    when (rotateBeforeSave) {
                        0 -> {
                            FileUtils2.copyContentToFile(
                                getApplication<Application>(),
                                capturedUri,
                                capturedFile
                            )
                        }

                        else -> {
                            val bm = Glide.with(getApplication<Application>())
                                .asBitmap()
                                .load(capturedUri)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .transform(RotateTransformation(rotateBeforeSave))
                                .submit()
                                .get()

                            if (bm == null) {
                                emitter.onError(Throwable("can not save captured image!"))
                                return@create
                            }

                            val capturedName = wrapper.page.captured
                            // The stored name is checked only in this branch and is otherwise
                            // unused.
                            if (capturedName.isNullOrEmpty()) {
                                emitter.onError(Throwable("can not save captured image: captured name null or empty"))
                                return@create
                            }

                            capturedFile.delete()
                            FileUtils2.writeBitmap(bm, capturedFile)

                            bm.recycle()
                        }
                    }

                    val loadingBitmap = previewBitmap.value ?: run {
                        emitter.onError(Throwable("invalid scanned bitmap to save"))
                        return@create
                    }
                    if (loadingBitmap.isRecycled) {
                        emitter.onError(Throwable("invalid scanned bitmap to save"))
                        return@create
                    }

                    // The scanned image is written after the capture, so a failure here leaves the
                    // new captured.jpg in place.
                    val scannedFile = File(pageFolder, wrapper.page.scanned!!)
                    scannedFile.delete()
                    FileUtils2.writeBitmap(previewBitmap.value!!, scannedFile, true)

                    val ok = scanFileRepository.updateScanFileTime(
                        scanFileId,
                        updateTime
                    )

                    if (ok == 0) {
                        emitter.onError(Throwable("error when update file update time!"))
                        return@create
                    }

                    val points = pointsString.split(";")
                        .mapNotNull { point -> point.toFloatOrNull() }.toMutableList()

                    emitter.onSuccess(
                        wrapper.page.copy(
                            updateTime = updateTime,
                            points = points.toList()
                        )
                    )
                }
            }
            .map { page -> pageRepository.updatePage(page) }
    }

    /** The saves under the names the enhance screen calls them: add a page, edit a page, retake a page. */
    fun createPageFromScan(scanId: Int, totalRotated: Int, originPoints: String) = addPage(scanId, totalRotated, originPoints)

    /**
     * Passes pageNumber as the page id to updatePage, which looks the page up by that id and
     * rewrites only scanned.png.
     */
    fun saveRotatedPageForScan(scanId: Int, pageNumber: Int, totalRotated: Int, originPoints: String) =
        updatePage(scanId, pageNumber, totalRotated, originPoints)

    /**
     * Goes to updateRecapturedPage, so captured.jpg from capturedUri is rewritten as well as
     * scanned.png.
     */
    fun saveEditedPage(scanId: Int, pageNumber: Int, totalRotated: Int, originPoints: String) =
        updateRecapturedPage(scanId, pageNumber, totalRotated, originPoints)

    /**
     * clear disposes every Single this class subscribed to itself, so their callbacks do not reach
     * the LiveData afterwards.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
