package imaging

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.InputStream

/** Where a page image is read from. */
interface ImageSource {
    val uri: Uri

    fun open(context: Context): InputStream
}

/** An image behind a content or file uri (a gallery pick, a saved page). */
class UriSource(override val uri: Uri) : ImageSource {
    override fun open(context: Context): InputStream =
        context.contentResolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(uri.toString())

    override fun toString() = uri.toString()
}

/** An image file the camera wrote. */
class PathSource(private val path: String) : ImageSource {
    override val uri: Uri get() = Uri.fromFile(File(path))

    override fun open(context: Context): InputStream = File(path).inputStream()

    override fun toString() = path
}
