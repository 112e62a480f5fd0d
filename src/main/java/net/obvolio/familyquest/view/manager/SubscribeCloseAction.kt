/*
 * Close handler for a popup: ignores the tapped icon, then empties and hides the container.
 */
package net.obvolio.familyquest.view.manager

import android.widget.FrameLayout
import android.widget.ImageView
import net.obvolio.familyquest.extension.hide

class SubscribeCloseAction(
    private val parentView: FrameLayout
) : (ImageView) -> (Unit) {

    override fun invoke(view: ImageView) {
        parentView.removeAllViews()
        parentView.hide()
    }
}
