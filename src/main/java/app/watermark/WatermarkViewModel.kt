package app.watermark

import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import c1.d_2
import com.bumptech.glide.Glide
import com.elrelin.pdf.camera.scanner.R
import dg.k0_2
import dg.m0_2
import gf.c_2
import ig.b_2
import l6.j_2
import livedata.SingleLiveEvent
import app.pdf2.AppSettings
import app.pdf2.PdfHelper

class WatermarkViewModel(application: Application) : BaseViewModel(application) {

    var bitmaps = MutableLiveData<ArrayList<Bitmap>>()
    var imageUris = MutableLiveData<ArrayList<Uri>>()
    val textInput = SingleLiveEvent<String>()
    var processing = MutableLiveData(false)
    private val _watermarkText = MutableLiveData<c_2>()
    val watermarkText: LiveData<c_2>
        get() = _watermarkText
    private val lazyRepository = lazy { b_2() }

    val isWatermarkEnabled = MutableLiveData(false)

    val progress = MutableLiveData(0)
    val total = MutableLiveData(0)

    fun setWatermarkEnabled(enabled: Boolean) {
        isWatermarkEnabled.value = enabled
    }

    fun setWatermarkText(text: c_2) {
        _watermarkText.value = text
    }

    init {
        var text = AppSettings.watermarkText
        val color = AppSettings.watermarkColor
        val size = AppSettings.watermarkSize
        val transparency = AppSettings.watermarkTransparency
        // Empty or whitespace-only saved text is replaced by the placeholder.
        if (text.isEmpty() || text.isBlank()) {
            text = "text here"
        }
        // A stored 0 counts as unset. Colour 0, size 0 and transparency 0 become watermark_black,
        // 30 and 150, so a saved 0 is never kept.
        val textColor = if (color == 0) R.color.watermark_black else color
        val textSize = if (size == 0F) 30f else size
        val textTransparency = if (transparency == 0) 150 else transparency

        // If the saved colour raises Resources.NotFoundException, the same watermark is built with
        // watermark_black.
        val defaultWatermarkText = try {
            c_2(text)
                .o(0.5)
                .p(0.5)
                .s(d_2.f(getApplication<Application>(), textColor))
                .r(textTransparency)
                .q(30.0)
                .v(textSize.toDouble())
        } catch (e: Resources.NotFoundException) {
            c_2(text)
                .o(0.5)
                .p(0.5)
                .s(d_2.f(getApplication<Application>(), R.color.watermark_black))
                .r(textTransparency)
                .q(30.0)
                .v(textSize.toDouble())
        }

        _watermarkText.value = defaultWatermarkText
    }

    private fun processImages(
        uriList: ArrayList<Uri>,
        emitter: m0_2<ArrayList<Uri>>
    ) {
        // With no image list there is nothing to process, so the emitter gets an error and
        // returns.
        imageUris.value ?: run {
            emitter.onError(Throwable("Unexpected error"))
            return
        }
        total.postValue(imageUris.value?.size)

        // Stays null only when watermarkText has no value, which is reported as an error below.
        var result: Unit? = null
        watermarkText.value?.let { text ->

            // Same watermark as the preview, with the text size raised by 10
            val watermarkText = c_2(text.c())
                .o(0.5)
                .p(0.5)
                .s(text.e())
                .r(text.d())
                .q(30.0)
                .v(text.k() + 10.0)

            // progress is 1-based: the third of five images posts 3, so it equals total after the
            // last one.
            imageUris.value?.forEachIndexed { index, uri ->
                progress.postValue(index + 1)
                val bitmap = Glide.E(getApplication<Application>())
                    .u()
                    .d(uri)
                    .G0(true)
                    .r(j_2.b)
                    .A1()
                    .get()
                // The first null bitmap ends the whole batch with an error. URIs already saved are
                // not emitted.
                if (bitmap == null) {
                    emitter.onError(Throwable("Null Bitmap"))
                    return
                }
                val watermarkedBitmap = ff.d_2.c(getApplication<Application>(), bitmap)
                    .n(true)
                    .j(watermarkText)
                    .e()
                    .f()
                val uri = PdfHelper.saveBitmapToCacheDir(getApplication<Application>(), watermarkedBitmap)
                // A failed save is skipped, so the result can hold fewer URIs than there were
                // images.
                uri?.let { uriList.add(it) }
            }
            emitter.onSuccess(uriList)
            result = Unit
        }
        if (result == null) {
            emitter.onError(Throwable("Null Bitmap"))
        }
    }

    fun watermarkImages(): k0_2<ArrayList<Uri>> {
        val uriList = ArrayList<Uri>()
        return k0_2.B { emitter ->
            processImages(uriList, emitter)
        }
    }

    val repository: b_2
        get() = lazyRepository.value
}
