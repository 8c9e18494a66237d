/*
 * Gives Robolectric tests an in-memory media provider: install registers it under the media
 * authority, addPdf and insert append rows, and query, update and openFile find rows by the number
 * that ends the Uri. The rows live in one list owned by the instance. delete leaves the rows as
 * they are and returns 0.
 */
package testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's "media" provider, which Robolectric lacks: rows of files kept in memory. A row inserted
 * with a display name gets its file under the external storage directory, in its relative path or else in Pictures.
 */
class FakeMediaStore : ContentProvider() {
    private val rows = mutableListOf<MutableMap<String, Any?>>()

    override fun onCreate() = true

    /** Adds [file] as a device PDF, as the media scanner would. */
    fun addPdf(file: File) {
        insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.SIZE, file.length())
            put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
        })
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The id is the row count plus one, so the third row inserted gets 3. No shown code
        // removes a row, so ids stay unique.
        val row = mutableMapOf<String, Any?>(MediaStore.MediaColumns._ID to (rows.size + 1).toLong())
        values?.keySet()?.forEach { row[it] = values.get(it) }
        if (row[MediaStore.MediaColumns.DATA] == null) {
            // For example, DISPLAY_NAME "a.jpg" with RELATIVE_PATH "DCIM" gives <external
            // storage>/DCIM/a.jpg. A row with neither DATA nor DISPLAY_NAME fails at the cast to
            // String.
            row[MediaStore.MediaColumns.DATA] = File(
                File(Environment.getExternalStorageDirectory(), row[MediaStore.MediaColumns.RELATIVE_PATH] as String? ?: Environment.DIRECTORY_PICTURES),
                row[MediaStore.MediaColumns.DISPLAY_NAME] as String
            ).path
        }
        rows += row
        return ContentUris.withAppendedId(uri, row[MediaStore.MediaColumns._ID] as Long)
    }

    private fun rowsOf(uri: Uri, selection: String?): List<Map<String, Any?>> {
        val id = uri.lastPathSegment?.toLongOrNull()
        // The selection text is not parsed, and selectionArgs are ignored. A row matches when its
        // MIME type occurs anywhere in that text, so a row without a MIME type never matches a
        // non-null selection. A Uri that does not end in a number matches every id.
        return rows.filter { row ->
            (id == null || row[MediaStore.MediaColumns._ID] == id) &&
                (selection == null || (row[MediaStore.MediaColumns.MIME_TYPE] as String?)?.let { selection.contains(it) } == true)
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DISPLAY_NAME)
        return MatrixCursor(columns).apply { rowsOf(uri, selection).forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Only the id is used here, so a Uri without a trailing number updates no rows and returns
        // 0.
        val found = rows.filter { it[MediaStore.MediaColumns._ID] == uri.lastPathSegment?.toLongOrNull() }
        found.forEach { row -> values?.keySet()?.forEach { row[it] = values.get(it) } }
        return found.size
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // single() throws unless exactly one row has this id. The parent folder is created so that
        // a row added by display name can be opened for writing.
        val file = File(rowsOf(uri, null).single()[MediaStore.MediaColumns.DATA] as String)
        file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
