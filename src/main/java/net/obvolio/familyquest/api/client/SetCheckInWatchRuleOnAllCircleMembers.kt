/*
 * Sends a PATCH to the watch-rules endpoint that sets a check-in rule for a whole circle, and
 * returns the rule parsed from the reply. Start and success are logged to Crashlytics around the
 * call.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonElement
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager

internal suspend fun WatchRulesApiClient.setCheckInWatchRuleOnAllCircleMembersBlock(circle: Circle, isNotificationsEnabled: Boolean): WatchRule {
    val map = HashMap<String, Any?>()
    // Unlike the per-member requests, this body has no watchedUserId; it names only the circle id.
    map["circleId"] = circle.id
    map["notify"] = isNotificationsEnabled
    map["eventType"] = WatchRuleEventType.CHECK_IN.eventName

    return try {
        CrashlyticsManager.log("Set checkIn watch rule on all circleMembers started, userId:" + getCurrentUser()?.id + ", circleId:" + circle.id + ", notify:" + isNotificationsEnabled)
        val response = call("api/watch-rules", map, method = HttpMethod.PATCH)
        val watchRuleJsonObject = (response as JsonElement).asJsonObject
        // The non-null assertion turns a null parse result into a NullPointerException, which the
        // ApiError catch below does not handle.
        val watchRuleFromResponse = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set checkIn watch rule on all circleMembers is successful")
        watchRuleFromResponse
    } catch (apiError: ApiError) {
        throw RuntimeException("Error setting check in watch rule on all members of circle, cause: ", apiError)
    }
}
