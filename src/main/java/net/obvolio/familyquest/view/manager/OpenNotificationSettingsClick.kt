/*
 * Positive-button handler for the notifications-off prompt: it marks the shared flag as clicked,
 * clears and hides the host frame, then opens the system notification settings page for this app.
 */
package net.obvolio.familyquest.view.manager

import android.content.Intent
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.view.activity.MainActivity

private class OpenNotificationSettingsClick(private val positiveButtonClicked: Ref.BooleanRef, private val parentView: FrameLayout, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // The flag is set before the frame is hidden, so a listener that reads this ref when the
        // frame becomes gone already sees true.
        positiveButtonClicked.element = true
        parentView.removeAllViews()
        parentView.hide()

        // Launch into notification settings specifically for this app
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // The package name goes under both the app_package/app_uid keys and the android.provider
        // extra key, so settings screens reading either form find this app.
        intent.putExtra("app_package", app.packageName)
        intent.putExtra("app_uid", app.applicationInfo.uid)
        intent.putExtra("android.provider.extra.APP_PACKAGE", app.packageName)

        activity.startActivity(intent)
    }
}
