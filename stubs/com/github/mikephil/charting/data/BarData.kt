// A small replacement for MPAndroidChart's BarData, written for this project: the data sets of a bar chart and their grouping.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.ValueFormatter

class BarData(vararg sets: BarDataSet) {
    val dataSets: List<BarDataSet> = sets.toList()
    var valueFormatter = ValueFormatter()
    /** Width of one bar in x units. */
    var barWidth = 0.85f

    fun getGroupWidth(groupSpace: Float, barSpace: Float): Float = dataSets.size * (barWidth + barSpace) + groupSpace

    /**
     * Puts the i-th entry of every set side by side in group i: groups start at fromX, one group
     * width apart, each with half the group space on both sides and half the bar space around each bar.
     */
    fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        // MPAndroidChart throws for fewer than two sets; this stub groups any count.
        val groupWidth = getGroupWidth(groupSpace, barSpace)
        val groups = dataSets.maxOfOrNull { it.entries.size } ?: 0
        for (i in 0 until groups) {
            dataSets.forEachIndexed { j, set ->
                set.entries.getOrNull(i)?.x =
                        fromX + i * groupWidth + groupSpace / 2 + j * (barWidth + barSpace) + barSpace / 2 + barWidth / 2
            }
        }
    }
}
