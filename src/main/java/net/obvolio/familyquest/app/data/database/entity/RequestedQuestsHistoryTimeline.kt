/*
 * Records a user's requested quests-history span in one circle.
 */
package net.obvolio.familyquest.app.data.database.entity

import java.util.Date

import kotlin.ranges.ClosedRange

data class RequestedQuestsHistoryTimeline (
    val userId:String,
    val circleId: String,
    var startTime: Date,
    var endTime: Date,
    var lastUpdateTime: Date
){
    var id:Long = 0

    /**
     * Built from the current mutable start and end, both inclusive.
     */
    fun getRange():ClosedRange<Date>{
        return startTime..endTime
    }
}
