/*
 * Turns a list of PDF files into cached page images for merging and reports the outcome through
 * LiveData. convertPdfs runs renderToImages on the io scheduler and, on the main thread, puts
 * either the image URIs into mergedUris or a message into error, setting loading true before and
 * false after. While rendering, totalCount and currentIndex are posted from the background thread
 * so a screen can show which file is being processed. loadPdfFiles separately turns path strings
 * into File objects for files. Both convertPdfs and loadPdfFiles add their subscription to one
 * CompositeDisposable, which is disposed in onCleared.
 */
package app.pdf.merge

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import com.elrelin.camscanner.App
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfiumCore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.livedata.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.pdf2.FileUtils2
import app.pdf2.PdfHelper
import java.io.File

class MergeViewModel(application: Application) : BaseViewModel(application) {

    private val tag: String = MergeViewModel::class.java.simpleName
    /**
     * Created on first access and disposed in onCleared, which stops any rendering or file loading
     * still in flight.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    private val files = MutableLiveData<List<File>>()
    private val error = SingleLiveEvent<String>()
    private val progress = SingleLiveEvent<Pair<Int, Int>>()
    val currentIndex = MutableLiveData(0)
    val totalCount = MutableLiveData(0)

    var passwords = mutableListOf<String>()

    var mergedUris = MutableLiveData<List<Uri>>()

    val loading = MutableLiveData<Boolean>()

    /**
     * The passwords list is read by index against files, so it needs at least one entry per file,
     * with null meaning no password.
     */
    fun convertPdfs(
        files: List<File>,
        passwords: MutableList<String?>
    ) {
        loading.value = true
        renderToImages(files, passwords)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Uri>> {
                override fun onSuccess(value: List<Uri>) {
                    mergedUris.value = value
                    loading.value = false
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    // For an unreadable or page-less PDF this is the damage_file_merge string
                    // built in renderToImages.
                    error.value = e.message
                    loading.value = false
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Each path is only wrapped in a File, with no existence check, so missing paths still reach
     * files.
     */
    fun createFileList(paths: List<String>): Single<List<File>> {
        return Single.create { emitter ->
            val fileList = paths.map { File(it) }
            emitter.onSuccess(fileList)
        }
    }

    // Renders every page of each PDF to a bitmap, saves it and emits the saved image URIs
    fun renderToImages(
        files: List<File>,
        password: MutableList<String?>,
    ): Single<List<Uri>> {
        return Single.create { emitter ->
            val list = ArrayList<Uri>()
            // postValue is used because this block runs on an io thread, and currentIndex is
            // one-based, so with 3 files it steps through 1, 2 and 3.
            totalCount.postValue(files.size)
            for ((i, file) in files.withIndex()) {
                currentIndex.postValue(i + 1)
                // A fresh PdfiumCore and file descriptor are opened for each file.
                val core = PdfiumCore(getApplication())
                val uri = file.toUri()
                val pfd = getApplication<App>().contentResolver.openFileDescriptor(uri, "r")
                // If opening fails, for example on a wrong password, the descriptor is closed and
                // the whole Single fails, so URIs already collected from earlier files are not
                // emitted.
                val pdfDocument = try {
                    core.newDocument(pfd, password[i])
                } catch (e: Exception) {
                    e.printStackTrace()
                    pfd?.close()
                    emitter.onError(Throwable(getApplication<App>().getString(R.string.damage_file_merge)))
                    return@create
                }

                val pageCount = core.getPageCount(pdfDocument)
                // A document with zero pages is treated like a damaged one and also ends the whole
                // conversion.
                if (pageCount > 0) {
                    for (pageIndex in 0 until pageCount) {
                        // The page must be opened before its size can be read or it can be
                        // rendered.
                        core.openPage(pdfDocument, pageIndex)

                        val originalWidth = core.getPageWidth(pdfDocument, pageIndex)
                        val originalHeight = core.getPageHeight(pdfDocument, pageIndex)

                        // Scale the page size to a bound before rendering
                        val thumbnailMaxSize = 2048
                        val (width, height) = FileUtils2.calculateScaledSize(originalWidth, originalHeight, thumbnailMaxSize)
                        // RGB_565 uses 2 bytes per pixel and no alpha, so a 2048 by 1448 bitmap
                        // needs about 5.9 MB.
                        val bitmap = createBitmap(width, height, Bitmap.Config.RGB_565)

                        // Rendering at offset 0,0 with the bitmap's own size makes the page fill
                        // the bitmap.
                        core.renderPageBitmap(
                            pdfDocument,
                            bitmap,
                            pageIndex, 0, 0,
                            width,
                            height
                        )
                        val value = PdfHelper.saveBitmapToCacheDir(getApplication(), bitmap)
                        // A page whose save returns null is skipped, so the list can hold fewer
                        // URIs than pages rendered.
                        value?.let { list.add(it) }
                    }
                    core.closeDocument(pdfDocument)
                } else {
                    core.closeDocument(pdfDocument)
                    emitter.onError(Throwable(getApplication<App>().getString(R.string.damage_file_merge)))
                    return@create
                }
            }
            // URIs come in file order, then page order. For example, files of 2 and 3 pages give
            // five URIs, with the first file's two pages first.
            emitter.onSuccess(list)
        }
    }

    fun loadPdfFiles(paths: List<String>) {
        createFileList(paths)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<File>> {
                override fun onSuccess(value: List<File>) {
                    files.value = value
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                    error.value = e.toString()
                }
            })
    }

    fun setProgress(current: Int, max: Int) {
        progress.value = Pair(current, max)
    }

    fun getError(): SingleLiveEvent<String> {
        return error
    }

    fun getProgress(): SingleLiveEvent<Pair<Int, Int>> {
        return progress
    }

    fun getFiles(): LiveData<List<File>> {
        return files
    }

}
