/*
 * Stores one location event as the given user's position in a circle's member state. The event and
 * user are fixed at construction while the circle comes with each call, so one instance can serve
 * several circles.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.util.Logger

class SaveLocationLocallyAction(
        private val locationEvent: LocationEvent,
        private val user: User
) {
    suspend operator fun invoke(circle: Circle) {
        Logger.debug("2. update current location for current user locally in circle ${circle.name}!")
        MemberStateManager.updateStateLocation(
                locationEvent = locationEvent,
                userId = user.id,
                circleId = circle.id
        )
    }
}
