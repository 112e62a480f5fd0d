/*
 * Creates or updates a place-based watch rule for one circle member. The member's circle and user
 * ids, the notify flag and the caller-chosen event name are combined with a payload holding the
 * place id. These are sent as a PATCH to api/watch-rules, and the response is parsed into a
 * WatchRule. Failures from the API become a RuntimeException carrying the event name.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun WatchRulesApiClient.setPlaceWatchRuleOnCircleMemberBlock(
    watchedCircleMember: CircleMember,
    isNotificationsEnabled: Boolean,
    eventType: WatchRuleEventType,
    place: Place
): WatchRule {
    // Nesting placeId inside eventPayload matches the circle-wide place rule, so both requests
    // carry the place in the same shape.
    val eventPayload = JsonObject().apply {
        addProperty("placeId", place.id)
    }

    // Here watchedUserId is present, which narrows the rule to one member. With notify set to
    // false, the flag is sent as false rather than omitted.
    val params = hashMapOf(
        "circleId" to watchedCircleMember.circleId,
        "watchedUserId" to watchedCircleMember.userId,
        "notify" to isNotificationsEnabled,
        "eventType" to eventType.eventName,
        "eventPayload" to eventPayload
    )
    return try {
        CrashlyticsManager.log(
            "Set place watch rule on circle member started"
                    + ", userId:" + currentUser?.id
                    + ", watchedCircleMemberId:" + watchedCircleMember.id
                    + ", placeId:" + place.id
                    + ", notify:" + isNotificationsEnabled
        )
        val watchRuleJsonObject =
            call("api/watch-rules", params, method = HttpMethod.PATCH)
                .asJsonObject
        // The !! converts a null parse result into a NullPointerException, which is not wrapped
        // like an ApiError.
        val watchRule = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set place watch rule on circle member is successful")
        watchRule
    } catch (e: ApiError) {
        throw RuntimeException(
            "Error setting " + eventType.eventName + " watch rule on a circle member, cause: ",
            e
        )
    }
}
