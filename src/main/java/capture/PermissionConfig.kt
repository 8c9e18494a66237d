package capture

import android.Manifest

object PermissionConfig {
    /**
     * Request code sent with the permission request; results must carry it back.
     */
    const val REQUEST_CODE = 10

    /**
     * Permissions required for camera capture.
     */
    val CAMERA_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA
    )
}
