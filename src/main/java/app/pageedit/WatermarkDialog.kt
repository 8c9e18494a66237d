/*
 * Builds and shows a dialog for editing a text watermark. create inflates the layout once, fills
 * it from an existing WatermarkText (text, matching colour radio button, seek bar positions) and
 * wires percentage labels to the size and alpha seek bars. Callers then attach a confirm listener
 * with setOnUpdateListener and call show, which builds an AlertDialog from the shared builder. On
 * update, the entered text, colour, size and alpha become a new centred, 30-degree-rotated
 * WatermarkText that goes to the listener and is saved to AppSettings, while empty text shows a
 * toast instead.
 */
package app.pageedit

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.pdf2.AppSettings
import app.ids.AppIds
import app.util.LogUtils
import com.elrelin.pdf.camera.scanner.R
import com.watermark.androidwm_light.bean.WatermarkText
import kotlin.math.roundToInt

class WatermarkDialog(val context: Context) {
  var builder: AlertDialog.Builder? = null
  var watermark: WatermarkText? = null
  var dialogView: View? = null
  var dialog: AlertDialog? = null
  /**
   * When null, show never calls setCancelable, so the dialog keeps its default cancel behaviour.
   */
  var cancelable: Boolean? = null

  init {
    builder = AlertDialog.Builder(context)
  }

  @SuppressLint("SetTextI18n")
  private fun populateViews(watermark: WatermarkText) {
    this.watermark = watermark
    builder?.let { b ->
      if (dialogView == null) {
        // The layout is inflated only the first time, so later calls reuse the same view and only
        // reset its values and listeners.
        dialogView = LayoutInflater.from(b.context).inflate(R.layout.dialog_watermark, null)
        b.setView(dialogView)
      }
    }
    (dialogView?.parent as ViewGroup?)?.removeView(dialogView)
    val text = watermark.getText()
    val textColor = watermark.getTextColor()
    val alpha = watermark.getTextSize()
    val fontSize = watermark.getTextAlpha()

    dialogView?.findViewById<AppCompatEditText>(AppIds.id.edtWatermarkText)?.setText(text)

    // The stored colour int is compared with each resolved colour resource, and any colour outside
    // these six checks black.
    when(textColor) {
      ContextCompat.getColor(context, R.color.watermark_black) -> {
        dialogView?.findViewById<RadioButton>(AppIds.id.rbBlack)?.isChecked = true
      }
      ContextCompat.getColor(context, R.color.watermark_white) -> {
        dialogView?.findViewById<RadioButton>(AppIds.id.rbWhite)?.isChecked = true
      }
      ContextCompat.getColor(context, R.color.watermark_green) -> {
        dialogView?.findViewById<RadioButton>(AppIds.id.rbGreen)?.isChecked = true
      }
      ContextCompat.getColor(context, R.color.watermark_orange) -> {
        dialogView?.findViewById<RadioButton>(AppIds.id.rbOrange)?.isChecked = true
      }
      ContextCompat.getColor(context, R.color.watermark_red) -> {
        dialogView?.findViewById<RadioButton>(AppIds.id.rbRed)?.isChecked = true
      }
      ContextCompat.getColor(context, R.color.watermark_blue) -> {
        dialogView?.findViewById<RadioButton>(AppIds.id.rbBlue)?.isChecked = true
      }
      else ->
        dialogView?.findViewById<RadioButton>(AppIds.id.rbBlack)?.isChecked = true
    }

    dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_text_size)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(binding: SeekBar?, progress: Int, fromUser: Boolean) {
        // Show the progress as 0 - 100 percent
        val percent = (progress / MAX_SIZE * 100).roundToInt()
        dialogView?.findViewById<TextView>(AppIds.id.tvPercentSize)?.text = "$percent %"
      }

      override fun onStartTrackingTouch(binding: SeekBar?) {

      }

