/*
 * Drives the camera screens end to end under Robolectric with native graphics, checking what ends
 * up in the database and on disk. Most tests draw a synthetic camera frame, write it as a PNG in a
 * temporary folder and publish its path under StandInCamera.FRAME_PROPERTY. They then start
 * CameraActivity, either from the library's capture button or from an intent carrying a mode and
 * document ids, and click through the crop, enhance and save screens. Work runs on background
 * threads and the main looper, so every step waits through settle until its screen or view state
 * appears. Results are read back through Room DAOs on an Rx io thread, and the scanned images are
 * decoded from filesDir; setUp and tearDown reset the database and the process-wide property,
 * purchases and ad flag.
 */
package com.elrelin.camscanner.ui.camera

import android.Manifest
import android.app.Activity
import android.app.Application
import android.net.Uri
import com.darsh.multipleimageselect.models.Image
import com.elrelin.camscanner.ui.imageselect.AlbumSelectActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.batch.BatchAdapter
import capture.CaptureMode
import androidx.camera.core.StandInCamera
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInPurchases
import com.elrelin.camscanner.base.ui.BaseBillingActivity
import com.elrelin.camscanner.ui.purchase.PurchaseActivity
import com.lanbenix.adsmodule.AdUnitIds
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.scan.edit.SolveRexViewModel
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import com.scanlibrary.ScanView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.time.Duration
import kotlin.math.abs
import testing.shownFragment

