/*
 * Asks UserManager to update the FCM token when needed; exceptions are logged, not thrown to the
 * caller.
 */
package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.util.Logger

suspend fun MainActivity.refreshFcmTokenIfNeeded() {
    try {
        UserManager.updateFcmTokenIfNeeded()
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
