package media

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object MediaStoreHelper {
    /**
     * File path of a MediaStore content Uri (its DATA column), the Uri's own path for a file Uri,
     * or null when the store has no row for it.
     */
    @Suppress("DEPRECATION")
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0)
        }
        return null
    }
}
