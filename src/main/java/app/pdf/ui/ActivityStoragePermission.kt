/*
 * Gates PdfListFragment2's file loading on both storage permissions. loadFilesWithPermissionCheck
 * loads at once when they are held and otherwise requests them under code 1. onPermissionResult
 * then loads only when that code returns with every permission granted.
 */
package app.pdf.ui

import android.Manifest

import permissions.dispatcher.PermissionUtils

private val STORAGE_PERMISSIONS =
    arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

/**
 * This is private to this file, so it does not clash with the code 5 constant in
 * FragmentStoragePermission.kt.
 */
private const val REQUEST_CODE = 1

internal fun PdfListFragment2.onPermissionResult(
    requestCode: Int,
    grantResults: IntArray,
) {
    if (requestCode == REQUEST_CODE && PermissionUtils.verifyPermissions(*grantResults)) {
        loadFiles()
    }
}

internal fun PdfListFragment2.loadFilesWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *STORAGE_PERMISSIONS)) {
        loadFiles()
    } else {
        requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE)
    }
}
