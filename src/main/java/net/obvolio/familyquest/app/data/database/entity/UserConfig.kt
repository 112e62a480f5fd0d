/*
 * Holds one user's settings, consent flags and app-usage counters as a mutable value with no
 * behaviour of its own.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date
import net.obvolio.familyquest.app.enums.MapType

/**
 * Only the five nullable flags and birthDate have defaults; gotParentApproval and
 * locallyCancelledSubscriptionsIds come after them without one, so callers must pass both, by name
 * or after supplying every earlier argument.
 */
data class UserConfig(
    var id: String,
    var dataSharingEnabled: Boolean,
    var isImperialUnit: Boolean,
    var userId: String,
    var freemiumCircleCount: Int,
    var appVersion: String?,
    var appLaunchCount: Int,
    var appLanguage: String,
    var lastSignInTimestamp: String?,
    var isAboveSixteen: Boolean?,
    var isAboveThirteen: Boolean?,
    var preferredMapType: MapType,
    var os: String,
    var osVersion: String?,
    var subscriptionScreenViewCount: Int,

    var emailMarketingEnabled: Boolean? = null,
    var notificationMarketingEnabled: Boolean? = null,
    var chatSupportEnabled: Boolean? = null,
    var darkModeEnabled: Boolean? = null,
    var locationAccuracyStickyNotificationEnabled: Boolean? = null,
    var gotParentApproval: Boolean,
    var birthDate: Date? = null,

    var locallyCancelledSubscriptionsIds: List<String>?,
)
