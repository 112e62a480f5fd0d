/*
 * Extension functions convert numbers between dp and pixels using the app's display metrics. They
 * also turn meters into other units rounded up to one decimal, and turn numbers into padded
 * strings, dates and Arabic digits.
 */
package net.obvolio.familyquest.extension

import android.util.TypedValue
import net.obvolio.familyquest.app.app
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

fun Number.dpToPixels(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        app.resources.displayMetrics
    )

fun Number.pixelsToDp(): Float =
    this.toFloat() / app.resources.displayMetrics.density

fun Number.percentOf(of: Number): Double {
    // 25.percentOf(80) gives 0.25 * 80 = 20.0.
    return this.toDouble() / 100.0 * of.toDouble()
}

fun Number.metersToKilometers(): Double {
    return (this.toDouble() / 1000).round(1)
}

fun Number.metersToFeet(): Double {
    return (this.toDouble() * 3.28084).round(1)
}

fun Number.metersToMiles(): Double {
    return (this.toDouble() * 0.000621371).round(1)
}

fun Number.round(decimalPoints: Int): Double {
    val decimalFormat = DecimalFormat("#.${"#".repeat(decimalPoints)}", DecimalFormatSymbols(Locale.ENGLISH))
    decimalFormat.roundingMode = RoundingMode.CEILING
    return decimalFormat.format(this.toDouble()).toDouble()
}

fun Number.addPrefix(numberOfDigits: Int): String {
    // Only integer types fit %d: 7.addPrefix(3) gives "007".
    return String.format("%0${numberOfDigits}d", this)
}

// Epoch times used in java are Long
fun Number.toDate(): Date = Date(this.toLong())

fun Number.localizeNumberFromEnglishToArabic(trimTrailingZero: Boolean = true): String {
    return this.toString().localizeNumberFromEnglishToArabic(trimTrailingZero)
}
