/*
 * Records a click on a system-tray notification. It reads the serialized Notification from the
 * intent extras, logs a click impression event, then updates the stored tray entry to the clicked
 * state.
 */
package net.obvolio.familyquest.view.activity

import android.content.Intent
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.model.Notification
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.Logger

internal suspend fun MainActivity.handleNotificationIntent(intent: Intent?) {
    try {
        // Returns quietly when the intent, its extras or this extra is missing, or when the extra
        // is not a Notification.
        val notification = intent?.extras?.get("notification_extra_serialized") as? Notification ?: return
        FirebaseAppEventsManager.AppEvent.logNotificationImpressionEvent("notification_clicked")
        // The impression is already logged at this point, so a null entity skips only the database
        // update.
        val systemTrayNotification = notification.dbEntity(SystemTrayNotificationState.CLICKED) ?: return
        AppDatabase.getInstance().systemTrayNotificationDao().update(systemTrayNotification)
    } catch (e: Exception) {
        // Exceptions from any step are logged here rather than passed to the caller.
        Logger.error(e)
    }
}
