/*
 * Room reads and deletions for history_event rows, each scoped to a user through
 * subjectAssociatedKeyId and mostly to a circle. Events are looked up by time window or by
 * activityId, and the deletions use the same kinds of filter.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.service.mqtt.MQTTEventType

@Dao
abstract class HistoryEventDao : ParentDao<HistoryEvent>() {

    /**
     * A row matches when recordTime or recordType lies strictly between the bounds, or when both
     * equal the same bound. With start 100 and end 200, a row with recordTime 100 and recordType
     * 150 matches through the recordType clause.
     */
    @Query("SELECT * FROM history_event WHERE (" +
            "(recordTime=:startTime AND recordType=:startTime) OR " +
            "(recordTime=:endTime AND recordType=:endTime) OR " +
            "(recordTime>:startTime AND recordTime < :endTime) OR" +
            "(recordType>:startTime AND recordType < :endTime)) " +
            "AND subjectAssociatedKeyId=:userId AND circleId=:circleId")
    abstract suspend fun getBy(startTime:Long, endTime:Long, userId:String, circleId:String): List<HistoryEvent>

    @Query("SELECT * FROM history_event WHERE activityId = :activityId AND" +
            " subjectAssociatedKeyId=:userId AND circleId=:circleId ORDER BY eventType DESC")
    /**
     * Rows are sorted by the stored eventType value, descending.
     */
    abstract suspend fun getBy(activityId:String, userId: String, circleId: String): List<HistoryEvent>

    /**
     * Filters by event type and activity, then keeps one row per recordGroupId in ascending group
     * order. SQLite fills the other columns from one row of each group.
     */
    @Query("SELECT * FROM history_event WHERE (eventType IN (:eventTypes)) AND" +
            " activityId in (:activityIds) AND subjectAssociatedKeyId=:userId AND circleId=:circleId GROUP BY recordGroupId ORDER BY recordGroupId ASC")
    abstract suspend fun getBy(activityIds:List<String>, userId: String, circleId: String, eventTypes: List<MQTTEventType>): List<HistoryEvent>

    /**
     * Unlike the grouped overload, this returns every matching event, highest recordGroupId first.
     */
    @Query("SELECT * FROM history_event WHERE activityId IN (:activityIds) AND" +
            " subjectAssociatedKeyId=:userId AND circleId=:circleId ORDER BY recordGroupId DESC")
    abstract suspend fun getBy(activityIds:List<String>, userId: String, circleId: String): List<HistoryEvent>

    @Query("DELETE FROM history_event where recordTime <= :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    @Query("DELETE FROM history_event")
    abstract suspend fun deleteAll()

    @Query("DELETE from history_event where ((recordTime >= :startTime AND recordTime <= :endTime) OR " +
            "(recordType >= :startTime and recordType <= :endTime)) " +
            "AND subjectAssociatedKeyId=:userId")
    /**
     * Drops the user's events inside the window across every circle, with both bounds inclusive.
     */
    abstract suspend fun deleteUserHistory(userId:String, startTime:Date, endTime:Date)

    @Query("DELETE from history_event where subjectAssociatedKeyId=:userId")
    abstract suspend fun deleteUserHistory(userId:String)

    @Query("DELETE from history_event where ((recordTime >= :startTime AND recordTime <= :endTime) OR " +
            "(recordType >= :startTime and recordType <= :endTime))" +
            " AND circleId=:circleId AND subjectAssociatedKeyId=:userId")
    abstract suspend fun deleteMemberHistory(userId:String,circleId:String, startTime: Date, endTime: Date)

    @Query("DELETE from history_event where activityId in (:activitiesIds) AND" +
            " circleId=:circleId AND subjectAssociatedKeyId=:userId")
    /**
     * activitiesIds are matched against activityId. An empty list deletes nothing.
     */
    abstract suspend fun deleteMemberHistory(userId:String,circleId:String, activitiesIds: List<Long>)
}
