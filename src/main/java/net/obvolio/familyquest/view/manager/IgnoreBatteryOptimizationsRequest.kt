/*
 * Callback that clears and hides a FrameLayout, then opens the system screen for exempting this
 * package from battery optimizations. When a screen cannot be opened, it steps down to broader
 * settings screens.
 */
package net.obvolio.familyquest.view.manager

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity

internal class IgnoreBatteryOptimizationsRequest(private val parentView: FrameLayout,
                                                 private val activity: MainActivity,
                                                 private val packageName: String) : () -> Unit {
    override fun invoke() {
        parentView.removeAllViews()
        parentView.hide()

        // No screen is started from a destroyed or finishing activity, but the container is still
        // cleared and hidden.
        if (!activity.isDestroyed && !activity.isFinishing) {
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // The per-package request had no handler, so the general battery optimization list
                // is tried next. Only ActivityNotFoundException triggers a fallback here.
                try {
                    activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                } catch (e: ActivityNotFoundException) {
                    try {
                        // The last fallback is the top-level settings screen, and any failure is
                        // logged and reported rather than thrown.
                        activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                    } catch (e: Exception) {
                        Logger.error(e)
                        CrashlyticsManager.logException(e)
                    }
                }
            }
        }
    }
}
