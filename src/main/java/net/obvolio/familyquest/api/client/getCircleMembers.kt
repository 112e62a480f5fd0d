/*
 * Fetches one circle's members from the memberships endpoint, with the circle id as a query
 * parameter. It parses the JSON reply into CircleMember entities through
 * getCircleMembersFromResponse, then prunes that circle's expired local entities against the
 * parsed list before returning it.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.manager.CrashlyticsManager

@Throws(Exception::class)
suspend fun CircleMemberApiClient.getCircleMembers(circle: Circle): List<CircleMember> {
    val queryParams = HashMap<String, Any?>()
    queryParams["circle"] = circle.id
    try {
        val currentUser = getCurrentUser()
        CrashlyticsManager.log(
            "Get circle members started, user id:" + currentUser?.id +
                    ", circle id:" + circle.id
        )
        val membersJsonObject =
            CircleMemberApiClient.call(
                "api/memberships", HashMap(), null,
                queryParams, HttpMethod.GET, false, false, false, false
            ).asJsonObject
        val circleMembers = CircleMemberApiClient.getCircleMembersFromResponse(membersJsonObject)
        // Cleanup runs only after parsing has succeeded, and it gets the parsed list.
        CircleMemberApiClient.deleteExpiredLocalEntities(circleMembers, circle)
        CrashlyticsManager.log("Get circle members is successful")
        return circleMembers
    } catch (e: Exception) {
        // Any Exception is rewrapped with the circle in the message; e.cause is the inner cause
        // and may be null, while e itself is kept as the cause.
        throw Exception(
            "Error getting circle " + circle + " members, cause: " + e.cause,
            e
        )
    }
}
