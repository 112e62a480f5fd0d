/*
 * Room queries over the places table, most offered twice: once as LiveData that re-emits when the
 * table changes, and once as an Immediately suspend call that returns a single snapshot.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.Place

@Dao
abstract class PlaceDao : ParentDao<Place>() {
    @Query("SELECT * FROM places")
    abstract fun all(): LiveData<List<Place>>

    @Query("SELECT * FROM places")
    abstract suspend fun allImmediately(): List<Place>

    @Query("SELECT * FROM places WHERE id = :id")
    abstract fun get(id: String): LiveData<Place?>

    @Query("SELECT * FROM places WHERE id = :id")
    abstract suspend fun getImmediately(id: String): Place?

    @Query("SELECT * FROM places WHERE id IN (:placeIds)")
    abstract suspend fun getPlacesByIdsImmediately(placeIds: List<String>): List<Place>

    @Query("SELECT * FROM places WHERE circleId =:circleId")
    abstract fun getPlacesInCircle(circleId: String): LiveData<List<Place>>

    @Query("SELECT * FROM places WHERE circleId =:circleId")
    abstract suspend fun getPlacesInCircleImmediately(circleId: String): List<Place>

    /**
     * Observed count of the circle's places; it emits 0 for an empty circle.
     */
    @Query("SELECT COUNT(*) FROM places WHERE circleId = :circleId")
    abstract fun countInCircle(circleId: String): LiveData<Int>

    /**
     * location = :location is plain SQL equality, so a null location matches no row and yields an
     * empty list, even for rows whose location is null.
     */
    @Query("SELECT * FROM places WHERE circleId =:circleId AND location = :location AND name = :name")
    abstract suspend fun getPlacesByCircleAndLocationAndName(
        circleId: String,
        location: String?,
        name: String
    ): List<Place>
}
