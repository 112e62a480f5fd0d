/*
 * A private wrapper that delegates to LocationManager.getNearestLocation with the same date and
 * seconds limit.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import java.util.Date

private suspend fun getNearestLocationWithTimeout(date: Date, maxTimeDifferenceInSeconds: Int): LocationEvent? {
    return LocationManager.getNearestLocation(date, maxTimeDifferenceInSeconds)
}
