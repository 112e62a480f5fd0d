/*
 * Exposes the account endpoints as a singleton built on ApiClient. Almost every public suspend
 * function switches to Dispatchers.Default with withContext and hands off to a fetch or request
 * helper, returning the resulting User, UserConfig, Boolean or nothing.
 * canAuthenticateWithPhoneNumber is the only method here that calls call directly: it posts a
 * phone number and its dial-code country, then reads a flag from the JSON reply. generateHeaders
 * overrides the base class so that request goes out with no headers, while every other path gets
 * the base headers built from the Firebase token. isImperialUnit is a local check against the
 * device country code.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * As a Kotlin object there is one shared instance, and its public constants are reached as
 * UserApiClient.KEY_... from other code.
 */
object UserApiClient : ApiClient() {

    /** Users api endpoint */
    private const val ACCOUNT_API = "api/account"
    private const val VERIFY_EMAIL_API = "extensions/email-verification-requests"
    /**
     * Matched as a substring in generateHeaders, so any API path containing this text is sent
     * without headers.
     */
    private const val PHONE_AUTH_API = "extensions/is-phone-number-auth-allowed"

    /** JSON keys */
    private const val KEY_MAP_TYPE = "preferredMapType"
    private const val KEY_CONFIGURATION = "config"
    private const val KEY_LANG = "lang"
    private const val KEY_IS_PHONE_AUTHENTICATION_ALLOWED = "isAuthAllowed"
    private const val KEY_PHONE_NUMBER = "phoneNumber"
    private const val KEY_COUNTRY_CODE = "countryCode"

    /** Local keys **/
    const val KEY_FIREBASE_TOKEN = "firebaseAuthToken"
    const val KEY_CHAT_SUPPORT = "chatSupport"
    const val KEY_NOTIFICATION_MARKETING = "notificationMarketing"
    const val KEY_EMAIL_MARKETING = "emailMarketing"

    /** Supported Device OS  */
    const val ANDROID = "Android"

    /**
     * Compared by exact, case-sensitive string equality in isImperialUnit, so these must match the
     * form CountryCodeManager returns.
     */
    private const val US_COUNTRY_CODE = "US"
    private const val LR_COUNTRY_CODE = "LR"
    private const val MM_COUNTRY_CODE = "MM"

    /**
     * The caller suspends until fetchUser finishes on Dispatchers.Default, and any exception it
     * throws propagates unchanged.
     */
    suspend fun getUser(): User = withContext(Dispatchers.Default) {
        fetchUser()
    }

    /**
     * Arguments reach fetchCreatedUser positionally in a different order from this signature, with
     * fcmToken after avatarUrl. Both are String?, so reordering either side would compile and
     * silently swap them.
     */
    suspend fun createUser(
        deviceId: String, deviceName: String, fcmToken: String? = null,
        firebaseAuthToken: String, userName: String, avatarUrl: String? = null, gender: String?
    ): User = withContext(Dispatchers.Default) {
        fetchCreatedUser(
            deviceId, deviceName, firebaseAuthToken, userName, avatarUrl, fcmToken, gender
        )
    }

    /**
     * The firebaseAuthToken default is read from Preferences on every call, not once. Omitting it
     * sends the token last stored, while passing null explicitly overrides that.
     */
    suspend fun updateUser(
        fcmToken: String?, avatarUrl: String?,
        deviceId: String? = null,
        deviceName: String? = null, firebaseAuthToken: String? = Preferences.lastReceivedFBTokenFromFB,
        name: String? = null,
        gender: String? = null, lastSignInTimestamp: String? = null, checkAuthTokenValidity: Boolean = true
    ): User = withContext(Dispatchers.Default) {
        fetchUpdatedUser(
            deviceId, deviceName, fcmToken, firebaseAuthToken, name, avatarUrl, gender,
            lastSignInTimestamp, checkAuthTokenValidity
        )
    }

    suspend fun getUserConfig(): UserConfig = withContext(Dispatchers.Default) {
        fetchUserConfig()
    }

    /**
     * Every setting defaults to null. They are forwarded positionally with appLanguage before
     * appLaunchCount and userConfig last, so the order must track fetchUpdatedUserConfig, not this
     * signature. The result is a User, not a UserConfig.
     */
    suspend fun updateUserConfig(
        userConfig: UserConfig?,
        dataSharingEnabled: Boolean? = null,
        chatSupport: Boolean? = null,
        freemiumCircleCount: Int? = null,
        appVersion: String? = null,
        appLaunchCount: Int? = null,
        appLanguage: String? = null,
        isAboveSixteen: Boolean? = null,
        isAboveThirteen: Boolean? = null,
        preferredMapType: MapType? = null,
        os: String? = null,
        osVersion: String? = null,
        subscriptionScreenViewCount: Int? = null,
        consentMap: HashMap<String, Boolean>? = null,
        darkModeEnabled: Boolean? = null,
        locationAccuracyStickyNotificationEnabled: Boolean? = null,
        gotParentApproval: Boolean? = null,
        birthDate: String? = null,
        locallyCanceledSubscriptionsIds: List<String>? = null
    ): User =
        withContext(Dispatchers.Default) {
            fetchUpdatedUserConfig(
                dataSharingEnabled, chatSupport, freemiumCircleCount,
                appVersion, appLanguage, appLaunchCount,
                isAboveSixteen, isAboveThirteen, preferredMapType, os, osVersion,
                subscriptionScreenViewCount, consentMap, darkModeEnabled,
                locationAccuracyStickyNotificationEnabled, gotParentApproval,
                birthDate, locallyCanceledSubscriptionsIds, userConfig
            )
        }

