/*
 * Room table of sub-tasks: each row is a titled checklist item with a completed flag, tied to one
 * Task by task_id.
 */
package net.obvolio.familyquest.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * NO_ACTION keeps a Task from being deleted while sub-tasks still reference it, and a changed Task
 * id cascades into task_id.
 */
@Entity(
    indices = [Index(value = ["task_id"])],
    foreignKeys = [
        ForeignKey(
            entity = Task::class,
            parentColumns = ["id"],
            childColumns = ["task_id"],
            onDelete = ForeignKey.NO_ACTION,
            onUpdate = ForeignKey.CASCADE
        )
    ]
)
data class SubTask(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,

    @ColumnInfo(name = "task_id", index = true)
    var taskId: String,

    @ColumnInfo(name = "title")
    var title: String,

    @ColumnInfo(name = "completed")
    var completed: Boolean
)
