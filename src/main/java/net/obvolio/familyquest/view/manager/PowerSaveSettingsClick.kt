/*
 * Accept handler for the power-save prompt: it clears and hides the host frame and then opens the
 * system battery saver settings.
 */
package net.obvolio.familyquest.view.manager

import android.content.Intent
import android.provider.Settings
import android.widget.FrameLayout
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

private class PowerSaveSettingsClick(private val parentView: FrameLayout, private val activity: MainActivity) : (() -> Unit) {
    override fun invoke() {
        // Any exception, such as no activity handling the settings intent, is logged instead of
        // crashing the click; the frame may already be hidden by then.
        try {
            parentView.removeAllViews()
            parentView.hide()
            val intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("Error when launch battery saving screen", e)
        }
    }
}
