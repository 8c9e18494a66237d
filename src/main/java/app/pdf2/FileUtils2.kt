/*
 * Gathers stateless file, stream, bitmap and PDF helpers into one object. Most copy helpers move
 * bytes from a content Uri, an asset or a file into a java.io.File. Several catch and print errors
 * instead of throwing, so callers see failure only as a null or false result, or not at all.
 * Export to the public Downloads folder goes through MediaStore on Android 10 and later, and
 * through a direct file copy followed by a media scan before that. The size helpers share one
 * rule: dimensions stay as they are while both sides are below the limit; otherwise the longer
 * side becomes the limit and the other keeps the aspect ratio.
 */
package app.pdf2

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import media.MediaStoreHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils2 {

    /**
     * Always writes JPEG, whatever extension name carries, because it relies on the png default of
     * writeBitmap.
     */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap, folder: File, name: String) {
        val file = File(folder, name)
        writeBitmap(bitmap, file)
    }

    @Throws(IOException::class)
    fun writeBitmap(bitmap: Bitmap, file: File, png: Boolean = false) {
        val fos: FileOutputStream = FileOutputStream(file)
        // Quality 100 gives the least lossy JPEG, and PNG is lossless and ignores the quality
        // value. The stream is closed only after compress returns.
        bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
    }

    @Throws(IOException::class)
    fun writeBitmapToPath(bitmap: Bitmap, path: String, png: Boolean = false) {
        writeBitmap(bitmap, File(path), png)
    }

    /**
     * Copies the file at filePath into Downloads as name plus .pdf and returns the resulting path.
     * Any failure along either route ends in null.
     */
    fun exportToDownloads(context: Context, filePath: String, name: String): String? {
        val file = File(filePath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            val uri = try {
                // The entry is inserted with IS_PENDING set to 1, which keeps it hidden from other
                // apps until its bytes are written. A null Uri from insert skips the let block and
                // reaches the final null.
                val collection = MediaStore.Files.getContentUri("external_primary")

                values.apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, "$name.pdf")
                    put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/Cam Scanner")
                    put(MediaStore.Downloads.IS_PENDING, 1)
                }

                context.contentResolver.insert(collection, values)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            uri?.let {
                try {
                    // The whole source file is read into memory with readBytes before it is
                    // written through the descriptor.
                    context.contentResolver.openFileDescriptor(it, "w").use { pfd ->
                        ParcelFileDescriptor.AutoCloseOutputStream(pfd).write(file.readBytes())
                    }
                } catch (
                    e: Exception
                ) {
                    e.printStackTrace()
                    return null
                }

                // Clearing first makes the update change only IS_PENDING, which publishes the
                // finished download.
                values.clear()
                values.put(MediaStore.Downloads.IS_PENDING, 0)
                try {
                    context.contentResolver.update(it, values, null, null)
                    // The returned path comes from MediaStoreHelper.getPath for the new Uri.
                    return MediaStoreHelper.getPath(context, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val dst = try {
                // Before Android 10 the file goes straight into the public Downloads folder. An
                // existing file with the same name is overwritten, because FileOutputStream
                // truncates it.
                val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "$name.pdf")
                target.parentFile?.let {
                    if (it.exists().not()) it.mkdirs()
                }
                target
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            try {
                if (dst.exists().not()) dst.createNewFile()

                FileInputStream(file).use { inputStream ->
                    FileOutputStream(dst).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // The scan registers the copy as application/pdf, so it shows up in media queries.
                scanMediaFile(context, dst)
                return dst.path
            } catch (
                e: Exception
            ) {
                // copy failed, report no path
            }
        }

        return null
    }

    fun scaleToHeight(bitmap: Bitmap, maxHeight: Int): Bitmap {
        // Width keeps the aspect ratio using integer division: an 800 by 600 bitmap scaled to
        // height 300 gets width 800*300/600 = 400. Passing filter false means nearest-neighbour
        // sampling.
        val maxwidth = bitmap.getWidth() * maxHeight / bitmap.getHeight()
        return Bitmap.createScaledBitmap(bitmap, maxwidth, maxHeight, false)
    }

    fun scaleToWidth(bitmap: Bitmap, maxWidth: Int): Bitmap {
        // Works like scaleToHeight on the other axis: 600 by 800 scaled to width 300 gives height
        // 800*300/600 = 400.
        val maxHeight = bitmap.getHeight() * maxWidth / bitmap.getWidth()
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false)
    }

    /**
     * Asks for a scan through a broadcast Intent. Unlike scanMediaFile, it passes no MIME type.
     */
    fun broadcastMediaScan(context: Context, file: File?) {
        val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.setData(Uri.fromFile(file))
        context.sendBroadcast(intent)
    }

    fun scanMediaFile(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("application/pdf"), null)
    }

    fun unzipFile(file: File) {
        val filePath = file.path
        // With no dot, lastIndexOf gives -1, which is coerced to 0, so the whole path is tested.
        // Only a path ending in .zip, in any case, passes.
        val extension = filePath.substring(filePath.lastIndexOf('.').coerceAtLeast(0))

        if (!extension.endsWith(".zip", ignoreCase = true)) return

        // Drops the four characters of the .zip suffix, so /data/scan.zip is handed to
        // ZipExtractor with /data/scan/ as the output folder. The archive is then removed with
        // deleteRecursively.
        val outputDir = "${filePath.substring(0, filePath.length - 4)}/"
        val extractor = ZipExtractor(file.path, outputDir)
        extractor.unzip()
        deleteRecursively(file)
    }

    fun unzipFiles(files: List<File>) {
        files.forEach {
            val filePath = it.path
            val extension = filePath.substring(filePath.lastIndexOf('.').coerceAtLeast(0))

            // return@forEach skips only this file and moves on to the next; the checks are the
            // same as in unzipFile.
            if (extension.endsWith(".zip", ignoreCase = true).not()) return@forEach

            val outputDir = "${filePath.substring(0, filePath.length - 4)}/"
            val extractor = ZipExtractor(it.path, outputDir)
            extractor.unzip()
            deleteRecursively(it)
        }
    }

    fun zipFile(sourcePath: String, toLocation: String): Boolean {
        val sourceFile: File = File(sourcePath)
        return try {
            val dest: OutputStream = FileOutputStream(toLocation)
            val out = ZipOutputStream(BufferedOutputStream(dest))
            // For a directory, entry names keep the folder's own name. With the parent /x (length
            // 2), /x/docs/a.txt becomes the entry /docs/a.txt.
            if (sourceFile.isDirectory) {
                addToZip(out, sourceFile, sourceFile.parent.length)
            } else {
                val data = ByteArray(2048)
                val fi = FileInputStream(sourcePath)
                val origin = BufferedInputStream(fi, 2048)
                // A single file becomes one entry named by its last path segment, so the archive
                // has no folder structure.
                val entry = ZipEntry(getLastPathSegment(sourcePath))
                entry.setTime(sourceFile.lastModified())
                out.putNextEntry(entry)
                var count = 0
                while ((origin.read(data, 0, 2048).also { count = it }) != -1) {
                    out.write(data, 0, count)
                }
            }
            // Closing the ZipOutputStream writes the end of the archive. Any exception before this
            // point lands in the catch, and the method returns false.
            out.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @Throws(IOException::class)
    fun addToZip(out: ZipOutputStream, sourceFile: File, i: Int) {
        val files: Array<File> = sourceFile.listFiles()
        var data = ByteArray(2048)
        for (f in files) {
            if (f.isDirectory) {
                addToZip(out, f, i)
            } else {
                val path = f.path
                val substring = path.substring(i)
                val fileInputStream = FileInputStream(path)
                val bufferedInputStream = BufferedInputStream(fileInputStream, 2048)
                val zipEntry = ZipEntry(substring).apply {
                    time = f.lastModified()
                }
                out.putNextEntry(zipEntry)
                var count: Int
                while (bufferedInputStream.read(data, 0, 2048).also { count = it } != -1) {
                    out.write(data, 0, count)
                }
                bufferedInputStream.close()
            }
        }
    }

    fun verifyPdfPassword(context: Context, file: File, password: String?): Boolean? {
        // A missing or empty file gives null before the PDF library is touched.
        if (file.exists().not() || file.length() <= 0L) return null
        val pdfiumCore = PdfiumCore(context)
        val uri = Uri.fromFile(file)

        val descriptor = context.contentResolver.openFileDescriptor(uri, "r")
        try {
            // Opening the document and closing it straight away is the whole check: success means
            // the given password, or no password, is accepted.
            pdfiumCore.closeDocument(pdfiumCore.newDocument(descriptor, password))
            return true
        } catch (e: PdfPasswordException) {
            e.printStackTrace()
            // A password error gives false. Other exceptions, and an UnsatisfiedLinkError from the
            // native library, fall through to null.
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }  catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
        } finally {
            // The descriptor is closed in finally on every path, including the returns inside try.
            descriptor?.close()
        }
        return null
    }

    /** True when the PDF needs a password (or the given one is wrong), null as verifyPdfPassword. */
    fun isPdfLocked(context: Context, file: File, password: String?): Boolean? = verifyPdfPassword(context, file, password)?.not()

    /**
     * Returns exactly what calculateScaledSize returns for the same arguments.
     */
    fun getScaledSize(inWidth: Int, inHeight: Int, maxResolution: Int): Array<Int> = calculateScaledSize(inWidth, inHeight, maxResolution)

    /** A new file was made: the rating prompt may show on the next return to the main screen. */
    fun onFileCreated(context: Context) {
        FlagState.newFileCreated = true
    }

    fun hasTextFile(
        context: Context,
        scanFileFolderName: String?,
        pageFolderName: String?
    ): Boolean {
        // A missing name means no text file. Otherwise it checks
        // filesDir/scanner_file/<scan>/<page>/text.txt, the same file readPageText reads.
        if (scanFileFolderName == null || pageFolderName == null) return false

        try {
            val parent = File(context.filesDir, "scanner_file")
            val scanfolder = File(parent, scanFileFolderName)
            val pagefolder = File(scanfolder, pageFolderName)
            val file = File(pagefolder, "text.txt")
            return file.exists()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun clearCacheTemp(context: Context): Boolean {
        // This call resolves to the Kotlin File.deleteRecursively extension, not to this object's
        // one-argument method. It gives false when some entry could not be removed.
        return File(context.cacheDir, "temp").deleteRecursively()
    }

    fun clearFilesTemp(context: Context): Boolean {
        return File(context.filesDir, "temp").deleteRecursively()
    }

    fun copyUriToFile(context: Context, uri: Uri?, file: File?) {
        try {
            val resolver: ContentResolver = context.contentResolver
            // uri must be non-null: a null Uri throws NullPointerException, which the generic
            // catch prints, and the file is left untouched.
            val iStream: InputStream? = resolver.openInputStream(uri!!)
            if (iStream != null) {
                val oStream: OutputStream = FileOutputStream(file)
                copyStream(iStream, oStream)
                iStream.close()
                oStream.close()
            }
        } catch (e1: IOException) {
            e1.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun copyStream(input: InputStream?, output: OutputStream?) {
        // use closes each stream even when the other is null or the copy throws. Bytes move only
        // when both streams are present.
        input.use { i -> output.use { o -> if (o != null && i != null) i.copyTo(o) } }
    }

    fun copyAssets(mContext: Context, assetPath: String, dstFolder: File): MutableList<File> {
        var ret: MutableList<File> = ArrayList()
        val assetManager: AssetManager = mContext.getAssets()
        try {
            // AssetManager.list returns an empty array for a plain file. An empty listing is
            // therefore copied as one file, and a non-empty one is mirrored as a folder.
            val assets: Array<String?> = assetManager.list(assetPath)!!
            if (assets.isEmpty()) {
                try {
                    ret.add(copyAssetFile(mContext, assetPath, dstFolder))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                val dir = File(dstFolder, assetPath)
                // The folder is created before recursing, so copyAssetFile finds its parent. mkdir
                // is enough below the top level because each deeper level is created by the call
                // one level up.
                if (!dir.exists()) dir.mkdir()
                for (asset in assets) {
                    // Results from every level are flattened into one list of copied files.
                    ret.addAll(copyAssets(mContext, "$assetPath/$asset", dstFolder))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

    @Throws(IOException::class)
    fun copyAssetFile(mContext: Context, assetName: String, dstFolder: File): File {
        val inStream: InputStream = mContext.assets.open(assetName)
        // assetName may contain slashes, so the output lands in a matching subfolder of dstFolder,
        // which has to exist already.
        val outFile = File(dstFolder, assetName)
        val outStream: OutputStream = FileOutputStream(outFile)
        val buffer = ByteArray(1024)
        var read: Int
        while ((inStream.read(buffer).also { read = it }) != -1)
            outStream.write(buffer, 0, read)
        inStream.close()
        outStream.flush()
        outStream.close()
        return outFile
    }

    @Throws(FileNotFoundException::class)
    fun copyUriToUri(context: Context, src: Uri, dst: Uri) {
        val iStream: InputStream? = context.contentResolver.openInputStream(src)
        // Both streams are closed by use. A null input stream copies nothing.
        iStream.use { input ->
            val oStream: OutputStream? = context.contentResolver.openOutputStream(dst)
            oStream.use { output ->
                if (input != null) input.copyTo(output!!)
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun copyContentToFile(context: Context, src: Uri, dst: File) {
        val iStream: InputStream? = context.contentResolver.openInputStream(src)
        // An existing dst is truncated. A null provider stream leaves it empty.
        iStream.use { input ->
            val oStream: OutputStream = FileOutputStream(dst)
            oStream.use { output ->
                if (input != null) input.copyTo(output)
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun copyFile(src: File, dst: File) {
        val iStream: InputStream = FileInputStream(src)
        iStream.use { input ->
            val oStream: OutputStream = FileOutputStream(dst)
            oStream.use { output -> input.copyTo(output) }
        }
    }

    fun deleteRecursively(fileOrDirectory: File) {
        // Children are removed first because File.delete fails on a non-empty directory. Failed
        // deletions are ignored.
        if (fileOrDirectory.isDirectory()) {
            for (child in fileOrDirectory.listFiles()) deleteRecursively(child)
        }
        fileOrDirectory.delete()
    }

    fun calculateScaledSizeF(inWidth: Int, inHeight: Int, maxResolution: Float) : Array<Float> {
        val retVal = arrayOfNulls<Float>(2)
        val inWidthF = inWidth.toFloat()

        // Applies the same rule as calculateScaledSize in floating point, so nothing is truncated:
        // 1000 by 3000 with limit 2000 gives about 666.67 by 2000.
        if (inWidthF < maxResolution && inHeight < maxResolution) {
            retVal[0] = inWidthF
            retVal[1] = inHeight.toFloat()
        } else {
            if (inWidth > inHeight) {
                retVal[0] = maxResolution
                retVal[1] = inHeight * maxResolution / inWidthF
            } else {
                retVal[0] = inWidthF * maxResolution / inHeight
                retVal[1] = maxResolution
            }
        }
        // Both slots are set on every branch, so the cast from the nullable array holds.
        return retVal as Array<Float>
    }

    fun calculateScaledSize(inWidth: Int, inHeight: Int, maxResolution: Int): Array<Int> {
        val retVal = IntArray(2)
        // The sizes are kept only when both sides are below the limit; a side equal to the limit
        // already triggers scaling. For example, 4000 by 3000 with limit 2000 gives 2000 by
        // 3000*2000/4000 = 1500, and 1000 by 3000 gives 666 by 2000 after truncation.
        if (inWidth < maxResolution && inHeight < maxResolution) {
            retVal[0] = inWidth
            retVal[1] = inHeight
        } else {
            // A square image takes the else branch and comes out as limit by limit.
            if (inWidth > inHeight) {
                retVal[0] = maxResolution
                retVal[1] = inHeight * maxResolution / inWidth
            } else {
                retVal[0] = inWidth * maxResolution / inHeight
                retVal[1] = maxResolution
            }
        }
        return retVal.toTypedArray()
    }

    fun downscaleBitmap(bitmap: Bitmap, maxResolution: Int): Bitmap {
        var bitmap = bitmap
        val inWidth = bitmap.getWidth()
        val inHeight = bitmap.getHeight()
        // Uses the same threshold as calculateScaledSize: scaling starts once either side reaches
        // maxResolution.
        if (inWidth >= maxResolution || inHeight >= maxResolution) {
            try {
                val scaledBmp: Bitmap
                if (inWidth > inHeight) {
                    scaledBmp = Bitmap.createScaledBitmap(
                        bitmap, maxResolution, (inHeight * maxResolution / inWidth),
                        false
                    )
                } else {
                    scaledBmp = Bitmap.createScaledBitmap(
                        bitmap, inWidth * maxResolution / inHeight, maxResolution,
                        false
                    )
                }
                bitmap = scaledBmp
            } catch (e: OutOfMemoryError) {
                // keep the original bitmap when scaling runs out of memory
            }
        }
        return bitmap
    }

    fun fileExists(parent: File?, s: String?): Boolean {
        // With a null parent, File resolves s on its own.
        val tempFile = File(parent, s)
        return tempFile.exists()
    }

    fun fileExists(file: File): Boolean = file.exists()

    fun isExistingDirectory(folder: File): Boolean {
        return folder.exists() && folder.isDirectory()
    }

    fun getAppIcon(context: Context, packageName: String): Drawable? {
        try {
            return context.packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
    }

    fun copyUriToCache(uri: Uri, context: Context): File? {
        val contentResolver: ContentResolver = context.contentResolver

        // A null cursor returns null before any file is created.
        val cursor: Cursor = contentResolver.query(uri, null, null, null, null) ?: return null

        /*
         * Query the provider for the file's display name and size.
         */
        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
        // Only the first row is read.
        cursor.moveToFirst()
        /*
         * Get the file's size and name
         */
        val name: String = cursor.getString(nameIndex)
        val size = cursor.getLong(sizeIndex)
        val fileSizeStr = size.toString()
        // fileInDir strips any directory part from the provider's display name, so the copy lands
        // directly in cacheDir, or nothing is copied when the name reduces to nothing.
        val file = fileInDir(context.cacheDir, name)
        if (file == null) {
            cursor.close()
            return null
        }

        try {
            val inputStream = contentResolver.openInputStream(uri)
            var read: Int
            val maxBufferSize = 1024 * 1024
            if (inputStream != null) {
                val fos = FileOutputStream(file)
                // buffer sized to the available bytes, capped at maxBufferSize
                val bytesAvailable: Int = inputStream.available()
                // available() is only an estimate. 300 KB available gives a 300 KB buffer, while 0
                // or anything over 1 MiB gives 1 MiB. The loop reads until -1 either way, so the
                // size only changes how the data is chunked.
                val bufferSize = if (bytesAvailable > 0) Math.min(bytesAvailable, maxBufferSize) else maxBufferSize
                val buffer = ByteArray(bufferSize)
                while (inputStream.read(buffer).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }
                inputStream.close()
                fos.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        // The File is returned even if opening or copying failed, because errors are only printed.
        // The cursor is closed in finally.
        return file
    }

    fun getFileName(context: Context, uri: Uri?): String? {
        if (uri == null)
            return null

        var result: String? = null
        // Only content Uris are queried for a display name. Any other scheme, or a query that
        // finds nothing, falls back to the Uri path.
        if (uri.scheme == "content") {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    result = cursor.getString(nameIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
        if (result == null) {
            result = uri.path ?: return null

            // Keeps the last segment, so /storage/docs/scan.pdf yields scan.pdf. A path without a
            // separator is returned whole.
            val cut = result.lastIndexOf(File.separator)
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

    fun getFilePathFromUri(context: Context, uri: Uri?): String? {
        val fileName: String? = getFileName(context, uri)
        return if (TextUtils.isEmpty(fileName)) {
            null
        } else {
            val cacheDir: File? = context.cacheDir
            // The path is returned whether or not copyUriToFile succeeded, because that method
            // swallows its errors.
            val file = fileInDir(cacheDir, fileName!!) ?: return null
            copyUriToFile(context, uri, file)
            return file.absolutePath
        }
    }

    private fun fileInDir(dir: File?, name: String): File? {
        // File.name keeps only the final segment, so ../x.pdf becomes x.pdf. Names that reduce to
        // empty, . or .. give null.
        val baseName = File(name).name
        if (baseName.isEmpty() || baseName == "." || baseName == "..") return null
        return File(dir, baseName)
    }

    fun formatFileSize(size: Long): String = formatFileSize(size.toDouble())

    fun formatFileSize(size: Double): String {
        // Each unit is 1024 times the previous one, and a value moves up a unit while it is at
        // least 1024: 500 gives 500.00 Bytes and 1536 gives 1.50 KB. String.format uses the
        // default locale, so the decimal mark can be a comma.
        if ((size / 1024.0) < 1.0) {
            return String.format("%.2f %s", size, "Bytes")
        }
        val size1: Double = (size / 1024.0)
        if ((size1 / 1024.0) < 1.0) {
            return String.format("%.2f %s", size1, "KB")
        }
        val size2: Double = size1 / 1024.0
        if ((size2 / 1024.0) < 1.0) {
            return String.format("%.2f %s", size2, "MB")
        }
        // Anything from 1024 MB upward is shown in GB; there is no larger unit.
        return String.format("%.2f %s", (size2 / 1024.0), "GB")
    }

    // returns last path segment or empty string if there is none
    fun getLastPathSegment(filePath: String): String? {
        // a/b/c.pdf gives c.pdf, and a path ending in a slash gives the empty string after it.
        val arr = filePath.split("/").toTypedArray()
        if (arr.isEmpty()) return ""
        return arr[arr.size - 1]
    }

    fun readPageText(
        context: Context,
        scanFileFolderName: String?,
        pageFolderName: String?
    ): String? {
        if (scanFileFolderName == null || pageFolderName == null) return null

        val parent = File(context.filesDir, "scanner_file")
        val scanfolder = File(parent, scanFileFolderName)
        val pagefolder = File(scanfolder, pageFolderName)
        val input = File(pagefolder, "text.txt")
        val buffer = StringBuilder()
        try {
            // Each line is followed by a newline, so non-empty text ends with one. A missing file
            // raises FileNotFoundException, which is an IOException, and the method returns null.
            val br = BufferedReader(FileReader(input))
            var line: String?
            while (br.readLine().also { line = it } != null) {
                buffer.append(line)
                buffer.append('\n')
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return buffer.toString()
    }

    @Throws(IOException::class)
    fun copyUriBytes(context: Context, uri: Uri, file: File) {
        val buffer = ByteArray(1024)
        val inputStream = context.contentResolver.openInputStream(uri)
        val outputStream: OutputStream = file.outputStream()
        while (true) {
            val byteCount = inputStream!!.read(buffer)
            // A read of zero or less ends the copy; with this non-empty buffer that is the -1
            // end-of-stream signal.
            if (byteCount <= 0) break
            outputStream.write(buffer, 0, byteCount)
        }
        inputStream.close()
        outputStream.close()
    }

    fun loadBitmap(path: String?): Bitmap? {
        // Decodes at full size with default options. BitmapFactory returns null when the file
        // cannot be decoded.
        return BitmapFactory.decodeFile(path)
    }
}
