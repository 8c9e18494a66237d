/*
 * Checks the signature flow from drawing to saved PDF. A stroke made of synthetic touch events is
 * saved by the freehand screen, and the signing screen opens a two-page PDF. A tap on the saved
 * signature places it on the shown page, and saving goes through the purchase screen and a name
 * dialog before a signed copy is written. The copy is rendered back with Pdfium to see where ink
 * landed, and open file descriptors are counted to confirm the source document is closed on
 * destroy.
 */
package com.elrelin.camscanner.ui.main.tools.signature

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.ui.main.tools.signature.signature.FreeHandActivity
import com.elrelin.camscanner.ui.main.tools.signature.signature.SignatureView
import com.elrelin.camscanner.ui.purchase.PurchaseActivity
import com.elrelin.pdf.camera.scanner.R
import com.shockwave.pdfium.PdfiumCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.enterText
import testing.Documents.row
import testing.settle
import testing.writePdf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DigitalSignatureActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() = testing.freshDatabase()

    /**
     * One event with down time equal to event time and no modifier keys, dispatched straight to
     * the view.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** Draws a stroke on the freehand screen and saves it; returns the saved signature. */
    private fun drawSignature(): File {
        val freehand = Robolectric.buildActivity(FreeHandActivity::class.java).setup().get()
        val ink = freehand.findViewById<SignatureView>(R.id.inkSignatureOverlayView)
        // The stroke runs from (20, 20) to (120, 60).
        touch(ink, MotionEvent.ACTION_DOWN, 20f, 20f)
        touch(ink, MotionEvent.ACTION_MOVE, 120f, 60f)
        touch(ink, MotionEvent.ACTION_UP, 120f, 60f)
        // Clear is expected to be enabled once a stroke exists.
        assertTrue(freehand.findViewById<View>(R.id.action_clear).isEnabled)
        shadowOf(freehand).clickMenuItem(R.id.signature_save)
        // Saving returns OK and writes the signature file.
        assertEquals(Activity.RESULT_OK, shadowOf(freehand).resultCode)
        // single fails unless the signature folder holds exactly one file.
        return File(app.filesDir, DigitalSignatureActivity.SIGNATURE_DIR).listFiles()!!.single()
    }

    @Test
    fun aDrawnSignatureIsPlacedOnThePageAndSavedBehindThePurchaseCheck() {
        val signature = drawSignature()
        // A two-page PDF in the cache folder, passed to the screen as a file URI.
        val pdf = writePdf(File(app.cacheDir, "form.pdf"), 2)
        val controller = Robolectric.buildActivity(DigitalSignatureActivity::class.java,
            Intent(app, DigitalSignatureActivity::class.java).setAction("open_signature").putExtra("pdf_uri", Uri.fromFile(pdf))).setup()
        val activity = controller.get()
        assertEquals(2, activity.pdfRenderer!!.pageCount())

        // The saved signature is in the strip; a tap places it on the shown page.
        val strip = activity.findViewById<RecyclerView>(R.id.rvSignature)
        // The page currently shown: the viewer of the first resumed page fragment.
        fun shownPage() = activity.supportFragmentManager.fragments.filterIsInstance<app.pdf.page.PageFragment>().firstOrNull { it.isResumed }?.pageViewer
        // Tap only after the strip lists the signature and the shown page view has a width.
        settle { strip.adapter?.itemCount == 1 && (shownPage()?.getPageView()?.width ?: 0) > 0 }
        // The signature image is the first child of the item.
        strip.row(0).findViewById<android.view.ViewGroup>(R.id.freeHandItem).getChildAt(0).performClick()
        val page = activity.pdfRenderer!!.getPage(0)
        // The tap adds one element to page 0 that points at the saved signature file.
        assertEquals(1, page.elementCount)
        assertTrue(activity.signatureAdded)
        assertEquals(signature.path, page.getElementAt(0).file.path)

        // Unpaid, saving goes to the purchase screen first.
        shadowOf(activity).clickMenuItem(R.id.action_save)
        val purchase = shadowOf(activity).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        // A paid result lets the save go on to the name dialog.
        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null)
        enterText("signed")
        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // The signed copy: both pages, the signature's ink on the first only.
        val signed = File(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Cam Scanner"), "signed.pdf")
        val core = PdfiumCore(app)
        val document = core.newDocument(android.os.ParcelFileDescriptor.open(signed, android.os.ParcelFileDescriptor.MODE_READ_ONLY))
        assertEquals(2, core.getPageCount(document))
        fun inkPixels(index: Int): Int {
            // Each page is rendered to 306 × 396 pixels, and pixels whose red is below 100 count
            // as ink.
            val bitmap = Bitmap.createBitmap(306, 396, Bitmap.Config.ARGB_8888)
            core.renderPageBitmap(document, bitmap, index, 0, 0, 306, 396)
            return (0 until 306).sumOf { x -> (0 until 396).count { y -> Color.red(bitmap.getPixel(x, y)) < 100 } }
        }
        // The stroke's ink, not the box around it (its clear background stays clear).
        assertTrue(inkPixels(0) in 20..3000)
        assertEquals(0, inkPixels(1))
        // Leaving the screen closes the document it opened.
        fun openHandles() = File("/proc/self/fd").listFiles()!!.count { runCatching { it.canonicalPath }.getOrNull() == pdf.canonicalPath }
        // Counts entries in /proc/self/fd that resolve to the PDF; one stays open while the screen
        // lives.
        assertEquals(1, openHandles())
        // Destroy must release that descriptor.
        controller.pause().stop().destroy()
        assertEquals(0, openHandles())
    }
}
