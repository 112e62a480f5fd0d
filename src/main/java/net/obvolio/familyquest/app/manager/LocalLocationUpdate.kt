/*
 * Records a user's last known location for one circle by passing it to MemberStateManager together
 * with the user's id and this circle's id.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.util.Logger

/**
 * The receiver circle supplies both the name logged and the circle id passed below.
 */
internal suspend fun Circle.updateLocalLocation(
    lastKnownLocation: LocationEvent,
    user: User
) {
    Logger.debug("update current location for current user locally in circle $name!")
    MemberStateManager.updateStateLocation(
        locationEvent = lastKnownLocation,
        userId = user.id,
        circleId = id
    )
}
