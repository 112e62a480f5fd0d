/*
 * Builds the body for creating the account and sends it as a PATCH to api/account, then turns the
 * returned JSON object into a User through getOwnUserFromResponse. The four required strings are
 * checked while the map is built, so an empty one throws IllegalArgumentException and no request
 * is sent. Optional fields are added only when non-empty, and a nested config map carries data
 * sharing, unit, version and language settings.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonElement
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.LanguageManager

suspend fun UserApiClient.fetchCreatedUser(
    deviceId: String,
    deviceName: String,
    firebaseAuthToken: String,
    userName: String,
    avatarUrl: String?,
    fcmToken: String?,
    gender: String?
): User {
    val params = hashMapOf<String, Any?>().apply {
        // Each required value is stored only if non-empty, and the checks run in this order:
        // deviceId, deviceName, firebaseAuthToken, then name, so the first empty one in that order
        // is the one reported.
        this["deviceId"] = if (deviceId.isNotEmpty()) {
            deviceId
        } else {
            throw IllegalArgumentException("Cannot create user with empty deviceId")
        }
        this["deviceName"] = if (deviceName.isNotEmpty()) {
            deviceName
        } else {
            throw IllegalArgumentException("Cannot create user with empty deviceName")
        }
        this["firebaseAuthToken"] = if (firebaseAuthToken.isNotEmpty()) {
            firebaseAuthToken
        } else {
            throw IllegalArgumentException(
                "Cannot create user with empty firebase authentication token"
            )
        }
        this["name"] = if (userName.isNotEmpty()) {
            userName
        } else {
            throw IllegalArgumentException("Cannot create user with empty name")
        }
        // Null or empty optional values get no key at all rather than a null entry.
        if (avatarUrl.isNotNullNorEmpty()) {
            this["picture"] = avatarUrl
        }
        if (!fcmToken.isNullOrEmpty()) {
            this["fcmToken"] = fcmToken
        }
        if (!gender.isNullOrEmpty()) {
            this["gender"] = gender
        }
        // create the user config object
        val userConfig = hashMapOf<String, Any>()
        userConfig["dataSharingEnabled"] = true
        userConfig["imperialUnit"] = isImperialUnit()
        userConfig["appVersion"] = app.version
        userConfig["appLanguage"] = LanguageManager.getLanguageLocale()
        // try to add the last sign in timestamp but not critical
        TimelineManager.getDate()?.let { date ->
            DateUtils.utcDateToISO8601(date)?.let {
                userConfig["lastSignInTimestamp"] = it
            }
        }
        this["config"] = DataParser.fromMapToObject(userConfig)
    }
    // Building params sits outside this try, so its IllegalArgumentException escapes as it is;
    // only an ApiError from the call is wrapped in a RuntimeException.
    try {
        CrashlyticsManager.log("Create user started, userName:$userName, deviceId:$deviceId")
        val userJsonObject = call(
            "api/account",
            params,
            method = HttpMethod.PATCH,
            checkHasUser = false
        ).asJsonObject
        val user = getOwnUserFromResponse(userJsonObject)
        CrashlyticsManager.log("Create user is successful, userId:${user.id}")
        return user
    } catch (error: ApiError) {
        throw RuntimeException("Could not create user, cause: ", error)
    }
}
