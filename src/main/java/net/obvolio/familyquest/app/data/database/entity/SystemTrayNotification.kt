/*
 * Stores each notification shown or handled by the app as a Room row, and decides how a new
 * Notification relates to rows already stored. buildFromNotification turns a Notification into a
 * row. getNonUpdatableNotification looks for a stored row that makes the incoming one stale.
 * getUpdatableNotificationIfShown looks for a SHOWING row the incoming one could replace.
 * isShowing checks the state of one stored row. Every query goes through the DAO obtained from
 * AppDatabase.getInstance().
 */
package net.obvolio.familyquest.app.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.data.model.MessageType.*
import net.obvolio.familyquest.app.data.model.Notification
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState
import net.obvolio.familyquest.app.enums.SystemTrayNotificationState.*
import net.obvolio.familyquest.util.Preferences

/*

  Serves as the persistent storage of notifications that are created and displayed in the notification panel
  (system tray) and the app.

  This database model helps to address questions that arise in different situations whilst rendering
  notifications in the notification panel. For instance, should new notifications be created or
  updated notifications from the same family member with the same message type? What should be the
  state of the notification i.e. ignored, being shown in the app, or being shown in the notification
  panel?
 */

@Entity
data class SystemTrayNotification(
        @PrimaryKey
        var id: Int,
        var triggeringUserId: String,
        var circleId: String?,
        var messageType: MessageType,
        var time: Long,
        var payload: Map<String, Any>?, // same as Notification.data
        var state: SystemTrayNotificationState
) {
    companion object {
        suspend fun buildFromNotification(notification: Notification, state: SystemTrayNotificationState): SystemTrayNotification? {
            // The triggering user falls back from the notification's user to the current user and
            // then to the stored preference id; if none is found, no row is built.
            val triggeringUserId = notification.getUser()?.id ?: getCurrentUser()?.id ?: Preferences.currentUserId ?: return null
            // The primary key reuses notification.id, so building twice from one notification
            // yields the same key.
            return SystemTrayNotification(
                    notification.id,
                    triggeringUserId,
                    notification.getCircle()?.id,
                    notification.messageType,
                    notification.eventTime.time,
                    notification.data,
                    state)
        }

        suspend fun getNonUpdatableNotification(notification: Notification): SystemTrayNotification? {
            return when (notification.messageType) {
                // A stored row counts only if it has the same member, circle and type and is
                // SHOWING or UNDER_PROCESS. It is returned only if its time is strictly later than
                // the incoming event, e.g. stored 2000 against incoming 1500; equal times give
                // null.
                PLACE_UPDATED, PLACE_ADDED, PLACE_DELETED, ROLE_CHANGED, CHECK_IN -> {
                    val userId = notification.getUser()?.id ?: return null
                    val circleId = notification.getCircle()?.id ?: return null
                    val dao = AppDatabase.getInstance().systemTrayNotificationDao()
                    val latestNotif = dao.getLastNotificationFromMember(userId, circleId,
                            listOf(notification.messageType), listOf(SHOWING, UNDER_PROCESS))
                    latestNotif?.takeIf { it.time > notification.eventTime.time }
                }
                PLACE_ENTER, PLACE_EXIT -> {
                    // Unlike the branch above, a missing user falls back to the current user.
                    // Enter and exit are queried together, so a later exit makes an earlier enter
                    // stale.
                    val userId = notification.getUser()?.id ?: getCurrentUser()?.id ?: return null
                    val circleId = notification.getCircle()?.id ?: return null
                    val dao = AppDatabase.getInstance().systemTrayNotificationDao()
                    val latestNotif = dao.getLastNotificationFromMember(userId, circleId,
                            listOf(PLACE_ENTER, PLACE_EXIT), listOf(SHOWING, UNDER_PROCESS))
                    latestNotif?.takeIf { it.time > notification.eventTime.time }
                }
                UPDATE_REQUESTED -> {
                    // Update requests ignore user and circle. The first row the DAO returns is
                    // kept when the incoming event is less than 3600000 ms after it, e.g. stored 0
                    // and incoming 1800000 give 1800000, so it is returned.
                    val validStates = SystemTrayNotificationState.allExcept(IGNORED, UNDER_PROCESS)
                    val validNotifs = AppDatabase.getInstance().systemTrayNotificationDao()
                        .getNotificationsBy(listOf(notification.messageType), validStates)
                    // one hour in milliseconds
                    validNotifs.firstOrNull()?.takeIf{ notification.eventTime.time - it.time < 3600000L }
                }
                else -> null
            }
        }

        suspend fun getUpdatableNotificationIfShown(notification: Notification): SystemTrayNotification? {
            return when (notification.messageType) {
                // Place changes are matched by circle and type only, from any member, with the
                // current circle used when the notification has none.
                PLACE_UPDATED, PLACE_ADDED, PLACE_DELETED -> {
                    val dao = AppDatabase.getInstance().systemTrayNotificationDao()
                    dao.getLastNotificationBy(
                            notification.getCircle()?.id ?: getCurrentCircle()!!.id,
                            notification.messageType,
                            SHOWING)
                }
                // These types are matched by user and type, whatever the circle.
                ROLE_CHANGED, CHECK_IN, CIRCLE_MEMBER_JOINED, SIGN_OUT,
                LOW_BATTERY, HIGH_SPEED_LIMIT, DATA_SHARING, LOCATION_SHARING -> {
                    AppDatabase.getInstance().systemTrayNotificationDao().getLastNotificationFromUser(
                            notification.getUser()?.id ?: getCurrentUser()!!.id,
                            notification.messageType,
                            SHOWING)
                }
                // Enter and exit share one match, so a shown enter can be replaced by an exit from
                // the same user.
                PLACE_ENTER, PLACE_EXIT -> {
                    AppDatabase.getInstance().systemTrayNotificationDao().getLastNotificationFromUser(
                            notification.getUser()?.id ?: getCurrentUser()!!.id,
                            listOf(PLACE_ENTER, PLACE_EXIT),
                            SHOWING)
                }
                UPDATE_REQUESTED -> {
                    // only the last shown update request that is more than an hour older is returned
                    val notif = AppDatabase.getInstance().systemTrayNotificationDao().getLastNotificationBy(UPDATE_REQUESTED, SHOWING)
                    // This is the reverse of the one-hour test in getNonUpdatableNotification. At
                    // exactly 3600000 ms apart, both functions return null.
                    notif?.takeIf { notification.eventTime.time - it.time > 3600000L }
                }
                else -> null
            }
        }

        /**
         * The row is looked up by id and by customTime, or eventTime when customTime is null. The
         * result is true only if that row exists and is SHOWING.
         */
        suspend fun isShowing(notification: Notification) =
                AppDatabase.getInstance().systemTrayNotificationDao()
                        .getBy(notification.id, notification.customTime ?: notification.eventTime.time)?.state == SHOWING
    }
}
