package app.pdf.ui

import android.Manifest
import om.g_2

/**
 * Files reload only for STORAGE_REQUEST_CODE. Results for any other request code are ignored.
 */
fun PdfListFragment.onPermissionResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode == STORAGE_REQUEST_CODE &&
        g_2.f(*grantResults)
    ) {
        loadFiles()
    }
}

const val STORAGE_REQUEST_CODE = 0

fun PdfListFragment.requestStoragePermission() {
    if (g_2.b(
            requireActivity(),
            *STORAGE_PERMISSIONS
        )
    ) {
        loadFiles()
    } else {
        // The outcome arrives in the fragment's onRequestPermissionsResult with this request code.
        requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE)
    }
}

@JvmField
val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
