/*
 * Applies the same storage gate to RecentPdfFragment under request code 5.
 * requestStoragePermission loads PDFs directly when both permissions are held and otherwise
 * requests them. The fragment's onRequestPermissionsResult forwards to onPermissionResult, which
 * loads only if code 5 returns fully granted.
 */
package app.pdf.ui

import android.Manifest

import permissions.dispatcher.PermissionUtils

private val STORAGE_PERMISSIONS =
    arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

private const val REQUEST_CODE = 5

internal fun RecentPdfFragment.onPermissionResult(
    requestCode: Int,
    grantResults: IntArray,
) {
    // A denied or cancelled request fails verifyPermissions, so nothing loads and the list stays
    // as it was.
    if (requestCode == REQUEST_CODE && PermissionUtils.verifyPermissions(*grantResults)) {
        loadPdfFiles()
    }
}

internal fun RecentPdfFragment.requestStoragePermission() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *STORAGE_PERMISSIONS)) {
        loadPdfFiles()
    } else {
        requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE)
    }
}
