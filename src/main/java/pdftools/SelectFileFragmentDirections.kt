package pdftools

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.elrelin.pdf.camera.scanner.R

/** Actions of the tools' document picker (safe-args form). */
object SelectFileFragmentDirections {
    /** The document's page list; [isReorder] opens it in reorder (select) mode. */
    fun actionSelectFileFragmentToFileDetail(scanFileId: Int, isReorder: Boolean): NavDirections = object : NavDirections {
        override val actionId = R.id.action_selectFileFragment_to_fileDetail
        override val arguments = bundleOf("scanFileId" to scanFileId, "isReorder" to isReorder)
    }
}
