/*
 * Uploads a local file into a Drive folder named "Cam Scanner" for the Google account last signed
 * in on the device. setUp builds a Drive client whose credential asks for the drive.file scope.
 * upload looks the folder up by name, creates it when none exists, and then creates the file
 * inside it with a MIME type chosen from the file extension. Failures of the Drive calls surface
 * as IOException.
 */
package app.cloud

import android.content.Context
import com.darsh.multipleimageselect.R
import com.dropbox.core.DbxException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.Scopes
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener
import com.google.api.client.http.FileContent
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import java.io.IOException

class DriveUploader @Throws(DbxException::class)
constructor(context: Context) : CloudUploader(context) {

    private var driveService: Drive? = null
    var account: GoogleSignInAccount? = null


    override fun setUp() {
        // getLastSignedInAccount returns null when no account is signed in, and the !! on the
        // selected account then throws, so setUp needs a prior Google sign-in.
        account = GoogleSignIn.getLastSignedInAccount(context)
        // Use the authenticated account to sign in to the Drive service.
        val credential = GoogleAccountCredential.usingOAuth2(
                context, listOf(Scopes.DRIVE_FILE))
        credential.setSelectedAccount(this.account!!.account)

        driveService = Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                GsonFactory(), credential)
                .setApplicationName(getResourceString(R.string.app_name))
                .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
                .build()
    }

    @Throws(IOException::class)
    override fun upload(uploadFilePath: String) {
        val folderId = findOrCreateFolder(driveService, "Cam Scanner")

        uploadFile(driveService, folderId!!, uploadFilePath, null)
    }

    @Throws(IOException::class)
    private fun findOrCreateFolder(driveServiceHelper: Drive?, name: String): String? {

        val mimeType = "application/vnd.google-apps.folder"
        // The query matches untrashed folders whose name equals name exactly, for example
        // mimeType='application/vnd.google-apps.folder' and trashed=false and name='Cam Scanner'.
        val query = "mimeType='" + mimeType +
                "' and trashed=false and name='" + name +
                "'"

        val result: FileList = driveServiceHelper?.files()?.list()?.setQ(query)?.execute()!!
        // With zero matches the folder is created and its new id returned. With one match that id
        // is returned. With two or more the result is null, and the !! in upload then throws.
        return if (result.files.size == 0) {

            val metadata = File()
                    .setName(name)
                    .setMimeType(mimeType)

            // setFields("id") limits the returned metadata to the new folder's id, which is all
            // the caller uses.
            val folder = driveServiceHelper?.files()?.create(metadata)?.setFields("id")?.execute()
            folder!!.id

        } else if (result.files.size == 1) {
            val folder = result.files[0]
            folder.id

        } else {
            null
        }
    }

    @Throws(IOException::class)
    private fun uploadFile(
            driveService: Drive?,
            folderId: String,
            filePath: String,
            progressListener: MediaHttpUploaderProgressListener?): String {
        val fileMetadata = java.io.File(filePath)
        // The Drive file takes the local file's name and has the found folder as its only parent.
        val googleFile = File()
                .setParents(listOf(folderId))
                .setName(fileMetadata.name)

        var type = "application/pdf"
        val name = fileMetadata.name
        // The extension runs from the last '.', lowercased, so "scan.JPG" gives ".jpg" and
        // "image/jpeg". Unlisted extensions keep the PDF default. A name with no '.' makes
        // lastIndexOf return -1, and substring then throws.
        when (name.substring(name.lastIndexOf('.')).lowercase()) {
            ".jpg" -> type = "image/jpeg"
            ".jpeg" -> type = "image/jpeg"
            ".zip" -> type = "application/zip"
            ".pdf" -> type = "application/pdf"
        }

        val mediaContent = FileContent(type, fileMetadata)

        // Creating with media content sends the file bytes together with the metadata, and only
        // the id is requested back.
        val cloudFile = driveService?.files()?.create(googleFile, mediaContent)?.setFields("id")

        // Set the progress listener
        cloudFile!!.mediaHttpUploader.setProgressListener(progressListener)

        // execute performs the upload. upload passes a null listener here, so no progress is
        // reported.
        val uploadedFile = cloudFile.execute()

        return uploadedFile.id
    }

    /**
     * Prefers the account email, then the display name, and gives "Unknown" when both are null or
     * there is no account.
     */
    override val accountName: String
        get() = account?.email ?: account?.displayName ?:"Unknown"
}
