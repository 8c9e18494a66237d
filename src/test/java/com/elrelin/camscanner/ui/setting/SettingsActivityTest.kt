/*
 * Drives the settings screen through Robolectric: it opens on the settings list, a row click swaps
 * in the document settings fragment and retitles the action bar, and in that fragment a switch row
 * flips the stored page-details setting while the name-template row starts its editor. Each click
 * is followed by idling the main looper, so posted fragment transactions and title changes have
 * run before the asserts.
 */
package com.elrelin.camscanner.ui.setting

import android.os.Looper.getMainLooper
import android.widget.Switch
import androidx.test.core.app.ApplicationProvider
import app.pdf2.AppSettings
import com.elrelin.camscanner.ui.setting.fragment.DocumentSettingFragment
import com.elrelin.camscanner.ui.setting.nametemplate.NameTemplateActivity
import com.elrelin.pdf.camera.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /**
     * Builds the activity through its full lifecycle and runs all pending main-looper work, so the
     * first fragment and the action bar title are in place.
     */
    private fun start(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        return activity
    }

    @Test
    fun opensOnTheSettingsListAndLeadsToDocumentSettings() {
        val activity = start()
        assertEquals("Settings", activity.supportActionBar?.title)

        // The click only posts the fragment transaction; the idle that follows commits it, and
        // only then can the tag lookup and the new title be checked.
        activity.findViewById<android.view.View>(R.id.document_setting_button).performClick()
        shadowOf(getMainLooper()).idle()

        assertNotNull(activity.supportFragmentManager.findFragmentByTag(DocumentSettingFragment::class.java.simpleName))
        assertEquals("Document settings", activity.supportActionBar?.title)
    }

    @Test
    fun pageDetailsSwitchIsStoredAndTemplateRowOpensTheEditor() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.document_setting_button).performClick()
        shadowOf(getMainLooper()).idle()
        // The setting's value is read first and the test expects its inverse, so it passes
        // whatever value a previous test left behind.
        val before = AppSettings.displayPageDetails

        val entry = activity.findViewById<android.view.View>(R.id.settingCheckedEntry)
        entry.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(!before, AppSettings.displayPageDetails)
        // The switch inside the row must match the stored value, proving the row both writes the
        // setting and redraws itself.
        assertEquals(!before, entry.findViewById<Switch>(R.id.switchMaterial).isChecked)

        activity.findViewById<android.view.View>(R.id.settingNameTemplateEntry).performClick()
        // Robolectric records the intent rather than launching anything, so the test checks only
        // which activity class was asked for.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(NameTemplateActivity::class.java.name, started.component?.className)
    }
}
