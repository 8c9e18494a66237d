/*
 * Gives PdfListFragment a runtime-permission route to loading files. requestStoragePermissions
 * loads at once when read and write access are already held and otherwise requests both under code
 * 0. handleStoragePermissionResult loads only when that request comes back fully granted.
 */
package app.pdf.ui

import android.Manifest
import permissions.dispatcher.PermissionUtils

fun PdfListFragment.handleStoragePermissionResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == STORAGE_REQUEST_CODE &&
        PermissionUtils.verifyPermissions(*grantResults)
    ) {
        loadFiles()
    }
}

private const val STORAGE_REQUEST_CODE = 0

fun PdfListFragment.requestStoragePermissions() {
    if (PermissionUtils.hasSelfPermissions(
            requireActivity(),
            *STORAGE_PERMISSIONS
        )
    ) {
        loadFiles()
    } else {
        requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }
}

private val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
