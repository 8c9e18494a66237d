/*
 * Holds camera-screen state as LiveData and keeps most of it in step with AppSettings. The
 * persisting setters write both the setting and the LiveData, while init and loadSettings read the
 * settings back. Captured images arrive in two ways. Batch captures go into a plain list and get a
 * 250x250 thumbnail, built on an IO thread and delivered on the main thread. ID captures build up
 * in a LiveData list. Supported camera sizes are stored through ResolutionStore, and the stored
 * size nearest a fixed pixel count then becomes the selected resolution.
 */
package camera.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.os.Build
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.ResolutionStore
import app.data.ResolutionStoreImpl
import app.pdf2.AppSettings
import app.pdf2.BitmapDecoder
import capture.CaptureType
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Resolution
import com.elrelin.camscanner.ui.camera.camera.CameraFragment
import android.widget.Toast
import cameramode.CameraMode
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import preview.PreviewSizes
import timber.log.Timber
import kotlin.math.abs

class CameraViewModel(application: Application) : BaseViewModel(application) {
    private val TAG = CameraViewModel::class.java.simpleName
    /**
     * Collects the thumbnail subscriptions added by trackSingle and trackAll, so disposing it
     * stops pending thumbnail work.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val repository: ResolutionStore = run {
        ResolutionStoreImpl(
            AppDatabase.getDatabase(application)
        )
    }
    private val flashMode: MutableLiveData<Int>
    private val gridEnabled: MutableLiveData<Boolean>
    private val captureMode: MutableLiveData<CaptureType>
    private val orientation: MutableLiveData<Orientation>
    /**
     * Batch captures in arrival order; its size is the count paired with each thumbnail.
     */
    private val captures: MutableList<CaptureImage>
    /**
     * ID captures, kept apart from the batch list; addIdImage grows it and clearIdImages resets it
     * to null.
     */
    private val captureList: MutableLiveData<List<CaptureImage>>
    /**
     * First is the number of batch captures at that moment; second is the latest thumbnail, or
     * null when it could not be built.
     */
    private val thumbnail: MutableLiveData<Pair<Int, Bitmap?>>
    private val loading: MutableLiveData<Boolean>
    private val resolutionListLoaded: MutableLiveData<Boolean>
    /**
     * -1 means no resolution is chosen, the same value findBestResolution yields for a row without
     * an id.
     */
    private val resolutionId: MutableLiveData<Int>
    private val previewSizes: MutableLiveData<PreviewSizes>
    private val shutterEnabled: MutableLiveData<Boolean>
    /**
     * Stays -1 until selectCameraMode is called.
     */
    var cameraModePosition: Int
    var enabled = true

    /** Set once the camera screen has opened (and shown its reveal). */
    var isFirstOpen = true
    val cameraMode = MutableLiveData<CameraMode>()
    val isIdTwoSides = MutableLiveData(false)

