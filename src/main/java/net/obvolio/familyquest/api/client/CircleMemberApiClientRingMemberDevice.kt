/*
 * Asks the server to ring a member's device by posting the membershipId, and returns the server's
 * reply as a JSON object. Any error, including a reply that is not an object, is rethrown naming
 * the member.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject

import java.util.HashMap

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember

suspend fun CircleMemberApiClient.ringMemberDevice(circleMember: CircleMember): JsonObject {

	try {
		val params = HashMap<String, Any?>()
		params["membershipId"] = circleMember.id

		return call("api/ring-requests", params, method = HttpMethod.POST).asJsonObject

	} catch (e: Exception) {
		throw Exception("Error ringing member's " + circleMember.id + " device, cause: ", e)
	}

}
