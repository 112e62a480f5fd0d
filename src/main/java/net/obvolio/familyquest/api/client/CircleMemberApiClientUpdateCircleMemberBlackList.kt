/*
 * Sends the member's ring-my-device blacklist in a PATCH to that membership. It returns the member
 * rebuilt from the reply by getCircleMemberFromResponse, and Crashlytics logs the start and the
 * success.
 */
package net.obvolio.familyquest.api.client

import java.util.HashMap

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun CircleMemberApiClient.updateCircleMemberBlackList(circleMember: CircleMember, blacklist: List<String>): CircleMember {

	try {
		val params = HashMap<String, Any?>()
		// The id fills the {id} path placeholder, while postJson carries the body.
		params["id"] = circleMember.id

		val postJson = HashMap<String, Any>()
		postJson["ringMyDeviceMembershipBlacklist"] = blacklist

		CrashlyticsManager.log("Update CircleMember balk list started, circleMember id:" + circleMember.id)

		val jsonObject = call("api/memberships/{id}", postJson, params, method = HttpMethod.PATCH).asJsonObject

		val updateCircleMember = getCircleMemberFromResponse(jsonObject)

		CrashlyticsManager.log("Update CircleMember balk list is successful")

		return updateCircleMember

	} catch (e: Exception) {
		// The message appends the caught error's own cause, and e is kept as this exception's
		// cause.
		throw Exception("Error updating circle member's ring device black list, cause: " + e.cause, e)
	}
}
