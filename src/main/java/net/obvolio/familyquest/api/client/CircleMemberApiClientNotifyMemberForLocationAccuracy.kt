/*
 * Asks the server to show a member location accuracy help by posting their id as membershipId. It
 * only ever returns true, because every failure is rethrown with the member id.
 */
package net.obvolio.familyquest.api.client

import java.util.HashMap

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember

suspend fun CircleMemberApiClient.notifyMemberForLocationAccuracy(circleMember: CircleMember): Boolean {
	try {
		val postJson = HashMap<String, Any?>()
		postJson["membershipId"] = circleMember.id
		// The parsed reply is discarded, but a reply that is not a JSON object still throws.
		call("extensions/user-notification-requests/show-location-accuracy-help", postJson, method = HttpMethod.POST).asJsonObject

		return true
	} catch (e: Exception) {
		throw Exception("Error member notify for his location accuracy " + circleMember.id + ", cause: ", e)
	}
}
