/*
 * Room reads for a circle's interaction rows, including counts of those not yet seen, plus a full
 * wipe.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.Interaction

@Dao
abstract class InteractionDao : ParentDao<Interaction>(){

    @Query("SELECT * FROM interaction")
    abstract suspend fun all():List<Interaction>

    @Query("select * from interaction where circleId=:circleId AND recordTime>=:startTime and recordTime<=:endTime")
    abstract suspend fun getInteractionsBetween(circleId:String, startTime: Long, endTime: Long):List<Interaction>

    /**
     * Both bounds are inclusive, and seen=0 selects rows whose seen flag is false.
     */
    @Query("select count(*) from interaction where circleId=:circleId AND recordTime>=:startTime AND recordTime<=:endTime AND seen=0")
    abstract suspend fun unseenCount(circleId: String, startTime: Long, endTime: Long): Int

    /**
     * There is no upper bound, so every unseen row from startTime onward is counted. Room re-emits
     * the count when interaction changes.
     */
    @Query("select count(*) from interaction where seen=0 AND circleId=:circleId AND recordTime>=:startTime")
    abstract fun unseenCountLiveData(circleId: String, startTime: Long): LiveData<Int>

    @Query("Delete from interaction")
    abstract suspend fun deleteAll()
}
