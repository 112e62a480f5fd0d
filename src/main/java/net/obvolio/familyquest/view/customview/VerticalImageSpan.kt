/*
 * Draws an image span centred on the middle of the text line rather than on the baseline. getSize
 * widens the line's font metrics to fit the drawable, and draw places the drawable at the same
 * centre.
 */
package net.obvolio.familyquest.view.customview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image span centred vertically on the text line instead of sitting on its baseline. The
 * drawable must have its bounds set.
 */
class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    /**
     * The font's centre is halfway between ascent and descent. With ascent -40 and descent 10,
     * centerY is -15, so a 60 px drawable gives ascent -45 and descent 15. The width reported is
     * bounds.right.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val centerY = fontMetrics.ascent + (fontMetrics.descent - fontMetrics.ascent) / 2
            fm.ascent = centerY - bounds.height() / 2
            fm.descent = centerY + bounds.height() / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        canvas.save()
        val fontMetrics = paint.fontMetricsInt
        // y is the baseline, so centerY here is the same centre that getSize used, now in canvas
        // coordinates.
        val centerY = y + fontMetrics.ascent + (fontMetrics.descent - fontMetrics.ascent) / 2
        canvas.translate(x, (centerY - drawable.bounds.height() / 2).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
