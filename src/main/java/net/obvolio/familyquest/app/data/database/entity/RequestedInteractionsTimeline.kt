/*
 * Records a user's requested interactions span in one circle.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date

import kotlin.ranges.ClosedRange

data class RequestedInteractionsTimeline(
    val userId:String,
    val circleId: String,
    var startTime: Date,
    var endTime: Date,
    var lastUpdateTime: Date
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var id:Long = 0

    fun getRange():ClosedRange<Date>{
        return startTime..endTime
    }
}
