/*
 * Forwards a notification unchanged to NotificationsManager's direct-reply display and suspends
 * until it returns.
 */
package net.obvolio.familyquest.service

import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.data.model.Notification

private suspend fun showDirectReplyNotification(notification: Notification) {
    NotificationsManager.showDirectReplyNotification(notification)
}
