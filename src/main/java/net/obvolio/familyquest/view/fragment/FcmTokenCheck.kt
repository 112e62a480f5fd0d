/*
 * Requests a new FCM token when the stored one is null or empty, then refreshes the battery
 * optimization state; any exception is logged and swallowed.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.service.FCMService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

private suspend inline fun checkFcmTokenAndBattery() {
    try {
        when (Preferences.FCMToken.isNullOrEmpty()) {
            true -> {
                Logger.debug("There is no FCM Token available, requesting a new one.")
                // Both steps share one try, so a throw from this request also skips the battery
                // check.
                FCMService().requestFCMToken()
            }
            false -> {}
        }

        //region Update currently active Battery Optimization state
        BatteryStateManager.checkAndUpdateBatteryStatus()
        //endregion

    } catch (exc: Exception) { Logger.error(exc) }
}
