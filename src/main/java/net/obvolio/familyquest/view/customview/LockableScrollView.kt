/*
 * A NestedScrollView whose scrolling can be switched off. While mScrollable is false it neither
 * intercepts touches nor accepts a new gesture. setScrollingEnabled sets the flag and isScrollable
 * reads it.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableScrollView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attributes, defStyleAttr) {
    private var mScrollable = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is refused when locked, so a gesture the view already accepted still
        // reaches the parent class.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            return mScrollable && super.onTouchEvent(ev)
        }
        return super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) =
        mScrollable && super.onInterceptTouchEvent(ev)

    val isScrollable: Boolean
        get() = mScrollable

    fun setScrollingEnabled(enabled: Boolean) {
        mScrollable = enabled
    }
}
