/*
 * Sends a PATCH to the watch-rules endpoint that sets a check-in rule on one circle member,
 * identified by its circle id and user id, and returns the rule parsed from the reply. Start and
 * success are logged to Crashlytics. The current user id is logged as null when no user is set.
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

internal suspend fun WatchRulesApiClient.setCheckInWatchRuleOnCircleMemberBlock(watchedCircleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
    val map = HashMap<String, Any?>()
    map["circleId"] = watchedCircleMember.circleId
    // watchedUserId takes the member's userId, not its own id; the member's id appears only in the
    // log line.
    map["watchedUserId"] = watchedCircleMember.userId
    map["notify"] = isNotificationsEnabled
    map["eventType"] = WatchRuleEventType.CHECK_IN.eventName

    return try {
        CrashlyticsManager.log("Set check-In watch rule on circle member started, userId:" + getCurrentUser()?.id + ", watchedCircleMemberId:" + watchedCircleMember.id + ", notify:" + isNotificationsEnabled)
        val response = call("api/watch-rules", map, method = HttpMethod.PATCH)
        val watchRuleJsonObject = (response as JsonElement).asJsonObject
        val watchRuleFromResponse = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set checkIn watch rule on circle member is successful")
        watchRuleFromResponse
    } catch (apiError: ApiError) {
        throw RuntimeException("Error setting check in watch rule on a circle member, cause: ", apiError)
    }
}
