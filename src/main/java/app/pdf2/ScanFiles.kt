/*
 * Builds scan names, resolves where pages, scanned images and thumbnails live under the app's
 * files directory, and writes images out as PDF files with PdfBox. exportPdf takes each page's
 * scanned image from its scan folder and sizes the page from the scan's page size and orientation,
 * while exportUrisToPdf and exportEncryptedPdf put each existing file on a portrait A4 page, the
 * last then protecting the document with a password. All three exporters fit each bitmap centred
 * in the page's drawable area, save, close the document even on failure, and only after a
 * successful save pass the file to FileUtils2.scanMediaFile.
 */
package app.pdf2

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import app.model.NameTemplatePart
import app.model.NameTemplateType
import app.model.PageSizeOption
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle

object ScanFiles {
    /**
     * The name uses the device's default time zone and locale down to milliseconds, so two calls
     * within the same millisecond give the same name.
     */
    fun defaultScanName() = "Scanner ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis())}"

    /**
     * Each call reads the clock again; index 3 gives the default name followed by "_3".
     */
    fun indexedScanName(index: Int) =
        "${defaultScanName()}_${index.toString()}"

    /**
     * The template JSON is parsed on every call and its parts are appended in order: text parts
     * verbatim, any other type formatted from one captured date, so all date parts show the same
     * instant.
     */
    fun buildNameFromTemplate(): String {
        val parts: List<NameTemplatePart> =
            Gson().fromJson(AppSettings.fileNameFormatJson, object : TypeToken<Collection<NameTemplatePart>>() {}.type)
        val buffer = StringBuilder()
        val date = Calendar.getInstance().time
        for (part in parts) {
            if (part.type == NameTemplateType.TypeText.value)
                buffer.append(part.text)
            else
                buffer.append(DateFormatter.formatDatePart(part.type, date))
        }
        return buffer.toString()
    }

