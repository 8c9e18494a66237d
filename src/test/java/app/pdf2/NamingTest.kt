// STORE-TEST
package app.pdf2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.model.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class NamingTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        AppSettings.setup(app)
    }

    @Test
    fun defaultTemplateGivesDateTimeName() {
        // A fresh settings store holds the default template constant.
        assertEquals(AppConstants.NAME_TEMPLATE, AppSettings.fileNameFormatJson)
        val name = ScanFiles.buildNameFromTemplate()
        // The expected name is a date, a time with a two- or three-digit fraction, then
        // ".ScanFile". The name itself is the failure message.
        assertTrue(name, Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}\.\d{2,3}\.ScanFile""").matches(name))
    }

    @Test
    fun customTemplateMixesTextAndDateParts() {
        // Each JSON entry is one part of the name. As the assertion below expects, type 8 gives
        // its text as written and type 2 gives the current year.
        AppSettings.fileNameFormatJson = """[{"text":"Scan ","type":8},{"text":"Year","type":2}]"""
        assertEquals("Scan ${Calendar.getInstance().get(Calendar.YEAR)}", ScanFiles.buildNameFromTemplate())
    }

    @Test
    fun relativeTimeLabels() {
        val now = Date()
        // Labels the moment ms milliseconds before now, measured against the same now.
        fun ago(ms: Long) = DateFormatter.formatRelativeTime(app, now, Date(now.time - ms))
        assertEquals("Just now", ago(30_000))
        assertEquals("5 minutes ago", ago(5 * 60_000))
        // The unit word stays as asserted, even for a count of two.
        assertEquals("2 hour ago", ago(2 * 3_600_000))
        // 30 hours back falls on the previous day, and only the prefix is fixed.
        assertTrue(ago(30 * 3_600_000L).startsWith("Yesterday at "))
        val old = Date(now.time - 3 * 86_400_000L)
        // Three days back, the label falls back to the full timestamp of that moment.
        assertEquals(DateFormatter.formatTimestamp(old.time), DateFormatter.formatRelativeTime(app, now, old))
    }
}
