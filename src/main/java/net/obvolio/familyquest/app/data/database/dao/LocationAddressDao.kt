/*
 * Room storage for location_address rows, read, counted, deleted and trimmed by recordTime.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.LocationAddress

@Dao
abstract class LocationAddressDao : ParentDao<LocationAddress>() {

    @Query("select * from location_address")
    abstract suspend fun all(): List<LocationAddress>

    @Query("select * from location_address where recordTime >= :startTime AND recordTime <= :endTime")
    abstract suspend fun get(startTime: Date, endTime: Date): List<LocationAddress>

    /**
     * Rows with a NULL recordTime are not counted.
     */
    @Query("select count(recordTime) FROM location_address")
    abstract suspend fun count(): Int

    @Query("DELETE FROM location_address where recordTime >= :startTime AND recordTime <= :endTime")
    abstract suspend fun deleteBetween(startTime: Date, endTime: Date)

    /**
     * Deletes rows whose recordTime is among the N earliest values, so ties can remove more than N
     * rows. With times 1, 1 and 2 and N of 1, both rows at time 1 are deleted.
     */
    @Query("DELETE FROM location_address where recordTime in (SELECT recordTime from location_address ORDER BY recordTime ASC LIMIT :recordsToBeDeleted)")
    abstract suspend fun deleteOldest(recordsToBeDeleted:Int)

    @Query("DELETE FROM location_address ")
    abstract suspend fun deleteTable()
}
