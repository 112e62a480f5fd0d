/*
 * Turns the server's account JSON into a UserConfig, using defaults for several absent config
 * fields, then saves it and publishes it as the current config. The steps run in order: the
 * required config object, scalar settings, optional consent flags, cancelled subscription ids,
 * then the birthday, which is parsed into a Date. When both a birthday and a current date exist,
 * an approximate age in years is stored in Preferences. The config is then upserted into the
 * database and assigned to UserManager.currentUserConfig. Any exception along the way is rethrown
 * wrapped in a RuntimeException, including the one for a missing config object.
 */
package net.obvolio.familyquest.api.client

import android.os.Build
import com.google.gson.JsonObject
import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.extension.getBoolean
import net.obvolio.familyquest.extension.getInteger
import net.obvolio.familyquest.extension.getJsonArray
import net.obvolio.familyquest.extension.getJsonObject
import net.obvolio.familyquest.extension.getNullableBoolean
import net.obvolio.familyquest.extension.getString
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

/**
 * Parse the JSON object returned from the server that contains the current user config
 * @param userJsonObject: object to parse
 * @param userId: id of the user
 * @return the user config
 */
@Throws(Exception::class)
internal suspend fun fetchUserConfigurationFromResponse(
    userJsonObject: JsonObject, userId: String
): UserConfig {
  try {

    // config
    val configJson = userJsonObject.getJsonObject("config") ?: throw RuntimeException("No config object available!")

    // A missing flag defaults to true, so data sharing counts as enabled unless the server says
    // otherwise.
    val dataSharingEnabled = configJson.getBoolean("dataSharingEnabled", true)
    // A missing value falls back to UserApiClient.isImperialUnit() rather than to a fixed value.
    val imperialUnit = configJson.getBoolean("imperialUnit", UserApiClient.isImperialUnit())
    val freemiumCircleCount = configJson.getInteger("freemiumCircleCount") ?: 0
    val appVersion = configJson.getString("appVersion")
    val appLaunchCount = configJson.getInteger("appLaunchCount") ?: 0
    val appLanguage = configJson.getString("appLanguage") ?: LanguageManager.getLanguageLocale()
    val lastSignInTimestamp = configJson.getString("lastSignInTimestamp")
    val isAboveSixteen = configJson.getNullableBoolean("isAboveSixteen")
    val isAboveThirteen = configJson.getNullableBoolean("isAboveThirteen")
    // A present name is mapped through MapType.fromNormalizedName; if the key is missing or the
    // mapping yields null, NORMAL is used.
    val preferredMapType = configJson.getString("preferredMapType")?.let {
      MapType.fromNormalizedName(it)
    } ?: MapType.NORMAL
    val os = configJson.getString("os") ?: "Android"
    val osVersion = configJson.getString("osVersion") ?: Build.VERSION.RELEASE
    val subscriptionScreenViewCount = configJson.getInteger("subscriptionScreenViewCount") ?: 0

    //consent
    val consentJsonObject = configJson.getJsonObject("consent")
    // A missing consent object leaves all three consent values null through the safe calls.
    val emailMarketingConsent = consentJsonObject?.getNullableBoolean("emailMarketing")
    val notificationMarketingConsent = consentJsonObject?.getNullableBoolean("notificationMarketing")
    val chatSupportConsent = consentJsonObject?.getNullableBoolean("chatSupport")

    val darkModeEnabled = configJson.getNullableBoolean("darkModeEnabled")
    val locationAccuracyStickyNotificationEnabled = configJson.getNullableBoolean("locationAccuracyStickyNotificationEnabled")
    val gotParentalConsent = configJson.getBoolean("gotParentalApproval", false)
    val userBirthday = configJson.getString("userBirthday")

    val locallyCanceledSubscriptionIds = configJson.getJsonArray("locallyCanceledSubscriptionIds");
    // Each array element is read as a string; a missing array gives an empty list.
    val canceledSubscriptionIds = locallyCanceledSubscriptionIds?.map {
      it.asString
    } ?: listOf()

    var userBirthdayDate: Date? = null
    if (userBirthday != null) {
      try {
        userBirthdayDate = Date(DateUtils.iso8601ToLocalDate(userBirthday).time)
      } catch (e: Exception) {
        // A malformed birthday is only logged, so the config is still built with a null birthday
        // date and no age is stored.
        Logger.error(e)
      }
    }
    // The user id fills two fields, and the second argument is the parsed data sharing flag.
    val userConfig = UserConfig(userId, dataSharingEnabled,
        imperialUnit, userId, freemiumCircleCount,
        appVersion, appLaunchCount, appLanguage, lastSignInTimestamp, isAboveSixteen,
        isAboveThirteen, preferredMapType, os, osVersion, subscriptionScreenViewCount,
        emailMarketingConsent, notificationMarketingConsent, chatSupportConsent, darkModeEnabled, locationAccuracyStickyNotificationEnabled, gotParentalConsent,
      userBirthdayDate, canceledSubscriptionIds)

    /* set the user's age in years from the birthday */
    userBirthdayDate?.let {
      val currentDate = TimelineManager.getDate()
      // Without a current date from TimelineManager, the stored age is left as it was.
      if (currentDate != null) {
        val dateDiff = DateUtils.getDateDiff(it, currentDate, TimeUnit.DAYS)
        // The age is the day difference divided by 365.2; for example, 7305 days gives about 20.0
        // years.
        Preferences.setUserAge(dateDiff / 365.2)
      }
    }

    val userConfigDao = AppDatabase.getInstance().userConfigDao()
    // The upsert runs before the in-memory assignment, so a database failure leaves
    // currentUserConfig unchanged.
    userConfigDao.upsert(userConfig)

    UserManager.currentUserConfig = userConfig
    return userConfig
  } catch (e: Exception) {
    // Every failure is wrapped here, so callers see a single RuntimeException type whatever the
    // cause.
    throw RuntimeException("Could not parse the user's config JsonObject, cause: ", e)
  }
}
