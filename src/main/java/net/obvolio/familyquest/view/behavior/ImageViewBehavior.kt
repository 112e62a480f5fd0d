/*
 * Shrinks and slides an ImageView while its AppBarLayout sibling collapses. XML attributes give
 * the image's target size and position and the collapsed toolbar height. On the first dependency
 * change, the image's current size and position and the bar's full height are captured as start
 * values. Every change after that places the image between its start and target values by the
 * fraction of collapse travel done, multiplied by animationSpeedScale and capped at 100 percent.
 */
package net.obvolio.familyquest.view.behavior

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import net.obvolio.familyquest.R

/**
 * With null attrs, every target value stays 0 and the speed scale stays 1.
 */
class ImageViewBehavior(context: Context, attrs: AttributeSet?)
    : CoordinatorLayout.Behavior<ImageView>() {
    /**
     * Each amount field is a start value minus its target value, filled once in initProperties.
     */
    private var amountOfImageToReduce = 0f
    private var amountOfToolbarToMove = 0f
    private var amountToMoveYPosition = 0f
    private var amountToMoveXPosition = 0f
    private var startHeight = 0
    private var startYPositionImage = 0
    private var startXPositionImage = 0
    private var startToolbarHeight = 0
    private var animationSpeedScale = 1f
    /**
     * Once this is set, start values are never captured again, even if the view is later laid out
     * at a different size.
     */
    private var initialised = false
    private var finalXPosition = 0f
    private var finalYPosition = 0f
    private var finalHeight = 0f
    private var finalToolbarHeight = 0f

    init {
        attrs?.let { attributeSet ->
            val array: TypedArray =
                    context.obtainStyledAttributes(attributeSet, R.styleable.ImageViewBehavior)
            // getDimension returns the value in pixels, with dp and sp already converted.
            finalXPosition = array.getDimension(R.styleable.ImageViewBehavior_finalXPosition, 0F)
            finalYPosition = array.getDimension(R.styleable.ImageViewBehavior_finalYPosition, 0F)
            finalHeight = array.getDimension(R.styleable.ImageViewBehavior_finalHeight, 0F)
            finalToolbarHeight =
                    array.getDimension(R.styleable.ImageViewBehavior_finalToolbarHeight, 0F)
            animationSpeedScale = array.getFloat(R.styleable.ImageViewBehavior_animationSpeedScale, 1f)
            array.recycle()
        }
    }

    /**
     * Any AppBarLayout in the same CoordinatorLayout drives the animation.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean = dependency is AppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ImageView, dependency: View): Boolean {
        initProperties(child, dependency)

        // The bar's y is 0 when expanded and goes negative as it scrolls up; for example, a start
        // height of 600 and y of -200 give a visible height of 400.
        var currentHeight = startToolbarHeight + dependency.y

        // The bar never counts as shorter than its collapsed height, so progress stops at full
        // collapse.
        if (currentHeight < finalToolbarHeight) {
            currentHeight = finalToolbarHeight
        }

        var actualDistanceOfToolbarFromStartPosition = startToolbarHeight - currentHeight

        val maxPercentage = 100f

        // Example: a start height of 600 and a target of 200 leave 400 px to travel; at a visible
        // height of 400 the bar has moved 200, which is 50 percent, and a scale of 2 turns that
        // into the 100 percent cap.
        val minActualDistanceMoved = Math.min(
                maxPercentage,
                actualDistanceOfToolbarFromStartPosition * maxPercentage / amountOfToolbarToMove * animationSpeedScale)

        // Example: a start size of 300 and a target of 100 leave 200 px to lose; at 50 percent the
        // image loses 100 and is drawn at 200.
        val amountOfImageReduced = amountOfImageToReduce * minActualDistanceMoved / maxPercentage

        val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
        // Width and height both come from the start height, so the image stays square.
        layoutParams.width = (startHeight - amountOfImageReduced).toInt()
        layoutParams.height = (startHeight - amountOfImageReduced).toInt()


        var moveAmount = amountToMoveXPosition * minActualDistanceMoved / maxPercentage
        val xPosition = (startXPositionImage - moveAmount).toInt()
        // Horizontal movement goes through marginStart, which needs a new layout pass, while
        // vertical movement sets y directly.
        layoutParams.marginStart = xPosition

        moveAmount = amountToMoveYPosition * minActualDistanceMoved / maxPercentage
        val yPosition = startYPositionImage - moveAmount
        child.y = yPosition

        // Assigning the params back requests a layout with the new size and margin.
        child.layoutParams = layoutParams

        // Returning true tells the CoordinatorLayout that the child's size or position changed.
        return true
    }


    private fun initProperties(child: ImageView, dependency: View) {
        if (!initialised) {
            // Start values are read from the first callback, so the image and bar must already be
            // laid out; otherwise the start values are zero.
            startHeight = child.height
            startXPositionImage = (child.layoutParams as CoordinatorLayout.LayoutParams).marginStart
            startYPositionImage = child.y.toInt()
            startToolbarHeight = dependency.height
            amountOfToolbarToMove = (startToolbarHeight - finalToolbarHeight)
            amountOfImageToReduce = (startHeight - finalHeight)
            amountToMoveXPosition = (startXPositionImage - finalXPosition)
            amountToMoveYPosition = (startYPositionImage - finalYPosition)
            initialised = true
        }
    }
}
