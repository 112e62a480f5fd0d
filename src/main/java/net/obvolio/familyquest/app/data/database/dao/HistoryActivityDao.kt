/*
 * Room reads and deletions for history_activity rows, each scoped to one user through
 * subjectAssociatedKeyId and mostly to one circle. Reads select rows that touch a time window.
 * Deletions remove rows by age, by user, by window or by a list of ids.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity

@Dao
abstract class HistoryActivityDao : ParentDao<HistoryActivity>() {

    /**
     * A row matches when it spans one bound, or recordTime or recordType lies strictly inside the
     * range. With start 100 and end 200, a row with recordTime 50 and recordType 300 matches.
     */
    @Query("SELECT * FROM history_activity WHERE (" +
            "(recordTime<=:startTime AND recordType>=:startTime) OR " +
            "(recordTime<=:endTime AND recordType>=:endTime) OR " +
            "(recordTime>:startTime AND recordTime < :endTime) OR" +
            "(recordType>:startTime AND recordType < :endTime)) " +
            "AND subjectAssociatedKeyId=:userId AND circleId=:circleId")
    abstract suspend fun get(startTime:Long, endTime:Long, userId:String, circleId:String): List<HistoryActivity>

    @Query("SELECT * FROM history_activity WHERE id=:id AND subjectAssociatedKeyId=:userId AND circleId=:circleId")
    abstract suspend fun get(id:String, userId: String, circleId: String): HistoryActivity

    /**
     * Uses the same window and member filter as the list form of get, then keeps one row per
     * recordGroupId in ascending group order. For ungrouped columns, SQLite takes the values from
     * one row of each group with no set choice. Room re-emits the result when history_activity
     * changes.
     */
    @Query("SELECT * FROM history_activity WHERE (" +
            "(recordTime<=:startTime AND recordType>=:startTime) OR " +
            "(recordTime<=:endTime AND recordType>=:endTime) OR " +
            "(recordTime>:startTime AND recordTime < :endTime) OR" +
            "(recordType>:startTime AND recordType < :endTime)) " +
            "AND subjectAssociatedKeyId=:userId AND circleId=:circleId " +
            "GROUP BY recordGroupId " +
            "ORDER BY recordGroupId ASC")
    abstract fun getLiveData(startTime:Long, endTime:Long, userId:String, circleId:String): LiveData<List<HistoryActivity>>

    /**
     * The bound is inclusive, so a row whose recordTime equals time is deleted too.
     */
    @Query("DELETE FROM history_activity where recordTime <= :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    @Query("DELETE FROM history_activity")
    abstract suspend fun deleteAll()

    /**
     * Removes the user's rows in every circle.
     */
    @Query("DELETE from history_activity where subjectAssociatedKeyId=:userId")
    abstract suspend fun deleteUserHistory(userId:String)

    /**
     * Both bounds are inclusive here, unlike the strict middle clauses of get, and rows in circles
     * other than circleId are left alone.
     */
    @Query("DELETE from history_activity where ((recordTime >= :startTime AND recordTime <= :endTime) OR " +
            "(recordType >= :startTime and recordType <= :endTime))" +
            " AND circleId=:circleId AND subjectAssociatedKeyId=:userId")
    abstract suspend fun deleteMemberHistory(userId:String, circleId:String, startTime: Date, endTime: Date)

    /**
     * An id is removed only if its row also belongs to this user and circle. An empty list deletes
     * nothing.
     */
    @Query("DELETE from history_activity where id in (:activitiesIds) AND" +
            " circleId=:circleId AND subjectAssociatedKeyId=:userId")
    abstract suspend fun deleteMemberHistory(userId:String, circleId:String, activitiesIds: List<Long>)

}