      override fun onStopTrackingTouch(binding: SeekBar?) {

      }

    })

    dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_alpha)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(binding: SeekBar?, progress: Int, fromUser: Boolean) {
        // Show the progress as 0 - 100 percent
        val percent = (progress / MAX_ALPHA * 100).roundToInt()
        dialogView?.findViewById<TextView>(AppIds.id.tvPercentAlpha)?.text = "$percent %"
        // Progress below 40 snaps back to MIN_ALPHA, which fires this callback again; for example,
        // 20 first shows "8 %", then 40 / 255 * 100 = 15.69 rounds to "16 %".
        if (progress < MIN_ALPHA)
          dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_alpha)?.progress = MIN_ALPHA
      }

      override fun onStartTrackingTouch(binding: SeekBar?) {

      }

      override fun onStopTrackingTouch(binding: SeekBar?) {

      }

    })

    dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_text_size)?.progress = alpha.toInt()
    dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_alpha)?.progress = fontSize

    dialogView?.findViewById<Button>(AppIds.id.btnCancel)?.setOnClickListener {
      this.onCancelClick(view = it)
    }
  }

  /**
   * dialogView is null until populateViews runs, so this has an effect only after create; it
   * returns the dialog so show can be chained.
   */
  fun setOnUpdateListener(listener: OnConfirmListener): WatermarkDialog {
    dialogView?.findViewById<Button>(R.id.btnUpdate)?.setOnClickListener { view -> onUpdateClick(listener, view) }
    return this
  }

  /** The name the watermark screen calls. */
  fun showDialog() = show()

  fun show() {
    (dialogView?.parent as ViewGroup?)?.removeView(dialogView)
    // Each call creates a new AlertDialog from the same builder, which still holds dialogView as
    // its content.
    dialog = builder?.create()
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog?.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    // Show the keyboard when the dialog opens
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    cancelable?.let { cancelable -> dialog?.setCancelable(cancelable) }
    dialog?.show()
    dialog?.findViewById<EditText>(R.id.edtInputText)?.requestFocus()
  }

  private fun onCancelClick(view: View) {
    dialog?.dismiss()
  }

  private fun onUpdateClick(onConfirmListener: OnConfirmListener, view: View) {
    var text = dialogView?.findViewById<AppCompatEditText>(AppIds.id.edtWatermarkText)?.text?.trim().toString()
    // Text is trimmed first, so input made only of spaces counts as empty and leads to the toast.
    if (text.isNotEmpty()) {
      // The checked radio button id is mapped back to a colour resource id, and no selection falls
      // back to black.
      val textColor = when(dialogView?.findViewById<RadioGroup>(AppIds.id.rgColor)?.checkedRadioButtonId) {
        R.id.rbWhite -> {
          R.color.watermark_white
        }
        R.id.rbBlack -> {
          R.color.watermark_black
        }
        R.id.rbGreen -> {
          R.color.watermark_green
        }
        R.id.rbOrange -> {
          R.color.watermark_orange
        }
        R.id.rbRed -> {
          R.color.watermark_red
        }
        R.id.rbBlue -> {
          R.color.watermark_blue
        }
        else -> R.color.watermark_black
      }
      // These defaults apply only when a seek bar is absent from the layout.
      val textSize = dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_text_size)?.progress ?: 50
      val alpha = dialogView?.findViewById<SeekBar>(AppIds.id.uf_pe_skb_alpha)?.progress ?: 150
      var newWatermark = WatermarkText(text)
        .setPositionX(0.5).setPositionY(0.5)
        .setTextColor(ContextCompat.getColor(context,textColor))
        .setTextAlpha(alpha) // 0 - 255
        .setRotation(30.0)
        .setTextSize(textSize.toDouble())
      // The listener receives the watermark before the settings are saved and before the dialog is
      // dismissed.
      onConfirmListener.onConfirm(newWatermark)
      LogUtils.w("text size %s", textSize)
      LogUtils.w("alpha %s", alpha)
      AppSettings.watermarkText = text
      // This saves the colour resource id, not the resolved colour int that was given to the
      // watermark.
      AppSettings.watermarkColor = textColor
      AppSettings.watermarkSize = textSize.toFloat()
      AppSettings.watermarkTransparency = alpha
      dialog?.dismiss()
    } else
      Toast.makeText(context, context.getString(R.string.text_empty), Toast.LENGTH_SHORT)
        .show()
  }

  interface OnConfirmListener {
    fun onConfirm(watermarkText: WatermarkText)
  }

  companion object Factory {
    /** The companion under the name the watermark screen calls it. */
    val factory get() = this

    /**
     * Minimum alpha the alpha seek bar accepts; MAX_ALPHA and MAX_SIZE are the divisors that turn
     * progress into a percentage.
     */
    const val MIN_ALPHA = 40
    const val MAX_ALPHA = 255f
    const val MAX_SIZE = 400f

    /**
     * Entry point: it returns a dialog whose views are already filled and ready for
     * setOnUpdateListener and show.
     */
    fun create(context: Context, watermarkText: WatermarkText): WatermarkDialog {
      val dialog1 = WatermarkDialog(context)
      dialog1.populateViews(watermarkText)
      return dialog1
    }
  }
}
