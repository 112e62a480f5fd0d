/*
 * Fetches every membership in one request with no query parameters and parses the reply with
 * getCircleMembersFromResponse. It then clears the current user's expired local entities against
 * that list.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.manager.CrashlyticsManager

@Throws(Exception::class)
suspend fun CircleMemberApiClient.getCirclesMembers(): List<CircleMember> {
    try {
        val currentUser = getCurrentUser()
        CrashlyticsManager.log("Get all circle members started, user id:" + currentUser?.id)
        val membershipsJsonObject =
            CircleMemberApiClient.call(
                "api/memberships",
                HashMap(),
                null,
                null,
                HttpMethod.GET,
                false, false, false, false
            ).asJsonObject

        val circleMembers = CircleMemberApiClient.getCircleMembersFromResponse(membershipsJsonObject)
        CircleMemberApiClient.deleteCurrentUserExpiredLocalEntities(circleMembers)
        CrashlyticsManager.log("Get all circle members is successful")
        return circleMembers
    } catch (cause: ApiError) {
        // Only ApiError is caught and rewrapped as a RuntimeException, and other exceptions
        // propagate unchanged, unlike getCircleMembers, which wraps every Exception.
        throw RuntimeException("Error getting own circles memberships, cause: " + cause.cause, cause)
    }
}
