/*
 * Sets a member's reward points with a PATCH on their membership, located by the id string alone,
 * and returns the member parsed from the response. Errors are rethrown wrapped in a new Exception.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.manager.CrashlyticsManager

internal class UpdateCircleRewordedPoints(private val circleMemberId : String, private val rewordedPoints: Int) {


    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() : CircleMember {

        var params = mutableMapOf<String, Any?>()
        params["id"] = circleMemberId
        var body = mutableMapOf<String, Any?>()
        // The value is sent under "rewardPoints" exactly as given, with no range check, so zero or
        // negative numbers pass through unchanged.
        body["rewardPoints"] = rewordedPoints

        try {

            CrashlyticsManager.log("Update circle member role started, circle member id:${circleMemberId}")


            val data = CircleMemberApiClient.call("api/memberships/{id}", body, params, method = HttpMethod.PATCH).asJsonObject
            val toReturn = CircleMemberApiClient.getCircleMemberFromResponse(data)

            CrashlyticsManager.log("Update circle member role is successful")


            return toReturn


        } catch (e: Exception) {

            // The wrapper keeps the original exception as its cause.
            throw Exception("Error updating a circle member, cause: ${e.cause}", e)

        }

    }
}
