/*
 * Room queries over circle, alone or joined with circle_member to find the circles a user belongs
 * to. LiveData methods are re-emitted by Room when the tables change, and suspend methods return a
 * single read.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.Circle

@Dao
abstract class CircleDao : ParentDao<Circle>() {

    @Query("SELECT * FROM circle WHERE id = :id")
    abstract fun get(id:String): LiveData<Circle>

    @Query("SELECT * FROM circle WHERE id = :id")
    abstract suspend fun getImmediately(id:String): Circle

    @Query("SELECT * FROM circle")
    abstract fun all():LiveData<List<Circle>>

    @Query("SELECT * FROM circle")
    abstract suspend fun allImmediately(): List<Circle>

    /**
     * Nothing here makes names unique, so every circle with exactly that name is returned.
     */
    @Query("SELECT * FROM circle WHERE circle.name = :name")
    abstract suspend fun getByName(name:String): List<Circle>

    @Query("SELECT circle.* FROM circle INNER JOIN circle_member ON circle_member.circle_id = circle.id WHERE circle_member.user_id = :userId")
    abstract fun getUserCircles(userId:String) : LiveData<List<Circle>>

    /**
     * A circle counts as active when code_expire_at is later than currentDate or is NULL. With
     * currentDate 10, expiries of 5, 10 and NULL return only the NULL circle, because the test is
     * strict.
     */
    @Query("SELECT circle.* FROM circle INNER JOIN circle_member on circle_member.circle_id = circle.id where user_id = :userId AND (code_expire_at > :currentDate OR code_expire_at IS NULL)")
    abstract suspend fun getUserActiveCirclesImmediately(userId: String, currentDate: Date): List<Circle>

    @Query("SELECT circle.* FROM circle INNER JOIN circle_member ON circle_member.circle_id = circle.id WHERE circle_member.user_id = :userId")
    abstract suspend fun getUserCirclesImmediately(userId: String): List<Circle>
}
