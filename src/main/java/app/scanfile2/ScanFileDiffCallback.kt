package app.scanfile2

import androidx.recyclerview.widget.DiffUtil
import com.elrelin.camscanner.room.entities.AbstractScanItem
import com.elrelin.camscanner.room.entities.Folder
import com.elrelin.camscanner.room.entities.ScanFileWithDetail

/**
 * Folders and scan files are the same item when their ids match; padding cells only match themselves.
 */
class ScanFileDiffCallback : DiffUtil.ItemCallback<AbstractScanItem>() {
    override fun areItemsTheSame(oldItem: AbstractScanItem, newItem: AbstractScanItem): Boolean = when {
        oldItem is Folder && newItem is Folder -> oldItem.id == newItem.id
        oldItem is ScanFileWithDetail && newItem is ScanFileWithDetail -> oldItem.scanFile.id == newItem.scanFile.id
        else -> oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: AbstractScanItem, newItem: AbstractScanItem): Boolean =
        oldItem == newItem
}
