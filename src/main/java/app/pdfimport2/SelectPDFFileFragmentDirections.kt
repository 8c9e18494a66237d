package app.pdfimport2

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R

/** Actions of the tools' PDF picker (safe-args form). */
object SelectPDFFileFragmentDirections {
    /**
     * The page list of a document just imported from a PDF; [isReorder] opens it in reorder (select) mode. In the
     * camera's graph the action leads to MainScreenActivity, which reads the id as its scan_file_id extra.
     */
    fun actionSelectPDFFileFragmentToScanFile(scanFileId: Int, isReorder: Boolean): NavDirections = object : NavDirections {
        override val actionId = R.id.action_selectPDFFileFragment_to_scanFile
        override val arguments = bundleOf(
            "scanFileId" to scanFileId, "isReorder" to isReorder, MainScreenActivity.SCAN_FILE_ID_EXTRA to scanFileId,
        )
    }
}
