/*
 * Builds an account-config update and sends it as a PATCH to "api/account", returning the user
 * parsed from the reply. Each core argument left null is filled from the given userConfig, then
 * from a default, while optional flags are added only when passed. If every update argument is
 * null, no request is made and the cached current user is returned.
 */
package net.obvolio.familyquest.api.client

import android.os.Build
import com.google.gson.JsonObject
import java.util.HashMap
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.LanguageManager

/**
 * Update user config
 */
@Throws(ApiError::class)
internal suspend fun UserApiClient.fetchUpdatedUserConfig(
    dataSharingEnabled: Boolean?,
    isImperialUnit: Boolean?,
    freemiumCircleCount: Int?,
    appVersion: String?,
    appLanguage: String?,
    appLaunchCount: Int?,
    isAboveSixteen: Boolean?,
    isAboveThirteen: Boolean?,
    preferredMapType: MapType?,
    OS: String?,
    osVersion: String?,
    subscriptionScreenViewCount: Int?,
    consentMap: HashMap<String, Boolean>?,
    darkModeEnabled: Boolean?,
    locationAccuracyStickyNotificationEnabled: Boolean?,
    gotParentApproval: Boolean?,
    birthDate: String?,
    locallyCanceledSubscriptionsIds: List<String>?,
    userConfig: UserConfig?
): User {
    // Early return if there is nothing to update
    if (dataSharingEnabled == null &&
        isImperialUnit == null &&
        freemiumCircleCount == null &&
        appVersion == null &&
        appLanguage == null &&
        appLaunchCount == null &&
        isAboveSixteen == null &&
        isAboveThirteen == null &&
        preferredMapType == null &&
        OS == null &&
        osVersion == null &&
        subscriptionScreenViewCount == null &&
        consentMap == null &&
        darkModeEnabled == null &&
        locationAccuracyStickyNotificationEnabled == null &&
        gotParentApproval == null &&
        birthDate == null &&
        locallyCanceledSubscriptionsIds == null) return currentUser!!

    // The request body holds only one entry, the config map under the "config" key.
    val body: HashMap<String, Any?> = HashMap()
    val config: HashMap<String, Any?> = HashMap()
    // Required fields
    config["dataSharingEnabled"] = dataSharingEnabled ?: userConfig?.dataSharingEnabled ?: true
    // Precedence runs argument, then userConfig, then default: with a null argument and
    // userConfig.isImperialUnit false, false is sent, and isImperialUnit() is called only when
    // both are null.
    config["imperialUnit"] = isImperialUnit ?: userConfig?.isImperialUnit ?: isImperialUnit()
    config["freemiumCircleCount"] = freemiumCircleCount ?: userConfig?.freemiumCircleCount ?: 0
    // Falls back to the running app's version string, not to userConfig.
    config["appVersion"] = appVersion ?: app.version
    config["appLaunchCount"] = appLaunchCount ?: userConfig?.appLaunchCount ?: 0
    // Nullable fields
    config["appLanguage"] = appLanguage ?: LanguageManager.getLanguageLocale()
    // These two can stay null when neither the argument nor userConfig has a value, so the key is
    // written with a null value.
    config["isAboveSixteen"] = isAboveSixteen ?: userConfig?.isAboveSixteen
    config["isAboveThirteen"] = isAboveThirteen ?: userConfig?.isAboveThirteen
    // The normalizedName string is sent, not the enum; with no argument and no stored type,
    // MapType.NORMAL's name is used.
    config["preferredMapType"] = preferredMapType?.normalizedName ?: (userConfig?.preferredMapType ?: MapType.NORMAL).normalizedName
    config["os"] = OS ?: Build.VERSION.RELEASE
    config["osVersion"] = osVersion ?: Build.VERSION.RELEASE
    config["subscriptionScreenViewCount"] = subscriptionScreenViewCount ?: userConfig?.subscriptionScreenViewCount ?: 0
    // Optional fields are only sent when set
    darkModeEnabled?.also { config["darkModeEnabled"] = it }
    // Unlike the fields above, these keys are left out entirely when their argument is null, and
    // userConfig is never consulted for them.
    locationAccuracyStickyNotificationEnabled?.also { config["locationAccuracyStickyNotificationEnabled"] = it }
    consentMap?.also { config["consent"] = it }
    gotParentApproval?.also { config["gotParentalApproval"] = it }
    birthDate?.also { config["userBirthday"] = it }
    locallyCanceledSubscriptionsIds?.also { config["locallyCanceledSubscriptionIds"] = it }
    // Compose body
    body["config"] = DataParser.fromMapToObject(config)
    try {
        // The logged userId comes from userConfig, so it reads "null" when no config was passed.
        CrashlyticsManager.log("Update user config started, userId:${userConfig?.userId}")
        val response = call("api/account", body, method = HttpMethod.PATCH).asJsonObject
        val updatedUser = getOwnUserFromResponse(response)
        CrashlyticsManager.log("Update user config is successful")
        return updatedUser
    } catch (e: ApiError) {
        // An ApiError raised inside the try reaches callers as a RuntimeException, with the
        // ApiError as its cause.
        throw RuntimeException("Could not update user's config, cause: ", e)
    }
}