    suspend fun stopServerNotifications(): Boolean = withContext(Dispatchers.Default) {
        stopServerNotificationsRequest()
    }

    suspend fun deleteCurrentUser(): Boolean = withContext(Dispatchers.Default) {
        deleteCurrentUserRequest()
    }

    /**
     * Creates a [User] class from a [JsonObject] response from the server
     */
    internal suspend fun getOwnUserFromResponse(userJsonObject: JsonObject): User =
        withContext(Dispatchers.Default) {
            fetchOwnUserFromResponse(userJsonObject)
        }

    /**
     * Creates a [User] class from a [JsonObject] response from the server
     */
    suspend fun getUserFromResponse(userJsonObject: JsonObject, saveLocally: Boolean = true): User =
        withContext(Dispatchers.Default) {
            fetchUserFromResponse(userJsonObject, saveLocally)
        }

    /**
     * Creates a [UserConfig] class from a [JsonObject] response from the server
     */
    internal suspend fun getUserConfigurationFromResponse(userJsonObject: JsonObject, userId: String): UserConfig =
        withContext(Dispatchers.Default) {
            fetchUserConfigurationFromResponse(userJsonObject, userId)
        }

    /**
     * Determines if the device uses imperial unit system, based on the device country code
     */
    internal suspend fun isImperialUnit(): Boolean {
        // Unlike the other functions, this runs on the caller's dispatcher because it is not
        // wrapped in withContext.
        val deviceCountryCode = CountryCodeManager.getDeviceCountryCode()
        // Example: a code of "MM" matches the third branch and returns true, while any other
        // value, including lowercase "us", falls to else and returns false.
        return when {
            US_COUNTRY_CODE == deviceCountryCode -> true
            LR_COUNTRY_CODE == deviceCountryCode -> true
            MM_COUNTRY_CODE == deviceCountryCode -> true
            else -> false
        }
    }

    /**
     * Determines if the user is allowed to sign in/sign up using phone number
     * @param phoneNumber the phone number of the user
     * @param countryCode the dial code country of the phone number
     */
    suspend fun canAuthenticateWithPhoneNumber(phoneNumber: String, countryCode: String): Boolean =
        withContext(Dispatchers.Default) {
            try {
                // Only these two entries are sent as request parameters.
                val parameters = HashMap<String, String>().apply {
                    put(KEY_PHONE_NUMBER, phoneNumber)
                    put(KEY_COUNTRY_CODE, countryCode)
                }

                // The reply is read with Gson's asJsonObject, so a non-object body throws an
                // exception that is not an ApiError and therefore escapes the catch below.
                val jsonObject = call(
                    PHONE_AUTH_API,
                    parameters,
                    null,
                    null,
                    HttpMethod.POST,
                    false,
                    false
                ).asJsonObject

                // Reads the isAuthAllowed key, passing true as getBoolean's fallback argument, and
                // returns that value straight out of withContext.
                val isAllowed = jsonObject.getBoolean(KEY_IS_PHONE_AUTHENTICATION_ALLOWED, true)
                return@withContext isAllowed

            } catch (apiError: ApiError) {
                // Only ApiError is caught. It is wrapped in a RuntimeException with the ApiError
                // as cause, logged, then rethrown, so callers see a RuntimeException rather than
                // ApiError. The message ends with "cause: " and the detail lives only in the
                // attached cause.
                val errorMessage = "Could not get if the authentication is allowed to the user, cause: "
                RuntimeException("$errorMessage", apiError).let {
                    Logger.error(it)
                    throw it
                }
            }
        }

    /**
     * To send verification link to the [email] provided by the user.
     */
    suspend fun sendVerificationEmail(email: String) {
        // Whatever sendVerificationEmailRequest returns is discarded, and this function returns
        // Unit.
        withContext(Dispatchers.Default) {
            sendVerificationEmailRequest(email)
        }
    }

    /**
     * Generates the headers for the request; the phone authentication API is called without headers
     * @param api the api to be called
     * @param firebaseAuthenticationToken the user's Firebase token to authenticate request with the server
     * @return a map of header pairs
     */
    @Suppress("DuplicatedCode")
    override suspend fun generateHeaders(api: String, firebaseAuthenticationToken: String?): MutableMap<String, String> {
        // Returns a fresh empty map, so no Firebase token header is attached to the phone-auth
        // request even when a token is passed.
        if (api.contains(PHONE_AUTH_API)) return hashMapOf()
        // All other APIs use ApiClient's header generation with the given token.
        return super.generateHeaders(api, firebaseAuthenticationToken)
    }

}