/** From the library's capture button through the camera, crop and enhance screens to a stored document. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CaptureToDocumentTest {

    /**
     * A fresh folder for each test, so every test can create its own frame.png or qr.png without a
     * name clash.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Both are getters, so they are evaluated again on each use rather than stored once.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val db get() = AppDatabase.getInstance(app)

    @Before
    fun setUp() {
        // Every test starts from whatever testing.freshDatabase sets up, and tearDown calls it
        // again on the way out.
        testing.freshDatabase()
        // Granted before any activity is built, so CameraActivity can move past its
        // PermissionsFragment, which startCamera waits on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Registers one camera, id "0" with default characteristics, in the shadow CameraManager.
        shadowOf(app.getSystemService(CameraManager::class.java))
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    }

    @After
    fun tearDown() {
        // The frame property, the purchases and the ad flag are process-wide, so each is undone
        // here to keep one test's setup out of the next.
        System.clearProperty(StandInCamera.FRAME_PROPERTY)
        StandInPurchases.clear()
        AdUnitIds.adsDisabled = false
        testing.freshDatabase()
    }

    /**
     * Polls for up to 15 s of wall time. Each round advances the main looper by 50 ms of simulated
     * time, checks the condition, then sleeps 20 ms of real time so background threads can
     * progress. A timeout fails with the latest toast text, which can show a message the app put
     * up instead of moving on. settle { true } simply idles the looper once for 50 ms.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    /**
     * Runs the block on the Rx io scheduler and blocks until it returns; used for DAO calls, which
     * Room refuses on the main thread unless configured otherwise.
     */
    private fun <T : Any> background(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /** A dark desk with a pale yellow sheet on it whose corners are tl, tr, bl, br (x, y pairs). */
    private fun pointCameraAtSheet(vararg corners: Float) {
        // The frame is 400 x 300, so the sheet corners passed in must lie inside those bounds.
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(20, 30, 90))
        val sheet = Path().apply {
            // The path visits corners 0, 1, 3, 2 (tl, tr, br, bl), not the order they are passed
            // in, so the outline does not cross itself. For 80,40, 330,60, 60,260, 350,250 it runs
            // (80,40) to (330,60) to (350,250) to (60,260).
            moveTo(corners[0], corners[1]); lineTo(corners[2], corners[3]); lineTo(corners[6], corners[7]); lineTo(corners[4], corners[5]); close()
        }
        // Anti-aliasing is off, so every pixel is either pure sheet or pure desk colour and the
        // sheet's edge is sharp.
        canvas.drawPath(sheet, Paint().apply { color = Color.rgb(255, 245, 157); isAntiAlias = false })
        val frame = tmp.newFile("frame.png")
        frame.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Set only after the PNG is fully written and closed, so whatever reads the path sees the
        // complete frame.
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.path)
    }

    /**
     * Assigned only by openCameraFromLibrary; tests that start the camera through cameraFor never
     * touch it.
     */
    private lateinit var library: MainScreenActivity

    /** The library's capture button starts the camera; the intent it sends starts CameraActivity. */
    private fun openCameraFromLibrary(): CameraActivity {
        // setup() takes the activity through create, start and resume; the following settle lets
        // its posted work run before the click.
        library = Robolectric.buildActivity(MainScreenActivity::class.java).setup().get()
        settle { true }
        library.findViewById<View>(R.id.fabCapture).performClick()
        // Robolectric records the started intent instead of launching it; nextStartedActivity
        // takes it off the queue, and startCamera builds CameraActivity from it.
        return startCamera(shadowOf(library).nextStartedActivity)
    }

    private fun startCamera(intent: Intent): CameraActivity {
        val camera = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        // Ready once the fragment that testing.shownFragment reports is no longer the permissions
        // screen, which relies on the CAMERA grant from setUp.
        settle { camera.screen() !is com.elrelin.camscanner.ui.camera.PermissionsFragment }
        return camera
    }

    private fun CameraActivity.screen(): Fragment? = shownFragment()

    /**
     * Null until the nav graph has been set; the helpers below compare it with destination ids to
     * know which screen is showing.
     */
    private fun CameraActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    private fun CameraActivity.shoot() {
        // Waits until the view finder's first child, cast to ImageView, has a drawable, meaning a
        // frame is being shown, before pressing the shutter.
        settle { (findViewById<View>(R.id.view_finder) as? android.view.ViewGroup)?.getChildAt(0)?.let { (it as ImageView).drawable } != null }
        findViewById<View>(R.id.btnCapture).performClick()
        // The shutter's white flash lasts 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** On the crop screen, waits until the corners found on load (detected, or the stored ones) are shown. */
    private fun CameraActivity.awaitCorners(): ScanView {
        // Reads SolveRexViewModel from this activity's ViewModelProvider. The screen is ready only
        // when the ScanView has its scaled bitmap, the points have been published and loading has
        // gone back to false.
        settle { destination() == R.id.scanDetectFragment }
        val scanView = findViewById<ScanView>(R.id.scanView)
        val corners = ViewModelProvider(this)[SolveRexViewModel::class.java]
        settle { scanView.scaledBitmap != null && corners.pointsLiveData.value != null && corners.loadingLiveData.value == false }
        return scanView
    }

    /** On the crop screen, waits for the detected corners, then Next. */
    private fun CameraActivity.cropWithDetectedCorners() {
        // Next is pressed only after the corners have loaded, so the crop uses the detected points
        // rather than none.
        awaitCorners()
        findViewById<View>(R.id.btnNext).performClick()
        settle { destination() == R.id.documentDeformFragment }
    }

    /** On the enhance screen, picks the filter at the strip position (0 is none, 1 Gray ...), then Save. */
    private fun CameraActivity.enhanceAndSave(filterPosition: Int) {
        // The strip must hold more than one item and have laid out a holder at the requested
        // position before it can be clicked.
        val strip = findViewById<RecyclerView>(R.id.rvFilter)
        settle { (strip.adapter?.itemCount ?: 0) > 1 && strip.findViewHolderForAdapterPosition(filterPosition) != null }
        strip.findViewHolderForAdapterPosition(filterPosition)!!.itemView.performClick()
        // Waits for the filter's progress bar to be hidden, so Save stores the filtered image.
        settle { findViewById<View>(R.id.progressBar).visibility != View.VISIBLE }
        findViewById<View>(R.id.btnSave).performClick()
    }

    /** The intent that brings the library back, with the document that was saved. */
    private fun CameraActivity.returnedToLibrary(): Intent {
        // Each poll takes one intent off the queue, so any intents started before the library one
        // are consumed and skipped until a MainScreenActivity intent turns up.
        var next: Intent? = null
        settle { next = shadowOf(this).nextStartedActivity; next?.component?.className == MainScreenActivity::class.java.name }
        return next!!
    }

    /**
     * Sorted by index, so pages[0] is the page with the lowest index.
     */
    private fun pagesOf(scanFileId: Int): List<Page> = background { db.pageDao().getPagesByScanFileId(scanFileId).sortedBy { it.index } }

    private fun scanFile(id: Int): ScanFile = background { db.scanFileDao().getScanFile(id) }

    /**
     * Scanned images live at filesDir/scanner_file/<scanFileFolder>/<pageFolder>/<scanned>;
     * decodeFile returns null for a missing file, and the test then fails when it reads the size.
     */
    private fun scanned(file: ScanFile, page: Page): Bitmap =
        BitmapFactory.decodeFile(File(app.filesDir, "scanner_file/${file.scanFileFolder}/${page.pageFolder}/${page.scanned}").path)

    @Test
    fun batchOfTwoShotsIsCroppedPageByPageAndSavedAsOneDocument() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val camera = openCameraFromLibrary()
        // In batch mode each shot increments tv_number instead of opening the crop screen, which
        // the two waits below rely on.
        camera.findViewById<View>(R.id.tvBatch).performClick()
        camera.shoot()
        settle { camera.findViewById<TextView>(R.id.tv_number).text == "1" }
        camera.shoot()
        settle { camera.findViewById<TextView>(R.id.tv_number).text == "2" }
        // The batch preview is opened by clicking its inner root view.
        camera.findViewById<View>(R.id.btnBatchPreview).findViewById<View>(R.id.root).performClick()

        settle { camera.destination() == R.id.valneNiaFragment }
        val pager = camera.findViewById<ViewPager2>(R.id.viewPager2)
        // Waits for both pages and for the first page's bitmap, so auto crop has an image to work
        // on.
        settle { (pager.adapter?.itemCount ?: 0) == 2 && (pager.adapter as BatchAdapter).getBitmapContent(0)?.scaledBitmap != null }
        // First page: auto crop finds the sheet; the second keeps the whole frame.
        camera.findViewById<View>(R.id.btnAutoCrop).performClick()
        // Auto crop has finished when the button offers R.string.all (the whole frame) and the
        // pager has stopped its fake drag.
        settle { camera.findViewById<TextView>(R.id.btnAutoCrop).text == camera.getString(R.string.all) && !pager.isFakeDragging }
        camera.findViewById<View>(R.id.btnNext).performClick()
        // After the first Next the pager shows page 1, and Next turns into R.string.create,
        // marking the last page.
        settle { pager.currentItem == 1 && camera.findViewById<TextView>(R.id.btnNext).text == camera.getString(R.string.create) }
        camera.findViewById<View>(R.id.btnNext).performClick()

        settle { camera.destination() == R.id.documentDeformBatchFragment }
        val strip = camera.findViewById<RecyclerView>(R.id.rvFilters)
        settle { (strip.adapter?.itemCount ?: 0) > 1 }
        // The typed name contains '/' and ':', which the assertion below expects to be removed.
        camera.findViewById<android.widget.EditText>(R.id.edtScanName).setText("a/b:c")
        camera.findViewById<View>(R.id.btnSave).performClick()

        // -1 is the fallback when the extra is missing, and looking that id up would then fail.
        val id = camera.returnedToLibrary().getIntExtra("scan_file_id", -1)
        val file = scanFile(id)
        // Characters a file name cannot hold are dropped wherever they are typed.
        assertEquals("abc", file.name)
        val pages = pagesOf(id)
        assertEquals(listOf(1, 2), pages.map { it.index })
        val first = scanned(file, pages[0])
        val second = scanned(file, pages[1])
        // The sheet's sides measure about 251 (top), 290 (bottom), 221 (left) and 191 (right) px.
        // The accepted range of 266 to 314 by 191 to 239 fits the sheet's longer sides and rules
        // out the 400 x 300 frame.
        assertTrue("${first.width}x${first.height}", abs(first.width - 290) < 25 && abs(first.height - 215) < 25)
        // The whole 400 x 300 frame, its corners being pixels (0, 0) to (399, 299).
        assertEquals(399 to 299, second.width to second.height)
    }

    /** ID card mode, two sides: front and back shots, both pages cropped, then the card screen's save. */
    private fun CameraActivity.shootIdCardAndSave() {
        // Pager position 3 selects ID card mode, and the side chooser appears after that.
        findViewById<ViewPager2>(R.id.vpCameraMode).currentItem = 3
        settle { findViewById<View>(R.id.layoutChooseIdMode).visibility == View.VISIBLE }
        findViewById<View>(R.id.layoutIdTwoSides).performClick()
        findViewById<View>(R.id.btnConfirmIdMode).performClick()
        shoot()
        // After the front shot the side label switches to R.string.back_side, so the second shot
        // is taken as the back.
        settle { findViewById<TextView>(R.id.tvIdSide).text == getString(R.string.back_side) }
        shoot()
        settle { destination() == R.id.valneNiaFragment }
        val pager = findViewById<ViewPager2>(R.id.viewPager2)
        settle { (pager.adapter?.itemCount ?: 0) == 2 && !pager.isFakeDragging }
        // Each side's auto crop runs as it loads; the crop button then offers the whole frame.
        settle { findViewById<TextView>(R.id.btnAutoCrop).text == getString(R.string.all) }
        // The first Next moves to the second side; the wait below also requires that side's auto
        // crop to have finished.
        findViewById<View>(R.id.btnNext).performClick()
        settle { findViewById<TextView>(R.id.btnNext).text == getString(R.string.create) && findViewById<TextView>(R.id.btnAutoCrop).text == getString(R.string.all) }
        findViewById<View>(R.id.btnNext).performClick()
        settle { destination() == R.id.documentDeformCardFragment }
        // The save control is clicked only after the filter preview has finished and the strip
        // holds more than one filter.
        settle { findViewById<View>(R.id.pb_filter_preview).visibility != View.VISIBLE && (findViewById<RecyclerView>(R.id.rv_filter).adapter?.itemCount ?: 0) > 1 }
        findViewById<View>(R.id.ctb_show_hide_bottom_flow).performClick()
    }

    @Test
    fun idCardIsNotSavedBeforeAPurchase() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val camera = openCameraFromLibrary()
        camera.shootIdCardAndSave()

        // Lets the work posted by the save click run before reading the started activity.
        settle { true }
        assertEquals(PurchaseActivity::class.java.name, shadowOf(camera).nextStartedActivity.component!!.className)
        // Nothing is stored: the save led to the purchase screen instead.
        assertEquals(0, background { db.scanFileDao().count() })
    }

    @Test
    fun idCardOfTwoSidesIsSavedAsACardPageAndOnePagePerSideForAPayingUser() {
        // Registers an active subscription, purchaseState 0, for the yearly product id; tearDown
        // clears it.
        StandInPurchases.add(
            BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"${BaseBillingActivity.PURCHASE_YEARLY_ID}","purchaseToken":"t1","orderId":"o1","purchaseState":0}""", ""),
        )
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val camera = openCameraFromLibrary()
        // Shooting starts only after AdUnitIds.adsDisabled has turned true, which the ad-free
        // default would not give.
        settle { AdUnitIds.adsDisabled }
        camera.shootIdCardAndSave()

        val id = camera.returnedToLibrary().getIntExtra("scan_file_id", -1)
        val file = scanFile(id)
        val pages = pagesOf(id)
        // Three pages: pages[0] is the combined card and pages 1 and 2 are the two sides.
        assertEquals(3, pages.size)
        val card = scanned(file, pages[0])
        assertEquals(2480 to 3508, card.width to card.height)
        // Both sides were auto cropped to the sheet.
        for (side in pages.drop(1)) {
            val image = scanned(file, side)
            assertTrue("${image.width}x${image.height}", abs(image.width - 290) < 25 && abs(image.height - 215) < 25)
        }
    }

    @Test
    fun qrModeDecodesTheCodeTheCameraSeesAndCopiesIt() {
        // Encodes the text into a 300 x 300 QR bit matrix; each set module is then painted black
        // and every other pixel white.
        val code = QRCodeWriter().encode("https://example.org/scan?id=42", BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (code[x, y]) Color.BLACK else Color.WHITE)
        val frame = tmp.newFile("qr.png")
        frame.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Publishes this frame directly instead of through pointCameraAtSheet.
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.path)

        val camera = openCameraFromLibrary()
        // Pager position 1 selects QR mode; decoding happens without a shutter press, and the
        // result shows up in a dialog.
        camera.findViewById<ViewPager2>(R.id.vpCameraMode).currentItem = 1
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("https://example.org/scan?id=42", dialog.findViewById<TextView>(R.id.tvResult).text.toString())
        dialog.findViewById<View>(R.id.btnCopy).performClick()
        // The copy button must place the decoded text on the system clipboard as the first item of
        // the primary clip.
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("https://example.org/scan?id=42", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun ocrShotShowsTheWordsPrintedOnTheSheet() {
        // A white card with large black anti-aliased text on the dark desk gives text recognition
        // clear glyphs to read.
        val bitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(20, 30, 90))
        canvas.drawRect(30f, 30f, 870f, 370f, Paint().apply { color = Color.WHITE })
        canvas.drawText("INVOICE PAID", 90f, 230f, Paint().apply { color = Color.BLACK; textSize = 96f; isAntiAlias = true })
        val frame = tmp.newFile("text.png")
        frame.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.path)

        val camera = openCameraFromLibrary()
        // Pager position 0 selects this text mode; a single shot then goes straight to the page
        // pager.
        camera.findViewById<ViewPager2>(R.id.vpCameraMode).currentItem = 0
        camera.shoot()
        settle { camera.destination() == R.id.valneNiaFragment }
        settle { camera.findViewById<TextView>(R.id.btnNext).text == camera.getString(R.string.create) && !camera.findViewById<ViewPager2>(R.id.viewPager2).isFakeDragging }
        camera.findViewById<View>(R.id.btnNext).performClick()
        // Pressing Next with the one page leads to the recognition screen, which fills edtResult.
        settle { camera.destination() == R.id.norlaLiaFragment }

        val result = camera.findViewById<android.widget.EditText>(R.id.edtResult)
        settle { result.text.isNotEmpty() }
        assertTrue(result.text.toString(), result.text.contains("INVOICE") && result.text.contains("PAID"))
        // Saving the text with the page waits for a purchase.
        camera.findViewById<View>(R.id.btnCreate).performClick()
        // The purchase screen is started for a result, so it is read from the for-result queue,
        // not nextStartedActivity.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(camera).nextStartedActivityForResult.intent.component!!.className)
    }

    /** A one-page document on disk: its captured image is the camera's current frame, its scanned image a 50 x 50 square. */
    private fun storedDocument(): Pair<Int, Int> {
        // Needs FRAME_PROPERTY to be set already, since the current frame is copied in as the
        // captured image; call it after pointCameraAtSheet.
        val folder = File(app.filesDir, "scanner_file/Stored/Page_1").apply { mkdirs() }
        File(System.getProperty(StandInCamera.FRAME_PROPERTY)!!).copyTo(File(folder, "captured.jpg"))
        File(folder, "scanned.png").outputStream().use { Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return background {
            // Inserted on an io thread; the returned row id becomes the page's scanFileId.
            val id = db.scanFileDao().insertSync(ScanFile(name = "Stored", scanFileFolder = "Stored", createAt = "t0", updateAt = "t0")).toInt()
            // The stored corners are the full 400 x 300 frame's pixel corners in tl, tr, bl, br
            // order: (0,0), (399,0), (0,299), (399,299).
            val page = db.pageDao().insertPage(Page(scanFileId = id, pageFolder = "Page_1", index = 1, scanned = "scanned.png", captured = "captured.jpg",
                originPoints = listOf(0f, 0f, 399f, 0f, 0f, 299f, 399f, 299f))).toInt()
            id to page
        }
    }

    /**
     * The page extra is added only when a page is given, so CAPTURE_ADD carries just the document
     * id.
     */
    private fun cameraFor(mode: CaptureMode, scanFile: Int, page: Int? = null) = startCamera(
        Intent(app, CameraActivity::class.java)
            .putExtra(CameraActivity.EXTRA_CAMERA_MODE, mode)
            .putExtra(CameraActivity.EXTRA_SCAN_FILE, scanFile)
            .apply { page?.let { putExtra(CameraActivity.EXTRA_SCAN_PAGE, it) } }
    )

    @Test
    fun pageIsAddedToAnExistingDocument() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val (id, _) = storedDocument()
        val camera = cameraFor(CaptureMode.CAPTURE_ADD, id)
        camera.shoot()
        camera.cropWithDetectedCorners()
        camera.enhanceAndSave(filterPosition = 0)

        assertEquals(id, camera.returnedToLibrary().getIntExtra("scan_file_id", -1))
        val pages = pagesOf(id)
        assertEquals(listOf(1, 2), pages.map { it.index })
        val added = scanned(scanFile(id), pages[1])
        assertTrue("${added.width}x${added.height}", abs(added.width - 290) < 25 && abs(added.height - 215) < 25)
    }

    @Test
    fun retakenPageGetsTheNewShot() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val (id, page) = storedDocument()
        val camera = cameraFor(CaptureMode.CAPTURE_RETAKE, id, page)
        camera.shoot()
        camera.cropWithDetectedCorners()
        camera.enhanceAndSave(filterPosition = 0)

        assertEquals(id, camera.returnedToLibrary().getIntExtra("scan_file_id", -1))
        val pages = pagesOf(id)
        assertEquals(listOf(page), pages.map { it.id })
        val retaken = scanned(scanFile(id), pages[0])
        assertTrue("${retaken.width}x${retaken.height}", abs(retaken.width - 290) < 25 && abs(retaken.height - 215) < 25)
        assertEquals(pages[0].originPoints.size, 8)
        // The first stored value is the top-left x of the detected sheet, drawn at 80, so the
        // corners come from the new shot and not from the stored 0.
        assertTrue(pages[0].originPoints.toString(), abs(pages[0].originPoints[0] - 80f) < 5)
    }

    @Test
    fun editedPageIsCroppedAgainFromItsStoredImageAndCorners() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val (id, page) = storedDocument()
        val camera = cameraFor(CaptureMode.CAPTURE_EDIT, id, page)
        // Editing skips the camera: the stored image opens on the crop screen with its stored corners (the whole frame).
        camera.cropWithDetectedCorners()
        camera.enhanceAndSave(filterPosition = 0)

        assertEquals(id, camera.returnedToLibrary().getIntExtra("scan_file_id", -1))
        val pages = pagesOf(id)
        assertEquals(listOf(page), pages.map { it.id })
        val edited = scanned(scanFile(id), pages[0])
        assertEquals(399 to 299, edited.width to edited.height)
    }

    @Test
    fun pickedGalleryImageGoesThroughCropAndEnhanceIntoADocument() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        // The path is kept as the image to pick, and the property is then cleared, so the page can
        // only come from the picked file.
        val picked = File(System.getProperty(StandInCamera.FRAME_PROPERTY)!!)
        System.clearProperty(StandInCamera.FRAME_PROPERTY)
        val camera = openCameraFromLibrary()
        camera.findViewById<View>(R.id.btnGallery).performClick()
        val pick = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(AlbumSelectActivity::class.java.name, pick.component!!.className)
        // Hands CameraActivity the album picker's result by hand, a list holding one Image whose
        // path is the picked file's URI.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("images",
            arrayListOf(Image(1, "sheet.png", Uri.fromFile(picked).toString(), true))))
        camera.cropWithDetectedCorners()
        camera.enhanceAndSave(filterPosition = 0)

        val id = camera.returnedToLibrary().getIntExtra("scan_file_id", -1)
        val pages = pagesOf(id)
        assertEquals(1, pages.size)
        val image = scanned(scanFile(id), pages[0])
        assertTrue("${image.width}x${image.height}", abs(image.width - 290) < 25 && abs(image.height - 215) < 25)
    }

    @Test
    fun cropScreenTakesTheWholeFrameAndTurnsThePage() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val camera = openCameraFromLibrary()
        camera.shoot()
        // The corners detected on load come first; "All" then replaces them.
        val scanView = camera.awaitCorners()
        // "All": the corners go to the frame's corners, and the button offers auto detection again.
        camera.findViewById<View>(R.id.btnCrop).performClick()
        val corners = ViewModelProvider(camera)[SolveRexViewModel::class.java]
        settle { camera.findViewById<TextView>(R.id.btnCrop).text == camera.getString(R.string.auto) && corners.loadingLiveData.value == false }
        camera.findViewById<View>(R.id.btnRotateRight).performClick()
        // Once the rotation is done, the 400 x 300 bitmap reads 300 wide by 400 high.
        settle { scanView.scaledBitmap?.let { it.width == 300 && it.height == 400 } == true }
        camera.findViewById<View>(R.id.btnNext).performClick()
        settle { camera.destination() == R.id.documentDeformFragment }
        camera.enhanceAndSave(filterPosition = 0)

        val id = camera.returnedToLibrary().getIntExtra("scan_file_id", -1)
        val file = scanFile(id)
        val page = pagesOf(id).single()
        // The whole turned frame, from pixels (0,0) to (299,399), gives a page of 299 x 399.
        assertEquals(299 to 399, scanned(file, page).let { it.width to it.height })
        // The kept original is turned the same way, so its stored corners fit it.
        val captured = BitmapFactory.decodeFile(File(app.filesDir, "scanner_file/${file.scanFileFolder}/${page.pageFolder}/${page.captured}").path)
        assertEquals(300 to 400, captured.width to captured.height)
    }

    @Test
    fun shotIsCroppedFilteredAndSavedAsANewDocument() {
        pointCameraAtSheet(80f, 40f, 330f, 60f, 60f, 260f, 350f, 250f)
        val camera = openCameraFromLibrary()
        camera.shoot()
        camera.cropWithDetectedCorners()
        camera.enhanceAndSave(filterPosition = 1)

        val id = camera.returnedToLibrary().getIntExtra("scan_file_id", -1)
        val file = scanFile(id)
        // -1 as parent is what the test expects of a new document made from the library.
        assertEquals(-1L, file.parent)
        val pages = pagesOf(id)
        assertEquals(1, pages.size)
        val image = scanned(file, pages[0])
        // The sheet's sides are about 270 by 220 px: the warp keeps the sheet, not the 400 x 300 frame.
        assertTrue("${image.width}x${image.height}", abs(image.width - 290) < 25 && abs(image.height - 215) < 25)
        // Gray filter over the yellow sheet: gray and light, at the centre and near every corner.
        for ((x, y) in listOf(image.width / 2 to image.height / 2, 8 to 8, image.width - 9 to 8, 8 to image.height - 9, image.width - 9 to image.height - 9)) {
            val c = image.getPixel(x, y)
            // Equal red and blue show a gray pixel, and red above 200 shows it stays light, as the
            // yellow sheet was.
            assertEquals("at $x,$y", Color.red(c), Color.blue(c))
            assertTrue("at $x,$y: ${Integer.toHexString(c)}", Color.red(c) > 200)
        }
    }
}
