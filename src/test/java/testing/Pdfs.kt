package testing

import android.app.AppOpsManager
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Writes a PDF of [pages] blank pages to [file], locked with [password] when one is given. */
fun writePdf(file: File, pages: Int, password: String? = null): File {
    file.parentFile?.mkdirs()
    PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage()) }
        password?.let { doc.protect(StandardProtectionPolicy(it, it, AccessPermission()).apply { encryptionKeyLength = 128 }) }
        doc.save(file)
    }
    return file
}

/** Runs the main looper (and lets background work finish) until [until] holds, at most 5 s. */
fun settle(until: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (until()) return
        Thread.sleep(20)
    }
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

/**
 * Statics that outlive a Robolectric test in the same sandbox and would hand the next test the first
 * test's files: FileProvider's roots and the Application held by the shared AndroidViewModelFactory.
 */
fun forgetProcessState() {
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}
