package com.elrelin.camscanner.ui.camera

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.os.Looper.getMainLooper
import android.widget.ImageView
import androidx.camera.core.StandInCamera
import androidx.camera.view.PreviewView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.elrelin.camscanner.ui.camera.camera.CameraFragment
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun clearFrame() {
        System.clearProperty(StandInCamera.FRAME_PROPERTY)
    }

    @Test
    fun opensOnTheCameraShowingThePreview() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.getSystemService(CameraManager::class.java))
            .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val frame = tmp.newFile("frame.jpg")
        frame.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        System.setProperty(StandInCamera.FRAME_PROPERTY, frame.path)

        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()

        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.camera_fragment, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CameraFragment)
        val preview = activity.findViewById<PreviewView>(R.id.view_finder)
        assertTrue(preview.isShown)
        assertNotNull((preview.getChildAt(0) as ImageView).drawable)
    }
}
