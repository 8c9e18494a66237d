package com.elrelin.camscanner.ui.upload

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import com.elrelin.camscanner.work.UploadWorker
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import standin.CloudServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        testing.freshDatabase()
        server = CloudServer.start()
        System.setProperty("drive.root.url", server.rootUrl())
        shadowOf(AccountManager.get(app)).addAccount(Account("me@example.com", "com.google"))
        // The device is online: the upload waits for a validated connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
        )
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("drive.root.url")
    }

    private fun addDocument(name: String): Int = Single.fromCallable {
        val db = AppDatabase.getInstance(app)
        val scanFile = ScanFile(name = name, scanFileFolder = name, createAt = ScanFiles.currentTimestamp(), updateAt = ScanFiles.currentTimestamp(), parent = -1)
        val id = db.scanFileDao().insertSync(scanFile).toInt()
        db.pageDao().insertPages(listOf(Page(scanFileId = id, pageFolder = "p1", index = 1, scanned = "scanned.jpg")))
        val image = File(ScanFiles.scanFileDir(app, scanFile), "p1/scanned.jpg").apply { parentFile!!.mkdirs() }
        FileUtils2.writeBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }, image)
        id
    }.subscribeOn(Schedulers.io()).blockingGet()

    private fun row(activity: Activity, list: Int, position: Int): View {
        shadowOf(getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun signedInDriveUploadReachesTheServerAndShowsInTheHistory() {
        val id = addDocument("Letter")
        val intent = Intent(app, UploadActivity::class.java).putIntegerArrayListExtra(UploadActivity.EXTRA_IDS, arrayListOf(id))
        val upload = Robolectric.buildActivity(UploadActivity::class.java, intent).setup().get()

        // Google Drive is the first service: sign in with the device's account.
        row(upload, R.id.recyclerService, 0).findViewById<View>(R.id.btnPrimary).performClick()
        val chooser = shadowOf(upload).nextStartedActivityForResult
        shadowOf(upload).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"))
        val drive = row(upload, R.id.recyclerService, 0)
        assertEquals("me@example.com", drive.findViewById<TextView>(R.id.tvAccount).text.toString())

        // Upload as a document (PDF).
        drive.findViewById<View>(R.id.btnSecondary).performClick()
        val formats = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        formats.performItemClick(formats.adapter.getView(1, null, formats), 1, 1L)
        assert(upload.isFinishing)

        val work = WorkManager.getInstance(app)
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end &&
            work.getWorkInfosByTag(UploadWorker::class.java.name).get().none { it.state.isFinished }) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfosByTag(UploadWorker::class.java.name).get().single().state)

        val folder = server.files().single { it.name == "Cam Scanner" }
        val uploaded = server.files().single { it.name == "Letter.pdf" }
        assertEquals(folder.id, uploaded.parent)
        assertArrayEquals(File(app.filesDir, "temp/Letter.pdf").readBytes(), uploaded.content)

        val history = Robolectric.buildActivity(UploadHistoryActivity::class.java).setup().get()
        assertEquals("Letter.pdf", row(history, R.id.rvLogging, 0).findViewById<TextView>(R.id.tvUploadName).text.toString())
    }
}
