package dropbox

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.http.HttpRequestor
import com.dropbox.core.http.StandardHttpRequestor

object DropboxRequestConfig {
    /**
     * The request settings of every Dropbox call: the app's client identifier, and the server. Requests go to
     * Dropbox's hosts unless the system property dropbox.root.url names another server.
     */
    fun defaultConfig(): DbxRequestConfig = DbxRequestConfig.newBuilder("com.elrelin.pdf.camera.scanner")
        .withHttpRequestor(RootedRequestor(System.getProperty("dropbox.root.url"))).build()

    /** Hands each request to the standard requestor, with https://<Dropbox host>/ replaced by [root] when set. */
    private class RootedRequestor(private val root: String?) : HttpRequestor() {
        private val standard = StandardHttpRequestor.INSTANCE

        private fun url(url: String) = if (root == null) url else url.replaceFirst(Regex("^https://[^/]+/"), root.trimEnd('/') + "/")

        override fun doGet(url: String, headers: Iterable<Header>): Response = standard.doGet(url(url), headers)

        override fun startPost(url: String, headers: Iterable<Header>): Uploader = standard.startPost(url(url), headers)

        override fun startPut(url: String, headers: Iterable<Header>): Uploader = standard.startPut(url(url), headers)
    }
}
