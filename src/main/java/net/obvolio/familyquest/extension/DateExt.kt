package net.obvolio.familyquest.extension

import android.text.format.DateUtils.DAY_IN_MILLIS
import android.text.format.DateUtils.HOUR_IN_MILLIS
import android.text.format.DateUtils.MINUTE_IN_MILLIS
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Locale.getDefault
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger

private const val MAXIMUM_MINUTES_FOR_NOW_FORMAT = 3
private const val MAXIMUM_DAYS_FOR_MONTH_FORMAT = 5

fun Date.toISO8601() = DateUtils.utcDateToISO8601(this)

fun Date.toUtc() = try {
    val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    sdf.format(this)
} catch (e: AssertionError) {
    Logger.error(Exception(e.message))
    CrashlyticsManager.logException(Exception(e.message))
    null
} catch (e: Exception) {
    Logger.error(e)
    CrashlyticsManager.logException(e)
    null
}

/** Substracts another date out of this date and prints the difference in days, hours, minutes */
fun Date.minus(otherDate: Date): String {
    // Every part below is taken from the signed difference, so an earlier receiver gives negative
    // parts. Those never pass days > 0 and end in the hours or minutes branches.
    val diff = this.time - otherDate.time
    val seconds = diff / 1000 % 60
    // The minutes are zero-padded to two digits, so 5 min prints as "05". The value is parsed back
    // to Int just below.
    val minutes = String.format("%02d", diff / (60 * 1000) % 60)
    val hours = diff / (60 * 60 * 1000) % 24
    val days = diff / (24 * 60 * 60 * 1000)

    val dayAbbreviation = Resources.getString(R.string.day_abbreviation)
    val hourAbbreviation = Resources.getString(R.string.hour_abbreviation)
    val minuteAbbreviation = Resources.getString(R.string.minute_abbreviation)
    val secondAbbreviation = Resources.getString(R.string.second_abbreviation)

    return when {
        days > 0 -> days.toString() + dayAbbreviation + " " + hours + hourAbbreviation + " " + minutes + minuteAbbreviation
        hours == 0L -> {
            // Under one minute, only the seconds (0–59) are shown.
            if (minutes.toInt() < 1) {
                seconds.toString() + secondAbbreviation
            } else {
                minutes + minuteAbbreviation
            }
        }
        else -> hours.toString() + hourAbbreviation + " " + minutes + minuteAbbreviation
    }
}

/**
 * Returns the absolute time in milliseconds from the time portion of this date to the time portion of the given [otherDate].
 */
fun Date.timeTo(otherDate: Date) = abs(this.time - otherDate.time)

/** prints the date in presentable format (now, X seconds ago, X minutes ago, 09:30, yesterday, Friday) approximately */
suspend fun Date.prettyDatePresentation(): String? {
    val currentDate = TimelineManager.getDate()?.time

    // When the timeline has no date, null is returned and nothing is formatted.
    return currentDate?.let { current ->
        val differenceInSeconds = TimeUnit.SECONDS.convert(current - time, TimeUnit.MILLISECONDS)
        val differenceInMinutes = differenceInSeconds / 60
        val differenceInDays = differenceInSeconds / 86400

        return@let when {
            differenceInSeconds < 30 -> Resources.getString(R.string.now)
            // Every age from 30 to 59 seconds shows the fixed value 30, not the real count.
            differenceInMinutes < 1 -> String.format(Resources.getString(R.string.seconds_ago), 30)
            // Ages of one to five minutes use the platform relative-span text. Only after that are
            // the today and yesterday checks reached.
            differenceInMinutes < 6 -> DateUtils.getRelativeTimeSpanString(time, current)
            isToday() -> formatTimeToLocale()
            // Yesterday is decided by calendar day, whatever the number of hours since then.
            isYesterday() -> Resources.getString(R.string.yesterday) + " " + formatTimeToLocale()
            // Dates more than 5 whole days old show the date without year. Ages of 2 to 5 days
            // show the weekday name.
            differenceInDays > MAXIMUM_DAYS_FOR_MONTH_FORMAT -> formatDateToLocale()
            else -> getDayName() + " " + formatTimeToLocale()
        }
    }
}

/** returns the date with time at the start of the day (00:00) **/
fun Date.getStartOfDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val year = calendar[Calendar.YEAR]
    val month = calendar[Calendar.MONTH]
    val day = calendar[Calendar.DAY_OF_MONTH]
    // set(year, month, day, 0, 0, 0) leaves milliseconds untouched, so they are cleared first to
    // get exactly 00:00:00.000.
    calendar.clear(Calendar.MILLISECOND)
    calendar.set(year, month, day, 0, 0, 0)
    return calendar.time
}

