/*
 * Decline handler for the power-save prompt: it clears and hides the host frame and only logs the
 * refusal, changing no setting or preference.
 */
package net.obvolio.familyquest.view.manager

import android.widget.FrameLayout
import android.widget.ImageView
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Logger

private class PowerSaveDeclineClick(private val parentView: FrameLayout) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        parentView.removeAllViews()
        parentView.hide()
        Logger.debug("user doesn't want to turn power save mode off")
    }
}
