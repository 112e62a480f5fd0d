/*
 * Deletes a membership on the server, then deletes the same member from the local database.
 * Crashlytics logs the start and the success, and every failure is rethrown wrapped.
 */
package net.obvolio.familyquest.api.client

import java.util.HashMap

import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.Logger

suspend fun CircleMemberApiClient.removeCircleMember(circleMember: CircleMember): Boolean {

	try {
		val params = HashMap<String, Any?>()
		params["id"] = circleMember.id

		CrashlyticsManager.log("Delete CircleMember started, circleMember id:" + circleMember.id)

		// The server delete runs first, so if it throws, the local row stays.
		call("api/memberships/{id}", method = HttpMethod.DELETE, pathParameters = params)

		val count = AppDatabase.getInstance().circleMemberDao().delete(circleMember)
		// A count of zero means no local row matched; this is only logged and still ends in
		// success.
		if (count <= 0) Logger.debug("Couldn't delete circle member " + circleMember.id + " from database.")

		CrashlyticsManager.log("Delete CircleMember is successful")

		return true

	} catch (e: Exception) {
		throw Exception("Error removing a circle member, cause: ", e)
	}
}