    init {
        val defaults: CameraFragment.Companion.defaults.Option = CameraFragment.Companion.defaults.defaultValue
        // flashMode is seeded from the flash-mode setting, the same key that changeFlashMode writes.
        flashMode = MutableLiveData<Int>(defaults.value)
        gridEnabled = MutableLiveData<Boolean>(false)
        captureMode = MutableLiveData<CaptureType>(CaptureType.Single)
        orientation = MutableLiveData<Orientation>(Orientation.Auto)
        captures = ArrayList()
        captureList = MutableLiveData<List<CaptureImage>>()
        thumbnail = MutableLiveData<Pair<Int, Bitmap?>>()
        loading = MutableLiveData<Boolean>(false)
        resolutionListLoaded = MutableLiveData<Boolean>(false)
        resolutionId = MutableLiveData<Int>(-1)
        previewSizes = MutableLiveData<PreviewSizes>()
        shutterEnabled = MutableLiveData<Boolean>(true)
        cameraModePosition = -1

        // Missing keys are written with defaults before they are read, so the reads below always
        // find a value: flash falls back to the fragment's default option and the grid to on.
        if (!AppSettings.hasFlashMode()) {
            AppSettings.setFlashMode(defaults.value)
        }
        if (!AppSettings.hasShowGrid()) {
            AppSettings.setShowGrid(true)
        }
        flashMode.setValue(AppSettings.flashMode ?: defaults.value)
        gridEnabled.setValue(AppSettings.showGrid ?: true)
        // The stored number is used as an index into values(). The enum numbers 0, 1 and 2 match
        // the declaration order, so a stored 1 gives Landscape.
        orientation.setValue(Orientation.values()[AppSettings.camOrientation
            ?: Orientation.Auto.getDegrees()])
        // Seeds the resolution keys that loadSettings and isResolutionListLoaded read: not loaded,
        // and -1 for no selection.
        if (!AppSettings.hasInitSupportResolution()) {
            AppSettings.initSupportResolution = false
        }
        if (!AppSettings.hasSelectResolution()) {
            AppSettings.selectResolution = -1
        }
    }

    fun resetCapture() {
        captures.clear()
        // postValue lets this run off the main thread; observers then receive a null pair rather
        // than a zero count.
        thumbnail.postValue(null)
    }

    fun clearIdImages() {
        captureList.value = null
    }

    fun onCaptureFailed() {
        loading.postValue(false)
    }

    fun getThumbnail(): LiveData<Pair<Int, Bitmap?>> {
        return thumbnail
    }

    fun getOrientation(): LiveData<Orientation> {
        return orientation
    }

    fun getPreviewSizes(): MutableLiveData<PreviewSizes> {
        return previewSizes
    }

    /**
     * Returns the list itself, not a copy, so later additions show through.
     */
    val batchImages: List<CaptureImage> get() {
        return captures
    }

    fun getCaptureMode(): LiveData<CaptureType> {
        return captureMode
    }

    fun getDisposables(): CompositeDisposable {
        return disposables
    }

    fun getFlashMode(): LiveData<Int> {
        return flashMode
    }

    /**
     * Only PathCapture and UriCapture are handled; any other value, null included, goes to the
     * UriCapture cast and fails there.
     */
    fun createThumbnail(capture: CaptureImage?): Single<Bitmap> {
        return if (capture is PathCapture) {
            createPathThumbnail(capture)
        } else {
            createUriThumbnail(capture as UriCapture)
        }
    }

    /**
     * Queries the store on the calling thread, since the result is returned directly.
     */
    fun findResolution(id: Int): Resolution? {
        return getRepository().getResolution(id)
    }

    fun getRepository(): ResolutionStore {
        return repository
    }

    fun getResolutionId(): MutableLiveData<Int> {
        return resolutionId
    }

    fun getGridEnabled(): LiveData<Boolean> {
        return gridEnabled
    }

    /**
     * Reads every stored row on the calling thread.
     */
    val resolutions: List<Resolution> get() {
        return getRepository().getAll()
    }

    fun getShutterEnabled(): MutableLiveData<Boolean> {
        return shutterEnabled
    }

    fun getResolutionListLoaded(): MutableLiveData<Boolean> {
        return resolutionListLoaded
    }

    /**
     * Reads the same setting that setResolutionListLoaded writes.
     */
    val isResolutionListLoaded: Boolean get() {
        return AppSettings.initSupportResolution
    }

    /** Feedback when the empty batch is opened: there is nothing to show yet. */
    fun onEmptyBatch() {
        Toast.makeText(getApplication(), R.string.no_image_provided, Toast.LENGTH_SHORT).show()
    }

