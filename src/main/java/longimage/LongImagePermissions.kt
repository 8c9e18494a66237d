/*
 * Saves an image from the long-image preview fragment, asking for storage permissions first when
 * they are missing. The save is parked in a single file-level pending request, which
 * handlePermissionResult runs once the permission result shows every permission granted.
 */
package longimage

import android.Manifest
import com.elrelin.camscanner.ui.main.detail.longimage.PreviewLongImageFragment
import permissions.dispatcher.GrantableRequest
import app.permissions.PermissionChecker

val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

const val STORAGE_REQUEST_CODE = 4

/**
 * Shared by all fragment instances, so a newer request replaces an older unanswered one.
 */
private var pendingRequest: GrantableRequest? = null

fun PreviewLongImageFragment.handlePermissionResult(
    requestCode: Int,
    grantResults: IntArray
) {
    if (requestCode == STORAGE_REQUEST_CODE) {
        if (PermissionChecker.allGranted(*grantResults)) {
            pendingRequest?.grant()
        }
        // Cleared whether or not permissions were granted, so a denied request is dropped rather
        // than retried later.
        pendingRequest = null
    }
}

fun PreviewLongImageFragment.saveWithStoragePermission(
    filePath: String,
    name: String
) {
    val requireContext = requireActivity()

    if (PermissionChecker.hasPermissions(
            requireContext,
            *STORAGE_PERMISSIONS
        )
    ) {

        saveImageToStorage(filePath, name)

    } else {

        // Stored before requestPermissions so that the result callback finds it.
        pendingRequest = SaveImageCallback(this, filePath, name)

        requestPermissions(
            STORAGE_PERMISSIONS,
            STORAGE_REQUEST_CODE
        )
    }
}
