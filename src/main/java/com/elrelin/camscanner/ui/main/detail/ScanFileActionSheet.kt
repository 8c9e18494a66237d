/*
 * Bottom sheet built through create, which stores a Listener and puts the ScanFile into the
 * arguments. onViewCreated reads the file back, shows its name and ties five rows to the matching
 * Listener methods. The listener is dropped when the view is destroyed.
 */
package com.elrelin.camscanner.ui.main.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The actions on one scan file (layout bottom_sheet_scan_file_action): PDF setting, rename,
 * select, tag and view by. Each dismisses the sheet, then tells the listener.
 */
class ScanFileActionSheet : BottomSheetDialogFragment() {

    /**
     * Each method gets the ScanFile taken from the sheet's arguments.
     */
    interface Listener {
        fun onPdfSetting(scanFile: ScanFile)
        fun onRename(scanFile: ScanFile)
        fun onSelect(scanFile: ScanFile)
        fun onTag(scanFile: ScanFile)
        fun onViewBy(scanFile: ScanFile)
    }

    /**
     * Called through ?., so with no listener a click still dismisses the sheet but tells no one.
     */
    private var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_scan_file_action, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet must be made with create; without the argument, the !! throws.
        val scanFile = requireArguments().getParcelable<ScanFile>(ARG_SCAN_FILE)!!
        view.findViewById<TextView>(R.id.tvFileName).text = scanFile.name
        val actions = mapOf<Int, (ScanFile) -> Unit>(
            R.id.item_pdf_setting to { listener?.onPdfSetting(it) },
            R.id.item_rename to { listener?.onRename(it) },
            R.id.item_select to { listener?.onSelect(it) },
            R.id.item_tag to { listener?.onTag(it) },
            R.id.item_view_by to { listener?.onViewBy(it) },
        )
        // Each row looks up its id in the inflated layout, so all five ids must exist there.
        for ((id, action) in actions) {
            view.findViewById<View>(id).setOnClickListener {
                // The sheet dismisses before the action runs, so a listener that opens another
                // dialog or screen does so after the sheet is gone.
                dismiss()
                action(scanFile)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the listener here means a later click, or a sheet the system recreates, reaches
        // no listener.
        listener = null
    }

    companion object {
        private const val ARG_SCAN_FILE = "scan_file"

        /** The listener is a plain field: a sheet the system recreates only dismisses. */
        fun create(scanFile: ScanFile, listener: Listener): ScanFileActionSheet =
            ScanFileActionSheet().apply {
                this.listener = listener
                arguments = bundleOf(ARG_SCAN_FILE to scanFile)
            }
    }
}
