/*
 * Checks cloud uploads end to end: a document is put in the database with a page image, the upload
 * screen signs in to a service, the chosen format is queued as UploadWorker jobs, and the files
 * arrive at a local CloudServer. Setup points the Drive and Dropbox root URL properties at that
 * server, adds a Google and a Dropbox account to the account manager, and reports a validated
 * Wi-Fi connection so the queued work can run. Signing in differs per service: Drive reads an
 * account chosen for a result, while Dropbox goes through AuthActivity and is noticed after the
 * upload screen resumes. The test ends by reading the upload history and signing out of Drive.
 */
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
import com.dropbox.core.android.AuthActivity
import com.elrelin.pdf.camera.scanner.R
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    /**
     * The application context is shared by the database, account manager, WorkManager and file
     * paths used below.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A new server is started before each test and stopped after it, so file listings hold only
     * this test's uploads.
     */
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        testing.freshDatabase()
        server = CloudServer.start()
        // Both properties are set to the local server's root URL and cleared in tearDown, so no
        // other test sees them.
        System.setProperty("drive.root.url", server.rootUrl())
        System.setProperty("dropbox.root.url", server.rootUrl())
        // The account types "com.google" and "com.dropbox.android.account" are what the account
        // choosers below are answered from.
        shadowOf(AccountManager.get(app)).addAccount(Account("me@example.com", "com.google"))
        shadowOf(AccountManager.get(app)).addAccount(Account("me@dropbox.example", "com.dropbox.android.account"))
        // The device is online: the upload waits for a validated connection.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Both the active network info and the capabilities of the active network are faked;
        // capabilities with INTERNET and VALIDATED are what the comment above calls a validated
        // connection.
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
        System.clearProperty("dropbox.root.url")
    }

    /**
     * Runs on an io thread and blocks for the id, because Room rejects database calls on the main
     * thread.
     */
    private fun addDocument(name: String): Int = Single.fromCallable {
        val db = AppDatabase.getInstance(app)
        // parent = -1 is passed as the document's parent.
        val scanFile = ScanFile(name = name, scanFileFolder = name, createAt = ScanFiles.currentTimestamp(), updateAt = ScanFiles.currentTimestamp(), parent = -1)
        val id = db.scanFileDao().insertSync(scanFile).toInt()
        db.pageDao().insertPages(listOf(Page(scanFileId = id, pageFolder = "p1", index = 1, scanned = "scanned.jpg")))
        // The image is placed under the document's folder at the page folder and file name stored
        // in the Page row, so the app finds it when it exports.
        val image = File(ScanFiles.scanFileDir(app, scanFile), "p1/scanned.jpg").apply { parentFile!!.mkdirs() }
        FileUtils2.writeBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }, image)
        id
    }.subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Idling first lets the adapter bind, so the view holder for the position exists; the
     * double-bang fails the test if it does not.
     */
    private fun row(activity: Activity, list: Int, position: Int): View {
        shadowOf(getMainLooper()).idle()
        return activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Chooses the upload format (0 images as ZIP, 1 document as PDF) of the service in the row and waits for the uploads. */
    private fun upload(activity: Activity, position: Int, format: Int) {
        row(activity, R.id.recyclerService, position).findViewById<View>(R.id.btnSecondary).performClick()
        val formats = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // A real item view from the adapter is passed so the dialog's click listener behaves as
        // with a touch.
        formats.performItemClick(formats.adapter.getView(format, null, formats), format, format.toLong())
        // Choosing a format finishes the upload screen at once; the upload itself continues as
        // background work.
        assert(activity.isFinishing)

        val work = WorkManager.getInstance(app)
        // Polls for up to 20 s of wall time, advancing the looper 100 ms and sleeping 50 ms each
        // round, until every UploadWorker job is finished; the assert then demands that all of
        // them succeeded, not merely ended.
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end &&
            !work.getWorkInfosByTag(UploadWorker::class.java.name).get().all { it.state.isFinished }) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue(work.getWorkInfosByTag(UploadWorker::class.java.name).get().all { it.state == WorkInfo.State.SUCCEEDED })
    }

    @Test
    fun signedInUploadsReachTheServersAndShowInTheHistory() {
        val id = addDocument("Letter")
        // The upload screen is given the document ids as an integer array list extra.
        val intent = Intent(app, UploadActivity::class.java).putIntegerArrayListExtra(UploadActivity.EXTRA_IDS, arrayListOf(id))

        // Google Drive is the first service: sign in with the device's Google account, upload as a document (PDF).
        val toDrive = Robolectric.buildActivity(UploadActivity::class.java, intent).setup().get()
        // The primary button starts an account chooser for a result; answering it with the Google
        // account's name signs the Drive row in.
        row(toDrive, R.id.recyclerService, 0).findViewById<View>(R.id.btnPrimary).performClick()
        val chooser = shadowOf(toDrive).nextStartedActivityForResult
        shadowOf(toDrive).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"))
        assertEquals("me@example.com", row(toDrive, R.id.recyclerService, 0).findViewById<TextView>(R.id.tvAccount).text.toString())
        // Row 0 is Drive and format 1 is the PDF.
        upload(toDrive, 0, 1)

        // The server must hold one "Cam Scanner" folder and one "Letter.pdf" inside it, and the
        // uploaded bytes must equal the PDF the app left in its temp folder.
        val folder = server.files().single { it.name == "Cam Scanner" }
        val pdf = server.files().single { it.name == "Letter.pdf" }
        assertEquals(folder.id, pdf.parent)
        assertArrayEquals(File(app.filesDir, "temp/Letter.pdf").readBytes(), pdf.content)

        // Dropbox is the second: sign in with the device's Dropbox account, upload as images (ZIP).
        val toDropbox = Robolectric.buildActivity(UploadActivity::class.java, intent).setup()
        row(toDropbox.get(), R.id.recyclerService, 1).findViewById<View>(R.id.btnPrimary).performClick()
        // Dropbox sign-in starts AuthActivity, which in turn asks for an account; it is built from
        // the recorded intent and given the Dropbox account.
        val signIn = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(toDropbox.get()).nextStartedActivity).setup().get()
        val dropboxChooser = shadowOf(signIn).nextStartedActivityForResult
        shadowOf(signIn).receiveResult(dropboxChooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@dropbox.example"))
        // Pausing and resuming the upload screen lets it pick up the finished sign-in, as when
        // returning from the Dropbox screen.
        toDropbox.pause().resume()
        val account = { row(toDropbox.get(), R.id.recyclerService, 1).findViewById<TextView>(R.id.tvAccount).text.toString() }
        val end = System.currentTimeMillis() + 10000
        // The account name appears asynchronously, so it is polled for up to 10 s before the
        // assert.
        while (System.currentTimeMillis() < end && account() != "me@dropbox.example") Thread.sleep(50)
        assertEquals("me@dropbox.example", account())
        // Row 1 is Dropbox and format 0 is the ZIP of images.
        upload(toDropbox.get(), 1, 0)

        // Dropbox files are matched by path; the ZIP must sit in "/Cam Scanner" with the temp
        // file's bytes.
        val dropboxFolder = server.files().single { it.path == "/Cam Scanner" }
        val zip = server.files().single { it.path == "/Cam Scanner/Letter.zip" }
        assertEquals(dropboxFolder.id, zip.parent)
        assertArrayEquals(File(app.filesDir, "temp/Letter.zip").readBytes(), zip.content)

        val history = Robolectric.buildActivity(UploadHistoryActivity::class.java).setup().get()
        // History rows may be in either order, so the two names are compared as a set.
        val names = (0..1).map { row(history, R.id.rvLogging, it).findViewById<TextView>(R.id.tvUploadName).text.toString() }
        assertEquals(setOf("Letter.pdf", "Letter.zip"), names.toSet())

        // Signing out of Drive from its row shows the row signed out again.
        val signOut = Robolectric.buildActivity(UploadActivity::class.java, intent).setup().get()
        // The link text in a signed-in row signs out: the primary button shows again and the
        // account label is gone.
        row(signOut, R.id.recyclerService, 0).findViewById<View>(R.id.tvLink).performClick()
        assertEquals(View.VISIBLE, row(signOut, R.id.recyclerService, 0).findViewById<View>(R.id.btnPrimary).visibility)
        assertEquals(View.GONE, row(signOut, R.id.recyclerService, 0).findViewById<View>(R.id.tvAccount).visibility)
    }
}
