/*
 * Tests the image picker against an in-memory media store served by a ContentProvider registered
 * under MediaStore.AUTHORITY. The first test seeds three images in two albums, opens
 * AlbumSelectActivity as for two ID card sides, and follows it into ImageSelectActivity. It then
 * passes the chosen result back by hand and checks the returned Image. The second test registers
 * an app for ACTION_IMAGE_CAPTURE, recreates the picker while the capture is pending, and checks
 * that the photo is still returned.
 */
package com.elrelin.camscanner.ui.imageselect

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.contentValuesOf
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.darsh.multipleimageselect.models.Image
import com.elrelin.pdf.camera.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumSelectActivityTest {

    /** The device's media store: one table of images, queried as the content resolver asks. */
    class MediaImages : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // create(null) opens an in-memory database, so each provider instance starts with an
            // empty images table.
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, " +
                "bucket_display_name TEXT, date_added INTEGER)")
            return true
        }

        /**
         * The uri is ignored: every query, whatever its projection, selection and sort, goes
         * straight to the images table.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            db.query("images", projection, selection, args, null, null, sort)

        /**
         * Appends the new row id to the given uri; in a fresh table the ids run 1, 2, 3 in insert
         * order.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, db.insert("images", null, values))

        /**
         * No type, and delete and update change nothing, reporting 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Steps the main looper in 20 ms slices for up to 5 s of wall time; unlike settle it ends with
     * a plain assertion, with no message, if the condition never holds.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(done())
    }

    /**
     * Each image's _data path is /sdcard/<album>/<name>, and bucket_display_name names its album.
     */
    private fun addImage(name: String, album: String, added: Long): Uri =
        ApplicationProvider.getApplicationContext<Application>().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValuesOf("_display_name" to name, "_data" to "/sdcard/$album/$name",
                "bucket_display_name" to album, "date_added" to added))!!

    @Test
    fun listsMediaStoreAlbumsAndReturnsTheSelectedImage() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Registered before any insert, so the resolver's insert and query calls for MediaStore
        // reach MediaImages.
        Robolectric.setupContentProvider(MediaImages::class.java, MediaStore.AUTHORITY)
        addImage("a.jpg", "Camera", 10)
        val newest = addImage("b.jpg", "Camera", 20)
        addImage("c.png", "Screenshots", 30)

        // As CameraFragment opens it for two ID-card sides.
        val pick = Intent(app, AlbumSelectActivity::class.java)
            .putExtra("type", 0).putExtra("limit", 2).putExtra("show_capture", false)
        val albums = Robolectric.buildActivity(AlbumSelectActivity::class.java, pick).setup().get()
        val albumList = albums.findViewById<RecyclerView>(R.id.recycler_view_album_select)
        idleUntil { albumList.childCount == 2 }
        val names = (0 until 2).map { albumList.getChildAt(it).findViewById<TextView>(R.id.text_view_album_name).text }
        // Screenshots, whose image has date_added 30, is expected ahead of Camera, whose images
        // have 10 and 20.
        assertEquals(listOf("Screenshots", "Camera"), names)

        albumList.getChildAt(1).performClick()
        val opened = shadowOf(albums).nextStartedActivityForResult
        assertEquals(ImageSelectActivity::class.java.name, opened.intent.component?.className)
        // The chosen album's name reaches ImageSelectActivity as the "album" extra.
        assertEquals("Camera", opened.intent.getStringExtra("album"))

        val images = Robolectric.buildActivity(ImageSelectActivity::class.java, opened.intent).setup().get()
        val grid = images.findViewById<RecyclerView>(R.id.recyclerAll)
        idleUntil { grid.childCount == 2 }
        // The first cell is b.jpg, the newer of Camera's two images, as the path check below
        // confirms.
        grid.getChildAt(0).performClick()
        shadowOf(getMainLooper()).idle()
        // The count shows one chosen of the limit of 2 passed in the "limit" extra.
        assertEquals("Selected 1 of 2", images.findViewById<TextView>(R.id.tvSelect).text.toString())
        images.findViewById<TextView>(R.id.tvNext).performClick()
        assertTrue(images.isFinishing)

        // Robolectric does not deliver results between activities, so ImageSelectActivity's result
        // intent is handed to the album picker directly.
        shadowOf(albums).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(images).resultIntent)
        assertTrue(albums.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(albums).resultCode)
        val picked = shadowOf(albums).resultIntent.getParcelableArrayListExtra<Image>("images")!!
        // The returned path is the content URI that insert gave for b.jpg, not its _data file
        // path.
        assertEquals(listOf(newest.toString()), picked.map { it.path })
        assertEquals("b.jpg", picked[0].name)
    }

    @Test
    fun photoFromTheCameraAppIsReturnedEvenIfThePickerWasRecreatedMeanwhile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(MediaImages::class.java, MediaStore.AUTHORITY)
        // As on a device, the app's external files lie on external storage, which the file provider shares.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null)!!.toPath())
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the capture intent has something to
        // resolve to.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })

        val picker = Robolectric.buildActivity(AlbumSelectActivity::class.java, Intent(app, AlbumSelectActivity::class.java)).setup()
        val albumList = picker.get().findViewById<RecyclerView>(R.id.recycler_view_album_select)
        // With no images in the store the list has a single entry, and clicking it starts the
        // capture.
        idleUntil { albumList.childCount == 1 }
        albumList.getChildAt(0).performClick()
        val shot = shadowOf(picker.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        val output = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!

        // The system may recreate the picker while the camera app is in front.
        val recreated = picker.recreate().get()
        // The result carries no data, as the photo goes to EXTRA_OUTPUT, so the recreated picker
        // has to work out the file from its own state.
        shadowOf(recreated).receiveResult(shot.intent, Activity.RESULT_OK, null)
        assertTrue(recreated.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(recreated).resultCode)
        val photo = shadowOf(recreated).resultIntent.getParcelableArrayListExtra<Image>("images")!!.single()
        // The returned image's name must match the last path segment of the output URI given to
        // the capture app.
        assertEquals(output.lastPathSegment, photo.name)
    }
}
