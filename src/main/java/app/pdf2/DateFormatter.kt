/*
 * Turns dates into display strings and parses date text in two fixed patterns. formatRelativeTime
 * splits the gap between two instants into days, hours and minutes and picks a localized relative
 * phrase; it falls back to formatTimestamp for future or older times. formatDatePart renders a
 * single calendar field for a file-name template.
 */
package app.pdf2

import android.content.Context

import app.model.NameTemplateType

import com.elrelin.pdf.camera.scanner.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {

    fun formatRelativeTime(context: Context, now: Date, time: Date): String {
        // A time later than now is shown as an absolute timestamp.
        return if (now.before(time)) {
            formatTimestamp(time.time)
        } else {
            val diff = now.time - time.time
            val second: Long = 1000
            val minute = second * 60
            val hour = minute * 60
            val day = hour * 24
            // Each smaller unit comes from the remainder of the larger one, so a gap of 26 h 20
            // min gives diffDays 1, diffHours 2 and diffMinutes 20.
            val diffDays: Long = diff / day
            var diffHours = diff % day
            diffHours /= hour
            var diffMinutes = diff % day % hour
            diffMinutes /= minute
            val diffSeconds = diff % day % hour % minute / second

            val ft = SimpleDateFormat("hh:mm aa")
            val fileTime = ft.format(time)
            // The branches are tried in order, so days outrank hours. A gap of 50 h gives the full
            // timestamp, 3 h gives "3" with the hour and ago strings, 45 min gives the minutes
            // phrase, and anything under a minute gives just now.
            when {
                diffDays > 1 -> {
                    return formatTimestamp(time.time)
                }
                diffDays == 1L -> {
                    return context.getString(R.string.yesterday) + " at " + fileTime
                }
                diffHours in 1..6 -> {
                    return diffHours.toString() + " " + context.getString(R.string.hour) + " " + context.getString(R.string.ago)
                }
                // From 7 to 23 hours back, the day-of-year of both instants decides whether it
                // reads as today or yesterday.
                diffHours > 6 -> {
                    val yearClicked = Calendar.getInstance()
                    yearClicked.time = time
                    val yearCurrent = Calendar.getInstance()
                    yearCurrent.time = now
                    return if (yearClicked[Calendar.DAY_OF_YEAR] == yearCurrent[Calendar.DAY_OF_YEAR]) {
                        context.getString(R.string.today) + " at " + fileTime
                    } else {
                        context.getString(R.string.yesterday) + " at " + fileTime
                    }
                }
                diffMinutes > 0 -> {
                    return diffMinutes.toString() + " " + context.getString(R.string.minutes) + " " + context.getString(R.string.ago)
                }
                else -> {
                    return context.getString(R.string.just_now)
                }
            }
        }
    }

    fun formatTimestamp(time: Long): String {
        val df = SimpleDateFormat("dd/MM/yy HH:mm aa")
        return df.format(time)
    }

    @Throws(ParseException::class)
    fun formatIsoDate(timeString: String): String {
        // The input must match this pattern with milliseconds, or parse throws ParseException
        // before the reformat.
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val date = f.parse(timeString)

        val df = SimpleDateFormat("dd/MM/yy HH:mm aa")
        return df.format(date)
    }

    fun parseDateTime(timeString: String): Date? {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).parse(timeString)
    }

    @Throws(ParseException::class)
    fun parsePdfDate(dateTimeString: String): Date? {
        // The text must start with the literal "D:", then compact digits and a numeric zone offset
        // such as +0000.
        return SimpleDateFormat("'D:'yyyyMMddHHmmssZ", Locale.getDefault()).parse(dateTimeString)
    }

    fun formatDatePart(type: Int, date: Date): String {
        var t: Any = "null"
        val c = Calendar.getInstance()
        c.time = date
        // type is indexed into NameTemplateType.values(), so an index out of range throws; types
        // other than the seven date fields return an empty string.
        when (NameTemplateType.values()[type]) {
            NameTemplateType.TypeDay -> t = c[Calendar.DAY_OF_MONTH]
            // Calendar months start at 0.
            NameTemplateType.TypeMonth -> t = c[Calendar.MONTH] + 1
            NameTemplateType.TypeYear -> t = c[Calendar.YEAR]
            // HOUR is the 12-hour field, running from 0 to 11.
            NameTemplateType.TypeHour -> t = c[Calendar.HOUR]
            NameTemplateType.TypeMinute -> t = c[Calendar.MINUTE]
            NameTemplateType.TypeSecond -> t = c[Calendar.SECOND]
            NameTemplateType.TypeMillis -> t = c[Calendar.MILLISECOND]
            else -> return ""
        }
        // Pads to at least two digits, so 5 becomes "05", while a year keeps all its digits.
        return String.format("%02d", t)
    }

}
