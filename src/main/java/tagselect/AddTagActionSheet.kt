/*
 * Shows a bottom sheet with select, edit and cancel actions for a tag and reports the chosen
 * action to a listener. The listener comes in only through create, is held in callback, and is
 * cleared when the view is destroyed. Each action button first asks the sheet to dismiss and then
 * calls the matching listener method.
 */
package tagselect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrelin.camscanner.view.MenuActionView
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddTagActionSheet : BottomSheetDialogFragment() {

    interface AddTagActionListener {
        fun onSelect()
        fun onEdit()
        fun onCancel()
    }

    /**
     * Null when the sheet was built without create, or after onDestroyView; every call through it
     * is a safe call, so with no callback a tap only dismisses the sheet.
     */
    private var callback: AddTagActionListener? = null

    companion object Factory {
        /**
         * Builds the sheet with its listener attached; the plain constructor leaves callback null.
         */
        fun create(callback: AddTagActionListener): AddTagActionSheet {
            val sheet = AddTagActionSheet()
            sheet.callback = callback
            return sheet
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_add_tag_action, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listener together with the view; nothing but create sets it again.
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MenuActionView>(resource.R.id.selectTagAction).setOnClickListener {
            onSelectClicked(it)
        }
        requireView().findViewById<MenuActionView>(resource.R.id.editTagAction)
            .setOnClickListener { onEditClicked(it) }
        requireView().findViewById<MenuActionView>(resource.R.id.cancelAction)
            .setOnClickListener { onCancelClicked(it) }
    }

    private fun onSelectClicked(view: View?) {
        // Dismissal is requested before the listener runs; all three handlers keep this order.
        dismiss()
        callback?.onSelect()
    }

    private fun onEditClicked(view: View?) {
        dismiss()
        callback?.onEdit()
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
        callback?.onCancel()
    }
}