    fun selectCameraMode(position: Int) {
        cameraModePosition = position
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    /**
     * Pushes the persisted selection and loaded flag into the LiveData; right after a first init
     * these are -1 and false.
     */
    fun loadSettings() {
        resolutionId.value = AppSettings.selectResolution
        resolutionListLoaded.value = AppSettings.initSupportResolution
    }

    /**
     * Sets the value directly, so it is called on the main thread; stopLoading and onCaptureFailed
     * post instead and may be called from any thread.
     */
    fun startCapture() {
        loading.value = true
    }

    fun stopLoading() {
        loading.postValue(false)
    }

    /**
     * Stores one Resolution row per Size with a null id, then picks the best stored row on the IO
     * thread and applies it on the main thread, where setting a LiveData value is allowed. On
     * error nothing is applied, so the loaded flag and the selected id keep their previous values.
     */
    fun updateSupportedResolutions(resolutions: List<Size>) {
        getRepository().insertResolutionsAsync(resolutions.map{Resolution(null,it.width,it.height)}).flatMap {
            // The insert result is passed along but not consulted; the choice is made from every
            // row in the store.
            return@flatMap bestResolutionSingle(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(id: Int) {
                    applyResolution(id)
                }

                override fun onError(e: Throwable) {
                }

                private fun applyResolution(id: Int) {
                    setResolutionListLoaded(true)
                    setResolutionId(id)
                }
            })
    }

    /**
     * Persists before publishing, so a later loadSettings reads the same id.
     */
    fun setResolutionId(id: Int) {
        AppSettings.selectResolution = id
        resolutionId.value = id
    }

    fun changeOrientation(orientation: Orientation) {
        // Stores the enum's number, which init later uses as an index into values().
        AppSettings.setCamOrientation(orientation.getDegrees())
        this.orientation.value = orientation
    }

    fun changeCaptureMode(mode: CaptureType) {
        // Skipping equal values avoids waking observers when nothing changed.
        if (captureMode.value != mode) {
            captureMode.value = mode
        }
    }

    fun changeFlashMode(t: Int) {
        AppSettings.setFlashMode(t)
        flashMode.value = t
    }

    fun setResolutionListLoaded(b: Boolean) {
        resolutionListLoaded.value = b
        AppSettings.initSupportResolution = b
    }

    fun setGridEnabled(b: Boolean) {
        AppSettings.setShowGrid(b)
        gridEnabled.value = b
    }

    /**
     * Unlike changeOrientation, this does not persist, so the next ViewModel starts again from the
     * stored orientation.
     */
    fun lockOrientation(orientation: Orientation) {
        this.orientation.value = orientation
    }

    fun toggleCaptureMode() {
        // Not persisted; Single becomes Batch, and any other value, including null, becomes
        // Single.
        captureMode.value = if (captureMode.value == CaptureType.Single) CaptureType.Batch else CaptureType.Single
    }

    fun toggleGrid() {
        // A missing value counts as off, so the first toggle turns the grid on.
        val b = !(gridEnabled.value ?: false)
        AppSettings.setShowGrid(b)
        gridEnabled.value = b
    }

    /**
     * The list must be non-empty: all items are added first, then only the last one gets a
     * thumbnail, paired with the new total count.
     */
    fun addBatchImages(captureList: List<CaptureImage>) {
        captures.addAll(captureList)
        val image = captureList.last()
        createThumbnail(image).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { c -> trackAll(c) }
            .subscribe(object : SingleObserver<Bitmap> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(bitmap: Bitmap) {
                    thumbnail.setValue(Pair(captures.size, bitmap))
                    loading.value = false
                }

                // Logs and clears the loading flag; the thumbnail is left as it was, unlike in
                // addCapture.
                override fun onError(e: Throwable) {
                    Timber.tag(TAG).e(e)
                    loading.value = false
                }
            })
    }

