package net.obvolio.familyquest.app

import java.util.UUID

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object Device {

    /**
     * A fresh UUID is created on the first read while Preferences.deviceId is null, and it is
     * stored there, so repeated reads return the same id.
     */
    val deviceId: String
        get() {
            var value = Preferences.deviceId
            if (value == null) {
                value = UUID.randomUUID().toString()
                Preferences.deviceId = value
                Logger.debug("deviceId = " + value)
            }
            return value
        }
}
