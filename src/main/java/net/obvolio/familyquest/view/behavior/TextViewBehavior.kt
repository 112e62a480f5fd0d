/*
 * Shrinks, moves and fades a TextView as an AppBarLayout collapses. On the first
 * onDependentViewChanged call, initProperties records the text size, start margin, y and app bar
 * height, and derives how far each must travel to the final values from XML. Each call turns the
 * app bar offset into percentMoved, sped up by animationSpeedScale and capped at 100. It applies
 * that fraction to scale, margin and y, optionally swaps the typeface near the end, and fades the
 * view when the final text size is zero. setFinalTextSize changes the shrink target at runtime.
 */
package net.obvolio.familyquest.view.behavior

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.AppBarLayout
import net.obvolio.familyquest.R
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import kotlin.math.min

class TextViewBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<TextView>() {

    //---------------------------------------------------------------------
    //-- Initial Properties
    //---------------------------------------------------------------------
    private var initialised: Boolean = false

    /**
     * Text size in pixels at the first callback; the scale is measured against it, so it is 1 at
     * 0%.
     */
    private var startTextSize: Int = 0
    private var startHeight: Int = 0
    private var startXPosition: Int = 0
    private var startYPosition: Int = 0

    private var startToolbarHeight: Int = 0

    /**
     * Pixel distances from start to final values, each multiplied by percentMoved / 100 on every
     * callback.
     */
    private var amountOfTextSizeToReduce: Float = 0.toFloat()
    private var amountOfToolbarToMove: Float = 0.toFloat()
    private var amountToMoveXPosition: Float = 0.toFloat()
    private var amountToMoveYPosition: Float = 0.toFloat()

    /**
     * Multiplies percentMoved: with 2, all effects reach 100% when the app bar has moved half its
     * span.
     */
    private var animationSpeedScale: Float = 1.0f
    private var finalXPosition: Float = 0.toFloat()
    private var finalYPosition: Float = 0.toFloat()

    private var finalToolbarHeight: Float = 0.toFloat()
    private var finalTextSize: Float = 0.toFloat()

    /**
     * When set, the XML marginStart is read as a distance from the far screen edge.
     */
    private var hasEndMarginInsteadOfStart: Boolean = false
    private var changeToRegularFontWhenEnd: Boolean = false

    // Visibility
    private var childVisible: Boolean = false

    // Fonts
    private var muliRegularTypeFace: Typeface? = null
    /**
     * Both stay null if loading fails, and the typeface switch then does nothing.
     */
    private var muliBlackTypeFace: Typeface? = null

    /**
     * Fonts load only inside this block, so a behavior built without attributes has none.
     */
    init {
        
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.TextViewBehavior)

            finalXPosition = a.getDimension(R.styleable.TextViewBehavior_finalXPosition, 0f)
            finalYPosition = a.getDimension(R.styleable.TextViewBehavior_finalYPosition, 0f)
            finalToolbarHeight = a.getDimension(R.styleable.TextViewBehavior_finalToolbarHeight, 0f)
            finalTextSize = a.getDimension(R.styleable.TextViewBehavior_finalTextSize, 0f)

            animationSpeedScale = a.getFloat(R.styleable.TextViewBehavior_animationSpeedScaleTextView, 1.0f)
            hasEndMarginInsteadOfStart = a.getBoolean(R.styleable.TextViewBehavior_hasEndMarginInsteadOfStart, false)
            changeToRegularFontWhenEnd = a.getBoolean(R.styleable.TextViewBehavior_changeToRegularFontWhenEnd, false)

            try {
                muliRegularTypeFace = ResourcesCompat.getFont(context, R.font.titillium_web_regular)
                muliBlackTypeFace = ResourcesCompat.getFont(context, R.font.titillium_web_black)
            } catch (e: Exception) {
                Logger.error(e)
            }

