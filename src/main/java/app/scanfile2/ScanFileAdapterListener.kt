package app.scanfile2

import android.view.View
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFile

/**
 * Callbacks of ScanFileAdapter.
 */
interface ScanFileAdapterListener {
    fun onSelectionCountChanged(count: Int)

    fun onScanFileClick(position: Int, scanFile: ScanFile, view: View)

    fun onFolderMenuClick(view: View, folder: Folder)

    fun onFolderClick(folder: Folder)
}
