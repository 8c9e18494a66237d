/*
 * Shows a bottom sheet of three menu actions for merging scan files and forwards the tapped one to
 * an ActionListener. The listener is set only through newInstance. onViewCreated wires each
 * MenuActionView to a handler that dismisses the sheet and then calls the matching listener
 * method. onDestroyView clears the listener, so no handler can reach it after that point.
 */
package app.scanner.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.AppIds.ViewIds
import com.elrelin.camscanner.view.MenuActionView
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MergeScanFileActionSheet : BottomSheetDialogFragment() {
    /**
     * Stays null unless newInstance sets it; every handler uses a safe call, so a sheet built
     * without newInstance still dismisses on each tap.
     */
    private var listener: ActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_merge_scan_file_action, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view passed in here, so the ViewIds lookups find the three
        // items of the inflated layout.
        requireView().findViewById<MenuActionView>(ViewIds.menuPrimaryAction).setOnClickListener { view -> handlePrimaryClick(view) }
        requireView().findViewById<MenuActionView>(ViewIds.menuSecondaryAction).setOnClickListener { view -> handleSecondaryClick(view) }
        requireView().findViewById<MenuActionView>(ViewIds.menuCancel).setOnClickListener { view -> handleCancelClick(view) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Dismiss runs before the callback, so the sheet is already closing when the listener reacts
     * to the choice.
     */
    private fun handlePrimaryClick(view: View) {
        dismiss()
        listener?.onPrimaryAction()
    }

    private fun handleSecondaryClick(view: View) {
        dismiss()
        listener?.onSecondaryAction()
    }

    private fun handleCancelClick(view: View) {
        dismiss()
        listener?.onCancel()
    }

    interface ActionListener {
        fun onPrimaryAction()
        fun onSecondaryAction()
        fun onCancel()
    }

    companion object {

        /**
         * This is the only place the listener is assigned; pass the object that should receive all
         * three callbacks.
         */
        fun newInstance(listener: ActionListener): MergeScanFileActionSheet {
            val actionSheet = MergeScanFileActionSheet()
            actionSheet.listener = listener
            return actionSheet
        }

    }
}
