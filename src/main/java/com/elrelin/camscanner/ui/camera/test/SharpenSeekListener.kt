/*
 * Re-renders the preview whenever the sharpen slider moves. It sends the bitmap held in ref and a
 * sharpen amount to the engine, then shows the returned bitmap in the activity's imgPreview view.
 */
package com.elrelin.camscanner.ui.camera.test

import android.graphics.Bitmap
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import com.scanlibrary.ScannerEngine
import app.ids.AppIds
import kotlin.jvm.internal.Ref

internal class SharpenSeekListener(
    private val ref: Ref.ObjectRef<Bitmap>,
    private val activity: TestAdjustActivity
) : SeekBar.OnSeekBarChangeListener {
  override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    // Progress 0..100 becomes a sharpen amount of 0..10, so progress 30 gives 3.
    ScannerEngine.getInstance()
        .adjustSharpen(
            ref.element,
            progress / 100f * 10
        )
        .also {
          activity.findViewById<AppCompatImageView>(AppIds.ViewIds.imgPreview)
              .setImageBitmap(it)
        }
  }
  override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
  override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
}
