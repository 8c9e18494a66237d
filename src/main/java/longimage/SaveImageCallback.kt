package longimage

import com.elrelin.camscanner.ui.main.detail.longimage.PreviewLongImageFragment
import om.a_2
import java.lang.ref.WeakReference

class SaveImageCallback(
    target: PreviewLongImageFragment,
    private val filePath: String,
    private val name: String
) : a_2 {

    /**
     * Weak so the pending save does not keep the fragment alive. Both callbacks do nothing once it
     * is gone.
     */
    private val targetRef = WeakReference(target)

    override fun a() {

        val fragment = targetRef.get() ?: return

        // Uses the same request code so the result is handled by handlePermissionResult.
        fragment.requestPermissions(
            STORAGE_PERMISSIONS,
            STORAGE_REQUEST_CODE
        )
    }

    override fun b() {

        val fragment = targetRef.get() ?: return

        fragment.saveToStorage(filePath, name)
    }

    override fun cancel() = Unit
}
