// A small replacement for LoopingViewPager, written for this project: a ViewPager that, with an infinite
// LoopingPagerAdapter, jumps from a repeated end page to the real one so it loops, and that turns to the next
// page every few seconds while auto-scroll is resumed.
package com.asksira.loopingviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class LoopingViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val scrollHandler = Handler(Looper.getMainLooper())
    private var selectedPage = 0
    private val nextPage: Runnable = Runnable {
        val count = adapter?.count ?: 0
        if (count > 1) setCurrentItem((currentItem + 1) % count, true)
        resumeAutoScroll()
    }

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectedPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                val looping = adapter as? LoopingPagerAdapter<*> ?: return
                if (state != SCROLL_STATE_IDLE || !looping.isInfinite || looping.count < 3) return
                if (selectedPage == 0) setCurrentItem(looping.count - 2, false)
                else if (selectedPage == looping.count - 1) setCurrentItem(1, false)
            }
        })
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if ((adapter as? LoopingPagerAdapter<*>)?.isInfinite == true && adapter.count > 2) setCurrentItem(1, false)
    }

    fun resumeAutoScroll() {
        scrollHandler.removeCallbacks(nextPage)
        scrollHandler.postDelayed(nextPage, AUTO_SCROLL_INTERVAL)
    }

    fun pauseAutoScroll() = scrollHandler.removeCallbacks(nextPage)

    override fun onDetachedFromWindow() {
        pauseAutoScroll()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val AUTO_SCROLL_INTERVAL = 5000L
    }
}
