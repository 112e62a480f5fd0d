/*
 * Handles the broadcast sent when the user dismisses a system-tray notification. It reads the
 * Notification serialized into the intent extras. On the delete action it marks that
 * notification's stored row as DISMISSED in the database and logs a dismissal analytics event. The
 * work runs in a coroutine on the app scope, and any exception inside it is logged rather than
 * thrown.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.model.Notification
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.Logger

class NotificationDeleteBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        (intent.extras?.get("notification_extra_serialized") as? Notification)
            ?.let { notification ->
                app.launch {
                    try {
                        when (intent.action) {
                            ACTION_DELETE -> {
                                // If either the user or the circle is null, both are initialized
                                // again before the entity is built.
                                if (currentUser == null || currentCircle == null) {
                                    UserManager.initializeCurrentUserAndCircle()
                                    Logger.debug("re-initialized current user and current circle because they are null")
                                }
                                val entity = notification.dbEntity(SystemTrayNotificationState.DISMISSED)
                                FirebaseAppEventsManager.AppEvent.logNotificationImpressionEvent(
                                    "notification_dismissed"
                                )
                                // dbEntity may return null; then no row is updated, although the
                                // dismissal event above has already been logged.
                                entity?.also {
                                    AppDatabase.getInstance().systemTrayNotificationDao().update(it)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
    }

    companion object {
        const val ACTION_DELETE = "ACTION_DELETE_NOTIFICATION"
    }
}
