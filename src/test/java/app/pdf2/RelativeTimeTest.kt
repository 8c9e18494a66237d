package app.pdf2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RelativeTimeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val now = Date(1_700_000_000_000L)
    private fun ago(millis: Long) = DateFormatter.formatRelativeTime(context, now, Date(now.time - millis))

    @Test
    fun labelsComeFromTheAppStrings() {
        assertEquals("Just now", ago(30_000))
        assertEquals("40 minutes ago", ago(40 * 60_000L))
        assertEquals("2 hour ago", ago((2 * 60 + 45) * 60_000L))
        assertEquals(true, ago(30 * 3_600_000L).startsWith("Yesterday at "))
    }

    @Test
    fun futureAndOldTimesGiveTheTimestamp() {
        val later = Date(now.time + 60_000)
        assertEquals(DateFormatter.formatTimestamp(later.time), DateFormatter.formatRelativeTime(context, now, later))
        assertEquals(DateFormatter.formatTimestamp(now.time - 3 * 86_400_000L), ago(3 * 86_400_000L))
    }
}
