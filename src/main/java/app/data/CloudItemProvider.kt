/*
 * Supplies a fixed list of two upload destinations, Google Drive then Dropbox, each paired with
 * its label string and icon resource.
 */
package app.data

import app.model.CloudProvider
import com.elrelin.pdf.camera.scanner.R
import model.UploadService

class CloudItemProvider : ItemProvider {
    override fun getItems(): List<UploadService> = listOf(
            UploadService(CloudProvider.GoogleDrive, R.string.google_drive, R.drawable.ic_google_drive),
            UploadService(CloudProvider.DropBox, R.string.dropbox, R.drawable.ic_dropbox)
        )
}
