/*
 * String helpers parse coordinates, dates and number pairs, and also hash, truncate, convert case
 * and show numbers with Arabic-Indic digits. A shared mutex serializes hashing calls.
 * localizeNumberFromEnglishToArabic runs trimTrailingZero first, and the case converters build on
 * capitalizeFirstLetter, lowerCaseFirstLetter and Guava's CaseFormat.
 */
package net.obvolio.familyquest.extension

import com.google.android.gms.maps.model.LatLng
import com.google.common.base.CaseFormat
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.util.Date
import java.util.Locale

val String.Companion.empty get() = ""

val String.Companion.space get() = " "

val String.Companion.comma get() = ","

/**
 * Held by tosha256 so only one digest runs at a time across coroutines.
 */
private val mutex: Mutex = Mutex()

val String.Companion.Null get() = "null"

fun String.filePathWithoutExtension(): String {
    // Everything before the last dot is kept, so "a.b.txt" gives "a.b".
    val dotIndex = this.lastIndexOf('.')
    return this.substring(startIndex = 0, endIndex = dotIndex)
}

@Throws(ParseException::class)
fun String.toDate(): Date? {
    return DateUtils.fromString(this, "dd/MM/yyy")
}

fun String.toLatLng(): LatLng? {
    return try {
        val split = split(",")
        val latitude = split[0].trim().toDouble()
        val longitude = split[1].trim().toDouble()
        LatLng(latitude, longitude)
    } catch (e: Exception) {
        // A missing second part or an unparsable number lands here and yields null.
        CrashlyticsManager.logException(Exception("String is not convertible to LatLng, cause: ${e.cause}", e))
        null
    }
}

/**
Regex to check latitude.
Latitude : -90 to 90
/^[-+]?([1-8]?\d(\.\d+)?|90(\.0+)?)$/

Regex to check latitude and longitude values.
Latitude : -90 to 90
Longitude : -180 to 180
/^[-+]?([1-8]?\d(\.\d+)?|90(\.0+)?),\s*[-+]?(180(\.0+)?|((1[0-7]\d)|([1-9]?\d))(\.\d+)?)$/
 */
fun String.isLatLng(): Boolean {
    val latLngRegEx = Regex("^[-+]?([1-8]?\\d(\\.\\d+)?|90(\\.0+)?),\\s*[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$")
    // For example "45.5, -120" matches, while "91,0" does not.
    return this.matches(latLngRegEx)
}

/**
 * "(3, 4)" splits into "", "3", "4", "". The empty parts are dropped, zipWithNext gives [(3, 4)]
 * and first() returns it. Fewer than two numbers makes first() throw.
 */
fun String.toLongPair(): Pair<Long, Long> =
    this.split(", ", "(", ")")
        .filter { it.isNotEmpty() }
        .map { it.toLong() }
        .zipWithNext()
        .first()

/**
 * Returns true for null, and otherwise only when the length differs.
 */
fun CharSequence?.isNullOrLengthNot(length: Int) =
    if (this == null) true else this.length != length

fun CharSequence?.isNotNullNorEmpty(): Boolean {
    // The literal text "null" counts as empty too.
    return this != null && this != String.Null && this.length > 0
}

@Throws(NoSuchAlgorithmException::class)
suspend fun String.tosha256(): String =
    mutex.withLock {
        try {
            val md = MessageDigest.getInstance("SHA-256")
            val hashBytes = md.digest(toByteArray(charset = charset("UTF-8")))
            val sb = StringBuffer()
            // apply runs before sb.append gets the hex text, so a single-digit byte like 0x0a
            // appends '0' and then "a".
            for (b in hashBytes) sb.append(Integer.toHexString(b.toInt() and 0xff).apply { if (this.length == 1) sb.append('0') })
            sb.toString()
        } catch (exception: Exception) {
            Logger.error(exception)
            throw exception
        }
    }

fun String.ellipsizeTo(numberOfCharacters: Int): String {
    return if (length > numberOfCharacters) {
        // Two characters are cut to make room for the ellipsis: "abcdefgh".ellipsizeTo(5) gives
        // "abc…".
        substring(startIndex = 0, endIndex = numberOfCharacters - 2) + "\u2026"
    } else {
        this
    }
}

// Only converts when the app language is Arabic: digits become Arabic-Indic digits and '.' becomes ','
fun String.localizeNumberFromEnglishToArabic(trimTrailingZero: Boolean = true): String {
    if (this.isEmpty()) return this
    // Trimming happens before the locale check, so non-Arabic callers still get "12.50" back as
    // "12.5".
    val stringToLocalize = if (trimTrailingZero) trimTrailingZero() else this
    if (!LanguageManager.isArLocale()) return stringToLocalize

    var result: String = ""
    stringToLocalize.toCharArray().forEach {
        result += when (it.toString()) {
            "." -> ','
            "0" -> (1632).toChar()
            "1" -> (1633).toChar()
            "2" -> (1634).toChar()
            "3" -> (1635).toChar()
            "4" -> (1636).toChar()
            "5" -> (1637).toChar()
            "6" -> (1638).toChar()
            "7" -> (1639).toChar()
            "8" -> (1640).toChar()
            "9" -> (1641).toChar()
            else -> it
        }
    }

    return result
}

fun String.trimTrailingZero(): String {
    if (this.isEmpty()) return this

    // Only decimal strings are trimmed, so "100" stays as is. "3.00" loses its zeros and then the
    // dot, giving "3".
    return if (this.indexOf(".") >= 0) {
        this.replace(Regex("0*$"), "")
            .replace(Regex("\\.$"), "")
    } else {
        this
    }
}

fun String.toCamelCaseWithRootLocale(): String {
    // "USER_NAME" becomes "User" and "Name", joined as "UserName", then "userName".
    return this.split("_").joinToString("") { it.capitalizeFirstLetter() }.lowerCaseFirstLetter()
}

fun String.toLowerUnderScoreWithRootLocale(): String {
    return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, this)
}

fun String.toUpperUnderScoreWithRootLocale(): String {
    // getContentType relies on this: "userName" becomes "user_name" and then "USER_NAME".
    return this.toLowerUnderScoreWithRootLocale().toUpperCase(Locale.ROOT)
}

fun String.capitalizeFirstLetter(): String {
    if (this.isEmpty()) {
        return ""
    }

    val firstChar = this.substring(0, 1).toUpperCase(Locale.ROOT)

    if (this.length == 1) {
        return firstChar
    }

    // The rest is lowercased, so "hELLO" gives "Hello".
    return firstChar + this.substring(1).toLowerCase(Locale.ROOT)

}

fun String.lowerCaseFirstLetter(): String {
    if (this.isEmpty()) {
        return ""
    }

    val firstChar = this.substring(0, 1).toLowerCase(Locale.ROOT)

    if (this.length == 1) {
        return firstChar
    }

    // Unlike capitalizeFirstLetter, the rest keeps its case.
    return firstChar + this.substring(1)
}
