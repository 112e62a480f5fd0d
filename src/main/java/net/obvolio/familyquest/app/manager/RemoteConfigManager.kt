/*
 * Wraps the Firebase Remote Config singleton so the app reads typed feature flags, offer payloads
 * and UI variation ids through named properties instead of raw keys. The init block installs local
 * defaults, and each property reads the currently activated value for its key through the Config
 * enum. Callers refresh values either with activateThenFetch, which applies the last fetched
 * values now and downloads new ones for later, or with fetchAndActivate, which downloads and
 * applies them in one chain. Both refresh paths go through fetch, which converts an hour count
 * into the minimum fetch interval.
 */
package net.obvolio.familyquest.app.manager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import java.util.concurrent.TimeUnit
import net.obvolio.familyquest.callback.SuccessCallback
import net.obvolio.familyquest.util.Logger

/**
 * Kotlin object, so the first access runs the init block once, and every caller shares the same
 * settings, defaults and activated values.
 */
object RemoteConfigManager {

    /**
     * Obtained before init runs, because property initializers and init blocks execute in
     * declaration order.
     */
    private val firebaseRemoteConfig: FirebaseRemoteConfig =
        FirebaseRemoteConfig.getInstance()

    private const val SYNC_INTERVAL_SECONDS_DEVELOP_ONLY = 10L
    /**
     * Measured in hours; fetch multiplies it into seconds, so the default minimum fetch interval
     * is 3600 seconds.
     */
    private const val SYNC_INTERVAL_HOURS = 1

    /**
     * Runs once, on first use of the object, so the settings and defaults are requested before any
     * property getter can read a value.
     */
    init {
        // A builder with no overrides, so the library's default fetch settings apply; the interval
        // constants above are not passed here.
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Keys missing from this map and from the server fall back to the library's static values:
        // false for asBoolean, 0 for asLong and asDouble, and an empty string for asString.
        firebaseRemoteConfig.setDefaultsAsync(defaults)
    }

    /**
     * Each constant's key must match the parameter name in the Remote Config console exactly, or
     * reads silently fall back to defaults.
     */
    enum class Config(val key: String) {
        TEST_WELCOME("test_welcome"),
        USE_GOOGLE_GEOCODING_API_FOR_ADD_PLACE("use_g_geo_api_add_place"),
        USE_GOOGLE_GEOCODING_API_FOR_DRAWER_IDLE("use_g_geo_api_drawer_idle"),
        SENDING_DEBUG_EVENT_ENABLED("sending_debug_event_enabled"),
        ADMOB_ENABLED("enabled_admob"),
        ADMOB_NOTIFICATIONS_REWARD_ENABLED("rewarded_ads_of_notifications_enabled"),
        ADMOB_HISTORY_REWARD_ENABLED("rewarded_ads_of_travel_history_enabled"),
        ADMOB_CHECK_IN_REWARD_ENABLED("rewarded_ads_of_check_in_enabled"),
        DETECT_TIME_OUT_ERROR_WHEN_PUBLISHING_MQTT_EVENT_ENABLED("detect_time_out_error_when_publishing_mqtt_event_enabled"),
        SUPPORT_CHAT_ENABLED("support_chat_enabled"),
        SENDING_DEBUG_EVENT_INTERVAL_IN_MINUTES("sending_debug_event_interval_in_minutes"),
        USE_GOOGLE_GEOCODING_API_FOR_CHECK_IN("use_g_geo_api_check_in"),
        IS_GDPR_COUNTRY("is_gdpr_country"),
        IS_PHONE_NUMBER_AUTH_ALLOWED_COUNTRY("is_country_phone_number_auth_allowed"),
        OFFERS("offers"),
        SPECIAL_DAYS_OFFER("special_days_offer"),
        OFFER_SUBSCRIBE_CLICKED_THEN_SKIPPED("offer_subscribe_clicked_then_skipped"),
        AUDIENCE_TARGETED_SPECIAL_OFFER("audience_targeted_special_offer"),
        OFFERS_NOTIFICATION_DAYS_INTERVAL("offers_notification_days_interval"),
        CREATE_OR_JOIN_UI_VARIATION_ID("create_or_join_new_ui_variation_id"),
        AUDIENCE_TARGETED_SPECIAL_OFFERS_COUNT("audience_targeted_special_offers_count"),
        HOURS_RANGE_OF_SENDING_ENGAGE_NOTIFICATIONS("hours_range_of_sending_engage_notifications"),
        LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED("location_accuracy_sticky_notification_enabled"),
        LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED_FOR_ANDROID12_OR_HIGHER("location_accuracy_sticky_notification_enabled_for_android12_or_higher"),
        SPECIAL_DAYS_OFFER_POPUP_CONFIG("special_days_offer_popup_config"),
        DEFAULT_OFFERS_POPUP_CONFIG("default_offers_popup_config"),
        NUMBER_DAYS_AFTER_WITCH_RATE_POPUP_WILL_APPEAR("number_days_after_witch_rate_popup_will_appear"),
        NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_DISMISSED("number_of_days_that_rate_popup_showing_after_dismissed"),
        NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_OPENING_STORE_FOR_RATING("number_of_days_that_rate_popup_showing_after_opening_store_for_rating"),
        HISTORY_ENGAGE_NOTIFICATION_SHOWING_INTERVAL("history_engage_notification_showing_interval"),
        SUBSCRIPTION_SCREEN_UI_VARIATION_ID("subscription_screen_ui_variation_id"),
        OFFERS_SCREEN_UI_VARIATION_ID("offers_screen_ui_variation_id");

