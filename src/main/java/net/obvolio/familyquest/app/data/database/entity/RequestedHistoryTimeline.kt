/*
 * Records a user's requested history span in one circle.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date

import kotlin.ranges.ClosedRange

data class RequestedHistoryTimeline (
    val userId:String,
    val circleId: String,
    var startTime: Date,
    var endTime: Date,
    var lastUpdateTime: Date
){
    var id:Long = 0

    /**
     * Inclusive on both ends; empty when startTime is after endTime.
     */
    fun getRange():ClosedRange<Date>{
        return startTime..endTime
    }
}
