/*
 * Sends authenticated requests to the backend and builds the backend and web page URLs, using a
 * system property or stored prefix to override the default hosts. A request made through call
 * loads the app configuration when the clock is unknown, loads the current user, refreshes the
 * Firebase token if needed, builds headers and hands the request to ApiCaller. The token refresh
 * writes Preferences.lastReceivedFBTokenFromFB and generateHeaders reads it, so the refresh must
 * finish before headers are built. An UnauthorizedException either signs the user out or refreshes
 * the token and configuration, and the error is always rethrown.
 */
package net.obvolio.familyquest.api.core

import android.os.Build
import com.auth0.android.jwt.JWT
import com.google.firebase.FirebaseNetworkException
import com.google.gson.JsonElement
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.Device
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.data.model.Notification
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences

/**
 * Abstract Api client will handle most common api functionalities
 */
abstract class ApiClient {

    companion object {
        private const val productionDomain = "backend.service.example"
        private const val developmentDomain = "dev-backend.service.example"

        /**
         * Chooses the environment with the same flag as hostUrl, but the value includes a port.
         */
        val hostUrlForMQTT: String
            get() = if (app.shouldUseServerDevelopEnvironment()) "dev-backend.service.example:31894" else "backend.service.example:38893"

        val hostUrl: String
            get() = if (app.shouldUseServerDevelopEnvironment()) developmentDomain else productionDomain

        /** Setting: the backend to use in place of the host above, e.g. `-Dfamilyquest.backendUrl=http://127.0.0.1:8080/`. */
        val backendUrlSetting: String? get() = System.getProperty("familyquest.backendUrl")

        /**
         * A set backendUrl replaces the whole base URL. API paths such as "api/account" are
         * appended with no separator, so the setting needs a trailing slash.
         */
        private val API_BASE_URL: String
            get() = backendUrlSetting ?: "https://$hostUrl/"

        private val WEB_PAGE_FORMAT: String
            get() {
                val prefixOfWebPages = Preferences.prefixOfWebPages ?: API_BASE_URL
                return "${prefixOfWebPages}pages/%s"
            }

        val privacyPolicyUrl: String
            get() {
                return String.format(Locale.ROOT, WEB_PAGE_FORMAT, "privacy-policy")
            }

        val faqPageUrl: String
            get() {
                // The language goes into a query string, so the page becomes "faq?lang=" followed
                // by the current locale.
                return String.format(
                    Locale.ROOT, WEB_PAGE_FORMAT,
                    "faq" + "?lang=" + LanguageManager.getLanguageLocale()
                )
            }

        val termOfServicesPageUrl: String
            get() {
                return String.format(Locale.ROOT, WEB_PAGE_FORMAT, "terms-of-use")
            }

        val consentFormUrl: String
            get() {
                // Reuses the privacy policy page and jumps to a section through a fragment.
                return "$privacyPolicyUrl#children-privacy"
            }

        val locationAccuracyGuidePageUrl: String
            get() {
                // The fragment is built from the device brand, e.g. brand "samsung" gives
                // "location-accuracy-guide#samsung-device-guide".
                return String.format(
                    Locale.ROOT, WEB_PAGE_FORMAT,
                    "location-accuracy-guide" + "#" + Build.BRAND + "-device-guide"
                )
            }

        /**
         * When the backend override is set, consent requests go to its "consent/" path instead of
         * the separate agreement host.
         */
        private val consentHostUrl get() = backendUrlSetting?.plus("consent/") ?: "https://agreement.service.example/"
        /**
         * Held in the companion object, so one lock covers token refreshes from every ApiClient
         * subclass.
         */
        private val updateTokenIfNeededMutex = Mutex()

        const val BEARER = "Bearer"
        private const val KEY_HEADER_DEVICE_ID = "Obvolio-Device-ID"
        const val KEY_HEADER_AUTHORIZATION = "Authorization"
    }

    /**
     * Only a PATCH to this path reads the token from the request body when headers are built.
     */
    private val UPDATE_USER_API = "api/account"

