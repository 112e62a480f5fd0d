/*
 * Handles one batch of fused location results. When the timeline has no date yet, it first pulls
 * the app configuration and logs any failure from that pull. It then converts each reported
 * location to a location event and passes each non-null one, with the whole result, to
 * onLocationUpdated. Any other throwable is logged and stops the handling.
 */
package net.obvolio.familyquest.app.manager

import com.google.android.gms.location.LocationResult
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.util.Logger

private suspend fun LocationManager.handleLocationResult(
    updatedFromBroadcastReceiver: Boolean,
    locationResult: LocationResult
) {
    try {
        Logger.debug("Location updated updatedFromBroadcastReceiver = $updatedFromBroadcastReceiver")

        if (TimelineManager.getDate() == null) {
            // No timeline date yet: pull the configurations first.
            try {
                AppConfig.pullConfigurations()
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }

        locationResult.locations.forEach { locationDataModel ->
            val location = locationDataModel.toLocationEvent()
            if (location != null) {
                try {
                    // An AssertionError raised while building this log line is logged, so the
                    // update below still runs.
                    Logger.debug("Location received: $location from provider: ${locationDataModel.provider}")
                } catch (ex: AssertionError) {
                    Logger.error(Exception(ex))
                }
                onLocationUpdated(location, locationResult)
            }
        }
    } catch (ex: Throwable) {
        Logger.error(Exception(ex))
    }
}
