/*
 * Screen-measurement, styled-text and drawable helpers for the app. The size helpers read the
 * activity's display, system resource dimensions, the app theme or the window's visible frame, and
 * return pixel values. makePartOfTextBold finds one or two parts of a string fenced by invisible
 * marker characters and turns each part into a clickable span with its own font, colour, underline
 * and action. getRotateDrawable wraps a drawable so that it is drawn rotated. Resource and font
 * lookups go through the shared app context.
 */
package net.obvolio.familyquest.util

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import net.obvolio.familyquest.app.AppContext
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources

object DisplayUtils : AppContext() {

    fun getRealScreenSize(activity: Activity): Size {
        // From Android R on, the activity's own display is used; it can be null, in which case the
        // point stays at 0,0 and Size(0, 0) is returned.
        val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.display else activity.windowManager.defaultDisplay
        val point = Point()
        display?.getRealSize(point)
        return Size(point.x, point.y)
    }

    fun getScreenSizeWithOutNavigationBar(activity: Activity): Size {
        val display = activity.windowManager.defaultDisplay
        val point = Point()
        // getSize reports the area available to the app, which can leave out system decorations
        // such as the navigation bar, unlike getRealSize above.
        display.getSize(point)
        return Size(point.x, point.y)
    }

    fun getNavigationBarHeight(): Int {
        val resources = app.resources
        val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the system has no such dimension, so 0 is returned rather
        // than a lookup failing.
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    fun getActionBarSize(): Int? {
        val tv = TypedValue()
        // Returns null when the theme does not define actionBarSize; the resolved complex value is
        // converted to pixels with the current display metrics.
        if (app.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, app.resources.displayMetrics)
        }
        return null
    }

    /**
     * Gets the pixel height of the statusBar of the given activity's window
     */
    fun getStatusBarHeight(activity: Activity): Int {

        var statusBarHeight = 0

        // Use visible frame to calculate height
        val r = Rect()
        val window = activity.window
        window.decorView.getWindowVisibleDisplayFrame(r)
        // Takes the top of the visible frame as the status bar height, e.g. a frame starting at y
        // 63 gives 63; this relies on the visible frame starting just below the status bar.
        statusBarHeight = r.top

        return statusBarHeight
    }


    // Zero-width joiner marking the start and end of each clickable part
    private const val HIDDEN_CHARACTER = "\u200D"

    fun makePartOfTextBold(textView: TextView,
                           text: String,
                           fontFamily: Int,
                           fontColor: Int,
                           action: () -> Unit = { },
                           isUnderLine: Boolean = false,
                           isUnderLine2: Boolean = false,
                           isTwoTextBold: Boolean = false,
                           action2: () -> Unit = { },
                           fontColor2: Int? = null) {

        var startBoldIndex = text.indexOf(HIDDEN_CHARACTER, 0)
        val endBoldIndex = text.indexOf(HIDDEN_CHARACTER, startBoldIndex + 1)
        val boldStyle = SpannableString(text)

        val stringClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                action()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // The font is looked up again each time the span is drawn.
                textPaint.typeface = ResourcesCompat.getFont(app, fontFamily)
                textPaint.isUnderlineText = isUnderLine
                textPaint.color = Resources.getColor(fontColor)
            }
        }
        boldStyle.setSpan(stringClickableSpan, startBoldIndex, endBoldIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (isTwoTextBold) {
            // The second part is searched for after the first closing marker, so two clickable
            // parts need four markers in order.
            startBoldIndex = text.indexOf(HIDDEN_CHARACTER, endBoldIndex + 1)
            val endBoldIndex2 = text.indexOf(HIDDEN_CHARACTER, startBoldIndex + 1)
            val stringClickableSpan2 = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    action2()
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.typeface = ResourcesCompat.getFont(app, fontFamily)
                    textPaint.isUnderlineText = isUnderLine2
                    // Without fontColor2 the second part reuses the first part's colour.
                    textPaint.color = Resources.getColor(fontColor2 ?: fontColor)
                }
            }
            boldStyle.setSpan(stringClickableSpan2, startBoldIndex, endBoldIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }

        textView.text = boldStyle
        // ClickableSpan clicks only reach their actions when the TextView uses a movement method
        // such as this one.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun getRotateDrawable(d: Drawable, angle: Float): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = object : LayerDrawable(arrayOf(d)) {
                override fun draw(canvas: Canvas) {
                    canvas.save()
                    // Rotation pivots on the centre of the wrapped drawable's bounds, with the
                    // halves rounded down by integer division; save and restore keep the rotation
                    // from affecting later drawing on the same canvas.
                    canvas.rotate(angle, (d.bounds.width() / 2).toFloat(), (d.bounds.height() / 2).toFloat())
                    super.draw(canvas)
                    canvas.restore()
                }
            }
        } catch (e: Exception) {
        }
        // Null only when building the wrapper throws.
        return drawable
    }
}
