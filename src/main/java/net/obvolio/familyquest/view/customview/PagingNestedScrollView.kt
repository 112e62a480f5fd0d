/*
 * A NestedScrollView that measures a direct child differently when that child is, or contains, a
 * RecyclerView. Other children use the default measurement.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

class PagingNestedScrollView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

	override fun measureChildWithMargins(
		child: View,
		parentWidthMeasureSpec: Int,
		widthUsed: Int,
		parentHeightMeasureSpec: Int,
		heightUsed: Int
	) {
		// The width spec is the usual child spec, with padding, margins and used width taken out.
		// The height spec is AT_MOST the sum of the vertical margins instead of being derived from
		// parentHeightMeasureSpec.
		if (findNestedRecyclerView(child) != null) {
			val lp = child.layoutParams as MarginLayoutParams
			child.measure(
				ViewGroup.getChildMeasureSpec(
					parentWidthMeasureSpec,
					paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin + widthUsed,
					lp.width
				),
				MeasureSpec.makeMeasureSpec(lp.topMargin + lp.bottomMargin, MeasureSpec.AT_MOST)
			)
		} else {
			super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
		}
	}

	/**
	 * Depth-first search in child order that returns the first RecyclerView found. A leaf view
	 * that is not a ViewGroup gives null.
	 */
	private fun findNestedRecyclerView(view: View): RecyclerView? {
		if (view is RecyclerView) return view

		when (view) {
			is ViewGroup -> repeat(view.childCount) {
				findNestedRecyclerView(view.getChildAt(it))?.let { recyclerView -> return recyclerView }
			}
			else -> return null
		}

		return null
	}

}