    fun currentTimestamp() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis())

    /**
     * Path of the captured image, scan folder / page folder / captured name; existence is not
     * checked.
     */
    fun pageFile(context: Context, scanFile: ScanFile, page: Page): File {
        return File(scanFileDir(context, scanFile), page.pageFolder + "/" + page.captured)
    }

    /**
     * Throws if the page has no update time.
     */
    fun pageUpdateTime(item: Page) = item.updateAt!!


    /**
     * Returns null only when the page folder is missing; the scanned file inside may still not
     * exist, so callers check it, as exportPdf does.
     */
    fun findPageImageFile(context: Context, scanFile: ScanFile, page: Page): File? {
        val dir = File(scanFileDir(context, scanFile), page.pageFolder)
        if (!dir.exists())
            return null
        return File(dir, page.scanned)
    }

    fun scanRootDir(context: Context) = File(context.filesDir, "scanner_file")

    /**
     * A scan with no folder name resolves to the root directory itself.
     */
    fun scanFileDir(context: Context, scanFile: ScanFile) =
        File(scanRootDir(context), scanFile.scanFileFolder ?: "")

    /**
     * Null for a scan with no pages; otherwise the thumbnail name must be non-null or this throws.
     */
    fun thumbnailFile(context: Context, scanFile: ScanFileWithDetail): File? {
        if (scanFile.pageCount == 0)
            return null
        return File(
            scanFileDir(context, scanFile.scanFile),
            scanFile.thumbnail!!
        )
    }

    fun firstPageTime(wrapper: ScanFileWithDetail): String {
        if (wrapper.pageCount == 0)
            return ""
        return wrapper.firstPageUpdateAt!!
    }

    fun formatTimestamp(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time)
    }

    fun exportPdf(context: Context, scanFile: ScanFile, pages: List<Page>, file: File) {
        val document = PDDocument()
        try {
        // The creation date comes from the scan's stored createAt; if it cannot be parsed the
        // assertion throws before any page is written.
        document.documentInformation.apply {
            author = "me"
            creator = "com.example.pdf.camera.scanner"
            title = scanFile.name
            setCreationDate(Calendar.getInstance().also {
                it.time = DateFormatter.parseDateTime(scanFile.createAt!!)!!
            })
        }

        // Pages are written in list order; pages without a scanned file are skipped, so the PDF
        // can hold fewer pages than the list, even none.
        for (page in pages) {
            val scannedFile = findPageImageFile(context, scanFile, page)
            if (scannedFile == null || !scannedFile.exists())
                continue

            var pdfPage = PDPage(scanFile.pageSize)
            // Landscape swaps the page size's sides, so a 595 × 842 point page becomes 842 × 595.
            when (scanFile.orientation) {
                PageSizeOption.Landscape -> pdfPage = PDPage(
                    PDRectangle(
                        scanFile.pageSize.height,
                        scanFile.pageSize.width
                    )
                )
                PageSizeOption.ByImageSize -> {
                    val imageBound = BitmapDecoder.getImageBounds(scannedFile.path!!)
                    // Image wider than tall: swap to the landscape size
                    if (!(imageBound.width() / imageBound.height() <= 1))
                        pdfPage = PDPage(
                            PDRectangle(
                                scanFile.pageSize.height,
                                scanFile.pageSize.width
                            )
                        )
                }
                else -> {}
            }

            // The page is added before drawing, so PDF pages follow the order of the list.
            document.addPage(pdfPage)

            // Padding is 20 points on every side when the scan asks for it.
            val padding = if (scanFile.includePadding) 20.0F else 0.0F

            // Right and bottom sit one point in so the rectangle, like bitmapRect below, is
            // measured as last-coordinate rather than size. With padding, a 595.28 wide page gives
            // 20 to 574.28.
            val imageRect = RectF(
                padding, padding,
                pdfPage.mediaBox.width - padding - 1,
                pdfPage.mediaBox.height - padding - 1
            )

            // The content stream is closed in the finally block, so it is closed even if decoding
            // fails and before the next page starts.
            PDPageContentStream(document, pdfPage).apply {
                try {
                val bitmap = BitmapDecoder.decodeFromPath(
                    context,
                    scannedFile.path!!,
                    pdfPage.mediaBox.width.toInt(), pdfPage.mediaBox.height.toInt()
                )
                val bitmapRect = RectF(0f, 0f, bitmap.width - 1F, bitmap.height - 1F)
                val matrix = Matrix().apply {
                    // CENTER keeps the aspect ratio and centres the bitmap. Example: a 1000 × 2000
                    // bitmap into 554.28 × 801.89 scales by min(554.28/999, 801.89/1999) ≈ 0.401,
                    // giving about 400.7 wide and a left edge near 96.8.
                    setRectToRect(bitmapRect, imageRect, Matrix.ScaleToFit.CENTER)
                }
                val scaleRect = RectF()
                matrix.mapRect(scaleRect, bitmapRect)

                // PdfBox measures y from the page bottom; because the fit is centred vertically,
                // the top margin used here matches the bottom margin to within a point. The bitmap
                // is embedded as a JPEG.
                drawImage(
                    JPEGFactory.createFromImage(document, bitmap),
                    scaleRect.left,
                    scaleRect.top,
                    scaleRect.width(),
                    scaleRect.height()
                )
                } finally {
                    close()
                }
            }

        }
        // Saving sits inside the try, so the document is closed even if saving throws, and the
        // media scan below then never runs.
        document.save(file)
        } finally {
            document.close()
        }

        FileUtils2.scanMediaFile(context, file)
    }

    fun exportUrisToPdf(context: Context, uris: ArrayList<Uri>, file: File) {
        val document = PDDocument()
        try {
        document.documentInformation.apply {
            author = "me"
            creator = "com.example.pdf.camera.scanner"
            setCreationDate(Calendar.getInstance().also {
                // The date is the time of export.
                it.time = Date()
            })
        }

        for (uri in uris) {
            // The URI's path is read as a local file path; a URI without a path throws.
            val imageFile = File(uri.path!!)
            if (!imageFile.exists())
                continue

            val pdfPage = PDPage(PDRectangle.A4)
            document.addPage(pdfPage)

            // No padding here: the image may fill the whole A4 page.
            val imageRect = RectF(
                0f, 0f,
                pdfPage.mediaBox.width - 0f - 1,
                pdfPage.mediaBox.height - 0f - 1
            )

            PDPageContentStream(document, pdfPage).apply {
                try {
                val bitmap = BitmapDecoder.decodeFromPath(
                    context,
                    imageFile.path,
                    pdfPage.mediaBox.width.toInt(), pdfPage.mediaBox.height.toInt()
                )
                val bitmapRect = RectF(0f, 0f, bitmap.width - 1F, bitmap.height - 1F)
                val matrix = Matrix().apply {
                    setRectToRect(bitmapRect, imageRect, Matrix.ScaleToFit.CENTER)
                }
                val scaleRect = RectF()
                matrix.mapRect(scaleRect, bitmapRect)

                drawImage(
                    JPEGFactory.createFromImage(document, bitmap),
                    scaleRect.left,
                    scaleRect.top,
                    scaleRect.width(),
                    scaleRect.height()
                )
                } finally {
                    close()
                }
            }
        }

        document.save(file)
        } finally {
            document.close()
        }

        FileUtils2.scanMediaFile(context, file)
    }

    fun exportEncryptedPdf(context: Context, uris: ArrayList<Uri>, file: File, password: String) {
        val document = PDDocument()
        try {
        document.documentInformation.apply {
            author = "me"
            creator = "com.example.pdf.camera.scanner"
            setCreationDate(Calendar.getInstance().also {
                it.time = Date()
            })
        }

        for (uri in uris) {
            val imageFile = File(uri.path!!)
            if (!imageFile.exists())
                continue

            val pdfPage = PDPage(PDRectangle.A4)
            document.addPage(pdfPage)

            val imageRect = RectF(
                0f, 0f,
                pdfPage.mediaBox.width - 0f - 1,
                pdfPage.mediaBox.height - 0f - 1
            )

            PDPageContentStream(document, pdfPage).apply {
                try {
                val bitmap = BitmapDecoder.decodeFromPath(
                    context,
                    imageFile.path,
                    pdfPage.mediaBox.width.toInt(), pdfPage.mediaBox.height.toInt()
                )
                val bitmapRect = RectF(0f, 0f, bitmap.width - 1F, bitmap.height - 1F)
                val matrix = Matrix().apply {
                    setRectToRect(bitmapRect, imageRect, Matrix.ScaleToFit.CENTER)
                }
                val scaleRect = RectF()
                matrix.mapRect(scaleRect, bitmapRect)

                drawImage(
                    JPEGFactory.createFromImage(document, bitmap),
                    scaleRect.left,
                    scaleRect.top,
                    scaleRect.width(),
                    scaleRect.height()
                )
                } finally {
                    close()
                }
            }
        }

        // Only printing and content extraction are granted explicitly on the permission set.
        val options = AccessPermission().apply {
            setCanPrint(true)
            setCanExtractContent(true)
        }

        // Owner and user passwords are the same, so whoever opens the file with it gets owner
        // rights; the key length is 128 bits.
        val encryption = StandardProtectionPolicy(password, password, options).apply {
            encryptionKeyLength = 128
        }
        // Protection is set before saving, and the encryption is applied when the document is
        // written.
        document.protect(encryption)

        document.save(file)
        } finally {
            document.close()
        }

        FileUtils2.scanMediaFile(context, file)
    }
}
