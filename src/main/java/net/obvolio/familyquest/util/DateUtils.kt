/*
 * Collects stateless date and time helpers: turning epoch millis into display strings, comparing
 * calendar days, parsing ISO-8601 instants and periods, checking birthdays, and listing the days
 * between two dates. Most day checks format both values with one "yyyyMMdd" pattern and compare
 * the strings, so they follow the default time zone. isToday and isYesterday measure against
 * TimelineManager.getDate() rather than the system clock. The one shared mutable object is
 * BIRTHDAY_FORMAT_PARSER, which parseDateString sets to non-lenient before each parse.
 */
package net.obvolio.familyquest.util

import android.text.format.DateFormat
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.formatDateToLocale
import net.obvolio.familyquest.extension.formatTimeToLocale
import net.obvolio.familyquest.extension.getDayName
import net.obvolio.familyquest.extension.getDayShortcut
import net.obvolio.familyquest.extension.getStartOfDay
import net.obvolio.familyquest.extension.isToday
import net.obvolio.familyquest.extension.isYesterday
import net.obvolio.familyquest.extension.sameDayAs
import net.obvolio.familyquest.extension.tomorrow
import net.obvolio.familyquest.extension.toDate
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.Period

object DateUtils {

    /**
     * Shared by every birthday parse; with leniency off, an impossible day such as month 2 day 30
     * fails to parse instead of rolling into the next month, and Locale.ROOT keeps the pattern's
     * digits independent of the user's locale.
     */
    val BIRTHDAY_FORMAT_PARSER = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
    /**
     * An Int, so getRelativeTimeSpanString converts it with toLong() before passing it as the
     * minimum resolution.
     */
    val ONE_MINUTE_IN_MILLIS = 60000
    const val DASH_STRING = "-"


    /**
     * toString prints day/month/year with no zero padding, so day 5 prints as "5", not "05".
     */
    class CalendarDay(private var day: Int, private var month: Int, private var year: Int) {
        override fun toString(): String =
            String.format(Locale.getDefault(), "%s/%s/%s", day, month, year)
    }

    fun getUnixTimeInSeconds(): Long = System.currentTimeMillis() / 1000L

    fun getUnixTimeInMillis(): Long = System.currentTimeMillis()

    fun getCurrentCalendarDay(): CalendarDay {
        val date = Date()
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based; adding 1 makes January 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val year = calendar.get(Calendar.YEAR)
        return CalendarDay(day, month, year)
    }

    @Deprecated("You need to test it on different locales (Arabic, Turkish) before using it on production ")
    fun convertToHours(seconds: Long): String {
        // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, formatted "01:02:05"; for
        // 125 seconds the hour field is dropped and the result is "02:05".
        val hours = seconds / 60 / 60
        val minutes = seconds / 60 % 60
        val secs = seconds % 60

        return if (hours == 0L) {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
        } else String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
    }

    @Throws(ParseException::class)
    fun fromString(dateString: String, dateFormat: String): Date {
        // The pattern uses the default locale; text that does not match makes parse throw
        // ParseException, which is left to the caller.
        val format = SimpleDateFormat(dateFormat)
        return format.parse(dateString)
    }

    /**
     * Returns Calendar.DAY_OF_WEEK of the month's first day, where 1 is Sunday and 7 is Saturday;
     * month is 1-based.
     */
    fun getFirstDayInMonth(month: Int, year: Int): Int =
        getCalendarForMonth(month, year).get(Calendar.DAY_OF_WEEK)

    /**
     * getActualMaximum follows leap years, so month 2 gives 29 in a leap year and 28 otherwise.
     */
    fun getDaysInMonth(month: Int, year: Int): Int =
        getCalendarForMonth(month, year).getActualMaximum(Calendar.DAY_OF_MONTH)

    /**
     * Builds the calendar by formatting "month/1/year" and parsing it back with MM/dd/yyyy, so
     * month 1 means January.
     */
    private fun getCalendarForMonth(month: Int, year: Int): Calendar {
        val string = String.format(Locale.getDefault(), "%s/1/%s", month, year)
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        var date: Date? = null
        try {
            date = dateFormat.parse(string)
        } catch (exception: ParseException) {
            exception.printStackTrace()
            Logger.error(exception)
        }

        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
        return calendar
    }

    fun getLocalizedMonthName(monthNumber: Int): String {
        val dateFormatSymbols = DateFormatSymbols()
        val months = dateFormatSymbols.months
        // DateFormatSymbols.months is zero-indexed, so monthNumber 1 reads index 0; names come
        // from the default locale.
        return months[monthNumber - 1]
    }

