package app.pdfview

import a1.b_2
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import om.a_2
import java.lang.ref.WeakReference

internal class PendingPdfAction(
    activity: PDFViewerActivity,
    private val filePath: String,
    private val fileName: String
) : a_2 {
    /**
     * The activity is held weakly because this object can outlive it through
     * PermissionHelper.pendingAction. Once it is collected, a() and b() do nothing.
     */
    private val activityRef = WeakReference(activity as PDFViewerActivity?)

    // Asks for the storage permissions again
    override fun a() {
        activityRef.get()?.let { b_2.G(it, PermissionHelper.storagePermissions, PermissionHelper.storageRequestCode) }
    }

    // Runs the pending save once the permissions are granted
    override fun b() {
        activityRef.get()?.saveToDownloads(filePath, fileName)
    }
    /**
     * Nothing to undo, because onRequestPermissionsResult clears the pending action.
     */
    override fun cancel() =
        Unit
}
