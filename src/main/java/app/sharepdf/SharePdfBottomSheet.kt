/*
 * A bottom sheet with two actions on one PDF file: share it, or save it to the device. newInstance
 * packs the file path and a suggested name into the fragment arguments, which onCreate reads back
 * into fields. Each action opens a name-input dialog prefilled with that name and closes the sheet
 * at once. When the user confirms, the path and the typed name go to the host's ShareListener.
 */
package app.sharepdf

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import app.dialog.InputDialogBuilder
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SharePdfBottomSheet : BottomSheetDialogFragment() {
    private var filePath: String? = null
    private var scanFileName: String? = null
    /**
     * Set only in onAttach when the host Context implements ShareListener; otherwise it stays
     * null, and the ?. calls drop confirmed names without any callback.
     */
    private var listener: ShareListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ShareListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the sheet was built without arguments, so create it through
        // newInstance. A missing key leaves its field null, and the !! in the click handlers then
        // throws.
        filePath = requireArguments().getString(FILE_PATH_ARG)
        scanFileName = requireArguments().getString(SCAN_FILE_NAME_ARG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottom_sheet_share_pdf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.ln_share_to).setOnClickListener {
            shareClick(it)
        }

        view.findViewById<LinearLayout>(R.id.ln_save_to_device).setOnClickListener {
            saveClick(it)
        }
    }

    private fun shareClick(view: View) {
        // The dialog is built on the Context captured here and stays shown after dismiss closes
        // the sheet. Its confirm callback later reads filePath from this fragment instance.
        InputDialogBuilder.create(requireContext()).setTitle(R.string.pdf_name)
            .setInputText(scanFileName!!).addFileNameFilter()
            .setOkButtonListener(R.string.share, object : InputDialogBuilder.TextConfirmListener {
                override fun onConfirm(value: String) {
                    listener?.onShare(
                        filePath!!, value
                    )
                }

            })
            .setCancelButton(
                R.string.cancel, null
            ).show()
        dismiss()
    }

    private fun saveClick(view: View) {

        // Same flow as shareClick, but the confirmed name goes to onSave instead of onShare.
        InputDialogBuilder.create(requireContext()).setTitle(R.string.pdf_name).addFileNameFilter()
            .setInputText(scanFileName!!).setOkButtonListener(
                R.string.save, object : InputDialogBuilder.TextConfirmListener {
                    override fun onConfirm(value: String) {
                        listener?.onSave(
                            filePath!!, value
                        )
                    }


                },
            ).setCancelButton(R.string.cancel, null).show()
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host implements this to receive the file path and the name the user confirmed in the
     * dialog.
     */
    interface ShareListener {
        fun onShare(filePath: String, name: String)
        fun onSave(filePath: String, name: String)
    }

    companion object {
        const val FILE_PATH_ARG = "file_path"
        const val SCAN_FILE_NAME_ARG = "scan_file_name"

        /**
         * The keys match the ones onCreate reads. For example, newInstance("/x/scan.pdf", "Scan
         * 1") gives a sheet whose dialogs start with the text Scan 1 and report /x/scan.pdf.
         */
        fun newInstance(path: String, scanFileName: String): SharePdfBottomSheet = SharePdfBottomSheet().apply {
            arguments = bundleOf(
                FILE_PATH_ARG to path, SCAN_FILE_NAME_ARG to scanFileName
            )
        }
    }
}
