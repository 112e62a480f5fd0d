package net.obvolio.familyquest.view.manager

import android.view.View
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/**
 * Listens for changes in the visibility state of [parentView];
 * once it is gone, [positiveButtonClicked] is read but not acted on.
 */
private class NotificationsOffVisibilityChange(
        private val parentView: FrameLayout,
        private val positiveButtonClicked: Ref.BooleanRef) : (Int) -> Unit {

    /**
     * The visibility argument is ignored; only the parentView state counts.
     */
    override fun invoke(visibility: Int) {
        // Checks the view's current visibility rather than the visibility argument passed in.
        if (parentView.visibility == View.GONE) {
            val clicked = positiveButtonClicked.element
        }
    }
}
