// A small replacement for MPAndroidChart's chart components (base, axis, y axis, description, legend), written for this project.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    /**
     * MPAndroidChart's components default to black text; this stub uses dark grey.
     */
    var textColor = Color.DKGRAY
}

class Description : ComponentBase()

class Legend : ComponentBase()

/** Settings of one axis; NaN bounds are worked out from the data when the chart draws. */
open class AxisBase : ComponentBase() {
    var axisLineColor = Color.GRAY
    var gridColor = Color.LTGRAY
    var granularity = 1f
    var isGranularityEnabled = false
    var valueFormatter = ValueFormatter()
    var axisMinimum = Float.NaN
    var axisMaximum = Float.NaN
    internal var gridLinesShown = true
    internal var labelsShown = true
    internal var labelsCentered = false

    fun setDrawGridLines(enabled: Boolean) { gridLinesShown = enabled }

    fun setDrawLabels(enabled: Boolean) { labelsShown = enabled }

    /** Draws each label halfway to the next one, e.g. under the middle of a bar group. */
    fun setCenterAxisLabels(enabled: Boolean) { labelsCentered = enabled }
}

class YAxis : AxisBase()
