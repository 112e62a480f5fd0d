/*
 * Holds one user activity within a circle between startTime and endTime, with optional distance,
 * top speed and idling address.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date

import net.obvolio.familyquest.app.enums.ContextType

data class HistoryActivity(
    var id: String,
    val contextId: Long,
    val contextType: ContextType,
    val userId: String,
    val circleId: String,
    var startTime: Date,
    var endTime: Date,
    val insignificant: Boolean?,
    val totalDistance: Int?,
    val topSpeed: Int?,
    var idlingAddress: String?
) {
    fun isIdle(): Boolean = contextType == ContextType.CONTEXT_TYPE_IDLE
}
