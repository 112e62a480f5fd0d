/*
 * Creates the server-side account for this device and makes it the signed-in user. It sends a
 * saved device id, a brand-plus-model string and the last received Firebase token, with the name,
 * avatar and gender, to UserApiClient. It then marks that token as published and stores the result
 * in currentUser.
 */
package net.obvolio.familyquest.api.manager

import android.os.Build

import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.app.Device
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.util.Preferences

internal suspend fun UserManager.createUserCoroutine(
  fullName: String, avatarUrl: String?, gender: String?
): User {
  val deviceId = Preferences.deviceId ?: Device.deviceId.also { Preferences.deviceId = it }
  val brand = Build.BRAND + Build.MODEL

  // Throws before any network call when no token has been received, so no user is created and
  // currentUser is left as it was.
  val firebaseAuthenticationToken = Preferences.lastReceivedFBTokenFromFB
    ?: throw NullPointerException("Firebase authentication token cannot be null.")

  // The third parameter is left at its default value
  val user = UserApiClient.createUser(
    deviceId, brand,
    firebaseAuthToken = firebaseAuthenticationToken,
    userName = fullName,
    avatarUrl = avatarUrl,
    gender = gender
  )

  Preferences.lastPublishedFirebaseAuthenticationToken = firebaseAuthenticationToken
  currentUser = user

  return user
}
