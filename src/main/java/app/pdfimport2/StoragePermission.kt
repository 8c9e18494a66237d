package app.pdfimport2

import com.elrelin.camscanner.ui.main.tools.SelectPDFFileFragment
import permissions.dispatcher.PermissionUtils

/**
 * Quản lý quyền truy cập bộ nhớ ngoài cho màn [SelectPDFFileFragment].
 */

private const val REQUEST_CODE_STORAGE = 8

/**
 * Both permissions are requested together under REQUEST_CODE_STORAGE.
 */
private val STORAGE_PERMISSIONS = arrayOf(
    android.Manifest.permission.READ_EXTERNAL_STORAGE,
    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
)

/**
 * Kiểm tra quyền READ/WRITE_EXTERNAL_STORAGE. Nếu đã có thì gọi
 * [pickPdfWithPermission], chưa có thì xin quyền.
 */
internal fun SelectPDFFileFragment.requestStoragePermission() {
    val act = requireActivity()
    // The spread operator passes the array as separate vararg permissions.
    if (PermissionUtils.hasSelfPermissions(act, *STORAGE_PERMISSIONS)) {
        pickPdfWithPermission()
    } else {
        requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE)
    }
}

/**
 * Ignores other request codes. If the grantResults check fails, the picker is never opened.
 */
internal fun SelectPDFFileFragment.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray,
) {
    if (requestCode == REQUEST_CODE_STORAGE) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            pickPdfWithPermission()
        }
    }
}
