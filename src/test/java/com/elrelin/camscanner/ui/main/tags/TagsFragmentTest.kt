/*
 * Tests tagging under Robolectric: the tag manager reached from the navigation drawer, the tag
 * picker activity, and filtering the library by tag. Tags, documents and their links are written
 * through Documents helpers before the screens are built. openTagManager waits until the
 * fragment's view model has loaded its entries, and counts() turns them into a name-to-count map
 * with the untagged entry keyed as "untagged". The picker is built by hand from the intent the
 * library would start, and finished through its done menu item and the action sheet it opens.
 */
package com.elrelin.camscanner.ui.main.tags

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tags.UngroupItem
import com.elrelin.camscanner.room.entities.ScanFileWithDetail
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.camscanner.ui.tag.SetTagActivity
import com.elrelin.pdf.camera.scanner.R
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tagselect.AddTagActionSheet
import testing.enterText
import testing.Documents
import testing.Documents.row
import testing.settle
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TagsFragmentTest {
    private lateinit var controller: ActivityController<MainScreenActivity>

    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() {
        // Guarded because overridingReplacesTheDocumentsTags never builds the main activity.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        testing.freshDatabase()
    }

    private fun current() = controller.get().shownFragment()

    private fun library() = current() as ScanFileFragment

    /**
     * Keeps only document rows, dropping folders and any other items.
     */
    private fun ScanFileFragment.names() = adapter.currentList.filterIsInstance<ScanFileWithDetail>().map { it.scanFile.name }

    private fun openTagManager(): TagsFragment {
        // Opens the tag manager through the drawer menu rather than by navigating directly.
        controller.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_tag_manager, 0)
        // Waits until the entries have a value, not only until the fragment is shown, because
        // counts() reads that value with !!.
        settle { (current() as? TagsFragment)?.viewModel?.entries?.value != null }
        return current() as TagsFragment
    }

    private fun TagsFragment.counts(): Map<String, Int> =
        viewModel.entries.value!!.associate { (if (it is UngroupItem) "untagged" else it.name) to it.count }

    @Test
    fun editModeRenamesAndDeletesTags() {
        // Two tags and no documents, so the manager lists the untagged entry plus Home and Work.
        Documents.background { Documents.db.tagDao().insertTagReturningId(com.elrelin.camscanner.room.entities.TagEntity(name = "Home")) }
        Documents.background { Documents.db.tagDao().insertTagReturningId(com.elrelin.camscanner.room.entities.TagEntity(name = "Work")) }
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        settle { current() is ScanFileFragment }
        val tags = openTagManager()
        settle { tags.counts().keys == setOf("untagged", "Home", "Work") }
        // Edit mode makes a tap on a tag name open a rename prompt and the more button delete the
        // tag.
        shadowOf(controller.get()).clickMenuItem(R.id.item_edit)
        val rvTags = tags.requireView().findViewById<RecyclerView>(R.id.rvTags)

        // An empty name is kept, and the rows after it still bind.
        rvTags.row(1).findViewById<View>(R.id.tvTagName).performClick()
        // An empty name is accepted and stored as the empty string.
        enterText("")
        settle { tags.counts().keys == setOf("untagged", "", "Work") }
        assertEquals("Work", rvTags.row(2).findViewById<android.widget.TextView>(R.id.tvTagName).text.toString())

        rvTags.row(1).findViewById<View>(R.id.tvTagName).performClick()
        enterText("House")
        settle { tags.counts().keys == setOf("untagged", "House", "Work") }

        // In edit mode the more button on Work asks for confirmation, and the positive button
        // deletes the tag.
        rvTags.row(2).findViewById<View>(R.id.imgMore).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle { tags.counts().keys == setOf("untagged", "House") }
        assertEquals(setOf("untagged", "House"), tags.counts().keys)
    }

    @Test
    fun overridingReplacesTheDocumentsTags() {
        val doc = Documents.addDocument("Doc", listOf("a"))
        val tagDao = Documents.db.tagDao()
        // The document starts with only Home attached.
        val home = Documents.background { tagDao.insertTagReturningId(com.elrelin.camscanner.room.entities.TagEntity(name = "Home")).toInt() }
        Documents.background { tagDao.insertTagReturningId(com.elrelin.camscanner.room.entities.TagEntity(name = "Work")) }
        Documents.background { Documents.db.scanFileTagCrossRefDao().insertScanFileTagsBlocking(listOf(com.elrelin.camscanner.room.entities.ScanFileTagCrossRef(doc, home))) }
        val intent = android.content.Intent(Documents.context, SetTagActivity::class.java)
            .putIntegerArrayListExtra(SetTagActivity.EXTRA_SCAN_FILE_IDS, arrayListOf(doc))
        val setTag = Robolectric.buildActivity(SetTagActivity::class.java, intent).setup().get()
        val all = setTag.findViewById<RecyclerView>(R.id.recyclerView)
        val selected = setTag.findViewById<RecyclerView>(R.id.recyclerViewSelected)
        // The selected list's itemCount runs one above the tags in its currentList, so 2 here
        // means one selected tag.
        settle { all.adapter!!.itemCount == 2 && selected.adapter!!.itemCount == 2 }
        // Row 1 is Work and row 0 is Home, so these taps add Work and remove Home.
        all.row(1).performClick()
        all.row(0).performClick()
        settle { selected.adapter!!.itemCount == 2 && (selected.adapter as tagselect.TagSelectAdapter).currentList.map { it.name } == listOf("Work") }
        shadowOf(setTag).clickMenuItem(R.id.item_done)
        settle { setTag.supportFragmentManager.findFragmentByTag(AddTagActionSheet::class.java.simpleName)?.view != null }
        setTag.supportFragmentManager.findFragmentByTag(AddTagActionSheet::class.java.simpleName)!!
            .requireView().findViewById<View>(R.id.selectTagAction).performClick()
        settle { setTag.isFinishing }
        // Home is gone and only Work remains on the document.
        val tags = Documents.background { Documents.db.scanFileTagCrossRefDao().getTagsForScanFilesMatchingAll(listOf(doc), 1).blockingGet() }
        assertEquals(listOf("Work"), tags.map { it.name })
    }

    @Test
    fun tagsAreCreatedCountedAssignedAndFilterTheLibrary() {
        Documents.addDocument("Alpha", listOf("a"), time = "2024-01-02 10:00:00.000")
        Documents.addDocument("Beta", listOf("b"), time = "2024-01-01 10:00:00.000")
        controller = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        // Alpha is newer, so it comes first in the default newest-first order.
        settle { library().names() == listOf("Alpha", "Beta") }

        // The tag manager's add button creates a tag.
        var tags = openTagManager()
        // In the tag manager this button adds a tag; enterText supplies its name.
        controller.get().findViewById<View>(R.id.fabCapture).performClick()
        enterText("Work")
        // A new tag counts 0 until a document gets it, and both documents stay untagged.
        settle { tags.counts() == mapOf("untagged" to 2, "Work" to 0) }
        assertEquals(mapOf("untagged" to 2, "Work" to 0), tags.counts())

        // Back in the library, Alpha gets the tag from the selection bar.
        controller.get().onBackPressed()
        settle { current() is ScanFileFragment && library().names().size == 2 }
        shadowOf(controller.get()).clickMenuItem(R.id.item_select)
        // Row 0 is Alpha.
        library().requireView().findViewById<RecyclerView>(R.id.rvScanFile).row(0).performClick()
        library().requireView().findViewById<View>(R.id.btnTag).performClick()
        // The library starts the picker for a result; the test builds it from that intent.
        val intent = shadowOf(controller.get()).nextStartedActivityForResult.intent
        val setTag = Robolectric.buildActivity(SetTagActivity::class.java, intent).setup().get()
        val all = setTag.findViewById<RecyclerView>(R.id.recyclerView)
        // Only the Work tag exists, so the picker lists one tag.
        settle { all.adapter!!.itemCount == 1 }
        all.row(0).performClick()
        // Two items in the selected list means Work alone is selected.
        settle { setTag.findViewById<RecyclerView>(R.id.recyclerViewSelected).adapter!!.itemCount == 2 }
        shadowOf(setTag).clickMenuItem(R.id.item_done)
        settle { setTag.supportFragmentManager.findFragmentByTag(AddTagActionSheet::class.java.simpleName)?.view != null }
        setTag.supportFragmentManager.findFragmentByTag(AddTagActionSheet::class.java.simpleName)!!
            .requireView().findViewById<View>(R.id.editTagAction).performClick()
        settle { setTag.isFinishing }
        assertTrue(setTag.isFinishing)

        // The counts follow, and tapping the tag filters the library to its documents.
        tags = openTagManager()
        // The counts follow the assignment: Alpha moved from untagged to Work.
        settle { tags.counts() == mapOf("untagged" to 1, "Work" to 1) }
        assertEquals(mapOf("untagged" to 1, "Work" to 1), tags.counts())
        val rvTags = tags.requireView().findViewById<RecyclerView>(R.id.rvTags)
        // Row 1 is the Work entry; its view button filters the library to documents that carry
        // that tag.
        rvTags.row(1).findViewById<View>(R.id.tvView).performClick()
        settle { current() is ScanFileFragment && library().names() == listOf("Alpha") }
        assertEquals(listOf("Alpha"), library().names())
    }
}
