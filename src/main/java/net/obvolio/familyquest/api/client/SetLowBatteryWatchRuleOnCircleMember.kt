/*
 * Switches the low-battery watch rule for a single circle member by sending a PATCH to
 * api/watch-rules and parsing the returned JSON object into a WatchRule. Crashlytics logs mark the
 * start and the success of the request. An ApiError is rethrown wrapped in an unchecked
 * RuntimeException.
 */
package net.obvolio.familyquest.api.client

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun WatchRulesApiClient.setLowBatteryWatchRuleOnCircleMemberBlock(
    watchedCircleMember: CircleMember,
    isNotificationsEnabled: Boolean
): WatchRule {
    // Both ids come from the member, so the rule targets one user. The all-members variants leave
    // watchedUserId out.
    val params = hashMapOf(
        "circleId" to watchedCircleMember.circleId,
        "watchedUserId" to watchedCircleMember.userId,
        "notify" to isNotificationsEnabled,
        "eventType" to WatchRuleEventType.LOW_BATTERY.eventName
    )

    return try {
        // If no user is signed in, currentUser?.id makes the log read "userId:null" instead of
        // throwing.
        CrashlyticsManager.log(
            "Set low battery watch rule on circle member started"
                    + ", userId:" + currentUser?.id
                    + ", watchedCircleMemberId:" + watchedCircleMember.id
                    + ", notify:" + isNotificationsEnabled
        )
        val watchRuleJsonObject = call("api/watch-rules", params, method = HttpMethod.PATCH)
            .asJsonObject
        // A null parse result makes !! throw a NullPointerException, which the ApiError handler
        // does not catch.
        val watchRule = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set low battery watch rule on circle member is successful")
        watchRule
    } catch (e: ApiError) {
        throw RuntimeException(
            "Error setting battery watch rule on a circle member, cause: ",
            e
        )
    }
}