/** returns the date with time at the end of the day (23:59) **/
val Date.endOfDay: Date get() {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Milliseconds are kept from the original date, so the result is 23:59:59 with the source's
    // millis, not the last instant of the day.
    calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59, 59)
    return calendar.time
}

/** returns a list of dates for the current date and for six days into the future **/
fun Date.getWeekForward(): List<Date> {
    val week = arrayListOf<Date>()
    val calendar = Calendar.getInstance()
    calendar.time = this
    while (week.size < 7) {
        week.add(calendar.time)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return week
}

/** returns a list of dates for the current date and for six days into the past **/
fun Date.getWeekBackward(): List<Date> {
    val week = arrayListOf<Date>()
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Stepping back 6 days and then forward keeps the list oldest first, ending on this date.
    calendar.add(Calendar.DAY_OF_MONTH, -6)
    while (week.size < 7) {
        week.add(calendar.time)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return week
}

/** returns a list of dates for the whole week started with Monday */
val Date.week: List<Date> get() {
    val week = arrayListOf<Date>()
    val cal = Calendar.getInstance()
    cal.time = this
    // Monday as first day makes DAY_OF_WEEK = MONDAY resolve to the Monday of this date's week,
    // Sunday included.
    cal.firstDayOfWeek = Calendar.MONDAY
    // Minute, second and millisecond are cleared and the hour set to 0, so every entry falls at
    // midnight.
    cal.clear(Calendar.MINUTE)
    cal.clear(Calendar.SECOND)
    cal.clear(Calendar.MILLISECOND)
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    var current = cal.time
    week.add(current)
    while (week.size < 7) {
        // Each following day adds a fixed 24 hours instead of a calendar day, so across a DST
        // change the entries move off midnight by the offset.
        current = current.tomorrow()
        week.add(current)
    }
    return week
}

/** checks if the date is Monday */
fun Date.isMonday() : Boolean {
    val calendar = Calendar.getInstance()
    calendar.time = this
    return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY
}

/** returns tomorrows date */
fun Date.tomorrow() = Date(this.time + DAY_IN_MILLIS)

/** returns yesterdays date */
fun Date.yesterday() = Date(this.time - DAY_IN_MILLIS)

/** checks if the date is today */
fun Date.isToday() = DateUtils.isToday(this.time)

/** checks if the date is yesterday */
fun Date.isYesterday() = DateUtils.isYesterday(this.time)

/** checks if two dates are the same days */
fun Date.sameDayAs(otherDate: Date) = DateUtils.isSameDay(this, otherDate)

/** prints the difference of a date in days, hours, minutes and seconds before the given [now] */
fun Date.howLongAgoFrom(now: Date): String {
    val time = this
    // Values below 10^12 are taken as seconds and scaled to millis, so 1,700,000,000 becomes
    // 1,700,000,000,000. This writes through to the receiver Date itself, so the caller's object
    // is changed.
    if (time.time < 1000000000000L) {
        // if timestamp given in seconds, convert to millis
        time.time = time.time * 1000
    }
    // Zero or negative timestamps and times after [now] all return the same "in the future" text.
    if (time.time > now.time || time.time <= 0) return "in the future"

    var ms: Long = now.time - time.time
    var text = ""

    // Each branch takes off the largest whole unit, so 90,061,000 ms gives "1 days 1 hrs 1 min 1
    // seconds ago". Only the seconds branch sets ms to zero and ends the loop.
    while (ms > 0) {
        if (ms >= DAY_IN_MILLIS) {
            val days = TimeUnit.MILLISECONDS.toDays(ms)
            text += "$days days"
            ms -= TimeUnit.DAYS.toMillis(days)

        } else if (ms >= HOUR_IN_MILLIS) {
            val hours = TimeUnit.MILLISECONDS.toHours(ms)
            text += " $hours hrs"
            ms -= TimeUnit.HOURS.toMillis(hours)

        } else if (ms >= MINUTE_IN_MILLIS) {
            val min = TimeUnit.MILLISECONDS.toMinutes(ms)
            text += " $min min"
            ms -= TimeUnit.MINUTES.toMillis(min)

        } else {
            val sec = TimeUnit.MILLISECONDS.toSeconds(ms)
            // Sub-second remainders give "0 seconds", so a difference of 500 ms reads " 0 seconds
            // ago".
            text = "$text $sec seconds"
            ms = 0
        }
    }
    return "$text ago"
}

/** returns the first three letters of the date (e.g. Sun)*/
fun Date.getDayShortcut() = SimpleDateFormat("EE", getDefault()).format(this)

/** returns the day of the date (e.g. Sunday)*/
fun Date.getDayName() = SimpleDateFormat("EEEE", getDefault()).format(this)

/** returns the date and time in local format without the year */
suspend fun Date.formatToLocale(): String {
    val isImperialUnit = getCurrentUser()?.getConfigImmediately()?.isImperialUnit ?: false
    // English users not on imperial units get UK ordering (day before month); everyone else gets
    // the device default locale.
    return if (LanguageManager.isEnLocale() && !isImperialUnit) {
        // This first formatted value is discarded; the if-branch result is the block below.
        DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.UK).format(this)
        val enUkFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, java.util.Locale.UK)
        (enUkFormat as SimpleDateFormat).let {
            // The regex removes every year field together with the non-letter characters before
            // it (after it when the pattern starts with the year), e.g. "d MMMM yyyy" becomes "d MMMM".
            it.applyPattern(it.toPattern().replace("^y+[^\\p{Alpha}']*|[^\\p{Alpha}']*y+".toRegex(), ""))
            it.format(this)
        }
    } else {
        val defaultLocaleFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT)
        (defaultLocaleFormat as SimpleDateFormat).let {
            it.applyPattern(it.toPattern().replace("^y+[^\\p{Alpha}']*|[^\\p{Alpha}']*y+".toRegex(), ""))
            it.format(this)
        }
    }
}

