/*
 * Shows a dialog that can be closed only through its buttons and asks the user for all-files
 * access. The grant button builds an intent for the system settings page of this package and hands
 * it to the caller's callback instead of launching it; the other button only dismisses.
 */
package app.pdf2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.elrelin.pdf.camera.scanner.R

object StoragePermissionDialog {
    const val MANAGE_STORAGE_REQUEST = 1001

    fun showPermissionDialog(context: Context, onRequestPermission: (Intent) -> Unit) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(R.layout.dialog_ask_permission)
            .setPositiveButton(
                context.getString(R.string.grant_permission)
            ) { dialogInterface: DialogInterface, i: Int -> openAllFilesSettings(onRequestPermission, dialogInterface, i) }
            .setNeutralButton(
                context.getString(R.string.ask_me_later)
            ) { dialogInterface: DialogInterface, i: Int -> dismissDialog(dialogInterface, i) }
            .create()
            .show()
    }

    /**
     * Below Android 11 (R) no intent is passed; either way, and even when the callback throws, the
     * exception is printed and the dialog is dismissed.
     */
    private fun openAllFilesSettings(onRequestPermission: (Intent) -> Unit, dialogInterface: DialogInterface, whichButton: Int) {
        val uri = Uri.parse("package:" + (dialogInterface as AlertDialog).context.packageName)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                onRequestPermission.invoke(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialogInterface.dismiss()
    }

    private fun dismissDialog(dialogInterface: DialogInterface, whichButton: Int) {
        dialogInterface.dismiss()
    }
}
