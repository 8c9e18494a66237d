/*
 * A capture held as a file path, thumbnailed through BitmapDecoder.decodeFromPath.
 */
package camera.viewmodel

class PathCapture(private val path: String) : CaptureImage {
    fun getPath(): String {
        return path
    }
}
