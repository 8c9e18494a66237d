package app.pdf2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.model.AppConstants
import app.model.PageSizeOption
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfiumCore
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import model.PdfFile
import java.io.File

/**
 * File jobs on exported PDFs (rename, duplicate, share, home-screen shortcut, thumbnail), saving
 * rendered bitmaps to the temp folders, and the labels of the PDF page settings.
 */
object PdfHelper {
    private const val AUTHORITY = "com.elrelin.pdf.camera.scanner.provider"

    /** Copies [src] to "<newName>.pdf" beside the file at [path]. */
    fun copyPdfToPath(src: File, context: Context?, path: String, newName: String) {
        val target = File(File(path).parentFile, "$newName.pdf")
        src.copyTo(target, overwrite = true)
        context?.let { FileUtils2.scanMediaFile(it, target) }
    }

    /** Renames the file at [path] to "<newName>.pdf" in its folder and returns the new path. */
    fun renamePdf(context: Context?, path: String, newName: String): String {
        val source = File(path)
        val target = File(source.parentFile, "$newName.pdf")
        if (source.renameTo(target)) {
            context?.let { FileUtils2.scanMediaFile(it, target) }
            return target.path
        }
        return path
    }

    fun sharePdf(context: Context, path: String) {
        val uri = FileProvider.getUriForFile(context, AUTHORITY, File(path))
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    fun pinPdfItemShortcut(context: Context, file: PdfFile) = pinPdfShortcut(context, File(file.path))

    /** Asks the launcher to pin a shortcut that opens [file] in the PDF viewer. */
    fun pinPdfShortcut(context: Context, file: File) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) return
        // The extras PDFViewerActivity reads for "open this file".
        val open = Intent().setClassName(context, "com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity").apply {
            action = Intent.ACTION_VIEW
            putExtra("open_pdf_file", "open")
            putExtra("file_path", file.path)
        }
        val shortcut = ShortcutInfoCompat.Builder(context, file.path)
            .setShortLabel(file.nameWithoutExtension.ifEmpty { file.name })
            .setIcon(IconCompat.createWithResource(context, R.drawable.ic_red_pdf))
            .setIntent(open)
            .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    /** First page of the PDF drawn into a bitmap of at most [AppConstants.THUMBNAIL_SIZE] px; null if it can't be opened. */
    fun renderPdfThumbnail(context: Context, file: File, password: String?): Bitmap? {
        val core = PdfiumCore(context)
        return try {
            val document = context.contentResolver.openFileDescriptor(Uri.fromFile(file), "r")?.let { fd ->
                runCatching { core.newDocument(fd, password) }.onFailure { fd.close() }.getOrThrow()
            }
                ?: return null
            try {
                if (core.getPageCount(document) == 0) return null
                core.openPage(document, 0)
                val (width, height) = FileUtils2.calculateScaledSize(
                    core.getPageWidth(document, 0), core.getPageHeight(document, 0), AppConstants.THUMBNAIL_SIZE.toInt()
                )
                Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).also {
                    core.renderPageBitmap(document, it, 0, 0, 0, width, height)
                }
            } finally {
                core.closeDocument(document)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Saves into cacheDir/temp (cleared by FileUtils2.clearCacheTemp); returns a file Uri. */
    fun saveBitmapToCacheDir(context: Context, bitmap: Bitmap): Uri? =
        saveToTemp(File(context.cacheDir, AppConstants.TEMP_DIR_NAME), bitmap)

    /** Saves into filesDir/temp (cleared by FileUtils2.clearFilesTemp); returns a file Uri. */
    fun saveBitmapToFilesDir(context: Context, bitmap: Bitmap): Uri? =
        saveToTemp(File(context.filesDir, AppConstants.TEMP_DIR_NAME), bitmap)

    fun saveLongBitmapToFilesDir(context: Context, bitmap: Bitmap): Uri? = saveBitmapToFilesDir(context, bitmap)

    fun saveImage(context: Context, bitmap: Bitmap): Uri? = saveBitmapToCacheDir(context, bitmap)

    private fun saveToTemp(dir: File, bitmap: Bitmap): Uri? = try {
        dir.mkdirs()
        val file = File.createTempFile("img_", ".jpg", dir)
        FileUtils2.writeBitmap(bitmap, file)
        Uri.fromFile(file)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /** Index of the size in AppConstants.exportTypes, the number stored in scan_file.pageSize (A4 if unknown). */
    fun getPageSizeIndex(size: PDRectangle): Int =
        AppConstants.exportTypes.indexOfFirst { it.width == size.width && it.height == size.height }
            .takeIf { it >= 0 } ?: AppConstants.exportTypes.indexOf(PDRectangle.A4)

    fun getPageSizeStringRes(size: PDRectangle): Int = when (getPageSizeIndex(size)) {
        0 -> R.string.A0_details
        1 -> R.string.A1_details
        2 -> R.string.A2_details
        3 -> R.string.A3_details
        5 -> R.string.A5_details
        6 -> R.string.A6_details
        else -> R.string.A4_details
    }

    fun getOrientationStringRes(option: PageSizeOption): Int = when (option) {
        PageSizeOption.Portrait -> R.string.portrait
        PageSizeOption.Landscape -> R.string.landscape
        PageSizeOption.ByImageSize -> R.string.by_image_size
    }
}
