/*
 * Re-renders the preview whenever the brightness slider moves. On each move it reads the bitmap
 * held in ref, converts the slider progress into a brightness value for the engine, and shows the
 * returned bitmap in the activity's imgPreview view.
 */
package com.elrelin.camscanner.ui.camera.test

import android.graphics.Bitmap
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.scanlibrary.ScannerEngine
import app.ids.AppIds
import kotlin.jvm.internal.Ref

internal class BrightnessSeekListener(
    private val ref: Ref.ObjectRef<Bitmap>,
    private val activity: TestAdjustActivity
) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // 0..100 maps to -100..100
        val value = progress / 100f * 200 - 100
        ScannerEngine.getInstance().adjustBrightness(ref.element, value).also {
            activity.findViewById<AppCompatImageView>(AppIds.ViewIds.imgPreview).setImageBitmap(it)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