    fun addBatchImage(capture: CaptureImage?) {
        if (capture != null) {
            // Added before the thumbnail loads, so the count in the pair includes this capture
            // even when decoding fails.
            captures.add(capture)
            createThumbnail(capture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { c -> trackSingle(c) }
                .subscribe(object : SingleObserver<Bitmap> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onSuccess(bitmap: Bitmap) {
                        thumbnail.setValue(Pair(captures.size, bitmap))
                        loading.value = false
                    }

                    override fun onError(e: Throwable) {
                        Timber.tag(TAG).e(e)
                        // Publishes the new count without a bitmap, so observers still see the
                        // capture counted.
                        thumbnail.setValue(Pair(captures.size, null))
                        loading.value = false
                    }
                })
        }
    }

    fun addIdImage(capture: CaptureImage?) {
        if (capture != null) {
            // The first capture starts a fresh ArrayList; later ones extend the same instance,
            // which is then posted again.
            var capturesList: MutableList<CaptureImage> = ArrayList()
            if (captureList.value != null) {
                // Appends to the list already held by the LiveData
                capturesList = captureList.value as MutableList<CaptureImage>
            }
            capturesList.add(capture)
            // postValue lets this be called from any thread.
            captureList.postValue(capturesList)
            loading.postValue(false)
        }
    }

    fun getCaptureList(): MutableLiveData<List<CaptureImage>> {
        return captureList
    }

    private fun createPathThumbnail(capture: PathCapture): Single<Bitmap> {
        return Single.create { emitter -> loadPathThumbnail(capture, emitter) }
    }

    private fun createUriThumbnail(capture: UriCapture): Single<Bitmap> {
        return Single.create { emitter -> loadUriThumbnail(capture, emitter) }
    }

    private fun loadPathThumbnail(capture: PathCapture, emitter: SingleEmitter<Bitmap>) {
        // Decoded with a 250x250 target, the same size the URI path uses.
        val bitmap = BitmapDecoder.decodeFromPath(getApplication(), capture.getPath(), 250, 250)
        emitter.onSuccess(bitmap)
    }

    private fun loadUriThumbnail(capture: UriCapture, emitter: SingleEmitter<Bitmap>) {
        // From Android Q, ContentResolver.loadThumbnail is used, and any exception it throws
        // reaches onError through Single.create. Older versions decode through BitmapDecoder, and
        // a null result there becomes an explicit error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val bitmap = getApplication<App>().contentResolver.loadThumbnail(capture.getUri(), Size(250, 250), null)
            emitter.onSuccess(bitmap)
        } else {
            val bitmap: Bitmap? =
                BitmapDecoder.decodeFromUri(getApplication(), capture.getUri(), 250, 250)
            if (bitmap == null) {
                emitter.onError(Throwable("Can not get bitmap from uri " + capture.getUri()))
            } else {
                emitter.onSuccess(bitmap)
            }
        }
    }

    private fun bestResolutionSingle(resolutions: List<Long>): SingleSource<Int> {
        return Single.create { emitter -> findBestResolution(emitter) }
    }

    // Picks the stored resolution whose pixel count is closest to 1555200
    private fun findBestResolution(emitter: SingleEmitter<Int>) {
        // Example: rows 640x480, 1920x1080 and 1280x720 give differences 1248000, 518400 and
        // 633600. The search starts from the last row (633600), and 1920x1080 replaces it. The
        // strict < keeps the current holder on ties. An empty store makes last() throw, which
        // Single.create reports as an error.
        val list = repository.getAll()
        var best = list.last()
        var diff = abs(best.width * best.height - 1555200)

        for (resolution in list) {
            val currentDiff = abs(resolution.width * resolution.height - 1555200)
            if (currentDiff < diff) {
                best = resolution
                diff = currentDiff
            }
        }
        // A row without an id yields -1, the no-selection value.
        emitter.onSuccess(if(best.id !=null) best.id!! else -1)
    }

    /**
     * trackSingle and trackAll do the same thing: both add to disposables.
     */
    private fun trackSingle(c: Disposable) {
        getDisposables().add(c)
    }

    private fun trackAll(c: Disposable) {
        getDisposables().add(c)
    }
}
