// A small replacement for LoopingViewPager's LoopingPagerAdapter, written for this project. An infinite adapter
// of n items has n + 2 pages: page 0 repeats the last item and page n + 1 the first, so the pager can loop.
package com.asksira.loopingviewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class LoopingPagerAdapter<T>(protected val itemList: List<T>, val isInfinite: Boolean) : PagerAdapter() {

    /** Number of items, without the two repeated pages. */
    val listCount: Int get() = itemList.size

    protected abstract fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View

    protected abstract fun bindView(convertView: View, listPosition: Int, viewType: Int)

    protected open fun getItemViewType(listPosition: Int): Int = 0

    /** The item shown on a pager page. */
    fun toListPosition(position: Int): Int =
            if (!isInfinite || listCount == 0) position else (position - 1 + listCount) % listCount

    override fun getCount(): Int = if (isInfinite && listCount > 0) listCount + 2 else listCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val listPosition = toListPosition(position)
        val viewType = getItemViewType(listPosition)
        val view = inflateView(viewType, container, listPosition)
        bindView(view, listPosition, viewType)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
