// A small replacement for MPAndroidChart's XAxis, written for this project.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {

    /**
     * MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}
