/*
 * Click handler for an ImageView that removes every child view from the parent FrameLayout and
 * then hides it.
 */
package net.obvolio.familyquest.view.manager

import android.widget.FrameLayout
import android.widget.ImageView
import net.obvolio.familyquest.extension.hide

internal class HideParentOnClick(private val parentView: FrameLayout) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        parentView.removeAllViews()
        parentView.hide()
    }
}
