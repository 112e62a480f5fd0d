/*
 * Room DAO for WatchRule rows. Rules are looked up by id, by watcherId with an event type and
 * payload, by circle, or for the shared allCircleMembers watcher value. Single-rule queries return
 * null when nothing matches and the first row when several do. List queries return an empty list
 * instead.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.app.data.database.entity.WatchRule

@Dao
abstract class WatchRuleDao : ParentDao<WatchRule>() {

    @Query("SELECT * FROM watchRule WHERE id = :id")
    abstract fun get(id: String): LiveData<WatchRule?>

    /**
     * One-shot form of get, returning null for an unknown id.
     */
    @Query("SELECT * FROM watchRule WHERE id = :id")
    abstract suspend fun getImmediately(id: String): WatchRule?

    @Query("SELECT * FROM watchRule WHERE watcherId = :watchedUserId And eventType = :eventType")
    abstract suspend fun getByWatchedIdAndEventType(watchedUserId: String, eventType: String): List<WatchRule>

    /**
     * The watchedUserId parameter is compared with the watcherId column, and circleId with the
     * watchedId column. All four conditions must hold.
     */
    @Query("SELECT * FROM watchRule WHERE watcherId = :watchedUserId AND watchedId = :circleId And eventType = :eventType And eventPayloadId = :eventPayload")
    abstract suspend fun getWatchRuleOnCircleMember(
        watchedUserId: String, circleId: String, eventType: String, eventPayload: String
    ): WatchRule?

    @Query("SELECT * FROM watchRule WHERE watcherId = :watchedUserId AND eventType = :eventType And eventPayloadId = :eventPayload")
    abstract suspend fun getWatchRulesOnCircleMember(
        watchedUserId: String, eventType: String, eventPayload: String
    ): WatchRule?

    @Query("SELECT * FROM watchRule WHERE watcherId = '${MapManager.allCircleMembers}' AND watchedId = :circleId And eventType = :eventType And eventPayloadId = :eventPayload")
    abstract suspend fun getWatchRuleOnAllCircleMembers(
        circleId: String, eventType: String, eventPayload: String
    ): WatchRule?

    // ------===============------ Immediate live data ------===============------

    @Query("SELECT * FROM watchRule")
    abstract fun all(): LiveData<List<WatchRule>>

    @Query("SELECT * FROM watchRule")
    abstract suspend fun allImmediately(): List<WatchRule>

    /**
     * Collects rules whose watcher is the circle id itself or any user linked to that circle in
     * circle_user_crossRef.
     */
    @Query("SELECT * FROM watchRule WHERE watcherId = :circleId OR watcherId IN (SELECT userID FROM circle_user_crossRef WHERE circleId = :circleId)")
    abstract suspend fun getByCircleIdImmediately(circleId: String): List<WatchRule>
}
