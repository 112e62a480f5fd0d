// A small replacement for batterymeter's BatteryMeterView, written for this project: an upright battery filled
// up to its charge level, in the charging colour with a bolt while charging, hollow when the level is unknown.
package eo.view.batterymeter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The attrs are passed only to View, and no battery attributes are read from XML. Level, charging
 * state and colours come only from the setters below, whereas the library reads them from its
 * styled attributes.
 */
class BatteryMeterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var chargeLevel: Int? = null
    private var charging = false
    private var color = Color.GRAY
    private var chargingColor = Color.GREEN
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Percent, 0 to 100; null when unknown. */
    fun setChargeLevel(chargeLevel: Int?) {
        this.chargeLevel = chargeLevel?.coerceIn(0, 100)
        invalidate()
    }

    fun setCharging(charging: Boolean) {
        this.charging = charging
        invalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun setChargingColor(chargingColor: Int) {
        this.chargingColor = chargingColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0 || h <= 0) return
        val stroke = w / 10
        val body = RectF(paddingLeft + stroke / 2, paddingTop + h / 10 + stroke / 2, paddingLeft + w - stroke / 2, paddingTop + h - stroke / 2)
        paint.color = if (charging) chargingColor else color
        // terminal
        paint.style = Paint.Style.FILL
        canvas.drawRect(paddingLeft + w * 0.3f, paddingTop.toFloat(), paddingLeft + w * 0.7f, paddingTop + h / 10, paint)
        // case
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        canvas.drawRoundRect(body, stroke, stroke, paint)
        // charge, from the bottom up
        paint.style = Paint.Style.FILL
        val level = chargeLevel ?: 0
        val inner = RectF(body).apply { inset(stroke, stroke) }
        canvas.drawRect(inner.left, inner.bottom - inner.height() * level / 100, inner.right, inner.bottom, paint)
        if (charging) {
            val bolt = Path().apply {
                moveTo(inner.centerX() + inner.width() * 0.15f, inner.top + inner.height() * 0.15f)
                lineTo(inner.left + inner.width() * 0.2f, inner.centerY() + inner.height() * 0.05f)
                lineTo(inner.centerX(), inner.centerY() + inner.height() * 0.05f)
                lineTo(inner.centerX() - inner.width() * 0.15f, inner.bottom - inner.height() * 0.15f)
                lineTo(inner.right - inner.width() * 0.2f, inner.centerY() - inner.height() * 0.05f)
                lineTo(inner.centerX(), inner.centerY() - inner.height() * 0.05f)
                close()
            }
            paint.color = Color.WHITE
            canvas.drawPath(bolt, paint)
        }
    }
}
