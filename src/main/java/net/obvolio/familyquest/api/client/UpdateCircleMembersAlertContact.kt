/*
 * Batches alert-contact flags for several members into one PATCH on the memberships collection.
 * Each member becomes an "update" operation, with a selector holding its id and data holding its
 * current isAlertContact value. Returns true once the call finishes without an exception. Any
 * exception, including one from looking up the current user for logging, is rethrown wrapped.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.DataParser

internal class UpdateCircleMembersAlertContact(private val circleMembers : List<CircleMember>) {


    suspend operator fun invoke() : Boolean {

        var params = mutableMapOf<String, Any>()


        // Prepare the body for the list of circleMembers
        val listOfMaps = mutableListOf<MutableMap<String, Any?>>()
        // With an empty list, the request is still sent, carrying an empty operation list.
        for(circleMember in circleMembers){
            var body = mutableMapOf<String, Any?>()
            var selector = mutableMapOf<String, Any?>()
            var data = mutableMapOf<String, Any?>()

            selector["id"] = circleMember.id
            // The flag is read from the member as passed in, so callers set isAlertContact before
            // invoking.
            data["alertContact"] = circleMember.isAlertContact


            body["op"] = "update"
            body["selector"] = DataParser.fromMapToObject(selector)
            body["data"] = DataParser.fromMapToObject(data)

            listOfMaps.add(body)

        }

        // The whole batch goes under "listOfMap" in params, and no separate body map is passed,
        // unlike the single-member updates.
        params["listOfMap"] = listOfMaps

        try {

            // The user is used only for the log line; a null user logs "null".
            val user = getCurrentUser()

            CrashlyticsManager.log("Update circleMembers alert contact started, user id:${user?.id}")


            // The parsed response is discarded, so the returned true means only that no exception
            // was thrown.
            CircleMemberApiClient.call("api/memberships", params, method = HttpMethod.PATCH).asJsonObject

            CrashlyticsManager.log("Update circleMembers alert contact is successful")


            return true


        } catch (e: Exception) {

            throw Exception("Error updating a circle member, cause: ${e.cause}", e)

        }

    }
}