        /**
         * Reads only the activated value or the in-app default; it never triggers a network fetch.
         */
        fun getValue(): FirebaseRemoteConfigValue = firebaseRemoteConfig.getValue(this.key)
    }

    val welcomeMessage: String
        get() = Config.TEST_WELCOME.getValue().asString()

    val isAdmobEnabled
        get() = Config.ADMOB_ENABLED.getValue().asBoolean()

    val isAdmobNotificationsRewardEnabled
        get() = Config.ADMOB_NOTIFICATIONS_REWARD_ENABLED.getValue().asBoolean()

    val isAdmobHistoryRewardEnabled
        get() = Config.ADMOB_HISTORY_REWARD_ENABLED.getValue().asBoolean()

    val isAdmobCheckInRewardEnabled
        get() = Config.ADMOB_CHECK_IN_REWARD_ENABLED.getValue().asBoolean()

    val detectTimeOutErrorWhenPublishingMqttEventEnabled
        get() = false

    val isSupportChatEnabled
        get() = Config.SUPPORT_CHAT_ENABLED.getValue().asBoolean()

    val isSendingDebugEventEnabled
        get() = Config.SENDING_DEBUG_EVENT_ENABLED.getValue().asBoolean()

    val sendingDebugEventIntervalInMinutes
        get() = Config.SENDING_DEBUG_EVENT_INTERVAL_IN_MINUTES.getValue().asDouble()

    val isGoogleGeocodingApiEnabledForAddPlace
        get() = false

    val isGoogleGeocodingApiEnabledForCheckIn
        get() = false

    val isGoogleGeocodingApiEnabledForIdleStateInDrawer
        get() = false

    val isPhoneNumberAuthAllowedCountry
        get() = Config.IS_PHONE_NUMBER_AUTH_ALLOWED_COUNTRY.getValue().asBoolean()

    val isGDPRCountry
        get() = Config.IS_GDPR_COUNTRY.getValue().asBoolean()

    val offers: String
        get() = Config.OFFERS.getValue().asString()

    val specialDaysOffer: String
        get() = Config.SPECIAL_DAYS_OFFER.getValue().asString()

    val offerSubscribeClickedThenSkipped: String
        get() = Config.OFFER_SUBSCRIBE_CLICKED_THEN_SKIPPED.getValue().asString()

