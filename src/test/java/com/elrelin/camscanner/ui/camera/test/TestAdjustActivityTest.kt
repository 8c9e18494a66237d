/*
 * Opens TestAdjustActivity and moves its brightness SeekBar to both extremes. Each time it reads
 * the preview's centre pixel to check that the bundled image gets brighter at 100 and darker at 0,
 * by more than 20 levels in each direction.
 */
package com.elrelin.camscanner.ui.camera.test

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.SeekBar
import com.elrelin.pdf.camera.scanner.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestAdjustActivityTest {

    /**
     * Uses the red channel of the centre pixel of the preview's BitmapDrawable as its brightness.
     */
    private fun ImageView.centreBrightness(): Int {
        val bitmap = (drawable as BitmapDrawable).bitmap
        return Color.red(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
    }

    @Test
    fun brightnessSliderRetunesTheBundledImage() {
        val activity = Robolectric.buildActivity(TestAdjustActivity::class.java).setup().get()
        val preview = activity.findViewById<ImageView>(R.id.imgPreview)
        // The bundled scene opens at brightness -20.
        val opened = preview.centreBrightness()
        // The bitmap is read again after each change of progress, so the check sees the image as
        // re-rendered.
        activity.findViewById<SeekBar>(R.id.sbBrightness).progress = 100
        assertTrue("$opened -> ${preview.centreBrightness()}", preview.centreBrightness() > opened + 20)
        activity.findViewById<SeekBar>(R.id.sbBrightness).progress = 0
        assertTrue("$opened -> ${preview.centreBrightness()}", preview.centreBrightness() < opened - 20)
    }
}
