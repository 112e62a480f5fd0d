package net.obvolio.familyquest.app

import java.util.UUID

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object Device {

    /**
     * A fresh UUID is created on each read while Preferences.deviceId is null, and nothing here
     * stores it, so repeated reads can return different ids.
     */
    val deviceId: String
        get() {
            var value = Preferences.deviceId
            if (value == null) {
                value = UUID.randomUUID().toString()
                Logger.debug("deviceId = " + value)
            }
            return value
        }
}
