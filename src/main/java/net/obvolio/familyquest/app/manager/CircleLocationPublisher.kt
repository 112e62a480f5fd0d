/*
 * Binds one location event so that invoking it with a circle suspends while LocationManager
 * publishes that event to the circle.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent

class CircleLocationPublisher(private val newLocationEvent: LocationEvent) {
    suspend operator fun invoke(circle: Circle) {
        LocationManager.publishLocationChanges(newLocationEvent, circle)
    }
}
