/*
 * Loads a bundled test image, scales it down and wires three sliders to brightness, contrast and
 * sharpen previews. Each listener gets the same resized bitmap as its input and writes its output
 * into the shared imgPreview view, so the latest move of any slider decides what is shown.
 */
package com.elrelin.camscanner.ui.camera.test

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.elrelin.pdf.camera.scanner.R
import com.scanlibrary.ScannerEngine
import app.ids.AppIds
import kotlin.jvm.internal.Ref

class TestAdjustActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_adjust)

        val bitmap = assets.open("test/image_scene.jpg").use { BitmapFactory.decodeStream(it) }
        // Width is fixed at 1024 px and height keeps the aspect ratio. A 3000x4000 image becomes
        // 1024x1365, since 1024 * 1.333 = 1365.3 truncates to 1365.
        val resizeBitmap =
            Bitmap.createScaledBitmap(
                bitmap,
                1024,
                (1024 * (bitmap.height * 1f / bitmap.width)).toInt(),
                true
            )

        // The first preview shows brightness -20 applied, while the sliders are given the
        // unadjusted resizeBitmap.
        val adjustedBitmap = ScannerEngine.getInstance().adjustBrightness(resizeBitmap, -20f)

        findViewById<AppCompatImageView>(AppIds.ViewIds.imgPreview).setImageBitmap(adjustedBitmap)

        // Each listener gets its own Ref wrapping resizeBitmap. Nothing here reassigns element, so
        // all three keep working from that one source.
        findViewById<SeekBar>(AppIds.ViewIds.sbContrast).setOnSeekBarChangeListener(
                ContrastSeekListener(
                    Ref.ObjectRef<Bitmap>().also {
                        it.element = resizeBitmap
                    },
                    this
                )
        )

        findViewById<SeekBar>(AppIds.ViewIds.sbBrightness).setOnSeekBarChangeListener(
                BrightnessSeekListener(
                    Ref.ObjectRef<Bitmap>().also {
                        it.element = resizeBitmap
                    },
                    this
                )
        )

        findViewById<SeekBar>(AppIds.ViewIds.sbSharpen).setOnSeekBarChangeListener(
                SharpenSeekListener(
                    Ref.ObjectRef<Bitmap>().also {
                        it.element = resizeBitmap
                    },
                    this
                )
        )
    }
}