    /**
     * asLong().toInt() keeps only the low 32 bits, so a server number outside the Int range comes
     * back altered.
     */
    val offersNotificationDaysInterval
        get() = Config.OFFERS_NOTIFICATION_DAYS_INTERVAL.getValue().asLong().toInt()

    val createOrJoinUIVariationId
        get() = Config.CREATE_OR_JOIN_UI_VARIATION_ID.getValue().asLong().toInt()

    val audienceTargetedSpecialOffersCount
        get() = Config.AUDIENCE_TARGETED_SPECIAL_OFFERS_COUNT.getValue().asLong().toInt()

    val hoursRangeOfSendingEngageNotifications: String
        get() = Config.HOURS_RANGE_OF_SENDING_ENGAGE_NOTIFICATIONS.getValue().asString()

    val locationAccuracyStickyNotificationEnabled
        get() = Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED.getValue().asBoolean()

    val locationAccuracyStickyNotificationEnabledForAndroid12OrHigher
        get() = Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED_FOR_ANDROID12_OR_HIGHER.getValue()
            .asBoolean()

    val specialDaysOfferPopupConfig: String
        get() = Config.SPECIAL_DAYS_OFFER_POPUP_CONFIG.getValue().asString()

    val defaultOffersPopupConfig: String
        get() = Config.DEFAULT_OFFERS_POPUP_CONFIG.getValue().asString()

    val numberOfDaysAfterWithRatePopupAppear: Int
        get() = Config.NUMBER_DAYS_AFTER_WITCH_RATE_POPUP_WILL_APPEAR.getValue().asLong().toInt()

    val numberOfDaysThatRatePopupShowingAfterDismissed: Int
        get() = Config.NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_DISMISSED.getValue().asLong()
            .toInt()

    val numberOfDaysThatRatePopupShowingAfterOpeningStoreForRating: Int
        get() = Config.NUMBER_OF_DAYS_THAT_RATE_POPUP_SHOWING_AFTER_OPENING_STORE_FOR_RATING
            .getValue().asLong().toInt()

    val historyEngageNotificationShowingInterval: Int
        get() = Config.HISTORY_ENGAGE_NOTIFICATION_SHOWING_INTERVAL.getValue().asLong().toInt()

    val subscriptionScreenUiVariationId: Int
        get() = Config.SUBSCRIPTION_SCREEN_UI_VARIATION_ID.getValue().asLong().toInt()

    val offersScreenUiVariationId: Int
        get() = Config.OFFERS_SCREEN_UI_VARIATION_ID.getValue().asLong().toInt()

    /**
     * The key is built at call time, so audienceNumber 2 reads
     * "audience_targeted_special_offer_2". A number with no matching server key yields an empty
     * string.
     */
    fun getAudienceTargetedSpecialOffer(audienceNumber: Int): String =
        firebaseRemoteConfig.getValue(
            Config.AUDIENCE_TARGETED_SPECIAL_OFFER.key + "_" + audienceNumber
        ).asString()

    /**
     * A getter with no backing field, so each access builds a new HashMap. That is why init can
     * use it even though it is declared later in the object.
     */
    private val defaults: Map<String, Any>
        get() = HashMap<String, Any>().also {
            it[Config.TEST_WELCOME.key] = "WELCOME MESSAGE!"
            it[Config.ADMOB_ENABLED.key] = false
            it[Config.IS_GDPR_COUNTRY.key] = false
            it[Config.IS_PHONE_NUMBER_AUTH_ALLOWED_COUNTRY.key] = false
            it[Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED.key] = false
            it[Config.LOCATION_ACCURACY_STICKY_NOTIFICATION_ENABLED_FOR_ANDROID12_OR_HIGHER.key] = true
            // The Int values 1 and 3 are the variation ids returned before any fetch has been
            // activated; other id keys default to 0.
            it[Config.SUBSCRIPTION_SCREEN_UI_VARIATION_ID.key] = 1
            it[Config.OFFERS_SCREEN_UI_VARIATION_ID.key] = 3
        }

