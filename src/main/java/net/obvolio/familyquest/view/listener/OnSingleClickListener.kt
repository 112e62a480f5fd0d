/*
 * Click listener that drops any click within 600 ms of the last accepted one, by uptime, and
 * forwards the rest to onSingleClick.
 */
package net.obvolio.familyquest.view.listener

import android.os.SystemClock
import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {

    companion object {
        private const val MIN_CLICK_INTERVAL: Long = 600
    }

    private var mLastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - mLastClickTime
        // Example: after a click accepted at 1000, a click at 1600 is dropped and one at 1601
        // passes.
        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return

        mLastClickTime = currentClickTime
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View)
}
