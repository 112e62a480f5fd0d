// A small replacement for MPAndroidChart's BarChart, written for this project: draws the bars of its BarData
// with a y axis on each side, an x axis with labels, grid lines and a legend, and can be dragged sideways.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class BarChart @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var data: BarData? = null
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Throws NullPointerException while data is unset, where MPAndroidChart's getBarData just
     * returns null.
     */
    val barData: BarData get() = data!!

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    /**
     * Kept only for callers to configure: onDraw never draws it, while MPAndroidChart draws an
     * enabled description's text on the chart.
     */
    val description = Description()
    val legend = Legend()
    var isTouchEnabled = true
    var isDragEnabled = true

    private var visibleXRange = Float.MAX_VALUE
    private var dragOffset = 0f
    private var pixelsPerX = 1f
    private var lastTouchX = 0f
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 10 * density }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    fun setVisibleXRangeMaximum(maxXRange: Float) {
        visibleXRange = maxXRange
        invalidate()
    }

    /**
     * With no data set, this fails on barData with a NullPointerException; MPAndroidChart throws a
     * RuntimeException asking for data to be set before grouping.
     */
    fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        barData.groupBars(fromX, groupSpace, barSpace)
        invalidate()
    }

    /**
     * Only a sideways drag is handled here; MPAndroidChart's touch handling also pinch-zooms,
     * flings and highlights tapped bars.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isTouchEnabled || !isDragEnabled) return false
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            dragOffset += (lastTouchX - event.x) / pixelsPerX
            invalidate()
        }
        lastTouchX = event.x
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no data nothing at all is drawn, where MPAndroidChart writes its no-data text in
        // the view.
        val data = data ?: return
        val entries = data.dataSets.flatMap { it.entries }
        val textHeight = paint.fontSpacing

        // x range: the axis bounds, or the bars' extent
        val xMin = xAxis.axisMinimum.takeUnless { it.isNaN() } ?: ((entries.minOfOrNull { it.x } ?: 0f) - data.barWidth / 2)
        val xMax = xAxis.axisMaximum.takeUnless { it.isNaN() } ?: ((entries.maxOfOrNull { it.x } ?: 1f) + data.barWidth / 2)
        val visible = min(xMax - xMin, visibleXRange)
        dragOffset = dragOffset.coerceIn(0f, max(0f, xMax - xMin - visible))

        // y range: the axis bounds, or zero to the highest bar, stepped by whole multiples of the granularity
        val yMin = axisLeft.axisMinimum.takeUnless { it.isNaN() } ?: min(0f, entries.minOfOrNull { it.y } ?: 0f)
        val highest = axisLeft.axisMaximum.takeUnless { it.isNaN() } ?: max(entries.maxOfOrNull { it.y } ?: 0f, yMin + 1f)
        val yStep = max(axisLeft.granularity, ceil((highest - yMin) / 5 / axisLeft.granularity) * axisLeft.granularity)
        val yMax = yMin + yStep * max(1f, ceil((highest - yMin) / yStep))

        val labelWidth = { axis: YAxis -> if (axis.isEnabled && axis.labelsShown) paint.measureText(axis.valueFormatter.getFormattedValue(yMax)) + 4 * density else 0f }
        val legendHeight = if (legend.isEnabled && data.dataSets.any { it.label != null }) textHeight else 0f
        val left = paddingLeft + labelWidth(axisLeft)
        val right = width - paddingRight - labelWidth(axisRight)
        val top = paddingTop + if (xAxis.position == XAxis.XAxisPosition.TOP) textHeight else textHeight / 2
        val bottom = height - paddingBottom - legendHeight - if (xAxis.position == XAxis.XAxisPosition.BOTTOM) textHeight else 0f
        if (right <= left || bottom <= top) return
        pixelsPerX = (right - left) / visible
        val px = { x: Float -> left + (x - xMin - dragOffset) * pixelsPerX }
        val py = { y: Float -> bottom - (y - yMin) / (yMax - yMin) * (bottom - top) }

        // y axes: grid lines, labels and axis lines
        var y = yMin
        while (y <= yMax + yStep / 1000) {
            if (axisLeft.isEnabled && axisLeft.gridLinesShown) {
                paint.color = axisLeft.gridColor
                canvas.drawLine(left, py(y), right, py(y), paint)
            }
            // Right-axis labels reuse the left axis's range and step, and the right axis's own
            // bounds, granularity and grid setting are ignored, whereas MPAndroidChart ranges each
            // axis by its own settings.
            for ((axis, atLeft) in listOf(axisLeft to true, axisRight to false)) {
                if (!axis.isEnabled || !axis.labelsShown) continue
                val label = axis.valueFormatter.getFormattedValue(y)
                paint.color = axis.textColor
                val x = if (atLeft) left - 2 * density - paint.measureText(label) else right + 2 * density
                canvas.drawText(label, x, py(y) + textHeight / 3, paint)
            }
            y += yStep
        }
        paint.color = axisLeft.axisLineColor
        if (axisLeft.isEnabled) canvas.drawLine(left, top, left, bottom, paint)
        paint.color = axisRight.axisLineColor
        if (axisRight.isEnabled) canvas.drawLine(right, top, right, bottom, paint)

        // x axis: line, grid lines and labels, a label in the middle of its step when centred
        val xStep = max(if (xAxis.isGranularityEnabled) xAxis.granularity else max(xAxis.granularity, visible / 6), visible / 100)
        val axisY = if (xAxis.position == XAxis.XAxisPosition.BOTTOM) bottom else top
        paint.color = xAxis.axisLineColor
        if (xAxis.isEnabled) canvas.drawLine(left, axisY, right, axisY, paint)
        var x = xMin + floor(dragOffset / xStep) * xStep
        while (xAxis.isEnabled && x <= xMin + dragOffset + visible) {
            val labelX = px(if (xAxis.labelsCentered) x + xStep / 2 else x)
            if (xAxis.gridLinesShown && x >= xMin + dragOffset) {
                paint.color = xAxis.gridColor
                canvas.drawLine(px(x), top, px(x), bottom, paint)
            }
            if (xAxis.labelsShown && labelX in left..right) {
                val label = xAxis.valueFormatter.getFormattedValue(x)
                paint.color = xAxis.textColor
                val baseline = if (xAxis.position == XAxis.XAxisPosition.BOTTOM) bottom + textHeight else top - textHeight / 4
                canvas.drawText(label, labelX - paint.measureText(label) / 2, baseline, paint)
            }
            x += xStep
        }

        // bars, from the value 0 (or the axis minimum) up to each entry's value
        canvas.save()
        canvas.clipRect(left, top, right, bottom)
        for (set in data.dataSets) {
            for (entry in set.entries) {
                paint.color = set.color
                val barTop = py(entry.y)
                val base = py(max(yMin, 0f))
                canvas.drawRect(px(entry.x - data.barWidth / 2), min(barTop, base), px(entry.x + data.barWidth / 2), max(barTop, base), paint)
                if (set.valuesShown) {
                    val label = data.valueFormatter.getFormattedValue(entry.y)
                    canvas.drawText(label, px(entry.x) - paint.measureText(label) / 2, barTop - 2 * density, paint)
                }
            }
        }
        canvas.restore()

        // legend: a colour square and the label of each labelled set, along the bottom
        if (legendHeight > 0) {
            var legendX = left
            for (set in data.dataSets) {
                val label = set.label ?: continue
                paint.color = set.color
                canvas.drawRect(legendX, height - paddingBottom - textHeight * 0.8f, legendX + textHeight * 0.6f, height - paddingBottom - textHeight * 0.2f, paint)
                paint.color = legend.textColor
                canvas.drawText(label, legendX + textHeight, height - paddingBottom - textHeight * 0.25f, paint)
                legendX += textHeight * 2 + paint.measureText(label)
            }
        }
    }
}
