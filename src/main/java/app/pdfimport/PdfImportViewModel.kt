package app.pdfimport

import android.app.Application
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import androidx.lifecycle.s0_2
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
import dg.k0_2
import dg.n0_2
import dg.q0_2
import ig.b_2
import ig.c_2
import ik.c0_2
import java.io.File

class PdfImportViewModel(application: Application) : BaseViewModel(application) {
    private val scanFileRepository: ScanFileStore by lazy { ScanFileRepository(AppDatabase.getInstance(application)) }
    private val disposables: b_2 by lazy { b_2() }
    private val pageRepository: PageDao by lazy { PageStoreImpl(AppDatabase.getInstance(application)) }

    val progress = s0_2(0)
    val pageProgress = s0_2(0)
    val errorMessage = SingleLiveEvent<String>()
    val importing = s0_2<Boolean>()
    val scanFileResult = s0_2<ScanFile>()

    fun clearScanFile() {
        scanFileResult.q(null)
    }

    public override fun onCleared() {
        super.onCleared()
        disposables.d()
    }

    fun importPdf(scanFileFolderId: Long, file: File): k0_2<ScanFile> {
        return scanFileRepository.createScanFile(c0_2.i4(file.name, ".pdf"), scanFileFolderId)
            .b0 { scanFile -> createPagesSingle(file, scanFile) }
    }

    fun startImport(file: File) {
        importing.q(true)
        importPdf(-1, file)
            .d1(ki.b_2.d())
            .I0(gg.a_2.c())
            .d(object : n0_2<ScanFile> {
                override fun g(d: c_2) {
                    disposables.c(d)
                }

                override fun onSuccess(scanFile: ScanFile) {
                    importing.q(false)
                    pageProgress.q(0)
                    progress.q(0)
                    scanFileResult.q(scanFile)
                    // The temp cache is cleared only on success.
                    FileUtils2.clearCacheTemp(getApplication<Application>())
                }

                // Both progress values are reset on failure as well, so a later import starts from
                // zero.
                override fun onError(e: Throwable) {
                    errorMessage.q(e.message)
                    pageProgress.q(0)
                    progress.q(0)
                    importing.q(false)
                }
            })
    }

    private fun createPagesSingle(
        pdfFile: File,
        scanFile: ScanFile
    ): q0_2<ScanFile> {
        return k0_2.B { emitter ->
            val rootDir = File(getApplication<App>().filesDir, "scanner_file")
            if (!rootDir.exists()) {
                if (!rootDir.mkdir()) {
                    emitter.onError(Throwable("cannot create scan folder! $rootDir"))
                    return@B
                }
            }
            val scanFolder = File(rootDir, scanFile.scanFileFolder)
            // A folder that already exists for a newly created scan file is a name clash, and the
            // import fails rather than mixing its pages with another file's.
            if (FileUtils2.isExistingDirectory(scanFolder)) {
                emitter.onError(Throwable("scan file create a first time but it folder name was exist! $scanFile"))
                return@B
            } else if (!scanFolder.mkdir()) {
                emitter.onError(Throwable("cannot create folder ${scanFolder.path}"))
                return@B
            }

            // One timestamp is shared by every page of this import. The loop index keeps the page
            // folder names unique, for example "Page_<ts>_0" and "Page_<ts>_1".
            val timeStamp = ScanFiles.formatTimestamp(System.currentTimeMillis())
            val pdfiumCore = PdfiumCore(getApplication<Application>())
            val uri = Uri.fromFile(pdfFile)
            val openFileDescriptor = getApplication<App>().contentResolver.openFileDescriptor(uri, "r")
            val pdfDocument: PdfDocument
            try {
                pdfDocument = pdfiumCore.newDocument(openFileDescriptor)
            } catch (e: Exception) {
                // An unreadable PDF removes the scan file record created just before, so no empty
                // entry stays behind. A null id skips the delete.
                scanFile.id?.toInt()?.let {
                    scanFileRepository.deleteScanFileById(it)
                }
                e.printStackTrace()
                emitter.onError(Throwable(getApplication<App>().getString(R.string.damage_pdf)))
                return@B
            }

            val pagesCount = pdfiumCore.d(pdfDocument)
            pageProgress.n(pagesCount)
            // A document that reports zero pages fails with the same damaged-PDF message as one
            // that cannot be opened.
            if (pagesCount > 0) {
                for (i in 0 until pagesCount) {
                    // The page order is 1-based while folder names use the 0-based index. The
                    // third page gets folder suffix 2 and page order 3.
                    val pageIndex = i + 1
                    progress.n(pageIndex)

                    pdfiumCore.r(pdfDocument, i)
                    val width = pdfiumCore.i(pdfDocument, i)
                    val height = pdfiumCore.e(pdfDocument, i)

                    val scaledSize = FileUtils2.calculateScaledSize(width, height, 1800)
                    val newWidth = scaledSize[0]
                    val newHeight = scaledSize[1]

                    // RGB_565 stores 2 bytes per pixel and no alpha. An 1800×1200 page takes
                    // 4,320,000 bytes.
                    val bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565)

                    pdfiumCore.renderPageBitmap(pdfDocument, bitmap, i, 0, 0, newWidth, newHeight)

                    val pageFolderName = "Page_" + timeStamp + "_" + i
                    val pageFolder = File(scanFolder, pageFolderName)
                    if (!pageFolder.mkdir()) {
                        emitter.onError(Throwable("cannot create folder ${pageFolder.path}"))
                        return@B
                    }
                    val cropImage = File(pageFolder, "capture.jpg")
                    val capturedImage = File(pageFolder, "scanned.png")
                    // The same bitmap becomes both the thumb file and the page file. It is
                    // recycled only after both writes.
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

                    // The corners are flattened into x,y pairs in the order top-left, top-right,
                    // bottom-left, bottom-right, using size minus 1 as the last pixel index. An
                    // 1800×1200 page gives [0,0,1799,0,0,1199,1799,1199].
                    val polyBox = ArrayList<Float>()
                    for (point in contours) {
                        polyBox.add(point.x)
                        polyBox.add(point.y)
                    }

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
                pdfiumCore.a(pdfDocument)

                emitter.onSuccess(scanFile)
            } else {
                emitter.onError(Throwable(getApplication<App>().getString(R.string.damage_pdf)))
                return@B
            }
        }
    }
}
