/*
 * Creates or updates a place-based watch rule for an entire circle. The place id is wrapped in a
 * JSON payload and sent with the circle id, the notify flag and the event name as a PATCH to
 * api/watch-rules. The response is parsed into a WatchRule. An ApiError surfaces as a
 * RuntimeException whose message names the event.
 */
package net.obvolio.familyquest.api.client

import com.google.gson.JsonObject

import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.app.manager.CrashlyticsManager

suspend fun WatchRulesApiClient.setPlaceWatchRuleOnAllCircleMembersBlock(
    circle: Circle,
    isNotificationsEnabled: Boolean,
    eventType: WatchRuleEventType,
    place: Place
): WatchRule {
    // The place id travels inside a nested Gson object under eventPayload, not as a top-level
    // parameter like the circle id.
    val eventPayload = JsonObject().apply {
        addProperty("placeId", place.id)
    }

    // Unlike the single-member variant, no watchedUserId is sent, so the rule is scoped to the
    // circle rather than one user.
    val params = hashMapOf(
        "circleId" to circle.id,
        "notify" to isNotificationsEnabled,
        "eventType" to eventType.eventName,
        "eventPayload" to eventPayload
    )
    return try {
        CrashlyticsManager.log(
            "Set place watch rule on all circleMembers started"
                    + ", userId:" + currentUser?.id
                    + ", circleId:" + circle.id
                    + ",placeId:" + place.id
                    + ", notify:" + isNotificationsEnabled
        )
        val watchRuleJsonObject = call("api/watch-rules", params, method = HttpMethod.PATCH)
            .asJsonObject
        // If parsing returns null, !! throws a NullPointerException that escapes the ApiError
        // handler below.
        val watchRule = getWatchRuleFromResponse(watchRuleJsonObject)!!
        CrashlyticsManager.log("Set place watch rule on all circleMembers is successful")
        watchRule
    } catch (e: ApiError) {
        throw RuntimeException(
            "Error setting " + eventType.eventName + " watch rule on all circle members, cause: ",
            e
        )
    }
}