    /**
     * Returns the parsed response body. Failures reach the caller as ApiError, except errors
     * thrown outside the ApiError type, such as a missing token in generateHeaders.
     */
    internal suspend fun call(
        api: String,
        requestBody: Map<out Any?, Any?> = HashMap<Any?, Any?>(),
        pathParameters: Map<String, Any?>? = HashMap<String, Any?>(),
        queryParameters: Map<String, Any?>? = HashMap<String, Any?>(),
        method: HttpMethod,
        checkAuthTokenValidity: Boolean = true,
        checkHasUser: Boolean = true,
        isApiConsent: Boolean = false,
        decodeUrl: Boolean = false
    ): JsonElement {
        // Consent APIs use their own host. All others go to the main base URL.
        val apiUrl = if (isApiConsent) consentHostUrl + api else API_BASE_URL + api

        val dateTimeCalled = Date()
        Logger.debug("📡 New apiUrl $method > $apiUrl, pathParameters = $pathParameters, queryParameters = $queryParameters, requestBody = $requestBody, time: $dateTimeCalled")

        // Used only to label log messages during the configuration and token checks.
        val requestingUrl = "$method/$apiUrl"
        try {
            fetchAppConfigIfNeeded(requestingUrl)

            // Tries to restore the user from the stored id before giving up.
            if (checkHasUser && currentUser == null) {
                currentUser = UserManager.getUser(Preferences.currentUserId)
            }

            // Fails before any network request when a user is required but none could be loaded.
            if (checkHasUser && currentUser == null)
                throw ApiError.clientError("current user is null")

            // With this check disabled, headers still need a stored or supplied token, or
            // generateHeaders throws.
            if (checkAuthTokenValidity) {
                // If not up to date, request new one first, then proceed with request
                updateAuthenticationTokenIfNeededThreadSafe(requestingUrl, false)
            }

            // Headers are built after the refresh so they carry the newest stored token.
            val headers = getHttpHeaders(api, method, requestBody)

            return ApiCaller.call(
                apiUrl,
                requestBody,
                pathParameters,
                queryParameters,
                method,
                headers,
                decodeUrl
            ).await()
        } catch (e: ApiError) {
            // Only UnauthorizedException starts recovery. Any other ApiError is rethrown
            // untouched.
            if (e is UnauthorizedException) {
                try {
                    if (e.errorNumber == 2 ||
                        e.message
                            .contains("User device changed! Please update your current deviceId first.")
                    ) {

                        // A null timeline date throws here. The outer catch then only logs it, so
                        // no sign-out happens in that case.
                        val currentDateISO = TimelineManager.getDate()?.toISO8601()
                            ?: throw RuntimeException("Current date is null")

                        val data: HashMap<String, Any?> =
                            hashMapOf("n_timestamp" to currentDateISO)

                        val notification = Notification(
                            16,
                            title = Resources.getString(R.string.sign_out_notification_title),
                            body = Resources.getString(R.string.sign_out_notification_message),
                            messageType = MessageType.SIGN_OUT,
                            data = data
                        )
                        // Signs out before showing the notification, so a failed notification
                        // cannot block the sign-out. That failure is only logged.
                        UserManager.signOutThenRestartIfNeeded(SignInStateManager.SignOutCause.DEVICE_ID_CHANGED_WHEN_REQUESTING_REMOTE_API)
                        try {
                            NotificationsManager.showNotification(notification)
                        } catch (exception: Exception) {
                            Logger.error(exception)
                        }
                    } else {
                        // Forces a fresh token and reloads configuration so a later call can
                        // succeed. This call still fails.
                        Preferences.lastReceivedFBTokenFromFB =
                            FirebaseManager.getFirebaseAuthenticationToken(true)
                        AppConfig.pullConfigurations()
                    }
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
            // Recovery never retries the request. The original error always propagates.
            throw e
        }
    }

    private suspend fun getHttpHeaders(
        api: String,
        httpMethod: HttpMethod,
        requestBody: Map<out Any?, Any?>
    ): MutableMap<String, String> {
        // A PATCH to the account API may carry a new token in its body. A non-String value falls
        // back to the stored token.
        return if (api == UPDATE_USER_API && httpMethod == HttpMethod.PATCH) {
            val firebaseAuthToken = requestBody.get("firebaseAuthToken")
            val firebaseAuthTokenStr = if (firebaseAuthToken is String) firebaseAuthToken else null
            generateHeaders(api, firebaseAuthTokenStr)
        } else {
            generateHeaders(api)
        }
    }

    /**
     * Serialises refreshes so concurrent calls do not each request a token. A waiter that gets the
     * lock after a refresh finds the new token and usually skips its own request.
     */
    suspend fun updateAuthenticationTokenIfNeededThreadSafe(apiUrl: String, forceRefresh: Boolean = false) {
        updateTokenIfNeededMutex.withLock {
            updateAuthenticationTokenIfNeeded(apiUrl, forceRefresh)
        }
    }

    private suspend fun updateAuthenticationTokenIfNeeded(apiUrl: String, forceRefresh: Boolean) {
        try {
            Logger.debug("Checking if token should be updated for call $apiUrl")

            // Without a user there is no token to maintain, so the request continues with whatever
            // token is stored.
            if (currentUser == null) {
                return
            }

            var shouldRequestTokenFromFB = forceRefresh

            if (!shouldRequestTokenFromFB) {
                Preferences.lastReceivedFBTokenFromFB?.let { authTokenFromFB ->
                    val jwt = JWT(authTokenFromFB)
                    // Starts as true, so a token with no expiry claim is always refreshed.
                    var shouldRequestNewToken = true
                    var minsDiffDependingOnServerTime = 0L
                    var minsDiffDependingOnUserClockTime = 0L
                    jwt.expiresAt?.let {
                        val timelineDate = TimelineManager.getDate() ?: throw RuntimeException("Current Date is null")
                        // Expiry is measured against both the server-synced timeline and the
                        // device clock. With 3 minutes by server time and 10 by device clock, the
                        // first is under 5, so a refresh happens.
                        minsDiffDependingOnServerTime = DateUtils.getDateDiff(timelineDate, it, TimeUnit.MINUTES)
                        minsDiffDependingOnUserClockTime = DateUtils.getDateDiff(Date(), it, TimeUnit.MINUTES)

                        // Should request new token if one of minsDiff is smaller than 5
                        shouldRequestNewToken =
                            (minsDiffDependingOnServerTime < 5 || minsDiffDependingOnUserClockTime < 5)
                    }

                    if (shouldRequestNewToken) {
                        //We need to update token (after call it should be up to date)
                        val logMessage =
                            "Token will expire soon, so we will request new one from FB, willExpire = $shouldRequestNewToken, " +
                                    "minsDiffDependingOnServerTime = $minsDiffDependingOnServerTime or " +
                                    "minsDiffDependingOnUserClockTime = $minsDiffDependingOnUserClockTime, for call $apiUrl!"
                        Logger.debug(logMessage)
                        CrashlyticsManager.log(logMessage)
                        shouldRequestTokenFromFB = true
                    } else {
                        CrashlyticsManager.log("Firebase auth token hasn't expired. It expires at ${jwt.expiresAt}!")
                    }
                } ?: run {
                    // No stored token, so fetch a new one
                    shouldRequestTokenFromFB = true
                }
            }

            // Reached with false only when a stored token was checked and neither time difference
            // was under 5.
            if (!shouldRequestTokenFromFB) {
                return
            }
            // Check internet connection
            if (!NetworkUtils.isConnectedToInternet()) {
                val exception = Exception("No internet connection when get new token from firebase")
                CrashlyticsManager.logException(exception)
                throw RuntimeException("No internet connection when get new token from firebase")
            }

            // Get new authentication token from firebase
            val newTokenFromFB = getAuthenticationToken(shouldRequestTokenFromFB)
            Logger.debug("New fb token generated, for call $apiUrl")
            // A null result keeps the old stored token and returns quietly. Header building then
            // uses the old token or throws if none exists.
            newTokenFromFB?.let {
                Preferences.lastReceivedFBTokenFromFB = it
            } ?: return
        } catch (e: Exception) {
            Logger.error(e)
            // Network errors are logged as a new exception carrying only the message.
            if (e is FirebaseNetworkException) {
                CrashlyticsManager.logException(Exception("Network error,error message:${e.message}"))
            } else {
                CrashlyticsManager.logException(e)
            }
            throw ApiError.clientError("Error when trying get new authentication token, error message:${e.message}")
        }
    }

    /**
     * Open so subclasses can supply tokens another way.
     */
    open suspend fun getAuthenticationToken(forceRefresh: Boolean = false): String? {
        return FirebaseManager.getFirebaseAuthenticationToken(forceRefresh)
    }

    // Fetch app configuration when the timeline date is unknown or the user changed the time
    open fun shouldFetchAppConfig(): Boolean {
        val timelineDate = TimelineManager.getDate()
        val isUserChangedTimeWithoutGettingConfig = Preferences.isUserChangedTimeWithoutGettingAppConfig
        return (timelineDate == null || isUserChangedTimeWithoutGettingConfig)
    }

    /**
     * Both flags are logged for diagnostics, but only the user time-change flag and a missing
     * timeline date decide whether to pull.
     */
    private suspend fun fetchAppConfigIfNeeded(requestingUrl: String) {
        if (shouldFetchAppConfig()) {
            CrashlyticsManager.log(
                "System clock restarted without getting new time data = " +
                        Preferences.isSystemClockRestartedWithoutGettingNewTimeData
            )
            CrashlyticsManager.log("User changed time = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")

            AppConfig.pullConfigurations()
            Logger.debug("Get configuration api called because current time is null or the user changed time")
        }
    }

    /**
     * A token passed in takes precedence over the stored one. With neither, the
     * IllegalArgumentException is not an ApiError, so call's recovery does not catch it.
     */
    open suspend fun generateHeaders(
        api: String,
        firebaseAuthenticationToken: String? = null
    ): MutableMap<String, String> {
        val headers = HashMap<String, String>()

        val authenticationToken =
            firebaseAuthenticationToken ?: Preferences.lastReceivedFBTokenFromFB
            ?: throw IllegalArgumentException("Firebase authentication token cannot be null!")

        // The device id is written to Preferences on first use, so later requests send the same
        // id.
        val deviceId = Preferences.deviceId ?: Device.deviceId.apply {
            Preferences.deviceId = this
        }

        headers[KEY_HEADER_AUTHORIZATION] = "$BEARER $authenticationToken"
        headers[KEY_HEADER_DEVICE_ID] = deviceId
        return headers
    }

}
