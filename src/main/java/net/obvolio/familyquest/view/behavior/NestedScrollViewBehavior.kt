/*
 * Sets the scrolling child's top margin to follow how far the AppBarLayout has collapsed. The
 * first callback records the app bar height. Each call then measures the app bar's offset as a
 * percentage of the distance down to finalToolbarHeight, and scales the padding difference by that
 * percentage.
 */
package net.obvolio.familyquest.view.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import net.obvolio.familyquest.R
import kotlin.math.min

class NestedScrollViewBehavior(context: Context, attrs: AttributeSet?) : AppBarLayout.ScrollingViewBehavior(context, attrs) {

    private var startToolbarHeight: Int = 0

    /**
     * Equals finalTopPadding minus initialTopPadding, which is the top margin reached at 100%.
     */
    private var amountOfTopPaddingToReduce: Float = 0.toFloat()
    private var amountOfToolbarToMove: Float = 0.toFloat()

    //---------------------------------------------------------------------
    //-- Initial Properties
    //---------------------------------------------------------------------
    private var initialised: Boolean = false

    var finalToolbarHeight: Float = 0.toFloat()
    var initialTopPadding: Float = 0.toFloat()
    var finalTopPadding: Float = 0.toFloat()
    var animationSpeedScale: Float = 1.0f

    /**
     * Without attributes every value keeps its default, so the span is zero and the margin stays
     * 0.
     */
    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.NestedScrollViewBehavior)
            finalToolbarHeight = a.getDimension(R.styleable.NestedScrollViewBehavior_finalToolbarHeight, 0f)
            initialTopPadding = a.getDimension(R.styleable.NestedScrollViewBehavior_initialTopPadding, 0f)
            finalTopPadding = a.getDimension(R.styleable.NestedScrollViewBehavior_finalTopPadding, 0f)
            animationSpeedScale = a.getDimension(R.styleable.NestedScrollViewBehavior_animationSpeedScale, 1.0f)

            a.recycle()
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The base behavior positions the child below the app bar first, and its result is passed
        // back to CoordinatorLayout.
        val toReturn = super.onDependentViewChanged(parent, child, dependency)

        initProperties(dependency)

        // dependency.y goes negative as the app bar scrolls up, so this is its visible height,
        // clamped at finalToolbarHeight.
        var expectedToolbarHeight = startToolbarHeight + dependency.y

        if (expectedToolbarHeight < finalToolbarHeight) {
            expectedToolbarHeight = finalToolbarHeight
        }

        val amountAlreadyMoved = startToolbarHeight - expectedToolbarHeight

        // Example: start 200 and final 80 give 120 to move; at y = -60, 60 has moved, so 50%.
        val percentMoved = min(100f, amountAlreadyMoved * 100 / amountOfToolbarToMove)

        // Top Padding animation
        val finalTopMargin = Math.floor(percentMoved.toDouble()).toFloat() * amountOfTopPaddingToReduce / 100

        // The percentage is floored before scaling, so 50% of a 32 px span gives a margin of 16.
        val finalTopPaddingTemp = finalTopMargin.toInt()
        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.topMargin = finalTopPaddingTemp
        child.layoutParams = layoutParams

        return toReturn
    }

    private fun initProperties(dependency: View) {

        // Sizes are captured once, so later app bar height changes do not move the 0% point.
        if (initialised) return

        startToolbarHeight = dependency.height

        amountOfToolbarToMove = (startToolbarHeight - finalToolbarHeight)
        amountOfTopPaddingToReduce = finalTopPadding - initialTopPadding

        initialised = true
    }
}
