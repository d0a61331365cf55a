package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Post times: the server sends UTC ISO strings such as "2026-12-01T10:00:00.000Z". */
object DateUtils {
    /** The instant of [utc], or null when it is not such a string. */
    fun parseUtc(utc: String): Date? = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(utc)
    } catch (e: ParseException) {
        null
    }

    /** [date] in the device's time zone, like "1 Dec 2026, 10:00"; empty for null. */
    fun formatPostTime(date: Date?): String =
        date?.let { SimpleDateFormat("d MMM yyyy, HH:mm", Locale.getDefault()).format(it) } ?: ""
}
