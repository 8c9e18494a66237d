package app.scanfile2

import android.view.View
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFile

/**
 * Callbacks of ScanFileAdapter. The tools' document picker implements them under its own names
 * (onSelectionChanged, onItemClick), which the adapter's calls reach through the defaults.
 */
interface ScanFileAdapterListener {
    fun onSelectionCountChanged(count: Int) = onSelectionChanged(count)

    fun onScanFileClick(position: Int, scanFile: ScanFile, view: View) = onItemClick(position, scanFile, view)

    fun onFolderMenuClick(view: View, folder: Folder) = onFolderLongClick(folder)

    fun onFolderClick(folder: Folder) {}

    fun onSelectionChanged(selectedCount: Int) {}

    fun onItemClick(position: Int, scanFile: ScanFile, view: View) {}

    fun onFolderClick(view: View, folder: Folder) = onFolderClick(folder)

    fun onFolderLongClick(folder: Folder) {}
}
