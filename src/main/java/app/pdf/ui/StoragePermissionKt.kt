/*
 * Storage-permission helpers for PDFExplorerFragment. requestStoragePermission loads PDFs at once
 * when read and write storage are already granted, and otherwise asks for them with request code
 * 2. handlePermissionResult loads only for that code, and only when every result is granted.
 */
package app.pdf.ui

import android.Manifest
import com.elrelin.camscanner.ui.main.pdfviewer.PDFExplorerFragment
import permissions.dispatcher.PermissionUtils

private const val STORAGE_REQUEST_CODE = 2

// Permissions required for accessing storage
private val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun PDFExplorerFragment.requestStoragePermission() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *STORAGE_PERMISSIONS)) {
        loadPdfFiles()
    } else {
        requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }
}

fun PDFExplorerFragment.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == STORAGE_REQUEST_CODE && PermissionUtils.verifyPermissions(*grantResults)) {
        loadPdfFiles()
    }
}
