package com.elrelin.camscanner.ui.purchase

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInPurchases
import com.elrelin.camscanner.base.ui.BaseBillingActivity
import com.elrelin.pdf.camera.scanner.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {

    @After
    fun clearStore() = StandInPurchases.clear()

    /** Starts the screen and lets billing connect (first attempt after 1 s) and load. */
    private fun start(): PurchaseActivity {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        // Twenty rounds advance the looper 500 ms each (10 s of looper time) and sleep 20 ms of
        // real time, so background billing work can post back.
        repeat(20) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun unpaidUserSeesTheOffers() {
        val activity = start()
        // With no purchases the offer panel shows and the spinner is gone.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clSub).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clCongra).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertFalse(activity.isPremium())
    }

    @Test
    fun activePremiumPurchaseShowsTheCongratulation() {
        // A yearly subscription in purchase state 0 is enough for the screen to treat the user as
        // premium.
        StandInPurchases.add(
            BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"${BaseBillingActivity.PURCHASE_YEARLY_ID}","purchaseToken":"t1","orderId":"o1","purchaseState":0}""", ""),
        )
        val activity = start()
        assertTrue(activity.isPremium())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.clSub).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clCongra).visibility)
    }

    @Test
    fun closingWithoutPurchaseGivesNoOkResult() {
        val activity = start()
        // Exit finishes once the looper runs, leaving the cancelled result in place.
        activity.findViewById<View>(R.id.btnExit).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
