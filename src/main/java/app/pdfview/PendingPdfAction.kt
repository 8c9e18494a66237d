/*
 * Holds a save of a PDF to downloads that waits on storage permissions, keeping the viewer
 * activity only through a weak reference; proceed and grant do nothing once that activity has been
 * collected, and cancel always does nothing.
 */
package app.pdfview

import androidx.core.app.ActivityCompat
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class PendingPdfAction(
    activity: PDFViewerActivity,
    private val filePath: String,
    private val fileName: String
) : GrantableRequest {
    private val activityRef = WeakReference(activity)

    // Asks for the storage permissions again
    override fun proceed() {
        activityRef.get()?.let { ActivityCompat.requestPermissions(it, PermissionHelper.storagePermissions, PermissionHelper.storageRequestCode) }
    }

    // Runs the pending save once the permissions are granted
    override fun grant() {
        activityRef.get()?.saveToDownloads(filePath, fileName)
    }
    override fun cancel() =
        Unit
}
