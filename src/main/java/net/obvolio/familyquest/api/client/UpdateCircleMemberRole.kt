/*
 * Sends a PATCH to the member's membership with the new role, the alert-contact flag and a
 * reviewed marker, then returns the member parsed from the response. Failures in the call or
 * parsing are rethrown wrapped in a new Exception.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager

internal class UpdateCircleMemberRole(private val circleMember : CircleMember, private val newRole: Role, private val isAlertContact: Boolean) {


    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() : CircleMember {

        var params = mutableMapOf<String, Any?>()
        params["id"] = circleMember.id
        var body = mutableMapOf<String, Any?>()
        // The role is sent as its lowercased enum name; for example, a constant named ADMIN would
        // be sent as "admin".
        body["role"] = newRole.name.lowercase()
        body["alertContact"] = isAlertContact
        // Every role update marks the role as reviewed, whatever role or flag is passed.
        body["roleReviewed"] = true

        try {

            CrashlyticsManager.log("Update circle member role started, circle member id:${circleMember.id}, role:${newRole.name}")


            val data = CircleMemberApiClient.call("api/memberships/{id}", body, params, method = HttpMethod.PATCH).asJsonObject
            val toReturn = CircleMemberApiClient.getCircleMemberFromResponse(data)

            CrashlyticsManager.log("Update circle member role is successful")


            return toReturn


        } catch (e: Exception) {

            throw Exception("Error updating a circle member, cause: ${e.cause}", e)

        }

    }
}
