// A small replacement for OutlineTextView, written for this project: a TextView whose text gets a dark outline.
package com.iambedant.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class OutlineTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val outlineWidth = 2 * resources.displayMetrics.density
    private var drawingOutline = false

    // setTextColor inside onDraw must not schedule another draw
    override fun invalidate() {
        if (!drawingOutline) super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val colors = textColors
        drawingOutline = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = outlineWidth
        setTextColor(Color.BLACK)
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        setTextColor(colors)
        drawingOutline = false
        super.onDraw(canvas)
    }
}
