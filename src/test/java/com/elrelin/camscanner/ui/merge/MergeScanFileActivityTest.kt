/*
 * Tests merging library documents. Each test adds two dated documents, opens the merge screen on
 * their ids and swaps the first two rows through the list's drag callback. It then merges through
 * the action sheet, names the result, and reads the merged document's id from the activity result.
 * The two sheet actions differ in whether the source documents survive, and the database is reset
 * before and after each test.
 */
package com.elrelin.camscanner.ui.merge

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.scanner.ui.MergeScanFileActionSheet
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.enterText
import testing.Documents
import testing.Documents.row
import testing.settle
import androidx.recyclerview.widget.ItemTouchHelper
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MergeScanFileActivityTest {
    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() = testing.freshDatabase()

    /**
     * Opens the merge screen on the documents (listed newest first), drags the first row below the
     * second, then merges through the sheet's action with the given id.
     */
    private fun mergeSwapped(
        ids: List<Int>,
        action: Int,
        intent: Intent = Intent(Documents.context, MergeScanFileActivity::class.java)
            .putIntegerArrayListExtra(MergeScanFileActivity.EXTRA_IDS, ArrayList(ids)),
    ): Int {
        // Built from the given intent, which may be the one the library's merge button recorded.
        val activity = Robolectric.buildActivity(MergeScanFileActivity::class.java, intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvScanFiles)
        // Rows must be present before dragging.
        settle { rv.adapter!!.itemCount == ids.size }
        // The list's touch helper drags row 0 onto row 1.
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Newest first means row 0 is the later-dated document; after the swap the older one
        // leads.
        callback.onMove(rv, rv.findContainingViewHolder(rv.row(0))!!, rv.findContainingViewHolder(rv.row(1))!!)
        // Lets the move apply before merging.
        settle()
        shadowOf(activity).clickMenuItem(R.id.item_merge)
        // The action sheet is found by using its class's simple name as the tag.
        settle { activity.supportFragmentManager.findFragmentByTag(MergeScanFileActionSheet::class.java.simpleName)?.view != null }
        activity.supportFragmentManager.findFragmentByTag(MergeScanFileActionSheet::class.java.simpleName)!!
            .requireView().findViewById<View>(action).performClick()
        enterText("Merged")
        settle { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Gives -1 if the result carries no merged id.
        return shadowOf(activity).resultIntent.getIntExtra(MergeScanFileActivity.EXTRA_ID_MERGE, -1)
    }

    @Test
    fun mergesInTheDraggedOrderAndKeepsTheOriginals() {
        // Dated a day later, so First is listed above Second.
        val first = Documents.addDocument("First", listOf("F1", "F2"), time = "2024-01-02 10:00:00.000")
        val second = Documents.addDocument("Second", listOf("S1"), time = "2024-01-01 10:00:00.000")
        // The library's selection bar starts the merge of the selected documents.
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        val library = main.get().shownFragment() as ScanFileFragment
        settle { library.adapter.itemCount == 2 }
        // Select mode, select all, then the bar's merge button starts the merge screen for a
        // result.
        shadowOf(main.get()).clickMenuItem(R.id.item_select)
        library.adapter.selectAll()
        library.requireView().findViewById<View>(R.id.btnMerge).performClick()
        val intent = shadowOf(main.get()).nextStartedActivityForResult.intent
        // The library is shut before the merge screen is built from its intent.
        main.pause().stop().destroy()

        val merged = mergeSwapped(listOf(first, second), R.id.menuPrimaryAction, intent)
        assertEquals("Merged", Documents.scanFile(merged)?.name)
        // Second's page comes before First's, matching the swap; the primary action leaves both
        // originals as they were.
        assertEquals(listOf("S1", "F1", "F2"), Documents.pageNames(merged))
        assertNotNull(Documents.scanFile(first))
        assertEquals(listOf("S1"), Documents.pageNames(second))
    }

    @Test
    fun mergeThatDeletesTheOriginalsRemovesThem() {
        val first = Documents.addDocument("First", listOf("F1"), time = "2024-01-02 10:00:00.000")
        val second = Documents.addDocument("Second", listOf("S1"), time = "2024-01-01 10:00:00.000")
        // With the secondary action the pages still follow the swap, and both source documents are
        // deleted.
        val merged = mergeSwapped(listOf(first, second), R.id.menuSecondaryAction)
        assertEquals(listOf("S1", "F1"), Documents.pageNames(merged))
        assertNull(Documents.scanFile(first))
        assertNull(Documents.scanFile(second))
    }
}
