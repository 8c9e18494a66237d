package longimage

import android.Manifest
import com.elrelin.camscanner.ui.main.detail.longimage.PreviewLongImageFragment
import om.a_2
import om.g_2

val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

const val STORAGE_REQUEST_CODE = 4

/**
 * Shared across all fragments, and holds one save at most. A newer request replaces an older one.
 */
private var pendingRequest: a_2? = null

fun PreviewLongImageFragment.handlePermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode == STORAGE_REQUEST_CODE) {
        if (g_2.f(*grantResults)) {
            pendingRequest?.b()
        }
        // Cleared even when denied, so a later result never replays a stale save.
        pendingRequest = null
    }
}

fun PreviewLongImageFragment.saveWithStoragePermission(
    filePath: String,
    name: String
) {
    val requireContext = requireActivity()

    if (g_2.b(
            requireContext,
            *STORAGE_PERMISSIONS
        )
    ) {

        saveToStorage(filePath, name)

    } else {

        // The save is kept until the permission result arrives in handlePermissionResult.
        pendingRequest = SaveImageCallback(this, filePath, name)

        requestPermissions(
            STORAGE_PERMISSIONS,
            STORAGE_REQUEST_CODE
        )
    }
}
