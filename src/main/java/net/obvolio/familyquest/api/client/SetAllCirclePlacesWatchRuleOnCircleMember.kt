/*
 * Sends a PATCH to the watch-rules endpoint that sets a watch rule of the caller's chosen event
 * type on one circle member, and returns the rule parsed from the reply. The request body holds
 * the member's circle id and user id, the notify flag and the event name. Start and success lines
 * go to the Crashlytics log around the call.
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

internal suspend fun WatchRulesApiClient.setAllCirclePlacesWatchRuleOnCircleMemberBlock(watchedCircleMember: CircleMember, isNotificationsEnabled: Boolean, eventType: WatchRuleEventType): WatchRule {
    val map = HashMap<String, Any?>()
    map["circleId"] = watchedCircleMember.circleId
    map["watchedUserId"] = watchedCircleMember.userId
    map["notify"] = isNotificationsEnabled
    map["eventType"] = eventType.eventName

    // Only an ApiError from the call is rewrapped as a RuntimeException, with the event name in
    // its message. A reply that is not a JSON object, or that parses to a null rule, fails with
    // its own exception and passes through unwrapped.
    return try {
        // The log text is fixed and does not change with eventType.
        CrashlyticsManager.log("Set circlePlaces watch rule on circle member started, userId:" + getCurrentUser()?.id + ", watchedCircleMemberId:" + watchedCircleMember.id + ", notify:" + isNotificationsEnabled)
        val response = call("api/watch-rules", map, method = HttpMethod.PATCH)
        val watchRuleJsonObject = (response as JsonElement).asJsonObject
        val watchRuleFromResponse = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set circlePlaces watch rule on circle member is successful")
        watchRuleFromResponse
    } catch (apiError: ApiError) {
        throw RuntimeException("Error setting " + eventType.eventName + " watch rule on a circle member, cause: ", apiError)
    }
}
