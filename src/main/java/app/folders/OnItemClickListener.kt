package app.folders

import android.view.View
import com.elrelin.camscanner.room.entities.ScanFileWithDetail

/** A tap on a scan file of ScanFileAdapter. */
interface OnItemClickListener {
    fun onItemClick(position: Int, scanFile: ScanFileWithDetail, view: View)
}
