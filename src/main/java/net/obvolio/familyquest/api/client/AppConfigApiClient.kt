/*
 * Fetches the app configuration endpoint and copies its values into Preferences.
 * pullConfigurations runs on Dispatchers.Default. It first stores a server-time anchor, then reads
 * the versions, global limits, subscription limits and dynamic settings, and writes them to
 * Preferences. It also clears history data when the server's timeline-correction rules date is
 * newer than the stored one. getFeaturesLimitFromResponse turns one subscription tier into
 * FeatureLimits, and the overrides send no headers and no token. Any exception is logged and
 * rethrown, and Preferences written before the failure keep their new values.
 */
package net.obvolio.familyquest.api.client

import android.os.SystemClock
import com.google.gson.JsonObject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.HistoryManager
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimeData
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.asString
import net.obvolio.familyquest.extension.getInteger
import net.obvolio.familyquest.extension.getNonNullString
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object AppConfigApiClient : ApiClient() {

    private const val GET_API = "api/config"

    private const val KEY_VERSIONS = "versions"
    private const val KEY_MINIMUM_ANDROID_APP_VERSION = "minimumAndroidAppVersion"
    private const val KEY_CURRENT_SERVER_API_VERSION = "currentServerAPIVersion"
    private const val KEY_PICTURES_BASE_URL = "picturesBaseUrl"
    private const val KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES = "localizedMinimumVersionMessages"
    private const val KEY_WEB_PAGES_PREFIX = "webPagesPrefix"
    private const val KEY_GLOBAL_LIMITS = "globalLimits"
    private const val KEY_EMERGENCY_CONTACTS_NUMBERS_LIMIT = "maximumNumberOfHelpAlert"
    private const val KEY_MAX_NUM_OF_CIRCLES = "maximumNumberOfCircles"
    private const val KEY_SUBSCRIPTION_LIMITS_FREE = "freemium"
    private const val KEY_SUBSCRIPTION_LIMITS_PREMIUM = "premium"
    private const val KEY_SUBSCRIPTION_LIMITS = "subscriptionLimits"
    private const val KEY_MAX_HISTORY_DAYS = "maximumNumberOfHistoryDays"
    private const val KEY_MAX_NUM_OF_PLACES = "maximumNumberOfPlaces"
    private const val KEY_MAX_NUM_OF_ALERTS = "maximumExternalAlertContacts"
    private const val KEY_DYNAMIC_CLIENT_CONFIGURATIONS = "dynamicClientConfigurations"
    const val KEY_MAXIMUM_NEARBY_PLACES_DISTANCE = "maximumNearbyPlacesDistance"
    const val KEY_MAXIMUM_ALERT_DURATION = "maximumAlertDuration"
    private const val KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE = "latestTimelineCorrectionRulesUpdateDate"
    private const val KEY_CURRENT_UTC = "currentUTCServerTime"

    suspend fun pullConfigurations() {
        withContext(Dispatchers.Default) {
            try {
                CrashlyticsManager.log("Get app configurations started")

                // call returns a nullable value, so the !! and asJsonObject throw when the body is
                // missing or is not an object, and the catch below logs and rethrows that.
                val configurationApiResponseJsonObject = call(GET_API, method = HttpMethod.GET, checkHasUser = false)!!.asJsonObject

                //calculate date
                val currentUTCServerTime = configurationApiResponseJsonObject.getString(KEY_CURRENT_UTC)
                // The time anchor and both clock flags change only when the response carries a
                // server time; otherwise the stored TimeData and flags stay as they were.
                if (currentUTCServerTime != null) {
                    val serverTime = DateUtils.iso8601ToLocalDate(currentUTCServerTime)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val currentTimeMillis = System.currentTimeMillis()
                    val utcTime = serverTime.time
                    // The three readings are taken together: elapsedRealtime counts from boot and
                    // is unaffected by clock changes, currentTimeMillis is the device wall clock,
                    // and utcTime is the server's clock.
                    Preferences.timeData = TimeData(elapsedRealtime, currentTimeMillis, utcTime)

                    // When the flag reports a clock restart without fresh time data, diagnostic
                    // state is logged along with lastRegisteredTimeData, and a non-fatal exception
                    // is reported for the case.
                    if (Preferences.isSystemClockRestartedWithoutGettingNewTimeData) {
                        CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                        CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
                        CrashlyticsManager.log("TimelineManager.getDate() = ${TimelineManager.getDate()?.asString()}")
                        CrashlyticsManager.log("Date() = ${Date().asString()}")
                        val timeData = Preferences.lastRegisteredTimeData
                        CrashlyticsManager.log("TimeData is:1- System clock = ${timeData?.systemClock} \n 2- UTC time= ${timeData?.utcTime} \n 3- Unix time = ${timeData?.unixTime}")
                        CrashlyticsManager.logException(Exception("First call app config after system clock restarted"))
                    }

                    // Both flags are cleared only on a response that carried a server time, right
                    // after the new anchor was stored.
                    Preferences.isUserChangedTimeWithoutGettingAppConfig = false
                    Preferences.isSystemClockRestartedWithoutGettingNewTimeData = false
                }

                //config version
                val versionJsonObject = configurationApiResponseJsonObject.getAsJsonObject(KEY_VERSIONS)
                // The two version strings are read with getNonNullString, while the rules date and
                // webPagesPrefix may be absent and stay null.
                val minimumAndroidAppVersion =
                    versionJsonObject.getNonNullString(KEY_MINIMUM_ANDROID_APP_VERSION)
                val currentServerAPIVersion =
                    versionJsonObject.getNonNullString(KEY_CURRENT_SERVER_API_VERSION)
                val latestTimelineCorrectionRulesUpdateDateString =
                    versionJsonObject.getString(KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE)
                // The rules date is parsed only when present; a null here later skips the history
                // clear entirely.
                val latestTimelineCorrectionRulesUpdateDate =
                    latestTimelineCorrectionRulesUpdateDateString?.let {
                        DateUtils.iso8601ToLocalDate(it)
                    }
                val webPagesPrefix = configurationApiResponseJsonObject.getString(KEY_WEB_PAGES_PREFIX)

                //reading globalLimits
                val globalLimitsJsonObject = configurationApiResponseJsonObject.getAsJsonObject(KEY_GLOBAL_LIMITS)
                val maxNumOfCircles = globalLimitsJsonObject.getInteger(KEY_MAX_NUM_OF_CIRCLES)
                val emergencyContactsNumbersLimit = globalLimitsJsonObject.getInteger(KEY_EMERGENCY_CONTACTS_NUMBERS_LIMIT)

                //subscription limits
                val subscriptionLimits = configurationApiResponseJsonObject.getAsJsonObject(KEY_SUBSCRIPTION_LIMITS)
                // Both tiers use the same three keys and are parsed by
                // getFeaturesLimitFromResponse.
                val freeSubscriptionLimits = subscriptionLimits.getAsJsonObject(KEY_SUBSCRIPTION_LIMITS_FREE)
                val premiumSubscriptionLimits = subscriptionLimits.getAsJsonObject(KEY_SUBSCRIPTION_LIMITS_PREMIUM)

                //nearby places and alert duration
                val dynamicClientConfigurationsJsonObject = configurationApiResponseJsonObject.getAsJsonObject(KEY_DYNAMIC_CLIENT_CONFIGURATIONS)
                val maximumNearbyPlacesDistance = dynamicClientConfigurationsJsonObject.getInteger(KEY_MAXIMUM_NEARBY_PLACES_DISTANCE)
                val maximumAlertDuration = dynamicClientConfigurationsJsonObject.getInteger(KEY_MAXIMUM_ALERT_DURATION)


                // This is null when the free tier lacks any of its three integers, and it is
                // stored as is; a parse error throws before the premium tier is written.
                val featureLimits = getFeaturesLimitFromResponse(freeSubscriptionLimits)
                Preferences.featureLimits = featureLimits

                val premiumFeatureLimits = getFeaturesLimitFromResponse(premiumSubscriptionLimits)
                Preferences.setPremiumFeatureLimits(premiumFeatureLimits)

                Preferences.minimumAndroidAppVersion = minimumAndroidAppVersion
                Preferences.currentServerAPIVersion = currentServerAPIVersion
                Preferences.setMaximumNumberOfCircles(maxNumOfCircles)
                Preferences.emergencyContactsNumberLimit = emergencyContactsNumbersLimit
                Preferences.nearbyPlacesMaximumDistance = maximumNearbyPlacesDistance
                Preferences.setMaximumAlertDuration(maximumAlertDuration)
                // A missing prefix keeps the stored one, whereas the settings above are assigned
                // exactly as read.
                webPagesPrefix?.let { Preferences.prefixOfWebPages = it }


                //clear local data
                val preferencesLatestTimelineCorrectionRulesUpdateDate = Preferences.latestTimelineCorrectionRulesUpdateDate
                // History is cleared only when the server date exists, a user is present, and no
                // date was stored or the server date is later. Example: stored T1, server T2 later
                // than T1 clears and stores T2; server equal to T1 does nothing. Since the date is
                // saved only inside this branch, a pull without a user leaves it unsaved, and the
                // clear happens on a later pull once a user exists.
                if (latestTimelineCorrectionRulesUpdateDate != null &&
                    Preferences.hasCurrentUser() &&
                    (preferencesLatestTimelineCorrectionRulesUpdateDate == null
                            || latestTimelineCorrectionRulesUpdateDate > preferencesLatestTimelineCorrectionRulesUpdateDate)) {

                    HistoryManager.clearHistoryDataAndAssociatedData()
                    Preferences.latestTimelineCorrectionRulesUpdateDate = latestTimelineCorrectionRulesUpdateDate
                }

                // The pull time is taken from TimelineManager.getDate() rather than Date(); when
                // that returns null, the previous lastCallingAppConfigTime is kept.
                val currentTimeline = TimelineManager.getDate()
                currentTimeline?.let {
                    Preferences.lastCallingAppConfigTime = it.time
                }

                val pictureBaseUrl = configurationApiResponseJsonObject.getString(KEY_PICTURES_BASE_URL)
                // A missing picturesBaseUrl leaves the stored base URL unchanged.
                if (pictureBaseUrl != null) {
                    Preferences.setPictureBaseUrl(pictureBaseUrl)
                }

                CrashlyticsManager.log("Get app configurations is successful")
            } catch (e: Exception) {
                // Rethrowing lets the caller see the failure; values already written to
                // Preferences above are not rolled back.
                Logger.error("Error getting configuration, cause: ", e)
                throw e
            }
        }
    }

    /**
     * The config request is sent without extra headers, and getAuthenticationToken supplies no
     * token whether or not forceRefresh is set.
     */
    override suspend fun generateHeaders(
        api: String,
        firebaseAuthenticationToken: String?
    ) = HashMap<String, String>()

    override suspend fun getAuthenticationToken(forceRefresh: Boolean) = null


    override fun shouldFetchAppConfig() = false


    /**
     * Returns FeatureLimits only when all three integers are present. A missing one yields null
     * rather than an error, and any exception from reading is wrapped in a RuntimeException that
     * names subscriptionLimits.
     */
    internal suspend fun getFeaturesLimitFromResponse(featuresLimitsJsonObject: JsonObject): FeatureLimits? =
        withContext(Dispatchers.Default) {
            try {
                val maxHistoryDays = featuresLimitsJsonObject.getInteger(KEY_MAX_HISTORY_DAYS)
                val maxNumbOfPlaces = featuresLimitsJsonObject.getInteger(KEY_MAX_NUM_OF_PLACES)
                val maxNumOfAlerts = featuresLimitsJsonObject.getInteger(KEY_MAX_NUM_OF_ALERTS)
                if (maxHistoryDays != null && maxNumbOfPlaces != null && maxNumOfAlerts != null) {
                    FeatureLimits(maxHistoryDays, maxNumbOfPlaces, maxNumOfAlerts)
                } else null
            } catch (e: Exception) {
                throw RuntimeException("Error parsing subscriptionLimits", e)
            }
        }
}
