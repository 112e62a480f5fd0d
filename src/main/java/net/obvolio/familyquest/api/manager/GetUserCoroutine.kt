/*
 * Completes sign-in after an authentication provider succeeds and reports the outcome through the
 * callback. An existing server user is refreshed with this device's details and tokens. A 404
 * instead creates a new user, and any other error is logged as a failed login. Afterwards, the
 * last received Firebase token is recorded as published if none was yet.
 */
package net.obvolio.familyquest.api.manager

import android.os.Build

import net.obvolio.familyquest.api.core.NotFoundException
import net.obvolio.familyquest.app.Device
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

internal suspend fun UserManager.getUserCoroutine(
	loginType: LoginType,
	callback: Callback<User, Exception>
) {
	try {
		// Check if the user exists on the server
		val userFromServer = UserManager.getUserFromServer()

		// Update current user properties with prerequisites
		val firebaseAuthenticationToken = Preferences.lastReceivedFBTokenFromFB
		// An ISO 8601 string of the timeline date, or null when TimelineManager has none; it is
		// sent as the last sign-in time.
		val timeZoneOffset = TimelineManager.getDate()?.let { date -> DateUtils.utcDateToISO8601(date) }
		val deviceDetail = Build.BRAND + Build.MODEL

		val user = UserManager.updateUser(
			fcmToken = Preferences.FCMToken,
			avatarUrl = userFromServer.picture,
			deviceId = Device.deviceId,
			deviceName = deviceDetail,
			firebaseAuthToken = firebaseAuthenticationToken,
			name = userFromServer.fullName,
			lastSignInTimestamp = timeZoneOffset,
			checkAuthTokenValidity = false
		)

		Logger.debug("signing is success with: ${loginType.name.lowercase()} provider")
		FirebaseAppEventsManager.AppEvent.logLoginSuccessEvent(loginType.name.lowercase())
		callback.onSuccess(user)

		return
	} catch (e: Exception) {
		// Only a missing user leads to creation; every other exception ends the sign-in as failed.
		if (e is NotFoundException) {
			Logger.debug("Error 404: User Not Found! need to create one...")

			val firebaseUser = FirebaseManager.firebaseUser

			// The callback gets the original 404 exception, while Crashlytics gets a separate one
			// about the missing Firebase user; returning here skips the token step below.
			if (firebaseUser == null) {
				callback.onError(e)
				val notFirebaseUserException =
					Exception("There is not Firebase user after getting user from the server!")
				CrashlyticsManager.logException(notFirebaseUserException)
				return
			}

			try {
				// The name falls back from the saved preference to the Firebase display name, then
				// to a generated one.
				val username = Preferences.userName
					?: firebaseUser.displayName
					?: UserManager.generateRandomUserName()

				// Create a user on server
				val user = UserManager.createUser(username)

				currentUser = user
				callback.onSuccess(user)
			} catch (ee: Exception) {
				Logger.error(ee)
				callback.onError(ee)
				return
			}
		} else {
			Logger.debug("signing is failed with: ${loginType.name.lowercase()} provider")
			FirebaseAppEventsManager.AppEvent.logLoginFailedEvent(loginType.name.lowercase())
			callback.onError(e)
		}
	}

	// Set last published firebase authentication key
	if (currentUser != null) {
		// Reached after a refresh or a creation, and also after a failed login if currentUser was
		// already set; an already published token is never overwritten here.
		if (Preferences.lastReceivedFBTokenFromFB != null &&
			Preferences.lastPublishedFirebaseAuthenticationToken == null
		) {
			Preferences.lastReceivedFBTokenFromFB?.let {
				Preferences.lastPublishedFirebaseAuthenticationToken = it
			}
		}
	}
}
