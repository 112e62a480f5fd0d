package net.obvolio.familyquest.view.activity

import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.service.FCMService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * A failure in either step is logged and swallowed, so a token request that throws also skips the
 * battery check.
 */
suspend fun MainActivity.ensureFcmTokenAndCheckBattery() {
    try {
        // Request an FCM token if none is stored in preferences yet.
        val storedToken = Preferences.FCMToken
        // Null and empty both count as missing, so any stored non-empty token, stale or not,
        // suppresses a new request.
        if (storedToken.isNullOrEmpty()) {
            Logger.debug("There is no FCM Token available, requesting a new one.")
            val fcmService = FCMService()
            fcmService.requestFCMToken()
        }

        // Check and update the battery status.
        BatteryStateManager.checkAndUpdateBatteryStatus()
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
