/*
 * A capture held as a content Uri, thumbnailed through loadUriThumbnail.
 */
package camera.viewmodel

import android.net.Uri

class UriCapture(private val uri: Uri) : CaptureImage {
    fun getUri(): Uri {
        return uri
    }
}