    fun formatTime(timeInMillis: Long): String {
        // 24-hour clock, e.g. 13:05.
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeInMillis)
    }

    /**
     * 12-hour clock with the AM/PM marker.
     */
    fun formatTimeWithMarker(timeInMillis: Long): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(timeInMillis)

    fun formatToPreferredTimeSystem(timeInMillis: Long): String =
        timeInMillis.toDate().formatTimeToLocale()

    /**
     * "H" and "m" are unpadded, giving 0–23 for the hour and 0–59 for the minute before toInt.
     */
    fun getHourOfDay(timeInMillis: Long): Int =
        SimpleDateFormat("H", Locale.getDefault()).format(timeInMillis).toInt()

    fun getMinute(timeInMillis: Long): Int =
        SimpleDateFormat("m", Locale.getDefault()).format(timeInMillis).toInt()

    /**
     * Times from the timeline's current day show only the clock time; other days show the month
     * name and day.
     */
    fun formatDateTime(timeInMillis: Long): String =
        if (isToday(timeInMillis)) formatTime(timeInMillis) else formatDate(timeInMillis)

    fun formatDateTimeWithHours(timeInMillis: Long): String =
        SimpleDateFormat("EEEE hh:mm", Locale.getDefault()).format(timeInMillis)

    /**
     * Adds the AM/PM marker to the weekday and time; no month is printed.
     */
    fun formatDateTimeWithMonth(timeInMillis: Long): String =
        SimpleDateFormat("EEEE hh:mm a", Locale.getDefault()).format(timeInMillis)

    fun formatDate(timeInMillis: Long): String =
        SimpleDateFormat("MMMM dd", Locale.getDefault()).format(timeInMillis)

    /**
     * The reference day is TimelineManager.getDate(); any exception while formatting is logged to
     * Crashlytics and the result stays false.
     */
    fun isToday(timeInMillis: Long): Boolean {
        var isToday = false
        try {
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            // Use the same formats to convert epochTime to Date string
            val dateString = dateFormat.format(timeInMillis)
            val currentDateString = dateFormat.format(TimelineManager.getDate()?.time)
            isToday = dateString == currentDateString
        } catch (exception: Exception) {
            val exceptionParam = Exception("Cannot check whether the date is today or not!", exception)
            CrashlyticsManager.logException(exceptionParam)
        }

        return isToday
    }

    fun formatDateWithHour(timeInMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH).format(Date(timeInMillis))

    fun isYesterday(timeInMillis: Long): Boolean {
        var isYesterday = false
        try {
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            // Use the same formats to convert epochTime to Date string
            val dateString = dateFormat.format(timeInMillis)

            TimelineManager.getDate()?.let {
                val todayInMilliseconds = it.time
                // Yesterday is found by subtracting 24 hours from the timeline date; when
                // getDate() returns null the block is skipped and false is returned.
                val yesterdayInMilliseconds = todayInMilliseconds - 24 * 60 * 60 * 1000
                val yesterdayDateString = dateFormat.format(yesterdayInMilliseconds)
                isYesterday = dateString == yesterdayDateString
            }
        } catch (exception: Exception) {
            val exceptionParam = Exception("Cannot check whether the date is yesterday or not!", exception)
            CrashlyticsManager.logException(exceptionParam)
        }

        return isYesterday
    }

    /**
     * Both instants are reduced to their calendar day in the default time zone, so 00:10 and 23:50
     * of the same day match.
     */
    fun hasSameDate(millisFirst: Long, millisSecond: Long): Boolean {
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val date1 = dateFormat.format(millisFirst)
        val date2 = dateFormat.format(millisSecond)
        return date1 == date2
    }

    infix fun iso8601ToLocalDate(dateText: String): Date {
        // Instant.parse expects a UTC instant ending in Z and throws DateTimeParseException on
        // other text, which is not caught here.
        val instant = Instant.parse(dateText)
        return DateTimeUtils.toDate(instant)
    }

    /**
     * Formats in UTC with milliseconds and a literal Z; returns null after logging if formatting
     * throws. AssertionError needs its own catch because it is an Error, not an Exception.
     */
    fun utcDateToISO8601(date: Date): String? {
        var dateString: String? = null
        try {
            val tz = TimeZone.getTimeZone("UTC")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            dateFormat.timeZone = tz
            dateString = dateFormat.format(date)
        } catch (assertionError: AssertionError) {
            val exception = Exception("AssertionError :${assertionError.message}")
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
        return dateString
    }

    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        // Positive when date2 is later; TimeUnit.convert truncates toward zero, so a 90-minute gap
        // gives 1 in HOURS and 0 in DAYS.
        val diffInMilliseconds: Long = date2.time - date1.time
        return timeUnit.convert(diffInMilliseconds, TimeUnit.MILLISECONDS)
    }

    fun getMonthAndDay(date: Date): String =
        SimpleDateFormat("MMM dd", Locale.getDefault()).format(date)

    suspend fun getHistoryCardDetailsDate(date: Date): String {
        return when {
            date.isToday() -> Resources.getString(R.string.today)
            date.isYesterday() -> Resources.getString(R.string.yesterday)
            else -> "${date.getDayShortcut()} ${date.formatDateToLocale(true) ?: ""}"
        }
    }

    suspend fun getHistoryScreenDate(date: Date): String {
        return when {
            date.isToday() -> Resources.getString(R.string.today)
            date.isYesterday() -> Resources.getString(R.string.yesterday)
            else -> "${date.getDayName()} ${date.formatDateToLocale(true) ?: ""}"
        }
    }

    fun getDaysFromISO8601(text: String): Int {
        // Only the days field is returned: "P1M3D" gives 3 with the month ignored, while "P2W"
        // gives 14 because weeks are stored as days.
        val period = Period.parse(text)
        return period.days
    }

    fun is24HourFormat(): Boolean = DateFormat.is24HourFormat(app)

    fun isSameDay(date: Date, otherDate: Date): Boolean {
        // Same day check as hasSameDate, but with Locale.ROOT and Date arguments; both use the
        // default time zone.
        val format = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
        val firstDateFormat = format.format(date)
        val secondDateFormat = format.format(otherDate)
        return firstDateFormat == secondDateFormat
    }

    suspend fun getTaskDate(date: Date): String =
        when {
            // Unlike the history labels there is no yesterday case.
            date.isToday() -> Resources.getString(R.string.today)
            else -> "${date.getDayName()} ${date.formatDateToLocale(true) ?: ""}"
        }

    fun isValidBirthday(birthday: String): Boolean {
        val calendar = parseDateString(birthday) ?: return false

        // Accepts years from 1900 up to the year before the current one, so a birthday in the
        // current year is rejected; unparseable text returns false.
        return calendar.get(Calendar.YEAR) >= 1900 &&
                calendar.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)
    }

    private fun parseDateString(date: String): Calendar? {
        val res = Calendar.getInstance()
        BIRTHDAY_FORMAT_PARSER.isLenient = false
        try {
            // Either a null result or a ParseException gives null, so callers only need to check
            // for null.
            res.time = BIRTHDAY_FORMAT_PARSER.parse(date) ?: return null
        } catch (e: ParseException) {
            return null
        }
        return res
    }

    fun getDatesBetweenAndIncluding(date: Date, otherDate: Date): List<Date> {
        return try {
            // Two equal dates give a one-element list holding the start of that day, the same as
            // two different times on the same day.
            if (date == otherDate)
                return listOf(date.getStartOfDay())

            val dates = mutableListOf<Date>()
            // Argument order does not matter; the walk always runs from the earlier instant to the
            // later one.
            var startDate = min(date.time, otherDate.time).toDate()
            val endDate = max(date.time, otherDate.time).toDate()

            // Each pass stores the start of the current day and moves on with tomorrow(), stopping
            // once the cursor is past endDate and on a different day.
            while (startDate <= endDate || startDate.sameDayAs(endDate)) {
                startDate = startDate.getStartOfDay()
                dates.add(startDate)
                startDate = startDate.tomorrow()
            }

            dates.sortedBy { it.time }
        } catch (outOfMemory: OutOfMemoryError) {
            CrashlyticsManager.logException(Exception(outOfMemory.message))
            throw RuntimeException("Out of memory error when get dates between two dates")
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            throw e
        }
    }

    fun getRelativeTimeSpanString(time: Long, currentTime: Long): String {
        // A one-minute resolution makes the platform report spans shorter than a minute in
        // minutes, not seconds.
        val getRelativeTimeSpanString =
            android.text.format.DateUtils.getRelativeTimeSpanString(
                time,
                currentTime,
                ONE_MINUTE_IN_MILLIS.toLong()
            ).toString()

        // The platform text's digits are then passed through localizeNumberFromEnglishToArabic.
        return getRelativeTimeSpanString.localizeNumberFromEnglishToArabic()
    }
}
