/*
 * Dismiss handler for the notifications-off prompt: it empties and hides the host frame, then
 * records in preferences that the prompt is turned off.
 */
package net.obvolio.familyquest.view.manager

import android.widget.FrameLayout
import android.widget.ImageView
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Preferences

private class NotificationsOffHideClick(private val parentView: FrameLayout) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // Don't show this dialog again
        parentView.removeAllViews()
        parentView.hide()
        Preferences.showNotificationsDialog = false
    }
}
