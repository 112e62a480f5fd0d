/*
 * Checks the circle, user, circle member and member config DAOs, which are linked through
 * membership rows that tie a user to a circle with a role. seed() writes two circles, two users
 * and three memberships: u1 owns c1 and belongs to c2, and u2 belongs to c1. The tests cover the
 * insert conflict modes, lookups that join through memberships, a delete that cascades to
 * memberships, and a member count observed through LiveData.
 */
package net.obvolio.familyquest.app.data.database

import android.database.sqlite.SQLiteConstraintException
import com.google.gson.JsonObject
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.MemberConfig
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Circles, their members, users and member configs. */
class CircleDaosTest : DaoTestBase() {
    /**
     * Builds a member with fixed values for the other flags and fields, so only id, circle, user
     * and role vary in these tests.
     */
    private fun member(id: String, circleId: String, userId: String, role: Role = Role.MEMBER) =
        CircleMember(id, circleId, userId, role, false, mutableListOf(), 0, true)

    private fun seed() = io {
        db.circleDao().insert(Circle("c1", "Family"))
        db.circleDao().insert(Circle("c2", "Friends"))
        db.userDao().insert(User("u1", fullName = "Ann"))
        db.userDao().insert(User("u2", fullName = "Bob"))
        db.circleMemberDao().insert(member("m1", "c1", "u1", Role.OWNER))
        db.circleMemberDao().insert(member("m2", "c1", "u2"))
        db.circleMemberDao().insert(member("m3", "c2", "u1"))
    }

    @Test
    fun insertAbortsOnAClashWhileInsertIgnoreAndUpsertKeepOneRow() = io {
        db.circleDao().insert(Circle("c1", "Family"))
        // A plain insert on an existing id throws SQLiteConstraintException instead of replacing
        // the row.
        assertEquals(SQLiteConstraintException::class, runCatching { db.circleDao().insert(Circle("c1", "x")) }.exceptionOrNull()!!::class)
        // An ignored insert reports -1 in place of a row id and leaves the stored row as it was.
        assertEquals(-1L, db.circleDao().insertIgnore(Circle("c1", "x")))
        // The upsert returns 1 and leaves a single row, now named Home.
        assertEquals(1, db.circleDao().upsert(Circle("c1", "Home")))
        assertEquals(listOf(Circle("c1", "Home")), db.circleDao().allImmediately())
    }

    @Test
    fun circlesAndUsersAreLinkedThroughTheirMemberships() {
        seed()
        io {
            assertEquals(setOf("c1", "c2"), db.circleDao().getUserCirclesImmediately("u1").map { it.id }.toSet())
            assertEquals(setOf("u1", "u2"), db.userDao().getCircleUsersImmediately("c1").map { it.id }.toSet())
            assertEquals("m2", db.circleMemberDao().getByUserAndCircleId("u2", "c1")?.id)
            // The role is passed by its enum name, and only m1 holds OWNER in c1.
            assertEquals(listOf("m1"), db.circleMemberDao().getByRoleInCircle("c1", Role.OWNER.name).map { it.id })
            db.memberConfigDao().insert(MemberConfig("mc1", false, "m1", JsonObject()))
            db.memberConfigDao().insert(MemberConfig("mc3", true, "m3", JsonObject()))
            // mc1 hangs on membership m1, which is u1 in c1, so its stored false is read back.
            assertEquals(false, db.memberConfigDao().getByUserAndCircle("u1", "c1")?.dataSharingEnabled)
            // Both of u1's configs come back, one per circle, through m1 and m3.
            assertEquals(setOf("mc1", "mc3"), db.memberConfigDao().getMemberConfigs("u1").map { it.id }.toSet())
            // Deleting a user removes the user's memberships with it.
            db.userDao().deleteUsers(listOf("u2"))
            assertNull(db.circleMemberDao().getImmediately("m2"))
        }
    }

    @Test
    fun observedMembersFollowInsertsAndDeletes() {
        seed()
        // The count starts at 2 from seed(). Adding u3's membership makes it 3, and deleting m1
        // brings it back to 2. The user insert alone leaves the count at 2, so values() records
        // nothing for it.
        val counts = db.circleMemberDao().countInCircle("c1").values()
        io { db.userDao().insert(User("u3", fullName = "Cid")) }
        io { db.circleMemberDao().insert(member("m4", "c1", "u3")) }
        // A newly built m1 equal to the seeded one removes the stored row, because Room deletes by
        // primary key.
        io { db.circleMemberDao().delete(member("m1", "c1", "u1")) }
        assertEquals(listOf(2, 3, 2), counts)
    }
}
