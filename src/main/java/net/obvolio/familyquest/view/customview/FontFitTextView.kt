package net.obvolio.familyquest.view.customview

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shrinks the text size so the current text fits on one line within the view's width minus
 * horizontal padding; the size is searched between 2 and 100 pixels.
 */
class FontFitTextView : AppCompatTextView {
    private lateinit var mTestPaint: Paint

    constructor(context: Context) : super(context) {
        initialise()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialise()
    }

    private fun initialise() {
        mTestPaint = Paint()
        mTestPaint.set(this.paint)
    }

    /*
	Re size the font so the specified text fits in the text box
	* assuming the text box is the specified width.
	*/

    private fun refitText(text: String, textWidth: Int) {
        // A zero width arrives before the first layout pass, so refitting is skipped until a real
        // width is known.
        if (textWidth <= 0) {
            return
        }
        val targetWidth = textWidth - this.paddingLeft - this.paddingRight
        // Resync the test paint each time so typeface or style changes made after construction are
        // measured too.
        mTestPaint.set(this.paint)
        var hi = 100f
        var lo = 2f

        val threshold = 0.5f // How close we have to be
        // Bisection: each pass halves the range, so going from 98 down to 0.5 takes about 8
        // measurements.
        while (hi - lo > threshold) {
            val size = (hi + lo) / 2
            mTestPaint.textSize = size
            if (mTestPaint.measureText(text) >= targetWidth) {
                hi = size // font too big
            } else {
                lo = size // font too small
            }
        } // Use lo so that we undershoot rather than overshoot
        // Pixel units because the sizes were measured on a Paint, which works in raw pixels.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Height comes from the superclass measurement; only the width is taken straight from the
        // spec.
        val height = measuredHeight
        refitText(this.text.toString(), width)
        setMeasuredDimension(width, height)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        refitText(text.toString(), this.width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Height-only changes keep the same available width, so no refit is needed.
        if (w != oldw) {
            refitText(this.text.toString(), w)
        }
    }
}
