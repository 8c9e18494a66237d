/*
 * Builds lists of PdfFile entries, newest first, either by walking a directory tree or by asking
 * MediaStore for rows whose MIME type is PDF. Both paths format each file's modification time
 * through DateFormatter and keep the raw value in lastModified for sorting.
 */
package app.pdf2

import android.content.Context
import android.provider.MediaStore
import java.io.File
import model.PdfFile

object PdfFileScanner {
    /**
     * Starts a fresh list that the recursive helper fills and returns.
     */
    fun findPdfFiles(directory: File): List<PdfFile> = collectPdfFiles(directory,
        mutableListOf())
    private fun collectPdfFiles(
        directory: File,
        collectedFiles: MutableList<PdfFile>
    ): MutableList<PdfFile> {
        // listFiles returns null for a path that is not a readable directory, which leaves the
        // list unchanged.
        val files = directory.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                // Subfolders recurse into the same list; other entries count only when they are
                // regular files whose path ends in lowercase .pdf, so report.PDF is skipped.
                if (file.isDirectory) {
                    collectPdfFiles(file, collectedFiles)
                } else if (file.isFile && file.absolutePath.endsWith(".pdf")) {
                    collectedFiles += PdfFile(
                        file.name,
                        DateFormatter.formatTimestamp(file.lastModified()),
                        file.length(),
                        file.path,
                        file.lastModified()
                    )
                }
            }
        }
        // Runs at every recursion level on the shared list, so the outermost call's sort is the
        // one that orders all results.
        if (collectedFiles.size > 1) {
            collectedFiles.sortWith(
                FileDateComparator()
            )
        }
        return collectedFiles
    }

    fun loadPdfsFromMediaStore(context: Context): MutableList<PdfFile> {
        val pdfList: MutableList<PdfFile> = ArrayList<PdfFile>()
        // With no wildcard the LIKE pattern matches the PDF type itself; the null projection
        // returns all columns.
        val cursor = context.getContentResolver().query(
            MediaStore.Files.getContentUri("external"),
            null,
            MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/pdf'",
            null,
            null
        )

        if (cursor == null) {
            return ArrayList<PdfFile>()
        }

        cursor.use {
            while (cursor.moveToNext()) {
                var size =
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
                val filePath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                val file = File(filePath)
                val updateTime = file.lastModified()
                // A zero size from the index falls back to the length on disk.
                if (size == 0L) {
                    size = file.length()
                }
                // Rows whose file is gone are dropped, so stale index entries never reach the
                // list.
                if (file.exists()) {
                    pdfList.add(
                        PdfFile().apply {
                            name = FileUtils2.getLastPathSegment(filePath)!!
                            date = DateFormatter.formatTimestamp(updateTime)
                            this.size = size
                            path = filePath
                            lastModified = updateTime
                        }
                    )
                }
            }
        }

        if (pdfList.size > 1) {
            pdfList.sortWith(MediaDateComparator())
        }
        return pdfList
    }

    /**
     * Arguments are swapped to sort descending: lastModified 200 comes before 100.
     */
    internal class FileDateComparator : Comparator<PdfFile> {
        override fun compare(
            lhs: PdfFile,
            rhs: PdfFile
        ): Int {
            return compareValues(
                rhs.lastModified,
                lhs.lastModified
            )
        }
    }

    /**
     * Same descending order as FileDateComparator, used for the MediaStore list.
     */
    internal class MediaDateComparator : Comparator<PdfFile> {
        override fun compare(
            lhs: PdfFile,
            rhs: PdfFile
        ): Int {
            return compareValues(
                rhs.lastModified,
                lhs.lastModified
            )
        }
    }
}
