/*
 * Data holder for one circle's watch rule: the event type with an optional JSON payload, an
 * optional watched user, and whether notifications are on.
 */
package net.obvolio.familyquest.app.data.database.entity

import com.google.gson.JsonElement
import net.obvolio.familyquest.app.enums.WatchRuleEventType

data class WatchRule(
    var id: String,
    var circleId: String,
    var eventType: WatchRuleEventType,
    var eventPayload: JsonElement?,
    var watchedUserId: String?,
    var isNotificationsEnabled: Boolean
)