    /**
     * Applies values already cached by an earlier fetch, so this session uses the last download
     * without waiting for the network.
     */
    fun activateThenFetch() {
        activatePreviouslyFetchedValues()
        // Fetches without activating, so newly downloaded values only take effect at the next
        // activation.
        fetch(activateInOneCall = false)
    }

    /**
     * syncIntervalTime is in hours; passing 0 gives a minimum interval of 0 seconds, which asks
     * the library to fetch instead of serving a cached result.
     */
    fun fetchAndActivate(syncIntervalTime: Int = SYNC_INTERVAL_HOURS) {
        fetch(activateInOneCall = true, syncIntervalTime = syncIntervalTime)
    }

    private fun activatePreviouslyFetchedValues() {
        if (!isEnabled) return

        // activate resolves to true only when fetched values differed from the active ones, so the
        // log and printTestValues run just on a real change.
        firebaseRemoteConfig
            .activate()
            .addOnSuccessListener { remoteUpdated ->
                if (remoteUpdated == true) {
                    Logger.debug("Remote config activated successfully!")
                    // check some important keys
                    printTestValues()
                }
            }
    }

    /**
     * All three logged properties return the constant false, so these lines show the same output
     * whatever the server holds.
     */
    private fun printTestValues() {
        Logger.debug("Remote config ... isGoogleGeocodingApiEnabledForAddPlace = $isGoogleGeocodingApiEnabledForAddPlace")
        Logger.debug("Remote config ... isGoogleGeocodingApiEnabledForCheckIn = $isGoogleGeocodingApiEnabledForCheckIn")
        Logger.debug("Remote config ... isGoogleGeocodingApiEnabledForIdleStateInDrawer = $isGoogleGeocodingApiEnabledForIdleStateInDrawer")
    }

    /**
     * The callback is optional; when it is null, the results are only logged.
     */
    private fun fetch(
        activateInOneCall: Boolean,
        syncIntervalTime: Int = SYNC_INTERVAL_HOURS,
        callback: SuccessCallback? = null
    ) {
        // isEnabled is a constant true, so this branch is never taken as the code stands.
        if (!isEnabled) {
            callback?.onError(Exception("Firebase remote config is disabled!"))
            return
        }
        // Example: syncIntervalTime 1 gives 3600 seconds, and a cached fetch younger than that is
        // reused instead of contacting the server.
        val minimumFetchInterval = TimeUnit.HOURS.toSeconds(syncIntervalTime.toLong())

        if (activateInOneCall) {
            // onSuccessTask runs activate only after a successful fetch; a failure at either step
            // reaches the complete listener as an unsuccessful task.
            firebaseRemoteConfig.fetch(minimumFetchInterval).onSuccessTask {
                firebaseRemoteConfig.activate()
            }.addOnCompleteListener {
                if (it.isSuccessful) {
                    Logger.debug("Remote config fetched successfully!")
                    // This is the Boolean result of activate, not of fetch, so it reports whether
                    // the active values changed.
                    val updated = it.result
                    Logger.debug("Remote config updated = $updated!")
                    callback?.onSuccess()
                    printTestValues()
                } else {
                    Logger.error("Failed while fetching remote config!")
                    callback?.onError(it.exception ?: Exception("Failed while fetching remote config!"))
                }
            }
        } else {
            // Only downloads and caches values; the properties keep returning the previous values
            // until activate is called.
            firebaseRemoteConfig.fetch(minimumFetchInterval).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Logger.debug("Remote config fetched successfully!")
                    callback?.onSuccess()
                } else {
                    Logger.error("Failed while fetching remote config!")
                    callback?.onError(task.exception ?: Exception("Failed while fetching remote config!"))
                }
            }
        }
    }

    /**
     * A getter returning true; the early returns in activatePreviouslyFetchedValues and fetch
     * depend on it.
     */
    private val isEnabled: Boolean
        get() = true
}
