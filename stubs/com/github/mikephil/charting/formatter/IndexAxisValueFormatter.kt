// A small replacement for MPAndroidChart's IndexAxisValueFormatter, written for this project: labels an axis value with the entry of that index.
package com.github.mikephil.charting.formatter

import kotlin.math.roundToInt

class IndexAxisValueFormatter(private val values: Array<String>) : ValueFormatter() {

    /**
     * Rounds any value; MPAndroidChart gives "" unless rounding and truncating agree.
     */
    override fun getFormattedValue(value: Float): String = values.getOrNull(value.roundToInt()) ?: ""
}
