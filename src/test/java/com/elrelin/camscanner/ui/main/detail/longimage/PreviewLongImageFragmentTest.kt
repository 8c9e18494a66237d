/*
 * Covers sharing a document's pages as one stitched long image and the preview screen that shows
 * it. shareAsLongImage goes from the library to the page list, selects all pages and picks the
 * long-image button in the share sheet, optionally recreating the activity first. It returns the
 * controller and the preview fragment's LongImageViewModel, so tests can wait on the view model's
 * result URI or error message. The touch helper builds multi-finger MotionEvents to check how the
 * preview pans. Native graphics mode lets the stitched bitmap be decoded and measured.
 */
package com.elrelin.camscanner.ui.main.detail.longimage

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.pagelist.SharePagesDialog
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.camscanner.ui.main.detail.PageListFragment
import com.elrelin.camscanner.ui.main.scanFile.ScanFileFragment
import com.elrelin.pdf.camera.scanner.R
import longimage.LongImageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testing.Documents
import testing.Documents.row
import testing.settle
import testing.shownFragment

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewLongImageFragmentTest {
    @Before
    fun setUp() = testing.freshDatabase()

    @After
    fun tearDown() = testing.freshDatabase()

    @Test
    fun sharedPagesAreStitchedIntoOneImageThatIsShared() {
        Documents.addDocument("Receipt", listOf("a", "b"), width = 40, height = 30)
        // The view model is fetched from the preview fragment, so its resultUri and errorMessage
        // belong to the same stitching job the screen shows.
        val (main, vm) = shareAsLongImage(pages = 2)
        settle { vm.resultUri.value != null }

        val image = BitmapFactory.decodeFile(vm.resultUri.value!!.path)
        // Pages are stacked vertically: two 40 by 30 pages keep the width of 40 and sum their
        // heights to 60.
        assertEquals(40, image.width)
        assertEquals(60, image.height)

        // A drag that goes on with the second finger of a pinch moves the image by that finger's own travel.
        val preview = main.get().findViewById<TouchImageView>(R.id.preview_image)
        // MTRANS_X in the image matrix is the preview's horizontal offset, so panning is measured
        // by how much it changes.
        fun shiftX() = FloatArray(9).also { (preview as ImageView).imageMatrix.getValues(it) }[Matrix.MTRANS_X]
        val start = shiftX()
        // Finger 0 goes down at 10, finger 1 joins at 100, finger 0 lifts, and finger 1 moves from
        // 100 to 105. The offset must grow by 5, finger 1's own travel, not by 95, the gap from
        // finger 0's last position.
        touch(preview, MotionEvent.ACTION_DOWN, 0, 10f)
        touch(preview, MotionEvent.ACTION_POINTER_DOWN, 1, 10f, 100f)
        touch(preview, MotionEvent.ACTION_POINTER_UP, 0, 10f, 100f)
        touch(preview, MotionEvent.ACTION_MOVE, 0, null, 105f)
        assertEquals(start + 5f, shiftX(), 0.01f)

        shadowOf(main.get()).clickMenuItem(R.id.item_share)
        val share = shadowOf(main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertNotNull(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        main.pause().stop().destroy()
    }

    @Test
    fun theShareSheetStillSharesItsPagesAfterTheScreenIsRecreated() {
        Documents.addDocument("Receipt", listOf("a", "b"), width = 40, height = 30)
        // The same two 40 by 30 pages must still stitch to a height of 60 when the share sheet has
        // lived through a recreation.
        val (main, vm) = shareAsLongImage(pages = 2, recreate = true)
        settle { vm.resultUri.value != null }
        assertEquals(60, BitmapFactory.decodeFile(vm.resultUri.value!!.path).height)
        main.pause().stop().destroy()
    }

    @Test
    fun savingWhenNoLongImageWasMadeShowsAnError() {
        Documents.addDocument("Torn", listOf("a"))
        // Deleting the only page's stored image leaves nothing to stitch, so the view model
        // reports an error instead of a result URI.
        java.io.File(app.pdf2.ScanFiles.scanRootDir(Documents.context), "Doc_Torn/Page_Torn_0/scanned.png").delete()
        val (main, vm) = shareAsLongImage(pages = 1)
        settle { vm.errorMessage.value != null }

        // Save with no long image made shows the generic unexpected-error toast.
        shadowOf(main.get()).clickMenuItem(R.id.item_save)
        assertEquals(Documents.context.getString(R.string.unexpected_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        main.pause().stop().destroy()
    }

    /** Sends [action] (of the pointer at [index]) with the fingers 0 and 1 at these x positions; a null finger is up. */
    private fun touch(view: View, action: Int, index: Int, vararg xs: Float?) {
        // A null x marks a finger that is up. Pointer ids are the indices of the fingers that are
        // down, so in a move with (null, 105) the only pointer keeps id 1 even though it sits at
        // index 0.
        val down = xs.indices.filter { xs[it] != null }
        val properties = down.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = down.map { MotionEvent.PointerCoords().apply { x = xs[it]!!; y = 10f } }
        val time = SystemClock.uptimeMillis()
        // The pointer index is shifted into the action, so POINTER_DOWN and POINTER_UP name which
        // finger changes. Every pointer shares y = 10, so only x varies.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), down.size,
            properties.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
    }

    /**
     * Opens the library's only document, selects all its [pages] pages and shares them as one long image;
     * with [recreate] the screen is recreated, as on rotation, while the share sheet is open.
     */
    private fun shareAsLongImage(pages: Int, recreate: Boolean = false): Pair<ActivityController<MainScreenActivity>, LongImageViewModel> {
        val main = Robolectric.buildActivity(MainScreenActivity::class.java).setup()
        fun current() = main.get().shownFragment()
        settle { (current() as? ScanFileFragment)?.adapter?.itemCount == 1 }
        (current() as ScanFileFragment).requireView().findViewById<RecyclerView>(R.id.rvScanFile).row(0).performClick()
        settle { (current() as? PageListFragment)?.adapter?.itemCount == pages }

        // This is a var because recreating the activity replaces the fragment, and later steps
        // must use the new page list.
        var pageList = current() as PageListFragment
        pageList.isSelectMode = true
        pageList.adapter.selectAll()
        pageList.requireView().findViewById<View>(R.id.btnShare).performClick()
        // The share sheet is a child of the page list, and its button can only be clicked once its
        // view exists.
        settle { pageList.childFragmentManager.fragments.any { it is SharePagesDialog && it.view != null } }
        if (recreate) {
            main.recreate()
            // After recreate, the test waits for the rebuilt page list to show the restored share
            // sheet before clicking in it.
            settle { (current() as? PageListFragment)?.childFragmentManager?.fragments?.any { it is SharePagesDialog && it.view != null } == true }
            pageList = current() as PageListFragment
        }
        pageList.childFragmentManager.fragments.first { it is SharePagesDialog }.requireView()
            .findViewById<View>(R.id.shareLongImageButton).performClick()
        settle { current() is PreviewLongImageFragment }
        return main to ViewModelProvider(current() as PreviewLongImageFragment)[LongImageViewModel::class.java]
    }
}
