/*
 * Storage-permission flow for ScanFileFragment: requestStoragePermissions saves to the gallery at
 * once when read and write storage are both held, and otherwise requests them with code 6. The
 * result handler saves only when that code comes back with every permission granted.
 */
package app.scanfile2

import android.Manifest
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import app.permissions.PermissionChecker

const val REQUEST_CODE_STORAGE = 6
val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun ScanFileFragment.requestStoragePermissions() {
    if (PermissionChecker.hasPermissions(requireActivity(), *STORAGE_PERMISSIONS)) {
        saveToGallery()
    } else {
        requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE)
    }
}

fun ScanFileFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == REQUEST_CODE_STORAGE && PermissionChecker.allGranted(*grantResults)) {
        saveToGallery()
    }
}
