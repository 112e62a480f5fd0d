package net.obvolio.familyquest.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.LatLng

/**
 * Deleting a circle deletes its tasks, and changing a circle id updates circle_id here.
 */
@Entity(
    indices = [Index(value = ["circle_id"])],
    foreignKeys = [
        ForeignKey(
            entity = Circle::class,
            parentColumns = ["id"],
            childColumns = ["circle_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
/**
 * markerTag is declared in the body, so equals, hashCode and copy ignore it. It is built from id
 * only once, at construction. copy with a new id gets a new tag, but assigning id later leaves the
 * old tag.
 */
data class Task(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,

    @ColumnInfo(name = "circle_id")
    var circleId: String,

    /**
     * the text that describes the task
     */
    @ColumnInfo(name = "title")
    var title: String,

    /**
     * the member id of the member the task is assigned to, if any
     */
    @ColumnInfo(name = "assigned_member_id")
    val assignMemberId: String?,

    /**
     * the member id of the creator
     */
    @ColumnInfo(name = "creator_member_id")
    val creatorMemberId: String,

    /**
     * The points rewarded for the task
     */
    @ColumnInfo(name = "reward_points")
    val rewardPoints: Int,

    /** <SPAN style="color:orange">optional</SPAN> */
    @ColumnInfo(name = "time")
    val time: Long? = null,

    /** <SPAN style="color:orange">optional</SPAN> the for the map required data */
    @ColumnInfo(name = "location")
    val location: LatLng? = null,

    /** <SPAN style="color:orange">optional</SPAN> the for the map required data */
    @ColumnInfo(name = "address")
    val address: String? = null,

    /** <SPAN style="color:orange">optional</SPAN> additional notes on the task */
    @ColumnInfo(name = "note")
    val note: String? = null,

    @ColumnInfo(name = "is_done")
    val isDone: Boolean = false,

    @ColumnInfo(name = "contains_sub_tasks", defaultValue = "0")
    val containsSubTasks: Boolean = false
) {

    /**
     * The marker id required from the map to adjust a marker, fixed at construction
     */
    @Ignore
    val markerTag: String = "MARKER_OF_QUEST_$id"
}
