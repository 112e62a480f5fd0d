// A small replacement for SpinKit's SpinKitView, written for this project: an indeterminate spinning progress view.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    /**
     * Shows the platform spinner; SpinKit's style and colour attributes are ignored.
     */
    init {
        isIndeterminate = true
    }
}
