package net.obvolio.familyquest.api.client

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.Preferences

/**
 * Updates user's own properties
 *
 * Most fields are optional and only sent when not null or empty;
 * a missing FCM token or avatar is erased on the server
 */
suspend fun UserApiClient.fetchUpdatedUser(
	deviceId: String?,
	deviceName: String?,
	fcmToken: String?,
	firebaseAuthToken: String?,
	name: String?,
	avatarUrl: String?,
	gender: String?,
	lastSignInTimestamp: String?,
	checkAuthTokenValidity: Boolean,
): User {
	// Gender and lastSignInTimestamp alone never trigger a request; the cached current user is
	// returned instead, and it must not be null.
	if ((deviceId.isNullOrEmpty()) &&
		(deviceName.isNullOrEmpty()) &&
		(fcmToken.isNullOrEmpty()) &&
		(firebaseAuthToken.isNullOrEmpty()) &&
		(name.isNullOrEmpty()) &&
		avatarUrl == null
	) {
		return getCurrentUser()!!
	}
	val jsonParams = mutableMapOf<String, Any?>()

	if (!deviceId.isNullOrEmpty()) {
		jsonParams["deviceId"] = deviceId
	}

	if (!deviceName.isNullOrEmpty()) {
		jsonParams["deviceName"] = deviceName
	}

	if (!gender.isNullOrEmpty()) {
		jsonParams["gender"] = gender
	}

	if (!fcmToken.isNullOrEmpty()) {
		jsonParams["fcmToken"] = fcmToken
	} else { //If token is null or empty, erase the current one on the server as well
		// Any call without a token clears server notifications, even when only the name changes.
		jsonParams["fcmToken"] = JsonNull.INSTANCE
	}

	if (!firebaseAuthToken.isNullOrEmpty()) {
		jsonParams["firebaseAuthToken"] = firebaseAuthToken
	}

	if (!name.isNullOrEmpty()) {
		jsonParams["name"] = name
	}

	// Unlike the early-return check, an empty avatarUrl still sends a request and erases the
	// picture.
	jsonParams["picture"] = if (avatarUrl.isNotNullNorEmpty()) avatarUrl else JsonNull.INSTANCE

	//Update data optional properties
	lastSignInTimestamp?.let {
		// Sent as a nested config object, so the server sees config.lastSignInTimestamp.
		jsonParams["config"] = DataParser.fromMapToObject(mutableMapOf("lastSignInTimestamp" to it))
	}

	CrashlyticsManager.log("Update user started, userId: ${getCurrentUser()?.id}")
	val response = call("api/account", jsonParams, method = HttpMethod.PATCH, checkAuthTokenValidity = checkAuthTokenValidity) as JsonElement
	val userJsonObject = response.asJsonObject
	val user = getOwnUserFromResponse(userJsonObject)
	CrashlyticsManager.log("Update user is successful, userId: ${user.id}")

	// Recorded only after the call succeeds; an empty token is stored too, though it was not sent.
	firebaseAuthToken?.let { Preferences.lastPublishedFirebaseAuthenticationToken = it }

	return user
}