/** returns the date in local format with day, month, year */
suspend fun Date.formatDateToLocale(isNumbersOnly: Boolean = false): String? {
    return try {
        val isImperialUnit = getCurrentUser()?.getConfigImmediately()?.isImperialUnit ?: false
        if (isNumbersOnly) {
            if (LanguageManager.isEnLocale() && !isImperialUnit) {
                // The short numeric form keeps the year; only the long forms have it stripped.
                DateFormat.getDateInstance(DateFormat.SHORT, java.util.Locale.UK).format(this)
            } else {
                DateFormat.getDateInstance(DateFormat.SHORT).format(this)
            }
        } else {
            if (LanguageManager.isEnLocale() && !isImperialUnit) {
                val enUkFormat = DateFormat.getDateInstance(DateFormat.LONG, java.util.Locale.UK)
                (enUkFormat as SimpleDateFormat).let {
                    it.applyPattern(it.toPattern().replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), ""))
                    it.format(this)
                }
            } else {
                val defaultLocaleFormat = DateFormat.getDateInstance(DateFormat.LONG)
                (defaultLocaleFormat as SimpleDateFormat).let {
                    var pattern = it.toPattern()
                    // Literal words bound to the year ('г'. for Russian, 'de' for Portuguese and
                    // Spanish) are removed before the year, so no stray word is left behind.
                    if (LanguageManager.isRuLocale()) pattern = pattern.replace("'г'.","")
                    if (LanguageManager.isPtLocale() || LanguageManager.isEsLocale()) pattern = pattern.replace("'de'","")
                    pattern = pattern.replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), "")
                    it.applyPattern(pattern)
                    it.format(this)
                }
            }
        }

    } catch (e: Exception) {
        Logger.error(e)
       // If locale formatting fails, a fixed day and month pattern is tried. Null comes back only
       // when that fails too.
       try {
           SimpleDateFormat("dd MMMM", getDefault()).format(this)
       } catch (e2 : Exception){
           Logger.error(e2)
           CrashlyticsManager.logException(e2)
           null
       }
    }
}

/** returns the time in local format with hours and minutes */
fun Date.formatTimeToLocale(): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(this)

/** safe cast date to string */
fun Date.asString(): String? {
    return try {
        toString()
    } catch (e: Throwable) {
        Logger.error(Exception(e))
        CrashlyticsManager.logException(Exception(e))
        null
    }
}

/** returns the year from date */
fun Date.getYearOfDate(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val year = calendar[Calendar.YEAR]
    return year
}

/** returns the monthOfTheYear from date */
fun Date.getMonthOfYear(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val monthOfYear = calendar[Calendar.MONTH]
    return monthOfYear
}

/** returns the dayOfTheMonth from date */
fun Date.getDayOfMonth(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
    return dayOfMonth
}

/** returns the hours of the day from date */
fun Date.getHoursOfDay(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val dayOfMonth = calendar[Calendar.HOUR_OF_DAY]
    return dayOfMonth
}

/** returns the minutesOfTheHour from date */
fun Date.getMinutesOfHour(): Int {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val dayOfMonth = calendar[Calendar.MINUTE]
    return dayOfMonth
}
