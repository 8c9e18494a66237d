/*
 * Robolectric tests of the camera screen. Each grants the camera permission where the test needs
 * it, registers camera "0" with the shadow CameraManager, and passes a small image file's path
 * through a system property before launching CameraActivity. settle() then advances the main
 * looper until a condition holds, first that the preview's ImageView shows a drawable. The tests
 * check capture by volume key, back with and without a batch, a denied permission, and that flash
 * and grid choices persist. The property is cleared after every test.
 */
package com.elrelin.camscanner.ui.camera

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.widget.ImageView
import androidx.camera.core.StandInCamera
import androidx.camera.view.PreviewView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.ui.camera.camera.CameraFragment
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import com.elrelin.camscanner.view.CameraGridView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    /**
     * Frame files live in a folder that JUnit deletes after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun clearFrame() {
        // System properties are process-wide, so clearing this one keeps a path from reaching
        // later tests.
        System.clearProperty(StandInCamera.FRAME_PROPERTY)
    }

    @Test
    fun opensOnTheCameraShowingThePreview() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(CameraManager::class.java))
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // A 64 × 48 red JPEG is the image handed over below.
        val frame = tmp.newFile("frame.jpg")
        frame.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The frame file's path is passed to the camera through this property.
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.path)

        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // Runs all main-thread work posted so far, so the navigation graph and preview are set up.
        shadowOf(getMainLooper()).idle()

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The nav host starts on the camera destination, shown by CameraFragment.
        assertEquals(R.id.camera_fragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CameraFragment)
        val preview = activity.findViewById<PreviewView>(R.id.view_finder)
        assertTrue(preview.isShown)
        // The preview's first child is an ImageView, and it must hold a drawable.
        assertNotNull((preview.getChildAt(0) as ImageView).drawable)
    }

    /**
     * Polls for up to 10 s of wall time. Each round advances the looper 50 ms and sleeps 20 ms so
     * background threads can progress. It throws AssertionError if the condition never holds.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun openCamera(): CameraActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(CameraManager::class.java))
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val frame = tmp.newFile("frame.png")
        // Same setup as the first test, but with a PNG frame.
        frame.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.path)
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // The camera counts as open once the preview's ImageView has a drawable.
        settle { (activity.findViewById<PreviewView>(R.id.view_finder)?.getChildAt(0) as? ImageView)?.drawable != null }
        return activity
    }

    /**
     * The id of the nav graph's current destination, or null if there is none.
     */
    private fun CameraActivity.destination() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.currentDestination?.id

    @Test
    fun volumeDownTakesThePicture() {
        val activity = openCamera()
        // true means the activity handled the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        // Capturing leads to the scan-detect screen.
        settle { activity.destination() == R.id.scanDetectFragment }
    }

    @Test
    fun backWithNothingCapturedClosesTheCamera() {
        val activity = openCamera()
        // With nothing captured, back finishes the activity without a dialog.
        activity.onBackPressed()
        settle { activity.isFinishing }
    }

    @Test
    fun backWithABatchTakenAsksBeforeDiscardingIt() {
        val activity = openCamera()
        // The batch control is clicked first, then the capture; the counter reading "1" shows the
        // batch holds one image.
        activity.findViewById<View>(R.id.tvBatch).performClick()
        activity.findViewById<View>(R.id.btnCapture).performClick()
        settle { activity.findViewById<TextView>(R.id.tv_number).text == "1" }
        activity.onBackPressed()
        shadowOf(getMainLooper()).idle()
        // With a batch taken, back leaves the activity open and shows a dialog, whose positive
        // button discards the batch and closes.
        assertFalse(activity.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { activity.isFinishing }
    }

    @Test
    fun deniedPermissionLeavesTheCamera() {
        // No permission was granted in this test, so opening asks for it.
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Answering the recorded request with a denial must close the screen.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle { activity.isFinishing }
    }

    @Test
    fun flashAndGridChoicesAreKeptForTheNextOpen() {
        val first = openCamera()
        // The flash button opens a popup, and the torch item is chosen by calling its click
        // listener directly.
        first.findViewById<View>(R.id.btnFlash).performClick()
        val flash = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(flash).onMenuItemClickListener.onMenuItemClick(flash.menu.findItem(R.id.item_flash_torch))
        // The grid button hides the grid, which starts shown.
        first.findViewById<View>(R.id.btnGrid).performClick()
        shadowOf(getMainLooper()).idle()

        // The camera and the property set by openCamera are still in place, so a second activity
        // opens the same way and must read back both choices.
        val second = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        settle { second.destination() == R.id.camera_fragment }
        second.findViewById<View>(R.id.btnFlash).performClick()
        // The torch item is checked in the new popup.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.item_flash_torch).isChecked)
        // The grid starts shown; the click hid it.
        assertFalse(second.findViewById<CameraGridView>(R.id.cameraGridView).showGrid)
    }
}
