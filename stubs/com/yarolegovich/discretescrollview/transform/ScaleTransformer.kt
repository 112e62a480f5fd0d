// A small replacement for DiscreteScrollView's ScaleTransformer, written for this project: items shrink as
// they move away from the centre, down to the minimum scale one item width away.
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs

class ScaleTransformer private constructor(private val minScale: Float) {

    /** position: the item's distance from the centre in item widths, -1 to 1. */
    fun transformItem(item: View, position: Float) {
        // Full size is fixed at 1 here, unlike the library's settable maximum scale.
        val scale = 1f - (1f - minScale) * abs(position)
        item.scaleX = scale
        item.scaleY = scale
    }

    class Builder {
        private var minScale = 0.8f

        fun setMinScale(scale: Float) = apply { minScale = scale }

        fun build() = ScaleTransformer(minScale)
    }
}
