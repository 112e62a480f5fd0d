package net.obvolio.familyquest.view.adapter

import android.view.View

/**
 * Represents a listener for tracking the finish of animations inside a [ViewPager].
 */
interface OnPagerItemAnimationEndListener {
    /**
     * Called with the pager item view and its position once its animation finishes.
     */
    fun onAnimationEnd(itemView: View, position: Int)
}
