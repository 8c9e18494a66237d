package testing

import android.app.AppOpsManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import java.io.File

/** Writes a PDF of [pages] blank pages of [size] to [file], locked with [password] when one is given. */
fun writePdf(file: File, pages: Int, password: String? = null, size: PDRectangle = PDRectangle.LETTER): File {
    file.parentFile?.mkdirs()
    PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage(size)) }
        password?.let { doc.protect(StandardProtectionPolicy(it, it, AccessPermission()).apply { encryptionKeyLength = 128 }) }
        doc.save(file)
    }
    return file
}

/** All-files access (Android 11+), as the settings screen grants or refuses it. */
fun allowAllFilesAccess(allowed: Boolean = true) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    org.robolectric.shadows.ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().path)
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)
}

/** Picks [itemId] in the androidx PopupMenu that [owner] keeps in its field [field] (Robolectric shadows only the framework's). */
fun clickPopupItem(owner: Any, field: String, itemId: Int) {
    val popup = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner) as androidx.appcompat.widget.PopupMenu
    popup.menu.performIdentifierAction(itemId, 0)
}
