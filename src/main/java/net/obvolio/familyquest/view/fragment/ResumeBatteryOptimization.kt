/*
 * Publishes the battery optimization state after a two-second delay, logging any exception instead
 * of passing it to the caller.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familyquest.app.manager.SmartPowerManager
import net.obvolio.familyquest.util.Logger

class ResumeBatteryOptimization {
    suspend fun run() {
        try {
            // Wait 2s before publishing the battery optimization state
            delay(2000)
            // Not reached if the waiting coroutine is cancelled during the delay.
            SmartPowerManager.publishBatteryOptimizationSateIfNeeded()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
