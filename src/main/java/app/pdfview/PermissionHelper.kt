package app.pdfview

import android.Manifest
import a1.b_2
import com.elrelin.camscanner.ui.viewpdf.PDFViewerActivity
import om.a_2
import om.g_2

/**
 * Storage permissions are requested under this code, so results with any other code are ignored
 * here.
 */
internal object PermissionHelper {
    const val storageRequestCode = 3
    val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Only one save can wait at a time, and a new request replaces an older one that has not yet
     * had a result.
     */
    var pendingAction: a_2? = null
}

internal fun PDFViewerActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        PermissionHelper.storageRequestCode -> {
            // Runs the pending action only when every requested permission was granted
            if (g_2.f(*grantResults)) {
                PermissionHelper.pendingAction?.b()
            }
            // This is cleared on grant and on denial alike, so a later result with the same code
            // never replays an old save.
            PermissionHelper.pendingAction = null
        }
    }
}

internal fun PDFViewerActivity.runWithStoragePermission(filePath: String, name: String) {
    if (g_2.b(this, *PermissionHelper.storagePermissions)) saveToDownloads(filePath, name)
    else {
        PermissionHelper.pendingAction = PendingPdfAction(this, filePath, name)
        b_2.G(this, PermissionHelper.storagePermissions, PermissionHelper.storageRequestCode)
    }
}
