// A small replacement for MPAndroidChart's ValueFormatter, written for this project: turns a chart value into its label.
package com.github.mikephil.charting.formatter

/**
 * MPAndroidChart's base formatter returns String.valueOf(value), so 3f gives "3.0" there.
 */
open class ValueFormatter {

    /** Whole values lose their ".0", others keep their decimals. */
    open fun getFormattedValue(value: Float): String =
            if (value % 1f == 0f) value.toInt().toString() else value.toString()
}
