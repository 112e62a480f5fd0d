// A small replacement for MPAndroidChart's BarDataSet, written for this project: bars of one colour, with an optional legend label.
package com.github.mikephil.charting.data

import android.graphics.Color

class BarDataSet(val entries: List<BarEntry>, val label: String?) {
    var color = Color.rgb(140, 234, 255)
    internal var valuesShown = true

    /** Whether each bar's value is written above it. */
    fun setDrawValues(enabled: Boolean) { valuesShown = enabled }
}
