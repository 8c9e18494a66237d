package app.cloud

import android.content.Context
import auth.ClientProvider
import com.dropbox.core.DbxException
import com.dropbox.core.v2.files.GetMetadataErrorException
import db.e_2
import ja.c_2
import api.entry.w6_2
import java.io.File
import java.io.FileInputStream
import java.util.Date

class DropboxUploader @Throws(DbxException::class)
constructor(context: Context) : CloudUploader(context) {

    private val tag = DropboxUploader::class.java.simpleName

    private var user: e_2? = null

    private var dbxClient: c_2? = null

    @Throws(DbxException::class)
    override fun setUp() {
        // When the provider returns null, user stays null and the dbxClient!! calls in upload
        // throw.
        val accessToken = ClientProvider.getClient()
        dbxClient = accessToken
        val currentAccount = accessToken?.k()
        user = currentAccount?.g()
    }

    override fun upload(uploadFilePath: String) {
        // Fixed absolute path from the Dropbox root.
        val folder = "/Cam Scanner"

        // Only a folder reported as absent is created.
        if (!folderExists(dbxClient!!, folder))
            dbxClient!!.h().I(folder)

        val file = File(uploadFilePath)
        // Create an input stream for the selected file
        val `is` = FileInputStream(uploadFilePath)
        // Upload the stream
        dbxClient!!.h().N1("$folder/${file.name}").i(w6_2.d)
                .h(Date(file.lastModified())).b(`is`)
    }

    override val accountName: String
        get() = user?.c() ?: user?.e()?.b() ?: "Unknown"

    @Throws(DbxException::class)
    fun folderExists(dbxClient: c_2, path: String): Boolean {
        var exists = true
        // Only GetMetadataErrorException means absent. Any other DbxException propagates to the
        // caller.
        try {
            dbxClient.h().h0(path)
        } catch (e: GetMetadataErrorException) {
            exists = false
        }

        return exists
    }
}
