/*
 * Posts an update request for one member, keyed by membershipId. It returns only true, because
 * every failure, including a reply that is not a JSON object, is rethrown with the member id.
 */
package net.obvolio.familyquest.api.client

import java.util.HashMap

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember

suspend fun CircleMemberApiClient.requestLastState(circleMember: CircleMember): Boolean {

	try {
		val params = HashMap<String, Any?>()
		params["membershipId"] = circleMember.id

		call("api/update-requests", params, method = HttpMethod.POST).asJsonObject

		return true

	} catch (e: Exception) {
		throw Exception("Error requesting last state of member " + circleMember.id + ", cause: ", e)
	}

}
