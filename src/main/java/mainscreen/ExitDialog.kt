/*
 * Holds an AlertDialog built from the exit-confirm layout. A caller creates it with newInstance,
 * sets the exit listener, then shows it.
 */
package mainscreen

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ui.binding.ExitConfirmDialogBinding

/** Asks before leaving the app: "Yes" runs the exit listener, "No" only closes the dialog. */
class ExitDialog private constructor(activity: Activity) {

    private val binding = ExitConfirmDialogBinding.inflate(activity.layoutInflater)
    private val dialog: AlertDialog = AlertDialog.Builder(activity).setView(binding.root).create()

    init {
        binding.btnNo.setOnClickListener { dialog.dismiss() }
    }

    fun setOnExitClickListener(listener: View.OnClickListener): ExitDialog {
        binding.btnYes.setOnClickListener {
            // The dialog is dismissed before the listener runs, so it is already closed if the
            // listener finishes the activity.
            dialog.dismiss()
            listener.onClick(it)
        }
        return this
    }

    fun show() = dialog.show()

    companion object {
        fun newInstance(activity: Activity): ExitDialog = ExitDialog(activity)
    }
}
