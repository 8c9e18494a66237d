/*
 * Builds one tall image from a list of page URIs and publishes the saved file's Uri. Pages are
 * loaded into bitmaps on the io scheduler, then scaled to a common height budget and width and
 * drawn top to bottom on one canvas. The result, any error text and the loading flag are delivered
 * on the main thread. The subscription is kept in a disposable set that is cleared when the view
 * model is cleared.
 */
package longimage

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.livedata.SingleLiveEvent
import app.pdf2.FileUtils2
import app.pdf2.PdfHelper
import com.bumptech.glide.Glide
import com.elrelin.camscanner.App
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.bumptech.glide.load.engine.DiskCacheStrategy

class LongImageViewModel(application: Application) : BaseViewModel(application) {
    var resultUri = MutableLiveData<Uri>()
    val errorMessage = SingleLiveEvent<String>()
    var loading = MutableLiveData(false)
    val pageCount = MutableLiveData(0)  // number of pages drawn so far

    private val disposables by lazy { CompositeDisposable() }

    // total height above which the pages are scaled down
    private val maxHeight = 19000

    /**
     * Loading and stitching run as one chain: stitchBitmaps only starts after every page has
     * loaded.
     */
    fun createLongImage(uris: ArrayList<Uri>) {
        loadBitmapSingle(uris).flatMap { bitmaps ->
            stitchBitmaps(bitmaps)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Uri> {
            override fun onSuccess(t: Uri) {
                resultUri.postValue(t)
                loading.value = false
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onError(e: Throwable) {
                errorMessage.setValue(e.toString())
                loading.value = false
            }

        })
    }

    /**
     * The loading flag is posted when the Single is built, not when it is subscribed.
     */
    private fun loadBitmapSingle(scannedUri: ArrayList<Uri>): Single<ArrayList<Bitmap>> {

        loading.postValue(true)
        val originBitmaps: ArrayList<Bitmap> = arrayListOf()

        return Single.create { emitter ->
            for (uri in scannedUri) {
                // get() blocks until Glide finishes, which works here because the chain is
                // subscribed on the io scheduler.
                val bitmap = Glide.with(getApplication<Application>()).asBitmap().load(uri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).submit().get()

                // A null bitmap ends the whole load with an error, and the later pages are
                // skipped.
                bitmap?.let { originBitmaps.add(FileUtils2.downscaleBitmap(it, 2048)) }
                    ?: run {
                        emitter.onError(Throwable("Null Bitmap"))
                        return@create
                    }
            }
            emitter.onSuccess(originBitmaps)
        }
    }

    private fun stitchBitmaps(bitmapList: ArrayList<Bitmap>): Single<Uri> {
        return Single.create { emitter ->
            if (bitmapList.isNotEmpty()) {
                val originBitmaps: ArrayList<Bitmap> = bitmapList
                val originWidth = originBitmaps[0].width
                val originHeight = originBitmaps.sumOf { it.height }

                // Example: three pages summing to 24000 px exceed 19000, so each is scaled with a
                // maxHeight of 19000 / 3 = 6333. Pages summing to 19000 or less keep their size,
                // and 0 marks that case.
                val targetHeight = if (originHeight > maxHeight) {
                    maxHeight / originBitmaps.size
                } else {
                    0
                }

                val heightBitmaps = arrayListOf<Bitmap>()
                originBitmaps.forEach { bitmap ->
                    if (targetHeight > 0) {
                        heightBitmaps.add(
                            FileUtils2.scaleToHeight(
                                bitmap = bitmap, maxHeight = targetHeight
                            )
                        )
                    } else {
                        heightBitmaps.add(bitmap)
                    }
                }

                // Takes the narrowest of the first page's original width and all the height-scaled
                // widths, so every page can be made to fit the canvas width.
                val targetWidth = minOf(originWidth, heightBitmaps.minOf { it.width })
                var totalHeight = 0
                val widthBitmaps = arrayListOf<Bitmap>()
                heightBitmaps.forEach { bitmap ->
                    if (bitmap.width != targetWidth) {
                        widthBitmaps.add(
                            FileUtils2.scaleToWidth(
                                bitmap = bitmap, maxWidth = targetWidth
                            )
                        )
                        // The height is read after width scaling, so the canvas height matches
                        // what is drawn.
                        totalHeight += widthBitmaps.last().height
                    } else {
                        widthBitmaps.add(bitmap)
                        totalHeight += bitmap.height
                    }
                }
                val newBitmap = Bitmap.createBitmap(
                    targetWidth,
                    totalHeight,
                    Bitmap.Config.ARGB_8888
                )

                // Rows are drawn in list order, each one starting at the running sum of the
                // heights above it.
                if (newBitmap != null) {
                    val canvas = Canvas(newBitmap)
                    var currentHeight = 0f
                    var checkPage = 0
                    widthBitmaps.forEach { bitmap ->
                        pageCount.postValue(checkPage.inc())
                        checkPage = checkPage.inc()

                        canvas.drawBitmap(bitmap, 0f, currentHeight, null)
                        currentHeight += bitmap.height
                    }
                    // A null result from the save is turned into the same generic error message as
                    // the other failure branches.
                    val result = PdfHelper.saveLongBitmapToFilesDir(getApplication<Application>(), newBitmap)
                    result?.let { emitter.onSuccess(it) }
                        ?: emitter.onError(Throwable((getApplication<Application>() as App).resources.getString(R.string.unexpected_error)))
                } else {
                    emitter.onError(Throwable((getApplication<Application>() as App).resources.getString(R.string.unexpected_error)))
                }
            } else {
                emitter.onError(Throwable((getApplication<Application>() as App).resources.getString(R.string.unexpected_error)))
            }
        }
    }

    /**
     * Disposes the pending load or stitch so its callbacks no longer touch the LiveData after
     * clearing.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
