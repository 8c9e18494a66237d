/*
 * Holds the state of the watermark screen and runs the export that stamps a watermark into each
 * chosen image. On creation it builds a default WatermarkText from AppSettings, filling zero or
 * blank settings with fixed defaults; the screen then replaces it through setWatermarkText.
 * watermarkImages returns a Single that, when subscribed, loads each URI in imageUris with Glide
 * and draws a tiled watermark on it. It then saves each result to the cache directory and emits
 * the saved URIs, posting progress and total as it goes.
 */
package app.watermark

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import com.watermark.androidwm_light.bean.WatermarkText
import io.reactivex.disposables.CompositeDisposable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.livedata.SingleLiveEvent
import app.pdf2.AppSettings
import app.pdf2.PdfHelper

class WatermarkViewModel(application: Application) : BaseViewModel(application) {

    var bitmaps = MutableLiveData<ArrayList<Bitmap>>()
    var imageUris = MutableLiveData<ArrayList<Uri>>()
    val textInput = SingleLiveEvent<String>()
    var processing = MutableLiveData(false)
    private val _watermarkText = MutableLiveData<WatermarkText>()
    val watermarkText: LiveData<WatermarkText>
        get() = _watermarkText
    /**
     * The CompositeDisposable is created only on the first read of repository.
     */
    private val lazyRepository = lazy { CompositeDisposable() }

    val isWatermarkEnabled = MutableLiveData(false)

    val progress = MutableLiveData(0)
    val total = MutableLiveData(0)

    fun setWatermarkEnabled(enabled: Boolean) {
        isWatermarkEnabled.value = enabled
    }

    fun setWatermarkText(text: WatermarkText) {
        _watermarkText.value = text
    }

    init {
        // Each stored setting that is zero or blank is treated as unset and replaced with a
        // default below.
        var text = AppSettings.watermarkText
        val color = AppSettings.watermarkColor
        val size = AppSettings.watermarkSize
        val transparency = AppSettings.watermarkTransparency
        if (text.isEmpty() || text.isBlank()) {
            text = "text here"
        }
        // Both the default and the stored value are passed to ContextCompat.getColor, so the
        // stored color is used as a color resource id; if it names no resource, the catch below
        // falls back to black.
        val textColor = if (color == 0) R.color.watermark_black else color
        // Example: a stored size of 0 and transparency of 0 give a text size of 30 and an alpha of
        // 150.
        val textSize = if (size == 0F) 30f else size
        val textTransparency = if (transparency == 0) 150 else transparency

        val defaultWatermarkText = try {
            WatermarkText(text)
                .setPositionX(0.5)
                .setPositionY(0.5)
                .setTextColor(ContextCompat.getColor(getApplication<Application>(), textColor))
                .setTextAlpha(textTransparency)
                .setRotation(30.0)
                .setTextSize(textSize.toDouble())
        } catch (e: Resources.NotFoundException) {
            WatermarkText(text)
                .setPositionX(0.5)
                .setPositionY(0.5)
                .setTextColor(ContextCompat.getColor(getApplication<Application>(), R.color.watermark_black))
                .setTextAlpha(textTransparency)
                .setRotation(30.0)
                .setTextSize(textSize.toDouble())
        }

        _watermarkText.value = defaultWatermarkText
    }

    /**
     * This blocks on Glide's submit().get(), which Glide refuses to run on the main thread, so the
     * Single must be subscribed on a background thread; that is also why progress and total use
     * postValue.
     */
    private fun processImages(
        uriList: ArrayList<Uri>,
        emitter: SingleEmitter<ArrayList<Uri>>
    ) {
        // Without a URI list there is nothing to process, so the Single fails at once.
        imageUris.value ?: run {
            emitter.onError(Throwable("Unexpected error"))
            return
        }
        total.postValue(imageUris.value?.size)

        // This stays null only when no watermark text is set, which is reported as an error below;
        // after onSuccess it is set, so no second signal follows.
        var result: Unit? = null
        // Only the text, color and alpha come from the preview, while position and rotation are
        // fixed; for example, a preview size of 30 is drawn at 40.
        watermarkText.value?.let { text ->

            // Same watermark as the preview, with the text size raised by 10
            val watermarkText = WatermarkText(text.getText())
                .setPositionX(0.5)
                .setPositionY(0.5)
                .setTextColor(text.getTextColor())
                .setTextAlpha(text.getTextAlpha())
                .setRotation(30.0)
                .setTextSize(text.getTextSize() + 10.0)

            // Progress counts from 1, so for 3 images it posts 1, 2 and 3, each before that image
            // is processed.
            imageUris.value?.forEachIndexed { index, uri ->
                progress.postValue(index + 1)
                // Caching is skipped both in memory and on disk, so each full image is decoded
                // fresh and not retained.
                val bitmap = Glide.with(getApplication<Application>())
                    .asBitmap()
                    .load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .submit()
                    .get()
                if (bitmap == null) {
                    emitter.onError(Throwable("Null Bitmap"))
                    // forEachIndexed and let are inline, so this return leaves processImages
                    // itself, skipping onSuccess and the check below.
                    return
                }
                val watermarkedBitmap = com.watermark.androidwm_light.WatermarkBuilder.create(getApplication<Application>(), bitmap)
                    .setTileMode(true)
                    .loadWatermarkText(watermarkText)
                    .getWatermark()
                    .getOutputImage()
                val uri = PdfHelper.saveBitmapToCacheDir(getApplication<Application>(), watermarkedBitmap)
                // A save that returns null is skipped, so the emitted list can be shorter than
                // imageUris.
                uri?.let { uriList.add(it) }
            }
            emitter.onSuccess(uriList)
            result = Unit
        }
        if (result == null) {
            emitter.onError(Throwable("Null Bitmap"))
        }
    }

    fun watermarkImages(): Single<ArrayList<Uri>> {
        // The list is created once per watermarkImages call and captured by the Single, so
        // subscribing to the same Single twice appends to the same list.
        val uriList = ArrayList<Uri>()
        return Single.create { emitter ->
            processImages(uriList, emitter)
        }
    }

    val repository: CompositeDisposable
        get() = lazyRepository.value
}
