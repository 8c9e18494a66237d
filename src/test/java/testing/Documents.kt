/*
 * Shared test helpers that create documents the way the app stores them: a ScanFile row, one Page
 * row per page, and a solid-blue PNG for each page under the scan root. All database work goes
 * through background, which runs the block on an io thread and blocks for the result, since Room
 * refuses queries on the main thread. Readers return a document, its page names in index order, or
 * a page image's decoded size, and a RecyclerView extension lays a list out so its rows exist.
 */
package testing

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.pdf2.FileUtils2
import app.pdf2.ScanFiles
import com.elrelin.camscanner.room.AppDatabase
import com.elrelin.camscanner.room.entities.Page
import com.elrelin.camscanner.room.entities.ScanFile
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Documents with page images on disk, the database as the app stores them, and waiting for the main looper. */
object Documents {
    /**
     * Getters, so each use fetches the current application context and database instance.
     */
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val db: AppDatabase get() = AppDatabase.getInstance(context)

    /**
     * The caller's thread waits for the block; an exception thrown in the block is rethrown there.
     */
    fun <T : Any> background(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /** A document whose pages (named by pageNames, in index order) are solid images of width x height. */
    fun addDocument(name: String, pageNames: List<String>, width: Int = 40, height: Int = 30, time: String = "2024-01-01 10:00:00.000"): Int =
        background {
            // Folder names are derived from the document name, so two documents with the same name
            // would share a folder.
            val folder = "Doc_$name"
            val id = db.scanFileDao().insertSync(ScanFile(name = name, scanFileFolder = folder, createAt = time, updateAt = time)).toInt()
            val pages = pageNames.mapIndexed { i, pageName ->
                val pageFolder = "Page_${name}_$i"
                // Images sit at folder, page folder, scanned.png under ScanFiles.scanRootDir,
                // which is what the Page row's folder and file name point to.
                val image = File(ScanFiles.scanRootDir(context), "$folder/$pageFolder/scanned.png")
                image.parentFile!!.mkdirs()
                FileUtils2.writeBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }, image, true)
                // Indices start at 1, so page names map to indices 1, 2 and on; captured and
                // scanned name the same file.
                Page(scanFileId = id, pageName = pageName, pageFolder = pageFolder, index = i + 1, createAt = time, updateAt = time,
                    scanned = "scanned.png", captured = "scanned.png")
            }
            db.pageDao().insertPages(pages)
            id
        }

    /** Page names of a document in index order. */
    fun pageNames(scanFileId: Int): List<String?> =
        background { db.pageDao().getPagesByScanFileId(scanFileId).sortedBy { it.index }.map { it.pageName } }

    /**
     * Looks up a single id through the list query; returns null when no row has that id.
     */
    fun scanFile(id: Int): ScanFile? = background { db.scanFileDao().getScanFiles(listOf(id)) }.firstOrNull()

    fun imageSize(scanFileId: Int, index: Int): Pair<Int, Int> {
        val scanFile = scanFile(scanFileId)!!
        val page = background { db.pageDao().getPagesByScanFileId(scanFileId) }.first { it.index == index }
        // Only the bounds are decoded, so the image's width and height are read without loading
        // its pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(ScanFiles.findPageImageFile(context, scanFile, page)!!.path, options)
        return options.outWidth to options.outHeight
    }

    /** Lays a list out at a phone's size, so that its rows have views. */
    fun RecyclerView.row(position: Int): View {
        // Lays the list out at 1080 by 4000 pixels, tall enough for the rows tests use to have
        // view holders; a row that is not laid out fails the double-bang.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
