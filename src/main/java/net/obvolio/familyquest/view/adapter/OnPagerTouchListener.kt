package net.obvolio.familyquest.view.adapter

import android.view.MotionEvent
import android.view.View

/**
 * Represents a listener for tracking touch events on items inside a [ViewPager].
 */
interface OnPagerTouchListener {
    /**
     * Receives each raw touch event together with the pager item view it hit.
     */
    fun onTouch(itemView: View, event: MotionEvent)
}
