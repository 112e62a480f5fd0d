/*
 * Sends a PATCH to the watch-rules endpoint that sets a low-battery rule for every member of a
 * circle, then parses and returns the resulting rule. Progress is logged to Crashlytics before the
 * call and after parsing.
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

internal suspend fun WatchRulesApiClient.setLowBatteryWatchRuleOnAllCircleMembersBlock(circle: Circle, isNotificationsEnabled: Boolean): WatchRule {
    val map = HashMap<String, Any?>()
    map["circleId"] = circle.id
    map["notify"] = isNotificationsEnabled
    map["eventType"] = WatchRuleEventType.LOW_BATTERY.eventName

    return try {
        CrashlyticsManager.log("Set low battery watch rule on all circleMembers started, userId:" + getCurrentUser()?.id + ", circleId:" + circle.id + ", notify:" + isNotificationsEnabled)
        // If the call throws ApiError, the success line is never logged, and the caller gets a
        // RuntimeException that wraps the ApiError.
        val response = call("api/watch-rules", map, method = HttpMethod.PATCH)
        // The cast and asJsonObject throw if the reply is not a JSON element holding an object,
        // and those exceptions pass through the catch.
        val watchRuleJsonObject = (response as JsonElement).asJsonObject
        val watchRuleFromResponse = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set low battery watch rule on all circleMembers is successful")
        watchRuleFromResponse
    } catch (apiError: ApiError) {
        throw RuntimeException("Error setting battery watch rule on all circle members, cause: ", apiError)
    }
}
