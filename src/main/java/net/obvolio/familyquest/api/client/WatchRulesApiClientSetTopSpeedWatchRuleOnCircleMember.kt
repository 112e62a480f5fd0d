/*
 * Sets a high-speed-limit watch rule on one circle member by sending a PATCH to api/watch-rules.
 * It logs the start and the success to Crashlytics, then parses the JSON object reply into a
 * WatchRule.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonElement
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun WatchRulesApiClient.setTopSpeedWatchRuleOnCircleMemberBlock(watchedCircleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
    val params: HashMap<String, Any> = HashMap()
    params["circleId"] = watchedCircleMember.circleId
    params["watchedUserId"] = watchedCircleMember.userId
    params["notify"] = isNotificationsEnabled
    // The event type is fixed, so only the circle, the watched user and the notify flag change
    // from call to call.
    params["eventType"] = WatchRuleEventType.HIGH_SPEED_LIMIT.eventName
    return try {
        CrashlyticsManager.log("Set top speed watch rule on circle member started, userId:${getCurrentUser()?.id }, watchedCircleMemberId:${watchedCircleMember.id}, notify:${isNotificationsEnabled}")
        val response = call("api/watch-rules", params, method = HttpMethod.PATCH) as JsonElement
        val jsonObject = response.asJsonObject
        // A null parse result throws NullPointerException here, which the ApiError catch does not
        // wrap, and the success log is skipped.
        getWatchRuleFromResponse(jsonObject)!!.also { CrashlyticsManager.log("Set top speed watch rule on circle member is successful") }
    } catch (e: ApiError) {
        // Only ApiError is rewrapped, with the original kept as the cause.
        throw RuntimeException("Error setting top speed watch rule on a circle member, cause: ", e)
    }
}
