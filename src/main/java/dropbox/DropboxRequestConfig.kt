package dropbox

import com.dropbox.core.DbxRequestConfig

object DropboxRequestConfig {
    /** The request settings of every Dropbox call: the app's client identifier. */
    fun defaultConfig(): DbxRequestConfig = DbxRequestConfig.newBuilder("com.elrelin.pdf.camera.scanner").build()
}
