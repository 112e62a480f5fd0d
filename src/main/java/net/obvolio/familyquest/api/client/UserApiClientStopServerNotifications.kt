/*
 * Sends a PATCH to the account endpoint that sets the FCM token to JSON null and logs the start
 * and the success; an ApiError is rethrown as a RuntimeException.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonNull
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.manager.CrashlyticsManager

/**
 * Stops FamilyQuest server side notifications by erasing the FCM token on the server
 */
suspend fun UserApiClient.stopServerNotificationsRequest(): Boolean {
	// The map's non-null Any value type rejects Kotlin null, so JsonNull stands for the erased
	// token.
	val jsonParams = mutableMapOf<String, Any>(
		"fcmToken" to JsonNull.INSTANCE,
	)

	try {
		CrashlyticsManager.log("Stop sever notifications started, userId:${getCurrentUser()?.id}")
		call("api/account", jsonParams, method = HttpMethod.PATCH)
		CrashlyticsManager.log("Stop sever notifications is successful")
	} catch (e: ApiError) {
		// Only ApiError is wrapped; other exceptions propagate unchanged.
		throw RuntimeException("Could not stop server notifications for ${getCurrentUser()}, cause: ", e)
	}

	return true
}
