/*
 * Holds a location event; invoking it with a circle suspends while LocationManager publishes that
 * event to the circle, passing both as named arguments.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent

class CircleLocationPublisherAlt(private val locationEvent: LocationEvent) {
    suspend operator fun invoke(circle: Circle) {
        LocationManager.publishLocationChanges(
                locationEvent = locationEvent,
                circle = circle
        )
    }
}
