/*
 * Records an event sent to a user in a circle, with optional context and a send status.
 */
package net.obvolio.familyquest.app.data.database.entity

import net.obvolio.familyquest.app.enums.ContextType

data class SentEvent (
    var targetUserId: String,
    var circleId: String,
    var eventType: String,
    var message: String,
    var time: Long,
    var contextId: Long?,
    var contextType: ContextType?,
    var status: String
) {
    /**
     * Values for status, though that field accepts any string.
     */
    companion object {
        val STATUS_SENT = "sent"
        val STATUS_FAILED = "failed"
    }
}
