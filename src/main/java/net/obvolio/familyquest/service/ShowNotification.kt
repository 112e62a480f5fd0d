/*
 * Passes a notification unchanged to NotificationsManager.showNotification and suspends until that
 * call completes.
 */
package net.obvolio.familyquest.service

import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.app.data.model.Notification

private suspend fun showNotification(notification: Notification) {
    NotificationsManager.showNotification(notification)
}
