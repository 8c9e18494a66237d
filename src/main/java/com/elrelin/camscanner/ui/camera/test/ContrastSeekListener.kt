/*
 * Re-renders the preview whenever the contrast slider moves. It passes the bitmap held in ref,
 * with a contrast factor built from the slider position, to the engine and shows the result in the
 * activity's imgPreview view.
 */
package com.elrelin.camscanner.ui.camera.test

import android.graphics.Bitmap
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.scanlibrary.ScannerEngine
import app.ids.AppIds
import kotlin.jvm.internal.Ref

internal class ContrastSeekListener(
    private val ref: Ref.ObjectRef<Bitmap>,
    private val activity: TestAdjustActivity
) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // 0..50 maps to 0..1, above 50 maps to 1..11
        val value = if (progress <= 50) {
            progress / 100f * 2
        } else {
            (progress - 50) / 50f * 10 + 1
        }

        ScannerEngine.getInstance().adjustContrast(ref.element, value).also {
            activity.findViewById<AppCompatImageView>(AppIds.ViewIds.imgPreview).setImageBitmap(it)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
