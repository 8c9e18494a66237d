/*
 * Uploads a local file to the "/Cam Scanner" folder of the Dropbox account whose client
 * DropboxClientManager supplies. setUp stores that client and fetches the current account. upload
 * creates the folder when it is missing, then streams the file into it, replacing any file of the
 * same name and keeping the local modification time.
 */
package app.cloud

import android.content.Context
import dropbox.DropboxClientManager as ClientProvider
import com.dropbox.core.DbxException
import com.dropbox.core.v2.files.GetMetadataErrorException
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.WriteMode
import com.dropbox.core.v2.users.FullAccount
import java.io.File
import java.io.FileInputStream
import java.util.Date

class DropboxUploader @Throws(DbxException::class)
constructor(context: Context) : CloudUploader(context) {

    private val tag = DropboxUploader::class.java.simpleName

    private var user: FullAccount? = null

    private var dbxClient: DbxClientV2? = null

    @Throws(DbxException::class)
    override fun setUp() {
        val accessToken = ClientProvider.getClient()
        dbxClient = accessToken
        val currentAccount = accessToken?.users()
        // A null client leaves user null, and accountName then falls back to "Unknown".
        user = currentAccount?.currentAccount
    }

    override fun upload(uploadFilePath: String) {
        val folder = "/Cam Scanner"

        if (!folderExists(dbxClient!!, folder))
            dbxClient!!.files().createFolderV2(folder)

        val file = File(uploadFilePath)
        // Create an input stream for the selected file
        val `is` = FileInputStream(uploadFilePath)
        // Upload the stream
        `is`.use {
            // use closes the input stream whether uploadAndFinish returns or throws.
            dbxClient!!.files().uploadBuilder("$folder/${file.name}").withMode(WriteMode.OVERWRITE)
                    .withClientModified(Date(file.lastModified())).uploadAndFinish(it)
        }
    }

    override val accountName: String
        get() = user?.email ?: user?.name?.displayName ?: "Unknown"

    @Throws(DbxException::class)
    fun folderExists(dbxClient: DbxClientV2, path: String): Boolean {
        var exists = true
        // getMetadata throws GetMetadataErrorException for a path it cannot resolve, which is
        // reported as false. Other DbxExceptions propagate to the caller.
        try {
            dbxClient.files().getMetadata(path)
        } catch (e: GetMetadataErrorException) {
            exists = false
        }

        return exists
    }
}
