/*
 * Holds a deferred save of one file path and name for a preview fragment, and runs it when storage
 * permissions are granted.
 */
package longimage

import com.elrelin.camscanner.ui.main.detail.longimage.PreviewLongImageFragment
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

class SaveImageCallback(
    target: PreviewLongImageFragment,
    private val filePath: String,
    private val name: String
) : GrantableRequest {

    /**
     * Held weakly so a pending request does not keep a destroyed fragment alive. Each callback
     * does nothing once the fragment is gone.
     */
    private val targetRef = WeakReference(target)

    override fun proceed() {

        val fragment = targetRef.get() ?: return

        fragment.requestPermissions(
            STORAGE_PERMISSIONS,
            STORAGE_REQUEST_CODE
        )
    }

    override fun grant() {

        val fragment = targetRef.get() ?: return

        fragment.saveImageToStorage(filePath, name)
    }

    override fun cancel() = Unit
}