            a.recycle()
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: TextView, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: TextView, dependency: View): Boolean {

        // Every value below is measured against the snapshot this takes, so it must run first.
        initProperties(child, dependency)

        // Clamp to the final Toolbar height
        var expectedToolbarHeight = startToolbarHeight + dependency.y
        if (expectedToolbarHeight < finalToolbarHeight) {
            expectedToolbarHeight = finalToolbarHeight
        }
        val amountAlreadyMoved = startToolbarHeight - expectedToolbarHeight
        // Example: start 200, final 80, y = -30 gives 30 of 120, which is 25%, or 50% with a speed
        // scale of 2.
        val percentMoved = min(100f, amountAlreadyMoved * 100 / amountOfToolbarToMove * animationSpeedScale)

        // Font size animation
        val teoreticalFontReducedAmount = amountOfTextSizeToReduce * percentMoved / 100

        // Example: a start size of 48 px, a final size of 24 px and 50% moved give 36 px,
        // truncated to whole pixels.
        val reducedFontSize = (startTextSize - teoreticalFontReducedAmount).toInt()
        Log.d("FontSize: ", "" + reducedFontSize)

        // Scaling instead of setting the text size leaves the measured layout untouched; the
        // example gives 36 / 48 = 0.75.
        val scale = (reducedFontSize * 1.0 / startTextSize).toFloat()
        child.scaleX = scale
        child.scaleY = scale
        // Pivoting on the start edge keeps the text anchored to its margin while it shrinks, on
        // the right in RTL and on the left otherwise.
        child.pivotX = if (LanguageManager.isRightToLeft()) child.width.toFloat() else 0.toFloat()

        // Clickable only while the toolbar is fully expanded
        child.isClickable = percentMoved < 1f

        // Modifies font family
        if (changeToRegularFontWhenEnd) {
            // Crossing 95% in either direction swaps between the regular face and the bold black
            // face.
            if (percentMoved >= 95) {
                muliRegularTypeFace?.let { child.setTypeface(it, Typeface.NORMAL) }
            } else {
                muliBlackTypeFace?.let { child.setTypeface(it, Typeface.BOLD) }
            }
        }

        // Position animation
        val teoreticalXPositionMoved = amountToMoveXPosition * percentMoved / 100
        val teoreticalYPositionMoved = amountToMoveYPosition * percentMoved / 100

        // This local shadows the field; start 100 and final 40 at 50% give a margin of 70.
        val finalXPosition = startXPosition - teoreticalXPositionMoved
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.marginStart = finalXPosition.toInt()
        child.y = startYPosition - teoreticalYPositionMoved

        // If we are making the TextView disappear we make it animated.
        if (this.finalTextSize == 0f) {
            // childVisible starts false, so the first call at or under 40% fades in; each fade
            // flips the flag, so it fires once per crossing.
            if (percentMoved > 40 && childVisible) {
                startAlphaAnimation(child, 200, View.GONE)
                childVisible = !childVisible
            } else if (percentMoved <= 40 && !childVisible) {
                startAlphaAnimation(child, 200, View.VISIBLE)
                childVisible = !childVisible
            }
        }
        // Reassigning the params applies the marginStart written above, while y was already set
        // directly.
        child.layoutParams = layoutParams

        // Always reports the child as changed.
        return true
    }

    private fun initProperties(child: TextView, dependency: View) {

        if (initialised) return

        startHeight = child.height

        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams

        if (hasEndMarginInsteadOfStart) {
            // Requires the child's context to be an Activity. Example: screen 1080, margin 32,
            // width 200 gives a start margin of 848, which is written back.
            startXPosition = DisplayUtils.getRealScreenSize(child.context as Activity).width.toInt() - layoutParams.marginStart - child.width
            layoutParams.marginStart = startXPosition
        } else {
            startXPosition = layoutParams.marginStart
        }
        startYPosition = child.y.toInt()

        startToolbarHeight = dependency.height

        // textSize is in pixels, so finalTextSize must be a dimension in the same unit.
        startTextSize = child.textSize.toInt()

        val textSize = startTextSize

        amountOfToolbarToMove = (startToolbarHeight - finalToolbarHeight)
        amountOfTextSizeToReduce = (textSize - finalTextSize)
        amountToMoveXPosition = startXPosition - finalXPosition
        amountToMoveYPosition = startYPosition - finalYPosition

        initialised = true
    }

    /**
     * Before the first callback startTextSize is 0, and initProperties later recomputes the amount
     * from the new target. A target of 0 also enables the fade.
     */
    fun setFinalTextSize(textSize: Float) {
        finalTextSize = textSize
        amountOfTextSizeToReduce = startTextSize - textSize
    }

    companion object {

        /**
         * Make a view visible or invisible with an animation.
         *
         * @param v Target View
         * @param duration Animation duration
         * @param visibility Target VISIBILITY constant
         */
        fun startAlphaAnimation(v: View, duration: Long, visibility: Int) {
            // The visibility argument only chooses the fade direction, and fillAfter keeps the end
            // alpha.
            val alphaAnimation = if (visibility == View.VISIBLE)
                AlphaAnimation(0f, 1f)
            else
                AlphaAnimation(1f, 0f)

            alphaAnimation.duration = duration
            alphaAnimation.fillAfter = true
            v.startAnimation(alphaAnimation)
        }
    }
}
