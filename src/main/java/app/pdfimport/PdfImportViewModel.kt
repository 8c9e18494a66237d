/*
 * Imports a PDF into the app's scan storage by first creating a scan file record through the
 * repository, then rendering each PDF page with Pdfium into its own page folder and saving a Page
 * row for it. startImport runs this chain on the io scheduler and handles the result on the main
 * thread. The LiveData fields report the outcome: progress and pageProgress are posted from the
 * worker thread during rendering and reset to 0 when the import ends either way. Subscriptions are
 * kept in a CompositeDisposable that onCleared disposes.
 */
package app.pdfimport

import android.app.Application
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.data.PageDao
import app.data.PageStoreImpl
import app.data.ScanFileRepository
import app.data.ScanFileStore
import app.livedata.SingleLiveEvent
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.App
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class PdfImportViewModel(application: Application) : BaseViewModel(application) {
    private val scanFileRepository: ScanFileStore by lazy { ScanFileRepository(AppDatabase.getInstance(application)) }
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    private val pageRepository: PageDao by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }

    /**
     * Holds the 1-based index of the page currently being rendered, while pageProgress holds the
     * total page count of the open document.
     */
    val progress = MutableLiveData(0)
    val pageProgress = MutableLiveData(0)
    val errorMessage = SingleLiveEvent<String>()
    val importing = MutableLiveData<Boolean>()
    val scanFileResult = MutableLiveData<ScanFile>()

    /**
     * Observers of scanFileResult get null after this call, so they must accept a null value.
     */
    fun clearScanFile() {
        scanFileResult.value = null
    }

    public override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * The record name is the file name without a trailing ".pdf", e.g. "report.pdf" becomes
     * "report"; removeSuffix is case-sensitive, so "report.PDF" stays whole. Page creation runs in
     * flatMap, only after the repository has returned the new ScanFile.
     */
    fun importPdf(scanFileFolderId: Long, file: File): Single<ScanFile> {
        return scanFileRepository.createScanFile(file.name.removeSuffix(".pdf"), scanFileFolderId)
            .flatMap { scanFile -> createPagesSingle(file, scanFile) }
    }

    fun startImport(file: File) {
        // Uses setValue, so this must be called on the main thread; the import itself is started
        // with -1 as the folder id.
        importing.value = true
        importPdf(-1, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ScanFile> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(scanFile: ScanFile) {
                    importing.value = false
                    pageProgress.value = 0
                    progress.value = 0
                    scanFileResult.value = scanFile
                    // Only the success path calls clearCacheTemp; onError leaves that cache alone.
                    FileUtils2.clearCacheTemp(getApplication<Application>())
                }

                override fun onError(e: Throwable) {
                    // e.message can be null, in which case observers receive null.
                    errorMessage.value = e.message
                    pageProgress.value = 0
                    progress.value = 0
                    importing.value = false
                }
            })
    }

    private fun createPagesSingle(
        pdfFile: File,
        scanFile: ScanFile
    ): SingleSource<ScanFile> {
        // Runs on the io scheduler chosen in startImport. It needs a "scanner_file" root under
        // filesDir and a new folder named after scanFile.scanFileFolder; an already existing
        // folder is treated as an error.
        return Single.create { emitter ->
            val rootDir = File(getApplication<App>().filesDir, "scanner_file")
            if (!rootDir.exists()) {
                if (!rootDir.mkdir()) {
                    emitter.onError(Throwable("cannot create scan folder! $rootDir"))
                    return@create
                }
            }
            val scanFolder = File(rootDir, scanFile.scanFileFolder)
            if (FileUtils2.isExistingDirectory(scanFolder)) {
                emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                return@create
            } else if (!scanFolder.mkdir()) {
                emitter.onError(Throwable("cannot create folder ${scanFolder.path}"))
                return@create
            }

            // One timestamp is shared by every page of this import: it fills createdAt and
            // updatedAt and is part of every page folder name, which differ only by the page
            // index.
            val timeStamp = ScanFiles.formatTimestamp(System.currentTimeMillis())
            val pdfiumCore = PdfiumCore(getApplication<Application>())
            val uri = Uri.fromFile(pdfFile)
            // The descriptor can be null; if newDocument throws, the new record is deleted, the
            // descriptor is closed and the localized damaged-PDF message is emitted.
            val openFileDescriptor = getApplication<App>().contentResolver.openFileDescriptor(uri, "r")
            val pdfDocument: PdfDocument
            try {
                pdfDocument = pdfiumCore.newDocument(openFileDescriptor)
            } catch (e: Exception) {
                scanFile.id?.let {
                    scanFileRepository.deleteScanFileById(it)
                }
                e.printStackTrace()
                openFileDescriptor?.close()
                emitter.onError(Throwable(getApplication<App>().getString(R.string.damage_pdf)))
                return@create
            }

            val pagesCount = pdfiumCore.getPageCount(pdfDocument)
            // postValue is needed because this runs off the main thread.
            pageProgress.postValue(pagesCount)
            // A PDF with zero pages closes the document, deletes the record and the empty scan
            // folder, and reports the same damaged-PDF message.
            if (pagesCount > 0) {
                for (i in 0 until pagesCount) {
                    // i is 0-based for the Pdfium calls and folder names, and pageIndex is 1-based
                    // for progress and pageOrder; e.g. the third page uses i=2, folder
                    // "Page_<timeStamp>_2" and pageOrder 3.
                    val pageIndex = i + 1
                    progress.postValue(pageIndex)
                    // Pdfium needs the page opened before its size can be read or it can be
                    // rendered.
                    pdfiumCore.openPage(pdfDocument, i)
                    val width = pdfiumCore.getPageWidth(pdfDocument, i)
                    val height = pdfiumCore.getPageHeight(pdfDocument, i)

                    // The returned array gives width at index 0 and height at index 1; 1800 is
                    // passed as the third argument.
                    val scaledSize = FileUtils2.calculateScaledSize(width, height, 1800)
                    val newWidth = scaledSize[0]
                    val newHeight = scaledSize[1]

                    // RGB_565 has no alpha channel and uses 2 bytes per pixel.
                    val bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)

                    // Renders the whole page starting at (0,0), stretched to the full bitmap size.
                    pdfiumCore.renderPageBitmap(pdfDocument, bitmap, i, 0, 0, newWidth, newHeight)

                    val pageFolderName = "Page_" + timeStamp + "_" + i
                    val pageFolder = File(scanFolder, pageFolderName)
                    if (!pageFolder.mkdir()) {
                        pdfiumCore.closeDocument(pdfDocument)
                        emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                        return@create
                    }
                    val cropImage = File(pageFolder, "capture.jpg")
                    val capturedImage = File(pageFolder, "scanned.png")
                    // The same rendered bitmap is written to both files. It is recycled right
                    // after to free its pixels before the next page is rendered.
                    FileUtils2.writeBitmap(bitmap, cropImage)
                    FileUtils2.writeBitmap(bitmap, capturedImage)
                    bitmap.recycle()

                    // The whole rendered page is the initial crop area
                    val contours = listOf(
                        PointF(0f, 0f),
                        PointF(newWidth-1f, 0f),
                        PointF(0f, newHeight-1f),
                        PointF(newWidth-1f, newHeight-1f)
                    )

                    // Flattens the corners into x,y pairs in the order top-left, top-right,
                    // bottom-left, bottom-right; e.g. a 1200x1800 bitmap gives
                    // [0,0,1199,0,0,1799,1199,1799].
                    val polyBox = ArrayList<Float>()
                    for (point in contours) {
                        polyBox.add(point.x)
                        polyBox.add(point.y)
                    }

                    // file and thumbFile store bare names that are resolved inside pageFolder.
                    // parentPdfPath is left empty, and each row is inserted synchronously before
                    // the next page is rendered.
                    Page(
                        scanFileId = scanFile.id,
                        file = capturedImage.name,
                        thumbFile = cropImage.name,
                        pageFolder = pageFolderName,
                        createdAt = timeStamp,
                        updatedAt = timeStamp,
                        pageOrder = pageIndex,
                        contours = polyBox,
                        parentPdfPath = ""
                    ).apply {
                        pageRepository.insertPage(this)
                    }
                }
                // The document is closed before success is emitted.
                pdfiumCore.closeDocument(pdfDocument)

                emitter.onSuccess(scanFile)
            } else {
                pdfiumCore.closeDocument(pdfDocument)
                scanFile.id?.let {
                    scanFileRepository.deleteScanFileById(it)
                }
                scanFolder.delete()
                emitter.onError(Throwable(getApplication<App>().getString(R.string.damage_pdf)))
                return@create
            }
        }
    }
}
