/*
 * Keeps the app's local state, from ids and flags to location, battery, movement and offer
 * snapshots, in one private SharedPreferences file named after the package. Nearly every accessor
 * goes through the private typed helpers at the end. Those helpers read with fixed defaults and
 * write synchronously with commit, so a value is on disk when the setter returns. Compound values
 * become text: ", "-separated "id_value" or "key##value" entries, JSON through Gson or DataParser,
 * or an entity's serialize/parse pair. List updaters read the whole list, change one entry and
 * rewrite the whole string, with no locking between the read and the write.
 */
package net.obvolio.familyquest.util

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Date
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.BatteryState
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.AppMode
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.EngageNotificationTarget
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.NotificationChannel
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.TimeData
import net.obvolio.familyquest.extension.toDate

/**
 * UNCHECKED_CAST covers the cast of the parsed MQTT event-id map to Map<String, Long> further
 * down.
 */
@Suppress("UNCHECKED_CAST", "unused")
object Preferences {
    /**
     * The file is looked up on every call rather than held in a field. Android keeps one
     * SharedPreferences instance per file name in a process, so this does not reload the file each
     * time.
     */
    private fun getSharedPref(): SharedPreferences =
        app.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE)

    /**
     * The string values, not the constant names, are the keys on disk. Changing a string makes
     * data stored under the old one unreachable, while renaming a constant is harmless. Several
     * constants' names differ from their strings, so search by the string when reading a device's
     * preference file.
     */
    private const val KEY_APP_VERSION_CODE = "versionCode"
    private const val KEY_CURRENT_USER_ID = "currentUserId"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_CURRENT_CIRCLE_ID = "currentCircleId"
    private const val KEY_CURRENT_CIRCLE_MEMBER_ID = "currentCircleMemberId"
    private const val KEY_NOTIFICATION_ID_COUNTER = "notificationIdCounter"
    private const val KEY_NOTIFICATIONS_GROUPERS = "notificationsGroupers"
    private const val KEY_DEVICE_ID = "deviceId"
    private const val KEY_LAST_COUNT_DOWN_COMPLETION_DATE = "lastCountdownShownDate"
    private const val KEY_DEBUG_MODE = "debugMode"
    private const val KEY_USE_NEW_TRAVEL_HISTORY_ENGINE = "useNewTravelHistoryEngine"
    private const val KEY_ENABLED_DEVELOPER_OPTIONS = "edo"
    private const val KEY_DEVICE_CHARGING = "deviceCharging"
    private const val KEY_SHOW_NOTIFICATIONS_DIALOG = "showNotificationsDialog"
    private const val KEY_USED_HISTORY_FREE = "usedHistoryFree"
    private const val KEY_USED_BROADCAST_FREE = "usedFreeBroadcast"
    private const val KEY_FCM_TOKEN = "fcmToken"
    private const val KEY_PUBLISHED_FCM_TOKEN = "publishedFcmToken"
    private const val KEY_NEW_USER = "newUser"
    private const val KEY_INVITATION_CODE = "invitationCode"
    private const val KEY_OFFER_PARAMS_FROM_DEEP_LINK = "offerParamsFromDeepLink"
    private const val KEY_USER_TUTORIAL_WATCHED = "userTutorialWatched"
    private const val KEY_CREATE_QUEST_TUTORIAL_WATCHED = "createQuestTutorialWatched"
    private const val KEY_COMPLETE_QUEST_TUTORIAL_WATCHED = "completeQuestTutorialWatched"
    private const val KEY_SEND_BROADCAST_TUTORIAL_WATCHED = "sendBroadcastTutorialWatched"
    private const val KEY_USE_POINT_TUTORIAL_WATCHED = "usePointTutorialWatched"
    private const val KEY_REWARDING_TUTORIAL_STAGE = "rewardingTutorialStage"
    private const val KEY_WEB_PAGES_PREFIX = "webPagesPrefix"
    private const val KEY_IDLE_LOCATION = "idleLocation"
    private const val KEY_LAST_LOCATION = "lastLocation"
    private const val KEY_PREVIOUS_LAST_LOCATION = "previousLastLocation"
    private const val KEY_LAST_LOCATION_WHEN_DETECTING_ON_VEHICLE_MANUALLY = "lastLocationOfOnVehicleManually"
    private const val KEY_LAST_LOCATION_WHEN_DETECTING_SPEED_LIMIT_TICKET = "lastLocationWhenDetectSpeedLimitTicket"
    private const val KEY_START_DETECT_SPEED_LIMIT_TICKET = "startDetectingSpeedLimitTicket"
    private const val KEY_LAST_USER_MOVEMENT_ACTIVITY = "lastUserMovementActivity"
    private const val KEY_LAST_PUBLISHED_USER_MOVEMENT_ACTIVITY = "lastPublishedUserMovementActivity"
    private const val KEY_LAST_ENTERED_PLACES = "lastEnteredPlacesIds"
    private const val KEY_LAST_PUBLISHED_LOCATION = "lastPublishedLocation"
    private const val KEY_LAST_TIME_DEVICE_USAGE = "lastTimeOfDeviceUsage"
    private const val KEY_LAST_PUBLISHED_FB_TOKEN = "lastPublishedFBTokenToServer"
    private const val KEY_LAST_RECEIVED_FB_TOKEN_FROM_FB = "lastReceivedFBTokenFromFB"
    private const val KEY_MAXIMUM_NUMBER_OF_CIRCLES = "maximumNumberOfCircles"
    private const val KEY_APP_MODE = "appMode"
    private const val KEY_DENIED_ACTIVITY_RECOGNITION_PERMISSION = "deniedActivityRecognitionPermission"
    private const val KEY_DENIED_LOCATION_PERMISSION = "deniedLocationPermission"
    private const val KEY_USER_ADD_PLACE = "userAddedPlace"
    private const val KEY_LAST_TIME_LOCAL_DATE_INCORRECT_NOTIFICATION_SHOWED = "lastTimeLocalDateIncorrectNotificationShowed"
    private const val KEY_LAST_TIME_OFFER_DIALOG_SHOWED = "lastTimeOfferDialogShowed"
    private const val KEY_PURCHASE_DID_NOT_LINKED = "purchaseIsNotLinked"
    private const val KEY_INVITE_USER_TO_CIRCLE = "invitedUserToCircle"
    private const val KEY_FIRST_APP_OPEN_TIME = "firstAppOpenTime"
    private const val KEY_LAST_REQUEST_VERIFICATION_EMAIL_FAILED = "lastRequestVerificationEmailDate"
    private const val KEY_SHOULD_RELOAD_FIREBASE_USER = "shouldReloadFirebaseUser"
    private const val KEY_NUMBER_OF_GET_VERIFICATION_EMAIL_FAILED = "numberOfGetVerificationEmailFailed"
    private const val KEY_GETTING_ONE_TO_ONE_CHATS_HISTORY = "gettingOneToOneChatsHistory"
    private const val KEY_GETTING_MULTI_USER_CHATS_HISTORY = "gettingMultiUserChatsHistory"
    private const val KEY_APP_LANGUAGE = "appLanguage"
    private const val KEY_CHAT_LINK_OFFER_PARAMS = "chatLinkOfferParams"
    private const val KEY_LAST_CALLING_APP_CONFIG_TIME = "lastCallingAppConfigTime"
    private const val KEY_LAST_SHOWING_NOTIFICATION_TIME = "lastShowingNotificationTime"
    private const val KEY_AUDIENCE_TARGETED_SPECIAL_OFFER_PARAMS_LIST = "audienceTargetedSpecialOfferParamsList"
    private const val KEY_LAST_ENGAGE_NOTIFICATION_SHOWING_PARAMS = "lastEngageNotificationShowingParams"
    private const val KEY_WATCHED_BACKGROUND_ACTIVITY_DIALOG = "watchedBackgroundActivityDialog"
    private const val KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE = "lastUsedContextOfMqttMessage"
    private const val KEY_LAST_USED_EVENT_IDS_OF_MQTT_MESSAGE = "lastUsedEventIdsOfMqttMessage"
    private const val KEY_SUBSCRIPTION_CALLED = "subscriptionCalled"
    private const val KEY_SET_USER_NAME = "setUserName"
    private const val KEY_USER_PROFILE_UPDATED = "userProfileUpdated"
    private const val KEY_CHAT_NOTIFICATIONS_MESSAGES = "chatNotificationMessages"
    private const val KEY_CIRCLE_MEMBERS_NOTIFY_STATE = "circleMemberNotifyState"
    private const val KEY_LAST_ALERT_CALLED_TIME = "lastAlertCalledTime"
    private const val KEY_FEATURE_LIMITS_FREE = "subscriptionLimitsFree"
    private const val KEY_FEATURE_LIMITS_PREMIUM = "subscriptionLimitsPremium"
    private const val KEY_IS_SCREEN_ON = "isScreenOn"
    private const val KEY_IGNORE_LOCATION_REQUESTS = "ignoreLatlngAdressRequests"
    private const val KEY_WARNING_NOTIFICATION_SHOWED = "warningNotificationShowed"
    private const val KEY_HAS_GEOFENCES = "areGeofencesAvailable"
    private const val KEY_LAST_GEOFENCE_UPDATE = "lastGeofenceUpdate"
    private const val KEY_TIME_DATA = "timeData"
    private const val KEY_TIME_CHANGED_BY_USER_WITHOUT_GETTING_APP_CONFIG = "timeChangedByUser"
    private const val KEY_SYSTEM_CLOCK_RESTARTED_WITHOUT_GETTING_APP_CONFIG = "systemClockRestarted"
    private const val KEY_QUESTS_COUNT = "questCount"
    private const val KEY_BROADCAST_COUNT = "broadcastCount"
    private const val KEY_POWER_SAVE_MODE_ON = "powerSaveModeOn"
    private const val KEY_LOCATION_PROVIDER_ENABLED = "isLocationProviderEnabled"
    /**
     * Unlike the surrounding keys, these constants are public, so other code can name them
     * directly; the same rule about keeping their string values unchanged applies.
     */
    const val KEY_LOCATION_FOREGROUND_PERMISSION_ENABLED = "isLocationForegroundPermissionEnabled"
    const val KEY_LOCATION_FOREGROUND_AND_BACKGROUND_PERMISSION_ENABLED = "isLocationForegroundAndBackgroundPermissionEnabled"
    const val KEY_CONTACTS_PERMISSION_ENABLED = "isContactsPermissionEnabled"
    private const val KEY_EMERGENCY_CONTACTS_NUMBER_LIMIT = "emergencyContactsNumberLimit"
    private const val KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES = "localizedMinimumVersionMessages"
    private const val KEY_MINIMUM_ANDROID_APP_VERSION = "minimumAndroidAppVersion"
    private const val KEY_CURRENT_SERVER_API_VERSION = "currentServerAPIVersion"
    private const val KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE = "latestTimelineCorrectionRulesUpdateDate"
    private const val KEY_UPSTREAMED_BATTERY_STATE = "upstreamedBatteryState"
    private const val KEY_BATTERY_STATE = "batteryState"
    private const val KEY_PHYSICAL_ACTIVITY_PERMISSION_ENABLED = "physicalActivityPermissionEnabled"
    private const val KEY_PICTURE_BASE_URL = "pictureBaseUrl"
    private const val KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH = "locationUpdatesUntilPublishingManualGeofence"
    private const val KEY_LAST_WIFI_STATE = "lastWifiState"
    private const val KEY_LAST_PUBLISHED_BATTERY_OPTIMIZATION_STATE = "lastPublishedBatteryOptimizationState"
    private const val KEY_CONSENT_INFORMATION = "consentInformation"
    private const val KEY_USER_APPROVED_RECEIVE_EMAIL_MARKETING = "userApprovedReceiveEmailMarketing"
    private const val KEY_USER_NAME = "userName"
    private const val KEY_USER_AGE = "userAge"
    const val KEY_STORAGE_PERMISSION_ENABLED = "isStoragePermissionEnabled"
    const val KEY_CHILD_POINTS_TUTORIAL = "isChildPointsTutorialWatched"
    const val KEY_PARENT_POINTS_TUTORIAL = "isParentPointsTutorialWatched"

    /**
     * An unset key yields "" instead of null, so callers always get a string.
     */
    fun getPictureBaseUrl() = getString(KEY_PICTURE_BASE_URL).orEmpty()

    fun setPictureBaseUrl(pictureUrl: String) {
        setString(KEY_PICTURE_BASE_URL, pictureUrl)
    }

    fun setLastRequestVerificationEmailInfo(lastRequestVerificationEmailDate: Date, email: String) {
        setString(
            KEY_LAST_REQUEST_VERIFICATION_EMAIL_FAILED,
            "${lastRequestVerificationEmailDate.time}, $email"
        )
    }

    /**
     * Returns null only when the key is absent. Otherwise it expects exactly the shape written
     * above, and nothing here catches a missing second piece or a non-numeric time.
     */
    fun getLastRequestVerificationEmailInfo() = getString(
        KEY_LAST_REQUEST_VERIFICATION_EMAIL_FAILED
    )?.split(", ")?.run {
        val timeTxt = this[0]
        val email = this[1]
        Date(timeTxt.toLong()) to email
    }

    fun shouldReloadFirebaseUser() = getBoolean(KEY_SHOULD_RELOAD_FIREBASE_USER)

    fun setShouldReloadFirebaseUser(shouldReloadFirebaseUser: Boolean) {
        setBoolean(
            KEY_SHOULD_RELOAD_FIREBASE_USER,
            shouldReloadFirebaseUser
        )
    }

    /**
     * Rebuilds the whole map from storage on each call; null when no message is recorded for that
     * group.
     */
    fun getChatNotificationMessage(groupId: String): String? {
        return getChatsNotificationsMessages()[groupId]
    }

    /**
     * Parses "groupId##message" entries separated by ", ". Each entry is split on "##" and keeps
     * the first and last pieces, so "g1##hi" maps g1 to hi, while an entry with no "##" maps its
     * text to itself. The trailing ", " the writers leave produces an empty final piece, which the
     * isEmpty check skips. A failing entry is logged and reported without dropping the others, and
     * an absent key or any outer failure gives an empty map.
     */
    fun getChatsNotificationsMessages(): HashMap<String, String> {
        return try {
            getString(KEY_CHAT_NOTIFICATIONS_MESSAGES)?.split(", ")?.let { notifyMessagesList ->
                val map = hashMapOf<String, String>()
                notifyMessagesList.forEach {
                    try {
                        if (it.isEmpty()) return@forEach
                        val notifyMessage = it.split("##")
                        map[notifyMessage.first()] = notifyMessage.last()
                    } catch (exception: Exception) {
                        Logger.error("Error while getting notifications messages", exception)
                        CrashlyticsManager.logException(exception)
                    }
                }
                if (notifyMessagesList.isEmpty()) hashMapOf() else map
            } ?: hashMapOf()
        } catch (exception: Exception) {
            Logger.error("Error while getting notifications messages", exception)
            hashMapOf()
        }
    }

    /**
     * Read-modify-write of the full map: the new message replaces any earlier one for the group,
     * then every entry is re-serialized with a trailing ", ". Example: stored "a##x, " plus ("b",
     * "y") gives "a##x, b##y, ", in HashMap order, so the entries may come out in either order.
     * Message text containing ", " or "##" would be split on the next read.
     */
    fun addNotificationMessage(groupId: String, message: String) {
        val messageMap = getChatsNotificationsMessages()
        messageMap[groupId] = message

        var messagesTxt = ""

        messageMap.forEach { (groupId, message) ->
            messagesTxt += "$groupId##$message, "
        }

        setNotificationsMessages(messagesTxt)
    }

    /**
     * Follows the same rewrite path as addNotificationMessage, and removing an absent group
     * rewrites the same content. Removing the last group stores "", which reads back as an empty
     * map.
     */
    fun removeNotificationMessage(groupId: String) {
        val messageMap = getChatsNotificationsMessages()

        messageMap.remove(groupId)

        var messagesTxt = ""

        messageMap.forEach { (groupId, message) ->
            messagesTxt += "$groupId##$message, "
        }

        setNotificationsMessages(messagesTxt)
    }

    /**
     * Private, so the add and remove methods are the only writers, and both emit the
     * "groupId##message, " form the parser expects.
     */
    private fun setNotificationsMessages(notificationsMessages: String) {
        setString(KEY_CHAT_NOTIFICATIONS_MESSAGES, notificationsMessages)
    }

    fun setNumberOfGetVerificationEmailFailed(numberOfGetVerificationEmailFailed: Int, email: String) {
        setString(
            KEY_NUMBER_OF_GET_VERIFICATION_EMAIL_FAILED,
            "$numberOfGetVerificationEmailFailed, $email"
        )
    }

    /**
     * Null only when nothing was stored. A value not in the "<count>, <email>" shape fails in the
     * indexing or in toInt, and that failure is not caught here.
     */
    fun getNumberOfGetVerificationEmailFailed() = getString(
        KEY_NUMBER_OF_GET_VERIFICATION_EMAIL_FAILED
    )?.split(", ")?.run {
        val numberTxt = this[0]
        val email = this[1]
        numberTxt.toInt() to email
    }

    // Stored as "groupId_time" entries joined by ", "
    val lastTimesOfGettingChatHistoryForAllCirclesUsersGroups: MutableList<Pair<String, Long>> get() {
        // A fresh list is built on each read, so changing it saves nothing unless the list goes
        // back through the setter. The id is the text before the first "_" and the time is the
        // text after the last "_", so "g1_1000" gives ("g1", 1000) and ids must not contain "_". A
        // non-numeric time throws out of the getter.
        val userGroupsHistoriesGettingTimes = mutableListOf<Pair<String, Long>>()

        // An absent key and an empty stored string both give an empty list. The isNotEmpty check
        // keeps "" from being split into one blank entry, whose toLong would throw.
        getString(KEY_GETTING_ONE_TO_ONE_CHATS_HISTORY)?.let { userGroupsHistoriesGettingTimesTxt ->
            if (userGroupsHistoriesGettingTimesTxt.isNotEmpty()) {
                userGroupsHistoriesGettingTimesTxt.split(", ").forEach {
                    val groupTimeArrays = it.split("_")
                    groupTimeArrays.firstOrNull()?.let { groupId ->
                        groupTimeArrays.lastOrNull()?.let { time ->
                            userGroupsHistoriesGettingTimes.add(groupId to time.toLong())
                        }
                    }
                }
            }
        }

        return userGroupsHistoriesGettingTimes
    }

    /**
     * Upserts one group's time: any pair with the same id is removed, the new pair is appended,
     * and the list is rewritten as "id_time" joined by ", ". Example: stored "a_1, b_2" with ("a",
     * 9) becomes "b_2, a_9". Two callers running at once can lose one update, because the read and
     * the write are separate steps.
     */
    fun setLastTimesOfGettingChatHistoryForUserGroup(lastGettingChatTime: Pair<String, Long>) {
        lastTimesOfGettingChatHistoryForAllCirclesUsersGroups.let { userGroupsHistoriesGettingTimes ->

            userGroupsHistoriesGettingTimes.find { it.first == lastGettingChatTime.first }
                ?.let { oldGettingTime ->
                    userGroupsHistoriesGettingTimes.remove(oldGettingTime)
                }

            userGroupsHistoriesGettingTimes.add(lastGettingChatTime)

            userGroupsHistoriesGettingTimes.map { "${it.first}_${it.second}" }
                .joinToString(", ")
                .let { userGroupsHistoriesGettingTimesTxt ->
                    setString(
                        KEY_GETTING_ONE_TO_ONE_CHATS_HISTORY,
                        userGroupsHistoriesGettingTimesTxt
                    )
                }

        }
    }

    /**
     * Same format and parsing rules as the one-to-one list, but read from the multi-user history
     * key, so the two lists never share entries.
     */
    val lastTimesOfGettingChatHistoryForAllCirclesGroups: MutableList<Pair<String, Long>> get() {
        val groupsHistoriesGettingTimes = mutableListOf<Pair<String, Long>>()

        getString(KEY_GETTING_MULTI_USER_CHATS_HISTORY)?.let { groupsHistoriesGettingTimesTxt ->
            if (groupsHistoriesGettingTimesTxt.isNotEmpty()) {
                groupsHistoriesGettingTimesTxt.split(", ").forEach {
                    val groupTimeArrays = it.split("_")
                    groupTimeArrays.firstOrNull()?.let { groupId ->
                        groupTimeArrays.lastOrNull()?.let { time ->
                            groupsHistoriesGettingTimes.add(groupId to time.toLong())
                        }
                    }
                }
            }
        }

        return groupsHistoriesGettingTimes
    }

    /**
     * Mirrors setLastTimesOfGettingChatHistoryForUserGroup for the multi-user list: it replaces
     * the group's pair, moves it to the end and rewrites the string.
     */
    fun setLastTimesOfGettingChatHistoryForCircleGroup(lastGettingChatTime: Pair<String, Long>) {
        lastTimesOfGettingChatHistoryForAllCirclesGroups.let { groupsHistoriesGettingTimes ->

            groupsHistoriesGettingTimes.find { it.first == lastGettingChatTime.first }
                ?.let { oldGettingTime ->
                    groupsHistoriesGettingTimes.remove(oldGettingTime)
                }

            groupsHistoriesGettingTimes.add(lastGettingChatTime)

            groupsHistoriesGettingTimes.map { "${it.first}_${it.second}" }
                .joinToString(", ")
                .let { groupsHistoriesGettingTimesTxt ->
                    setString(
                        KEY_GETTING_MULTI_USER_CHATS_HISTORY,
                        groupsHistoriesGettingTimesTxt
                    )
                }

        }
    }

    /**
     * Null means no state was ever stored. Assigning null is ignored, so once the value is set
     * this property can flip it but never clear it.
     */
    var lastPublishedBatteryOptimizationState: Boolean?
        get() = getNullableBoolean(KEY_LAST_PUBLISHED_BATTERY_OPTIMIZATION_STATE)
        set(isEnabled) {
            isEnabled?.let { setBoolean(KEY_LAST_PUBLISHED_BATTERY_OPTIMIZATION_STATE, it) }
        }

    fun setLastTimeWarningNotificationShowed(time: Long) {
        setLong(KEY_WARNING_NOTIFICATION_SHOWED, time)
    }

    fun getLastTimeWarningNotificationShowed() = getLong(KEY_WARNING_NOTIFICATION_SHOWED)

    /**
     * isSetUserName and setUserName share one boolean flag. It stores no name and is separate from
     * the userName property below.
     */
    fun isSetUserName() = getBoolean(KEY_SET_USER_NAME)

    fun setUserName(setUsername: Boolean) {
        setBoolean(KEY_SET_USER_NAME, setUsername)
    }

    /**
     * Tutorial flags read false until first written, because getBoolean defaults to false.
     */
    val isCreateQuestTutorialWatched get() = getBoolean(KEY_CREATE_QUEST_TUTORIAL_WATCHED)

    fun setCreateQuestTutorialWatched(isCreateQuestTutorialWatched: Boolean) {
        setBoolean(KEY_CREATE_QUEST_TUTORIAL_WATCHED, isCreateQuestTutorialWatched)
    }

    val isCompleteQuestTutorialWatched get() = getBoolean(KEY_COMPLETE_QUEST_TUTORIAL_WATCHED)

    fun setCompleteQuestTutorialWatched(isCompleteQuestTutorialWatched: Boolean) {
        setBoolean(KEY_COMPLETE_QUEST_TUTORIAL_WATCHED, isCompleteQuestTutorialWatched)
    }

    val isSendBroadcastTutorialWatched get() = getBoolean(KEY_SEND_BROADCAST_TUTORIAL_WATCHED)

    fun setSendBroadcastTutorialWatched(isSendBroadcastTutorialWatched: Boolean) {
        setBoolean(KEY_SEND_BROADCAST_TUTORIAL_WATCHED, isSendBroadcastTutorialWatched)
    }

    val isUsePointTutorialWatched get() = getBoolean(KEY_USE_POINT_TUTORIAL_WATCHED)

    fun setUsePointTutorialWatched(isUsePointTutorialWatched: Boolean) {
        setBoolean(KEY_USE_POINT_TUTORIAL_WATCHED, isUsePointTutorialWatched)
    }

    /**
     * The count is stored exactly as passed, so callers read it, change it and write it back.
     */
    fun getUserAddedQuestCount() = getInteger(KEY_QUESTS_COUNT)

    fun settUserAddedQuestCount(questsCount: Int) {
        setInteger(KEY_QUESTS_COUNT, questsCount)
    }

    /**
     * True once the stored count reaches 3. An unset count reads as 0, so a fresh install gives
     * false.
     */
    fun usedQuestFreeTry() = getUserAddedQuestCount() >= 3

    fun getUserSendBroadcastMessageCount() = getInteger(KEY_BROADCAST_COUNT)

    fun settUserBroadcastMessageCount(count: Int) {
        setInteger(KEY_BROADCAST_COUNT, count)
    }

    /**
     * Parses "memberId_time" entries joined by ", " into a new list on each read. As with the chat
     * lists, the id is the text before the first "_", the time is the text after the last one, and
     * a non-numeric time throws.
     */
    val circleMembersNotifiedState: MutableList<Pair<String, Long>> get() {
        val membersState = mutableListOf<Pair<String, Long>>()
        getString(KEY_CIRCLE_MEMBERS_NOTIFY_STATE)?.let {
            if (it.isNotEmpty()) {
                it.split(", ").forEach {
                    val userTime = it.split("_")
                    userTime.firstOrNull()?.let { id ->
                        userTime.lastOrNull()?.let {
                            membersState.add(id to it.toLong())
                        }
                    }
                }
            }
        }
        return membersState
    }

    /**
     * Upserts one member's last-notified time and moves it to the end. Example: "m1_10, m2_20"
     * with ("m1", 30) is rewritten as "m2_20, m1_30".
     */
    fun setCircleMemberNotifiedState(circleMemberId: String, lastTimeNotified: Long) {
        circleMembersNotifiedState.let { membersState ->

            membersState.find { it.first == circleMemberId }
                ?.let { membersState.remove(it) }

            membersState.add(circleMemberId to lastTimeNotified)

            membersState.map { "${it.first}_${it.second}" }.joinToString(", ")
                .let { setString(KEY_CIRCLE_MEMBERS_NOTIFY_STATE, it) }
        }
    }

    /**
     * Stored as "parentEmail, childName, flag". The getter needs at least three pieces after
     * splitting on ", ", so a comma-space inside the email or name shifts the fields. The flag is
     * true only for the text "true", ignoring case. Assigning null removes the key, and the getter
     * then returns null.
     */
    var parentalConsentInformation: Triple<String, String, Boolean>?
        get() {
            val information = getString(KEY_CONSENT_INFORMATION)?.split(", ") ?: return null
            val (parentEmail, childName, isAgree) = information
            return Triple(parentEmail, childName, isAgree.toBoolean())
        }
        set(consentInformation) {
            if (consentInformation != null)
                setString(KEY_CONSENT_INFORMATION, "${consentInformation.first}, ${consentInformation.second}, ${consentInformation.third}")
            else
                setString(KEY_CONSENT_INFORMATION, null)
        }

    fun userApprovedReceiveEmailMarketing() = getBoolean(KEY_USER_APPROVED_RECEIVE_EMAIL_MARKETING)

    fun setUserApprovedReceiveEmailMarketing(userApprovedReceiveEmailMarketing: Boolean) {
        setBoolean(KEY_USER_APPROVED_RECEIVE_EMAIL_MARKETING, userApprovedReceiveEmailMarketing)
    }

    /**
     * Assigning null removes the key, because putString with null acts as remove, so the next read
     * gives null.
     */
    var userName: String?
        get() = getString(KEY_USER_NAME)
        set(userName) {
            if (userName != null) setString(KEY_USER_NAME, userName)
            else setString(KEY_USER_NAME, null)
        }

    /**
     * Stored as Double.toString text, so 12.5 becomes "12.5". Reads null when never set or after
     * setUserAge(null) removed it.
     */
    val userAge: Double? get() = getString(KEY_USER_AGE)?.toDouble()

    fun setUserAge(userAge: Double?) {
        if (userAge != null) setString(KEY_USER_AGE, userAge.toString())
        else setString(KEY_USER_AGE, null)
    }

    /**
     * Returns null rather than false when the flag was never written, so callers can tell
     * "unknown" from "not updated".
     */
    fun isUserProfileUpdated(): Boolean? = getNullableBoolean(KEY_USER_PROFILE_UPDATED)

    fun setUserProfileUpdated(isProfileUpdated: Boolean) {
        setBoolean(KEY_USER_PROFILE_UPDATED, isProfileUpdated)
    }

    /**
     * Null until first stored. Null assignments are skipped, so the last stored value stays.
     */
    var isPhysicalActivityPermissionEnabled: Boolean?
        get() = getNullableBoolean(KEY_PHYSICAL_ACTIVITY_PERMISSION_ENABLED)
        set(physicalActivityPermissionEnabled) {
            physicalActivityPermissionEnabled?.let { setBoolean(KEY_PHYSICAL_ACTIVITY_PERMISSION_ENABLED, it) }
        }

    var lastWifiState: Boolean?
        get() = getNullableBoolean(KEY_LAST_WIFI_STATE)
        set(lastWifiState) {
            lastWifiState?.let { setBoolean(KEY_LAST_WIFI_STATE, it) }
        }

    /**
     * Stored as "<time>, <offerId>, <lower-case target name>"; for example, time 1000, id 7 and a
     * constant named FOO become "1000, 7, foo".
     */
    fun setLastEngageNotificationShowingParams(engageNotificationParams: Triple<Long, Int, EngageNotificationTarget>) {
        setString(KEY_LAST_ENGAGE_NOTIFICATION_SHOWING_PARAMS,
            "${engageNotificationParams.first}, ${engageNotificationParams.second}, ${
                engageNotificationParams.third.name.lowercase()
            }")
    }

    /**
     * Reverses the setter by upper-casing the third piece for valueOf, so the round trip works
     * when the constant's name is upper case. Null only when the key is absent; malformed text or
     * an unknown name throws from toLong, toInt or valueOf.
     */
    fun getLastEngageNotificationShowingParams(): Triple<Long, Int, EngageNotificationTarget>? {
        val params =
            getString(KEY_LAST_ENGAGE_NOTIFICATION_SHOWING_PARAMS)?.split(", ") ?: return null
        val (showingNotificationTime, offerId, target) = params
        return Triple(showingNotificationTime.toLong(),
            offerId.toInt(),
            EngageNotificationTarget.valueOf(target.uppercase()))
    }

    /**
     * Zero is the storage default, so an unset key and a stored 0 both read as null. Null
     * assignments are skipped, so the time cannot be cleared through this property.
     */
    var firstAppOpenTime: Long?
        get() {
            val time = getLong(KEY_FIRST_APP_OPEN_TIME)
            if (time == 0L) return null
            else return time
        }
        set(time) {
            time?.let { setLong(KEY_FIRST_APP_OPEN_TIME, it) }
        }

    fun setAppLanguage(appLanguage: String) {
        setString(KEY_APP_LANGUAGE, appLanguage)
    }

    val appLanguage: String? get() = getString(KEY_APP_LANGUAGE)

    /**
     * Stored as "<expiration>, <id>", so (5000, 3) becomes "5000, 3".
     */
    fun setChatOfferParams(offerParams: Pair<Long, Int>) {
        setString(KEY_CHAT_LINK_OFFER_PARAMS, "${offerParams.first}, ${offerParams.second}")
    }

    /**
     * Null only when the key is absent. Otherwise the two pieces go through toLong and toInt,
     * which throw on malformed text.
     */
    val chatLinkOfferParams: Pair<Long, Int>? get() {
        val params = getString(KEY_CHAT_LINK_OFFER_PARAMS)?.split(", ") ?: return null
        val (expiration, id) = params
        return Pair(expiration.toLong(), id.toInt())
    }

    /**
     * The getter and getLastCallingAppConfigTimeTime read the same key, and 0 means nothing was
     * recorded.
     */
    var lastCallingAppConfigTime: Long
        get() = getLastCallingAppConfigTimeTime()
        set(time) {
            setLong(KEY_LAST_CALLING_APP_CONFIG_TIME, time)
        }

    fun getLastCallingAppConfigTimeTime() = getLong(KEY_LAST_CALLING_APP_CONFIG_TIME)

    /**
     * Setter and getter share one long key, which reads 0 when unset.
     */
    fun setLastShowingOfferNotificationTime(time: Long) {
        setLong(KEY_LAST_SHOWING_NOTIFICATION_TIME, time)
    }

    fun getLastShowingOfferNotificationTime() = getLong(KEY_LAST_SHOWING_NOTIFICATION_TIME)

    /**
     * Appends without checking for duplicates, then rewrites the whole list as
     * "userOfferId_offerId_time" entries joined by ", ". Example: stored "1_2_100" plus (3, 4,
     * 200) becomes "1_2_100, 3_4_200". Starts from an empty list when nothing or "" is stored.
     */
    fun addAudienceTargetedSpecialOfferParamsList(audienceTargetedSpecialOfferParams: Triple<Int,
            Int,
            Long>) {
        val audienceTargetedSpecialOfferParamsList = this.audienceTargetedSpecialOfferParamsList
            ?: mutableListOf()
        audienceTargetedSpecialOfferParamsList.add(audienceTargetedSpecialOfferParams)
        setString(KEY_AUDIENCE_TARGETED_SPECIAL_OFFER_PARAMS_LIST,
            audienceTargetedSpecialOfferParamsList.map { "${it.first}_${it.second}_${it.third}" }
                .joinToString(", "))
    }

    /**
     * An absent key and an empty string both give null, never an empty list. Each entry needs at
     * least three "_"-separated pieces, and only the first three are used. A short or non-numeric
     * entry throws out of the getter.
     */
    val audienceTargetedSpecialOfferParamsList: MutableList<Triple<Int, Int, Long>>? get() {
        val audienceTargetedSpecialOfferParamsListTxt =
            getString(KEY_AUDIENCE_TARGETED_SPECIAL_OFFER_PARAMS_LIST)
                ?: return null

        if (audienceTargetedSpecialOfferParamsListTxt.isEmpty()) return null

        val audienceTargetedSpecialOfferParamsList =
            mutableListOf<Triple<Int, Int, Long>>()
        audienceTargetedSpecialOfferParamsListTxt.split(", ").forEach {
            val audienceTargetedOfferParams = it.split("_")
            val (userOfferId, offerId, timeToShow) = audienceTargetedOfferParams
            audienceTargetedSpecialOfferParamsList.add(
                Triple(userOfferId.toInt(),
                    offerId.toInt(),
                    timeToShow.toLong()))
        }
        return audienceTargetedSpecialOfferParamsList
    }

    fun isWatchedBackgroundActivityDialog() = getBoolean(KEY_WATCHED_BACKGROUND_ACTIVITY_DIALOG)

    fun setWatchedBackgroundActivityDialog(isWatchedBackgroundActivityDialog: Boolean) {
        setBoolean(KEY_WATCHED_BACKGROUND_ACTIVITY_DIALOG, isWatchedBackgroundActivityDialog)
    }

    /**
     * Stored as the enum constant's name. An unset key falls back to AppMode.LIGHT, while a stored
     * name that valueOf does not recognise throws.
     */
    var appMode: AppMode
        get() = getString(KEY_APP_MODE)?.let { AppMode.valueOf(it) } ?: AppMode.LIGHT
        set(appMode) {
            setString(KEY_APP_MODE, appMode.name)
        }

    /**
     * Plain boolean: an unset key reads as false, the same as an explicit false.
     */
    var deniedLocationPermission: Boolean
        get() = getBoolean(KEY_DENIED_LOCATION_PERMISSION)
        set(isDeniedLocationPermission) {
            setBoolean(KEY_DENIED_LOCATION_PERMISSION, isDeniedLocationPermission)
        }

    var deniedActivityRecognitionPermission: Boolean
        get() = getBoolean(KEY_DENIED_ACTIVITY_RECOGNITION_PERMISSION)
        set(isDeniedActivityRePermission) {
            setBoolean(KEY_DENIED_ACTIVITY_RECOGNITION_PERMISSION, isDeniedActivityRePermission)
        }

    fun isUserAddedPlace() = getBoolean(KEY_USER_ADD_PLACE)

    fun setUserAddedPlace(isUserAddedPlace: Boolean) {
        setBoolean(KEY_USER_ADD_PLACE, isUserAddedPlace)
    }

    /**
     * Stores whatever long the caller passes, and an unset key reads as 0.
     */
    fun setLastTimeLocalDateIncorrectNotificationShowed(time: Long) {
        setLong(KEY_LAST_TIME_LOCAL_DATE_INCORRECT_NOTIFICATION_SHOWED, time)
    }

    fun getLastTimeLocalDateIncorrectNotificationShowed() =
        getLong(KEY_LAST_TIME_LOCAL_DATE_INCORRECT_NOTIFICATION_SHOWED)

    /**
     * setLastTimeOfferScreenShowed and getLastTimeOfferDialogShowed use the same key.
     */
    fun setLastTimeOfferScreenShowed(time: Long) {
        setLong(KEY_LAST_TIME_OFFER_DIALOG_SHOWED, time)
    }

    fun getLastTimeOfferDialogShowed() = getLong(KEY_LAST_TIME_OFFER_DIALOG_SHOWED)

    /**
     * Gson serializes Purchase by reflecting over its fields. Assigning null stores the JSON text
     * "null", which Gson reads back as null, so the getter still returns null.
     */
    var purchaseIsNotLinked: Purchase?
        get() = getString(KEY_PURCHASE_DID_NOT_LINKED)?.let {
            Gson().fromJson(it, Purchase::class.java)
        }
        set(purchase) {
            setString(KEY_PURCHASE_DID_NOT_LINKED, Gson().toJson(purchase))
        }

    fun getCountUserInvitedToCircle() = getInteger(KEY_INVITE_USER_TO_CIRCLE, 0)

    fun setCountUserInvitedToCircle(invitedUserCount: Int) {
        setInteger(KEY_INVITE_USER_TO_CIRCLE, invitedUserCount)
    }

    /**
     * The file name is the package name plus "_app_pref". Every value here lives in that one file,
     * so a different name would start from an empty store.
     */
    fun getPreferenceFileName() = app.packageName + "_app_pref"

    fun setVersionCode(code: Int) {
        setInteger(KEY_APP_VERSION_CODE, code)
    }
    fun getVersionCode() = getInteger(KEY_APP_VERSION_CODE)

    /**
     * Passing null removes the key, so hasCurrentUser becomes false just as it does after
     * removeCurrentUser.
     */
    fun setCurrentUserId(id: String?) {
        setString(KEY_CURRENT_USER_ID, id)
    }
    val currentUserId get() = getString(KEY_CURRENT_USER_ID)
    /**
     * Null and "" both count as having no user.
     */
    fun hasCurrentUser(): Boolean {
        return currentUserId.isNullOrEmpty().not()
    }

    fun removeCurrentUser() {
        removePreference(KEY_CURRENT_USER_ID)
    }

    /**
     * Circle id and circle member id are stored separately. removeCurrentCircle clears only the
     * circle id and leaves the member id in place.
     */
    fun setCurrentCircleId(id: String?) {
        setString(KEY_CURRENT_CIRCLE_ID, id)
    }
    val currentCircleId get() = getString(KEY_CURRENT_CIRCLE_ID)

    fun setCurrentCircleMemberId(id: String?) {
        setString(KEY_CURRENT_CIRCLE_MEMBER_ID, id)
    }
    val currentCircleMemberId get() = getString(KEY_CURRENT_CIRCLE_MEMBER_ID)

    fun hasCurrentCircle(): Boolean {
        return currentCircleId.isNullOrEmpty().not()
    }

    fun removeCurrentCircle() {
        removePreference(KEY_CURRENT_CIRCLE_ID)
    }

    /**
     * Stored as given. The getter falls back to 101 when nothing is stored, and
     * removeNotificationIdCounter brings it back to that fallback.
     */
    fun setNotificationIdCounter(notificationIdCounter: Int) {
        setInteger(KEY_NOTIFICATION_ID_COUNTER, notificationIdCounter)
    }

    fun getNotificationIdCounter() = getInteger(KEY_NOTIFICATION_ID_COUNTER, 101)

    fun removeNotificationIdCounter() {
        removePreference(KEY_NOTIFICATION_ID_COUNTER)
    }

    private fun setNotificationsGroupers(notificationsGroupers: String) {
        setString(KEY_NOTIFICATIONS_GROUPERS, notificationsGroupers)
    }

    fun removeNotificationsGroupers() {
        removePreference(KEY_NOTIFICATIONS_GROUPERS)
    }

    /**
     * Records the last notification id for each channel group as "groupKey:id" entries joined by
     * ", ". With an existing map, the channel's entry is replaced and every entry is rewritten in
     * HashMap order; with nothing stored, the text starts as that single entry. Example: "a:5"
     * plus id 7 in group "b" gives "a:5, b:7" or "b:7, a:5".
     */
    fun addNotificationGrouper(id: Int, channel: NotificationChannel) {
        var notificationsGroupers = ""

        getNotificationsGroupers()?.let {
            it[channel.groupKey] = id
            notificationsGroupers = it.map { (group, lastId) -> "$group:$lastId" }.joinToString(", ")
        } ?: run {
            notificationsGroupers += "${channel.groupKey}:$id"
        }

        setNotificationsGroupers(notificationsGroupers)
    }

    /**
     * Null when the key is absent. Each entry is split on ":" and keeps the first and last pieces.
     * An entry whose last piece is not an integer is logged, reported through CrashlyticsManager
     * and skipped, so a stored "" gives an empty map, not null.
     */
    fun getNotificationsGroupers(): HashMap<String, Int>? =
        try {
            getString(KEY_NOTIFICATIONS_GROUPERS)
                ?.split(", ")
                ?.let { groupersList ->
                    val groupers = hashMapOf<String, Int>()
                    groupersList.forEach {
                        try {
                            val grouper = it.split(":")
                            groupers[grouper.first()] = grouper.last().toInt()
                        } catch (exception: Exception) {
                            Logger.error("Error while getting notifications groupers", exception)
                            CrashlyticsManager.logException(exception)
                        }
                    }
                    if (groupersList.isNotEmpty()) groupers else null
                }
        } catch (exception: Exception) {
            Logger.error("Error while getting notifications groupers", exception)
            null
        }

    /**
     * Deletes whatever is stored under that literal key, which no constant here names. The
     * notificationsGroupers data is left untouched.
     */
    @Deprecated("Use the new key `notificationsGroupers`")
    fun removeOldNotificationGrouper() {
        removePreference("notificationGrouper")
    }

    @Deprecated("This pref migrated to the memory!")
    fun removeSignInFacebookStatus() {
        removePreference("sigInFacebookStatus")
    }

    /**
     * Assigning null removes the key. The received token has its own key, so the two values are
     * tracked independently.
     */
    var lastPublishedFirebaseAuthenticationToken: String?
        get() = getString(KEY_LAST_PUBLISHED_FB_TOKEN)
        set(authToken) {
            setString(KEY_LAST_PUBLISHED_FB_TOKEN, authToken)
        }

    var lastReceivedFBTokenFromFB: String?
        get() = getString(KEY_LAST_RECEIVED_FB_TOKEN_FROM_FB)
        set(authToken) {
            setString(KEY_LAST_RECEIVED_FB_TOKEN_FROM_FB, authToken)
        }

    /**
     * Null and "" both make hasDeviceId false.
     */
    var deviceId: String?
        get() = getString(KEY_DEVICE_ID)
        set(deviceId) {
            setString(KEY_DEVICE_ID, deviceId)
        }

    fun hasDeviceId(): Boolean {
        return deviceId.isNullOrEmpty().not()
    }

    /**
     * Finds the circle's entry in the parsed list and converts its millis with toDate; null when
     * the circle has no entry.
     */
    fun getLastCountdownShownDate(circle: Circle): Date? {
        return getLastCountdownShownDates().find {
            it.first == circle.id
        }?.second?.toDate()
    }

    /**
     * Same "id_time" format as the other per-id lists, keyed here by circle id. An empty string
     * and an absent key both give an empty list.
     */
    fun getLastCountdownShownDates(): MutableList<Pair<String, Long>> {
        val circleShownDates = mutableListOf<Pair<String, Long>>()
        getString(KEY_LAST_COUNT_DOWN_COMPLETION_DATE)?.let {
            if (it.isNotEmpty()) {
                it.split(", ").forEach {
                    val circleTime = it.split("_")
                    circleTime.firstOrNull()?.let { id ->
                        circleTime.lastOrNull()?.let {
                            circleShownDates.add(id to it.toLong())
                        }
                    }
                }
            }
        }
        return circleShownDates
    }

    /**
     * Upserts by circle id, storing date.time, and moves the entry to the end. Example: "c1_10,
     * c2_20" with c1 at 30 becomes "c2_20, c1_30".
     */
    fun setLastCountdownShownDate(circle: Circle, date: Date) {
        getLastCountdownShownDates().let { shownDates ->

            shownDates.find { it.first == circle.id }
                ?.let { shownDates.remove(it) }

            shownDates.add(circle.id to date.time)

            shownDates.map { "${it.first}_${it.second}" }.joinToString(", ")
                .let { setString(KEY_LAST_COUNT_DOWN_COMPLETION_DATE, it) }
        }
    }

    /**
     * Rewrites the list without the circle's entry. If the circle had no entry, the same entries
     * are written back. Removing the last one stores "", which reads as an empty list.
     */
    fun removeCountdownShownDate(circle: Circle) {
        getLastCountdownShownDates().let { shownDates ->

            shownDates.find { it.first == circle.id }
                ?.let { shownDates.remove(it) }

            shownDates.map { "${it.first}_${it.second}" }.joinToString(", ")
                .let { setString(KEY_LAST_COUNT_DOWN_COMPLETION_DATE, it) }
        }
    }

    /**
     * The property and isDebugModeOn read the same key, which is false when unset.
     */
    var debugMode: Boolean
        get() = isDebugModeOn()
        set(isDebugModeOn) {
            setBoolean(KEY_DEBUG_MODE, isDebugModeOn)
        }
    fun isDebugModeOn() = getBoolean(KEY_DEBUG_MODE)

    /**
     * True once any value, true or false, has been stored, which separates "never set" from the
     * choice read by shouldUseNewTravelHistoryEngine.
     */
    fun hasRecommendedTravelHistoryEngine() = hasPreference(KEY_USE_NEW_TRAVEL_HISTORY_ENGINE)
    fun setUseNewTravelHistoryEngine(useNewEngine: Boolean) {
        setBoolean(KEY_USE_NEW_TRAVEL_HISTORY_ENGINE, useNewEngine)
    }

    fun shouldUseNewTravelHistoryEngine() = getBoolean(KEY_USE_NEW_TRAVEL_HISTORY_ENGINE)

    /**
     * Writes the flag that isDeveloperOptionsEnabled reads.
     */
    fun sentEnableDeveloperOptions(enable: Boolean) {
        setBoolean(KEY_ENABLED_DEVELOPER_OPTIONS, enable)
    }

    fun isDeveloperOptionsEnabled() = getBoolean(KEY_ENABLED_DEVELOPER_OPTIONS)

    var deviceCharging: Boolean
        get() = getBoolean(KEY_DEVICE_CHARGING)
        set(isDeviceCharging) {
            setBoolean(KEY_DEVICE_CHARGING, isDeviceCharging)
        }

    /**
     * Unlike most flags here, reads default to true when never written. The setter stores its
     * argument directly, so assigning false is what makes later reads false.
     */
    var showNotificationsDialog: Boolean
        get() = canShowNotificationsDialog()
        set(dontShowAgain) {
            setBoolean(KEY_SHOW_NOTIFICATIONS_DIALOG, dontShowAgain)
        }

    fun canShowNotificationsDialog() = getNullableBoolean(KEY_SHOW_NOTIFICATIONS_DIALOG) ?: true

    fun setUsedHistoryFreeTry(isUsed: Boolean) {
        setBoolean(KEY_USED_HISTORY_FREE, isUsed)
    }
    /**
     * Behaves like getBoolean here: an absent key reads as false.
     */
    fun usedHistoryFreeTry() = getNullableBoolean(KEY_USED_HISTORY_FREE) ?: false

    fun setUsedBroadcastFreeTry(isUsed: Boolean) {
        setBoolean(KEY_USED_BROADCAST_FREE, isUsed)
    }
    fun usedBroadcastFreeTry() = getNullableBoolean(KEY_USED_BROADCAST_FREE) ?: false


    fun setFCMToken(authToken: String?) {
        setString(KEY_FCM_TOKEN, authToken)
    }
    val FCMToken get() = getString(KEY_FCM_TOKEN)

    var publishedFCMToken: String?
        get() = getString(KEY_PUBLISHED_FCM_TOKEN)
        set(authToken) {
            setString(KEY_PUBLISHED_FCM_TOKEN, authToken)
        }

    /**
     * The caller's key goes straight into this file, so it must not equal any key string used in
     * this object, or it overwrites that value.
     */
    fun setGroupUrl(groupUrlKey: String, groupUrl: String) {
        setString(groupUrlKey, groupUrl)
    }

    fun getGroupUrl(groupUrlKey: String) = getString(groupUrlKey)

    fun setNewUser(isNewUser: Boolean) {
        setBoolean(KEY_NEW_USER, isNewUser)
    }
    fun isNewUser() = getBoolean(KEY_NEW_USER)

    var invitationCode: String?
        get() = getString(KEY_INVITATION_CODE)
        set(code) {
            setString(KEY_INVITATION_CODE, code)
        }

    /**
     * Accepts the two forms the setter writes: "a, b" gives (a, b, null) and "a, b, c" gives all
     * three; for example, "4, abc, 9" gives (4, "abc", 9). A missing piece or a non-integer number
     * is caught and returns null.
     */
    fun getOfferParamsGotFromDeepLink(): Triple<Int, String, Int?>? {
        return getString(KEY_OFFER_PARAMS_FROM_DEEP_LINK)
            ?.let { offerParams ->
                try {
                    val offerParamsList = offerParams.split(", ")
                    if (offerParamsList.size == 2) {
                        Triple(
                            offerParamsList[0].toInt(),
                            offerParamsList[1],
                            null
                        )
                    } else {
                        Triple(
                            offerParamsList[0].toInt(),
                            offerParamsList[1],
                            offerParamsList[2].toInt()
                        )
                    }
                } catch (exception: Exception) {
                    null
                }
            }
    }

    /**
     * Leaves out the third piece when it is null, so the reader sees two pieces. A null triple
     * removes the key. The middle string must not contain ", ".
     */
    fun setOfferParamsGotFromDeepLink(offerParams: Triple<Int, String, Int?>?) =
        setString(
            KEY_OFFER_PARAMS_FROM_DEEP_LINK,
            if (offerParams != null) {
                if (offerParams.third != null)
                    "${offerParams.first}, ${offerParams.second}, ${offerParams.third}"
                else
                    "${offerParams.first}, ${offerParams.second}"
            } else null
        )

    fun setUserTutorialWatched(isWatched: Boolean) {
        setBoolean(KEY_USER_TUTORIAL_WATCHED, isWatched)
    }

    val isUserTutorialWatched get() = getBoolean(KEY_USER_TUTORIAL_WATCHED)

    /**
     * The entity's own serialize/parse pair defines the stored text, and a null event removes the
     * key.
     */
    private fun setLocation(locationEvent: LocationEvent?, preferenceKey: String) =
        setString(preferenceKey, locationEvent?.serialize())

    /**
     * Unlike getFeatureLimits, this passes the possibly null string straight to
     * LocationEvent.parse, so that method decides what an absent key yields.
     */
    private fun getLocation(preferenceKey: String): LocationEvent? =
        getString(preferenceKey).let { LocationEvent.parse(it) }

    private fun setFeatureLimits(featureLimitsFree: FeatureLimits?, preferenceKey: String) =
        setString(preferenceKey, featureLimitsFree?.serialize())

    private fun getFeatureLimits(preferenceKey: String): FeatureLimits? =
        getString(preferenceKey)?.let { FeatureLimits.parse(it) }

    /**
     * The getter returns 0, not null, when nothing is stored, because getInteger defaults to 0.
     * Assigning null stores 3 rather than removing the key.
     */
    var emergencyContactsNumberLimit: Int?
        get() = getInteger(KEY_EMERGENCY_CONTACTS_NUMBER_LIMIT)
        set(emergencyContactsNumberLimit) {
            setInteger(KEY_EMERGENCY_CONTACTS_NUMBER_LIMIT, emergencyContactsNumberLimit ?: 3)
        }

    /**
     * Uses an inline literal key. An unset key reads as 0, and a null assignment stores 500.
     */
    var nearbyPlacesMaximumDistance: Int?
        get() = getInteger("maximumNearbyPlacesDistance")
        set(nearbyPlacesMaximumDistance) {
            setInteger(
                "maximumNearbyPlacesDistance",
                nearbyPlacesMaximumDistance ?: 500
            )
        }

    /**
     * The value goes under the literal "maximumAlertDuration" key. Null stores 1800000, and an
     * unset key reads as 0.
     */
    fun setMaximumAlertDuration(nearbyPlacesMaximumDistance: Int?) {
        setInteger(
            "maximumAlertDuration",
            nearbyPlacesMaximumDistance ?: 1800000
        )
    }

    fun getMaximumAlertDuration() = getInteger("maximumAlertDuration")

    fun setLocalizedMinimumVersionMessages(LocalizedMinimumVersionMessages: String) {
        setString(KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES, LocalizedMinimumVersionMessages)
    }

    fun getLocalizedMinimumVersionMessages() = getString(KEY_LOCALIZED_MINIMUM_VERSION_MESSAGES)

    var minimumAndroidAppVersion: String?
        get() = getString(KEY_MINIMUM_ANDROID_APP_VERSION)
        set(minimumAndroidAppVersion) {
            setString(KEY_MINIMUM_ANDROID_APP_VERSION, minimumAndroidAppVersion)
        }

    var currentServerAPIVersion: String?
        get() = getString(KEY_CURRENT_SERVER_API_VERSION)
        set(currentServerAPIVersion) {
            setString(KEY_CURRENT_SERVER_API_VERSION, currentServerAPIVersion)
        }

    /**
     * Stored as epoch-millisecond text trimmed of spaces, so Date(5000) becomes "5000". A null
     * date removes the key, and the getter then returns null.
     */
    var latestTimelineCorrectionRulesUpdateDate: Date?
        get() = getString(KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE)?.trim()
            ?.let { Date(it.toLong()) }
        set(latestTimelineCorrectionRulesUpdateDate) {
            setString(
                KEY_LATEST_TIME_LINE_CORRECTION_RULES_UPDATE_DATE,
                latestTimelineCorrectionRulesUpdateDate?.time?.toString()?.trim()
            )
        }

    var prefixOfWebPages: String?
        get() = getString(KEY_WEB_PAGES_PREFIX)
        set(prefixOfWebPages) {
            setString(KEY_WEB_PAGES_PREFIX, prefixOfWebPages)
        }

    /**
     * Null stores 100, and the getter also falls back to 100 when unset, so an unset value and a
     * null-set value read the same.
     */
    fun setMaximumNumberOfCircles(currentServerAPIVersion: Int?) {
        setInteger(KEY_MAXIMUM_NUMBER_OF_CIRCLES, currentServerAPIVersion ?: 100)
    }

    fun getMaximumNumberOfCircles() = getInteger(KEY_MAXIMUM_NUMBER_OF_CIRCLES, 100)

    /**
     * True from the first save until removeLastUsedContextOfMqttMessage runs. It only checks that
     * the key exists, not that its value parses.
     */
    fun hasUsedContextForMqttMessages() = hasPreference(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE)

    /**
     * Stored as "<contextId>, <contextTypeId>", so id 42 with a type whose id is 3 becomes "42,
     * 3".
     */
    fun setLastUsedContextOfMqttMessage(contextId: Long, contextType: ContextType) {
        setString(
            KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE,
            "$contextId, ${contextType.contextTypeId}"
        )
    }

    /**
     * Both pieces are trimmed before parsing. An id that ContextType.getById does not resolve is
     * logged and gives null, and malformed text is caught, logged and also gives null, so callers
     * see either a full pair or null.
     */
    fun getLastUsedContextOfMqttMessage(): Pair<Long, ContextType>? {
        return try {
            val (contextIdTxt, contextTypeId) = getString(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE)
                ?.split(", ") ?: return null
            val contextType =
                ContextType.getById(contextTypeId.trim().toInt())
                    ?: return null.also { Logger.error("Can't get context type from shared preferences!") }

            Pair(contextIdTxt.trim().toLong(), contextType)
        } catch (exception: Exception) {
            Logger.error(exception)
            null
        }
    }

    fun removeLastUsedContextOfMqttMessage() = removePreference(KEY_LAST_USED_CONTEXT_OF_MQTT_MESSAGE)

    /**
     * Writes the map as JSON text through DataParser. Being private, it is called only by the
     * per-circle setter below.
     */
    private fun setLastUsedEventIdsOfMqtt(eventIds: Map<String, Long>) {
        setString(KEY_LAST_USED_EVENT_IDS_OF_MQTT_MESSAGE, DataParser.fromJsonMapToString(eventIds))
    }

    /**
     * Reads the whole map, copies it into a mutable map, sets this circle's id and writes
     * everything back. Other circles' ids are kept, and an existing id for the same circle is
     * overwritten.
     */
    fun setLastUsedEventIdOfMqttMessage(circleId: String, eventId: Long) {
        getLastUsedEventsIdOfMqtt()
            .let { lastUsedEventsId ->
                lastUsedEventsId.toMutableMap()
                    .also { map -> map[circleId] = eventId }
            }.also {
                setLastUsedEventIdsOfMqtt(it)
            }
    }

    /**
     * An absent key gives an empty map. The cast is unchecked, so the value types are whatever
     * DataParser produced from the JSON.
     */
    private fun getLastUsedEventsIdOfMqtt(): Map<String, Long> = getString(KEY_LAST_USED_EVENT_IDS_OF_MQTT_MESSAGE)
        ?.let { lastUsedEventsIdTxt ->
            DataParser.fromJsonStringToMap(lastUsedEventsIdTxt) as Map<String, Long>
        } ?: emptyMap()

    /**
     * Null when the circle has no recorded event id.
     */
    fun getLastUsedEventIdOfMqtt(circleId: String) = getLastUsedEventsIdOfMqtt()[circleId]

    /**
     * featureLimits and freemiumFeatureLimits share the free key. The property can return null,
     * while freemiumFeatureLimits substitutes FeatureLimits(2, 1, 0) when nothing is stored.
     */
    var featureLimits: FeatureLimits?
        get() = getFeatureLimits(KEY_FEATURE_LIMITS_FREE)
        set(featureLimits) {
            setFeatureLimits(featureLimits, KEY_FEATURE_LIMITS_FREE)
        }

    val freemiumFeatureLimits: FeatureLimits get() =
        (getFeatureLimits(KEY_FEATURE_LIMITS_FREE)) ?: FeatureLimits(2, 1, 0)

    fun setPremiumFeatureLimits(featureLimits: FeatureLimits?) =
        setFeatureLimits(featureLimits, KEY_FEATURE_LIMITS_PREMIUM)

    /**
     * Falls back to FeatureLimits(30, 100, 10) when no premium limits are stored.
     * setPremiumFeatureLimits(null) removes them, which brings that fallback back.
     */
    val premiumFeatureLimits: FeatureLimits get() =
        (getFeatureLimits(KEY_FEATURE_LIMITS_PREMIUM)) ?: FeatureLimits(30, 100, 10)

    /**
     * Each location slot has its own key but the same serialize/parse path. Setting
     * lastKnownLocation does not move the old value into previousLastKnownLocation; that slot is
     * written separately.
     */
    var lastKnownLocation: LocationEvent?
        get() = getLocation(KEY_LAST_LOCATION)
        set(locationEvent) {
            setLocation(locationEvent, KEY_LAST_LOCATION)
        }

    var idleLocation: LocationEvent?
        get() = getLocation(KEY_IDLE_LOCATION)
        set(locationEvent) {
            setLocation(locationEvent, KEY_IDLE_LOCATION)
        }

    var previousLastKnownLocation: LocationEvent?
        get() = getLocation(KEY_PREVIOUS_LAST_LOCATION)
        set(locationEvent) {
            setLocation(locationEvent, KEY_PREVIOUS_LAST_LOCATION)
        }

    fun setLastLocationOfDetectingOnVehicleManually(locationEvent: LocationEvent) =
        setLocation(locationEvent, KEY_LAST_LOCATION_WHEN_DETECTING_ON_VEHICLE_MANUALLY)

    fun getLastLocationWhenDetectingOnVehicleManually() =
        getLocation(KEY_LAST_LOCATION_WHEN_DETECTING_ON_VEHICLE_MANUALLY)

    fun setLocationOfLastSpeedLimitTicket(locationEvent: LocationEvent) =
        setLocation(locationEvent, KEY_LAST_LOCATION_WHEN_DETECTING_SPEED_LIMIT_TICKET)

    fun getLocationOfLastSpeedLimitTicket() =
        getLocation(KEY_LAST_LOCATION_WHEN_DETECTING_SPEED_LIMIT_TICKET)

    /**
     * Stores only the millis. The getter treats 0 as never recorded and returns null.
     */
    fun setTimeOfLastDetectedDeviceUsageWhileDriving(date: Date) {
        setLong(KEY_LAST_TIME_DEVICE_USAGE, date.time)
    }

    fun getTimeOfLastDetectedDeviceUsageWhileDriving() = getLong(KEY_LAST_TIME_DEVICE_USAGE)
        .takeIf { it != 0L }
        ?.let { Date(it) }

    fun setStartDetectSpeedLimitTicket(startDetect: Boolean) {
        setBoolean(KEY_START_DETECT_SPEED_LIMIT_TICKET, startDetect)
    }

    fun shouldStartDetectSpeedLimitTicket() = getBoolean(KEY_START_DETECT_SPEED_LIMIT_TICKET)

    /**
     * The location last sent upstream has its own key, separate from lastKnownLocation.
     */
    fun setUpstreamedLocation(locationEvent: LocationEvent) =
        setLocation(locationEvent, KEY_LAST_PUBLISHED_LOCATION)

    fun getUpstreamedLocation() = getLocation(KEY_LAST_PUBLISHED_LOCATION)

    /**
     * Stored as "<millis>, <type>, <transition>", taken from the activity's fields.
     */
    fun setMostRecentPublishedUserMovementActivity(
        movementActivity: MovementActivity,
        date: Date
    ) = setString(
        KEY_LAST_PUBLISHED_USER_MOVEMENT_ACTIVITY,
        "${date.time}, ${movementActivity.type}, ${movementActivity.transition}"
    )

    /**
     * The return null inside let exits the whole function, so an unrecognised type and transition
     * pair gives null. Index and number errors are caught and also give null.
     */
    fun getMostRecentPublishedUserMovementActivity(): Pair<Date, MovementActivity>? =
        getString(KEY_LAST_PUBLISHED_USER_MOVEMENT_ACTIVITY)
            ?.let { activityTxt ->
                try {
                    val activityTxtList = activityTxt.split(", ")
                    val time = activityTxtList[0]
                    val activityType = activityTxtList[1]
                    val activityTransition = activityTxtList[2]
                    val lastPublishedUserActivity =
                        MovementActivity.getBy(activityType.trim(), activityTransition.trim())
                            ?: return null
                    val date = Date(time.trim().toLong())
                    date to lastPublishedUserActivity
                } catch (exception: Exception) {
                    null
                }
            }

    /**
     * Adds the provider's short name as a fourth piece: "<millis>, <type>, <transition>,
     * <shortName>".
     */
    fun setLastEnteredUserMovementActivity(
        movementActivity: MovementActivity,
        date: Date,
        userMovementProvider: UserMovementProvider
    ) = setString(
        KEY_LAST_USER_MOVEMENT_ACTIVITY,
        "${date.time}, ${movementActivity.type}, ${movementActivity.transition}, ${userMovementProvider.shortName}"
    )

    /**
     * Needs all four pieces. A missing one throws inside the try and gives null, as does an
     * unknown activity pair or provider short name.
     */
    val lastEnteredUserMovementActivity: Triple<Date, MovementActivity, UserMovementProvider>? get() =
        getString(KEY_LAST_USER_MOVEMENT_ACTIVITY)
            ?.let { activityTxt ->
                try {
                    val activityTxtList = activityTxt.split(", ")
                    val time = activityTxtList[0]
                    val activityType = activityTxtList[1]
                    val activityTransition = activityTxtList[2]
                    val userMovementProvider = activityTxtList[3]
                    val lastUserActivity =
                        MovementActivity.getBy(activityType.trim(), activityTransition.trim())
                            ?: return null
                    val movementProvider =
                        UserMovementProvider.getByShortName(userMovementProvider.trim())
                            ?: return null
                    val date = Date(time.trim().toLong())
                    Triple(date, lastUserActivity, movementProvider)
                } catch (exception: Exception) {
                    null
                }
            }

    /**
     * Round-trips through TimeData.toString and TimeData.fromString, so those two must stay in
     * step. The getter is the same as lastRegisteredTimeData, and a null assignment removes the
     * key.
     */
    var timeData: TimeData?
        get() = lastRegisteredTimeData
        set(timeData) {
            setString(KEY_TIME_DATA, timeData?.toString())
        }

    val lastRegisteredTimeData: TimeData? get() =
        getString(KEY_TIME_DATA)
            ?.let { TimeData.fromString(it) }

    /**
     * The two clock flags are independent. Both read false when unset and are cleared through
     * these properties only by writing false.
     */
    var isUserChangedTimeWithoutGettingAppConfig: Boolean
        get() = getBoolean(KEY_TIME_CHANGED_BY_USER_WITHOUT_GETTING_APP_CONFIG)
        set(userChangedTime) {
            setBoolean(KEY_TIME_CHANGED_BY_USER_WITHOUT_GETTING_APP_CONFIG, userChangedTime)
        }

    var isSystemClockRestartedWithoutGettingNewTimeData: Boolean
        get() = getBoolean(KEY_SYSTEM_CLOCK_RESTARTED_WITHOUT_GETTING_APP_CONFIG)
        set(restarted) {
            setBoolean(KEY_SYSTEM_CLOCK_RESTARTED_WITHOUT_GETTING_APP_CONFIG, restarted)
        }

    /**
     * False when never set.
     */
    fun hasGeofences() = getBoolean(KEY_HAS_GEOFENCES)

    fun setHasGeofences(hasGeofences: Boolean) {
        setBoolean(KEY_HAS_GEOFENCES, hasGeofences)
    }

    /**
     * Zero when no alert time was recorded.
     */
    fun getLastAlertCalledTime() = getLong(KEY_LAST_ALERT_CALLED_TIME)

    fun setLastAlertCalledTime(time: Long) {
        setLong(KEY_LAST_ALERT_CALLED_TIME, time)
    }

    /**
     * Logs the raw text, then parses "placeId_remainingUpdates" entries into a new list on each
     * read. As with the other lists, only the first and last "_" pieces are used, and a
     * non-integer count throws.
     */
    val locationUpdatesTillPublishingManualPlaceExit: MutableList<Pair<String, Int>> get() {
        val locationUpdatesTillPublishingManualPlaceExit = mutableListOf<Pair<String, Int>>()
        getString(KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH)

            .also {
                Logger.debug("preference to publish place exit = $it")
            }
            ?.let {
                if (it.isNotEmpty()) {
                    it.split(", ").forEach {
                        val placeTimesToPublishEvent = it.split("_")
                        placeTimesToPublishEvent.firstOrNull()?.let { placeId ->
                            placeTimesToPublishEvent.lastOrNull()?.let { remainingUpdates ->
                                locationUpdatesTillPublishingManualPlaceExit.add(
                                    placeId to remainingUpdates.toInt()
                                )
                            }
                        }
                    }
                }
            }
        return locationUpdatesTillPublishingManualPlaceExit
    }

    /**
     * Upserts one place's remaining-update count and moves it to the end. Example: "p1_3, p2_5"
     * with p1 at 2 becomes "p2_5, p1_2".
     */
    fun setLocationUpdatesTillPublishingManualPlaceExit(
        place: Place,
        newRequiredEvents: Int
    ) {
        locationUpdatesTillPublishingManualPlaceExit.let { locationUpdatesTillPublishingManualPlaceExit ->
            Logger.debug("setting remaining location updates to publish place exit for $locationUpdatesTillPublishingManualPlaceExit")

            locationUpdatesTillPublishingManualPlaceExit.find { it.first == place.id }
                ?.let { locationUpdatesTillPublishingManualPlaceExit.remove(it) }

            locationUpdatesTillPublishingManualPlaceExit.add(place.id to newRequiredEvents)

            locationUpdatesTillPublishingManualPlaceExit.map { "${it.first}_${it.second}" }.joinToString(", ")
                .let { setString(KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH, it) }
        }
    }

    /**
     * Drops the place's entry and rewrites the rest. Removing the last one stores "".
     */
    fun removeLocationUpdatesTillPublishingManualPlaceExit(place: Place) {
        locationUpdatesTillPublishingManualPlaceExit.let { locationUpdatesTillPublishingManualPlaceExit ->
            Logger.debug("removing publish place exit for $locationUpdatesTillPublishingManualPlaceExit")

            locationUpdatesTillPublishingManualPlaceExit.find { it.first == place.id }
                ?.let { locationUpdatesTillPublishingManualPlaceExit.remove(it) }

            locationUpdatesTillPublishingManualPlaceExit.map { "${it.first}_${it.second}" }.joinToString(", ")
                .let { setString(KEY_LOCATION_UPDATES_UNTIL_MANUAL_GEOFENCE_PUBLISH, it) }
        }
    }

    /**
     * An unset key reads as 0, not null.
     */
    fun getLastGeofenceUpdateTime(): Long? = getLong(KEY_LAST_GEOFENCE_UPDATE)

    fun setLastGeofenceUpdateTime(time: Long) {
        setLong(KEY_LAST_GEOFENCE_UPDATE, time)
    }

    /**
     * Ids are joined with "," and no space, unlike the other lists here. An absent key gives an
     * empty list.
     */
    val transitionedInEventsPlacesIds get() =
        getString(KEY_LAST_ENTERED_PLACES)?.split(",") ?: listOf()

    /**
     * Keeps the list free of duplicates: an id already present returns early without writing.
     */
    fun addTransitionedInEventPlaceId(placeId: String) {
        transitionedInEventsPlacesIds.toMutableList().let {
            if (it.contains(placeId)) return
            it.add(placeId)
            setString(KEY_LAST_ENTERED_PLACES, it.joinToString(","))
        }
    }

    /**
     * Removes the first matching id and rewrites the list. An id that is not present still
     * rewrites the same content.
     */
    fun removeTransitionedInEventPlaceId(placeId: String) {
        transitionedInEventsPlacesIds.toMutableList().let {
            it.remove(placeId)
            setString(KEY_LAST_ENTERED_PLACES, it.joinToString(","))
        }
    }

    /**
     * As with getLocation, the raw, possibly null string goes to BatteryState.parse, which decides
     * the unset case. A null state removes the key.
     */
    var lastBatteryState: BatteryState?
        get() = getString(KEY_BATTERY_STATE).let { BatteryState.parse(it) }
        set(batteryState) {
            setString(KEY_BATTERY_STATE, batteryState?.serialize())
        }

    /**
     * The upstreamed state has its own key, so it can differ from lastBatteryState.
     * upstreamedBatteryLevel reads it back as a full BatteryState.
     */
    fun setUpstreamedBatteryState(batteryState: BatteryState) {
        setString(KEY_UPSTREAMED_BATTERY_STATE, batteryState.serialize())
    }

    val upstreamedBatteryLevel get() =
        getString(KEY_UPSTREAMED_BATTERY_STATE).let { BatteryState.parse(it) }

    /**
     * The nullable read separates "never recorded" from false.
     */
    fun setLocationProviderEnabled(isEnabled: Boolean) {
        setBoolean(KEY_LOCATION_PROVIDER_ENABLED, isEnabled)
    }

    fun isLocationProviderEnabled() = getNullableBoolean(KEY_LOCATION_PROVIDER_ENABLED)

    /**
     * Null assignments are skipped, so the previous stored value stays.
     */
    var isPowerSaveMode: Boolean?
        get() = getNullableBoolean(KEY_POWER_SAVE_MODE_ON)
        set(isEnabled) {
            isEnabled?.let { setBoolean(KEY_POWER_SAVE_MODE_ON, it) }
        }

    fun setLocationForegroundPermissionEnabled(isEnabled: Boolean) {
        setBoolean(KEY_LOCATION_FOREGROUND_PERMISSION_ENABLED, isEnabled)
    }

    val isLocationForegroundPermissionEnabled get() =
        getNullableBoolean(KEY_LOCATION_FOREGROUND_PERMISSION_ENABLED)

    /**
     * Logs the value and whether the app is in the foreground, then commits the flag.
     */
    fun setLocationForegroundAndBackgroundPermissionEnabled(isEnabled: Boolean) {
        Logger.debug("Publishing location sharing status, saving permission preference = $isEnabled app is in foreground = ${app.isForegrounded}")

        setBoolean(KEY_LOCATION_FOREGROUND_AND_BACKGROUND_PERMISSION_ENABLED, isEnabled)
    }

    val isLocationForegroundAndBackgroundPermissionEnabled get() =
        getNullableBoolean(KEY_LOCATION_FOREGROUND_AND_BACKGROUND_PERMISSION_ENABLED)

    fun setContactsPermissionEnabled(isEnabled: Boolean) {
        setBoolean(KEY_CONTACTS_PERMISSION_ENABLED, isEnabled)
    }

    fun isContactsPermissionEnabled() = getNullableBoolean(KEY_CONTACTS_PERMISSION_ENABLED)

    /**
     * The media-permission accessors read and write the KEY_STORAGE_PERMISSION_ENABLED key.
     */
    fun setMediaPermissionEnabled(isEnabled: Boolean) {
        setBoolean(KEY_STORAGE_PERMISSION_ENABLED, isEnabled)
    }

    fun isMediaPermissionEnabled() = getNullableBoolean(KEY_STORAGE_PERMISSION_ENABLED)

    fun setPointsChildTutorialWatched(isEnabled: Boolean) {
        setBoolean(KEY_CHILD_POINTS_TUTORIAL, isEnabled)
    }

    fun isPointsChildTutorialWatched() = getBoolean(KEY_CHILD_POINTS_TUTORIAL)

    fun setPointsParentTutorialWatched(isEnabled: Boolean) {
        setBoolean(KEY_PARENT_POINTS_TUTORIAL, isEnabled)
    }

    fun isPointsParentTutorialWatched() = getBoolean(KEY_PARENT_POINTS_TUTORIAL)

    /**
     * A cached flag holding whatever was last written; false when never written.
     */
    fun setIsScreenOn(isOn: Boolean) {
        setBoolean(KEY_IS_SCREEN_ON, isOn)
    }

    fun isScreenOn() = getBoolean(KEY_IS_SCREEN_ON)

    fun setIgnoreLocationRequests(shouldIgnore: Boolean) {
        setBoolean(KEY_IGNORE_LOCATION_REQUESTS, shouldIgnore)
    }

    fun ignoreLocationRequests() = getBoolean(KEY_IGNORE_LOCATION_REQUESTS)

    /**
     * Removes every key in this file, including user, circle and device ids and anything stored
     * through setGroupUrl, and commits synchronously.
     */
    fun clearAllPreferences() {
        getSharedPref().edit().apply {
            clear()
            commit()
        }
    }

    /**
     * Integers and longs fall back to 0 unless the caller passes another default.
     */
    @Suppress("SameParameterValue")
    private fun getInteger(key: String, defaultValue: Int = 0): Int =
        getSharedPref().getInt(key, defaultValue)

    @Suppress("SameParameterValue")
    private fun getLong(key: String, defaultValue: Long = 0L): Long =
        getSharedPref().getLong(key, defaultValue)

    /**
     * Null means the key is absent or was removed by writing null.
     */
    private fun getString(key: String): String? =
        getSharedPref().getString(key, null)

    private fun getJsonObject(key: String): JsonObject? = getString(key)
        ?.let { DataParser.fromJsonStringToObject(it) }

    @Suppress("SameParameterValue")
    private fun getBoolean(key: String): Boolean =
        getSharedPref().getBoolean(key, false)

    /**
     * Checks contains first because getBoolean alone cannot tell an absent key from a stored
     * false.
     */
    private fun getNullableBoolean(key: String): Boolean? = if (hasPreference(key))
        getBoolean(key)
    else
        null

    /**
     * commit writes to disk on the calling thread and returns whether it succeeded. A null value
     * removes the key.
     */
    private fun setString(key: String, value: String?): Boolean {
        // Values may hold tokens, so only the key is logged
        Logger.debug("Calling setString $key")
        return getSharedPref().edit().putString(key, value).commit()
    }

    @Suppress("SameParameterValue")
    private fun setBoolean(key: String, value: Boolean): Boolean =
        getSharedPref().edit().putBoolean(key, value).commit()

    /**
     * Unlike setString, this logs the value as well as the key.
     */
    @Suppress("SameParameterValue")
    private fun setInteger(key: String, value: Int): Boolean {
        Logger.debug("Calling setInteger $key, $value")
        return getSharedPref().edit().putInt(key, value).commit()
    }

    /**
     * Every writer uses commit rather than apply, so each call blocks until the file is written.
     * The returned Boolean reports success, but many public setters discard it.
     */
    @Suppress("SameParameterValue")
    private fun setLong(key: String, value: Long): Boolean =
        getSharedPref().edit().putLong(key, value).commit()

    /**
     * True for a key of any stored type, including a stored false or 0.
     */
    private fun hasPreference(key: String): Boolean {
        return getSharedPref().contains(key)
    }

    /**
     * Commits the removal synchronously. Removing an absent key changes nothing.
     */
    private fun removePreference(key: String) {
        getSharedPref().edit().remove(key).commit()
    }
}
