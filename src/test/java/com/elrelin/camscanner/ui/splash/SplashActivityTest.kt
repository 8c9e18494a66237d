/*
 * Exercises the launcher's routing: on a first run the splash starts the language picker for a
 * result and only moves on to the main screen once that result arrives, while later runs and
 * premium users go straight to the main screen. A purchase is faked through StandInPurchases, and
 * both it and the PurchaseCache are emptied after every test so premium state never carries over.
 * The language picker is also checked on its own: it ignores back, and a chosen code becomes the
 * app locale with RESULT_OK.
 */
package com.elrelin.camscanner.ui.splash

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInPurchases
import com.elrelin.camscanner.base.ui.BaseBillingActivity
import com.elrelin.camscanner.ui.main.MainScreenActivity
import com.elrelin.pdf.camera.scanner.R
import com.lanbenix.languagepicker.activity.LanguageActivity
import data.PurchaseCache
import language.LanguageViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Clears both the fake billing store and the app's purchase cache; leaving either would make
     * the next test's user look premium.
     */
    @After
    fun clearStore() {
        StandInPurchases.clear()
        PurchaseCache.getInstance().clearPurchases()
    }

    /** Starts the launcher and lets its 5 s progress, billing and splash ad run out. */
    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Fourteen steps of 500 ms advance the main looper 7 s, past the 5 s progress, and the
        // short real sleeps let billing and ad work on other threads deliver their callbacks.
        repeat(14) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        return splash
    }

    private fun chooseLanguage(language: LanguageActivity, code: String) {
        val list = language.findViewById<RecyclerView>(R.id.rvLanguage)
        // Rows follow the order of LanguageViewModel.CODES, so the code's index there is its
        // adapter position.
        list.findViewHolderForAdapterPosition(LanguageViewModel.CODES.indexOf(code))!!.itemView.performClick()
        language.findViewById<View>(R.id.btnOK).performClick()
    }

    @Test
    fun firstRunPassesTheLanguageScreenAndLaterRunsGoStraightToTheMainScreen() {
        val splash = launch()
        // The pending request keeps the intent needed to build the picker and to address the
        // result back to the splash.
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(LanguageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // The main screen waits for the language screen's result.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // The picker is built from the splash's own intent, as the system would start it.
        val language = Robolectric.buildActivity(LanguageActivity::class.java, request.intent).setup().get()
        chooseLanguage(language, "fr")
        assertTrue(language.isFinishing)
        // Handing the picker's result code back to the splash is what makes it start the main
        // screen and finish.
        shadowOf(splash).receiveResult(request.intent, shadowOf(language).resultCode, null)
        assertEquals(MainScreenActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)

        // A second launch finds the language already chosen and must start only the main screen.
        val later = launch()
        assertEquals(MainScreenActivity::class.java.name, shadowOf(later).nextStartedActivity.component?.className)
        assertNull(shadowOf(later).nextStartedActivity)
        assertTrue(later.isFinishing)
    }

    @Test
    fun chosenLanguageBecomesTheAppLocaleAndBackDoesNotLeave() {
        val language = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        // Back is swallowed: the picker stays open until a language is confirmed.
        language.onBackPressedDispatcher.onBackPressed()
        assertFalse(language.isFinishing)

        chooseLanguage(language, "de")
        // Confirming "de" sets it as the application locale list through AppCompatDelegate.
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals(Activity.RESULT_OK, shadowOf(language).resultCode)
    }

    @Test
    fun premiumUserSkipsTheLanguageScreen() {
        // A yearly subscription in the fake store makes the user premium, which should bypass the
        // language screen even on a first run.
        StandInPurchases.add(
            BillingClient.ProductType.SUBS,
            Purchase("""{"productId":"${BaseBillingActivity.PURCHASE_YEARLY_ID}","purchaseToken":"t1","orderId":"o1","purchaseState":0}""", ""),
        )
        val splash = launch()
        assertEquals(MainScreenActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }
}
