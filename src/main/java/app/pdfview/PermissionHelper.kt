/*
 * Gates saving a PDF to downloads behind the read and write storage permissions.
 * runWithStoragePermission saves at once if both are held; otherwise it parks the save in the
 * shared pendingAction and requests them. onRequestPermissionsResult runs that action only if
 * every result was granted, and clears it either way.
 */
package app.pdfview

import android.Manifest
import androidx.core.app.ActivityCompat
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal object PermissionHelper {
    const val storageRequestCode = 3
    val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Holds one pending save at a time, so a second request before the result arrives replaces the
     * first.
     */
    var pendingAction: GrantableRequest? = null
}

internal fun PDFViewerActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        PermissionHelper.storageRequestCode -> {
            // Runs the pending action only when every requested permission was granted
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PermissionHelper.pendingAction?.grant()
            }
            PermissionHelper.pendingAction = null
        }
    }
}

internal fun PDFViewerActivity.runWithStoragePermission(filePath: String, name: String) {
    if (PermissionUtils.hasSelfPermissions(this, *PermissionHelper.storagePermissions)) saveToDownloads(filePath, name)
    else {
        PermissionHelper.pendingAction = PendingPdfAction(this, filePath, name)
        ActivityCompat.requestPermissions(this, PermissionHelper.storagePermissions, PermissionHelper.storageRequestCode)
    }
}
