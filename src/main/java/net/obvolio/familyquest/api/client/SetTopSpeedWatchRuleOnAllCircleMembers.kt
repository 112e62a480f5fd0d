/*
 * Sets the top-speed watch rule for a whole circle. The circle id, notify flag and the fixed
 * HIGH_SPEED_LIMIT event name are sent as a PATCH to api/watch-rules. The returned JSON object is
 * parsed into a WatchRule, and an ApiError is rethrown as a RuntimeException.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun WatchRulesApiClient.setTopSpeedWatchRuleOnAllCircleMembersBlock(
    circle: Circle,
    isNotificationsEnabled: Boolean
): WatchRule {
    // The event type is fixed here instead of passed in, and without watchedUserId the rule covers
    // every member of the circle.
    val params = hashMapOf(
        "circleId" to circle.id,
        "notify" to isNotificationsEnabled,
        "eventType" to WatchRuleEventType.HIGH_SPEED_LIMIT.eventName
    )
    return try {
        CrashlyticsManager.log(
            "Set top speed rule on all circleMembers started"
                    + ", userId:" + currentUser?.id
                    + ", circleId:" + circle.id
                    + ", notify:" + isNotificationsEnabled
        )
        val watchRuleJsonObject = call("api/watch-rules", params, method = HttpMethod.PATCH)
            .asJsonObject
        // A null parse result throws a NullPointerException through !!, which bypasses the
        // ApiError wrapping below.
        val watchRule = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set top speed rule on all circleMembers started")
        watchRule
    } catch (e: ApiError) {
        throw RuntimeException(
            "Error setting top speed limit watch rule on all members of circle, cause: ",
            e
        )
    }
}
