/*
 * Checks the subscription DAO and how subscriptions decide which of a user's circles the circle
 * DAO reports as active. The helper fixes user u1, a ten-day duration, the tutorial reason and
 * provider google, and varies id, circle, type, expiry and the active flag. One test compares
 * expiry dates with a given date. The other reads filters that take product values as strings and
 * watches one circle's list through LiveData.
 */
package net.obvolio.familyquest.app.data.database

import java.util.Date
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Subscription
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.enums.SubscriptionDuration
import net.obvolio.familyquest.app.enums.SubscriptionReason
import net.obvolio.familyquest.app.enums.SubscriptionType
import org.junit.Assert.assertEquals
import org.junit.Test

/** Subscriptions, and the active circles they decide. */
class SubscriptionDaoTest : DaoTestBase() {
    private fun subscription(id: String, circleId: String, type: SubscriptionType, expiresAt: Long, active: Boolean = true) =
        Subscription(id, "u1", circleId, null, type, SubscriptionDuration.TEN_DAYS, 1,
            SubscriptionReason.TUTORIAL_CIRCLE_CREATED, Date(expiresAt), "google", active)

    @Test
    fun aCircleIsActiveWhileAnActiveSubscriptionRunsPastTheDate() = io {
        db.userDao().insert(User("u1", fullName = "Ann"))
        // u1 owns all three circles, so membership plays no part in which circle counts as active.
        for (id in listOf("c1", "c2", "c3")) {
            db.circleDao().insert(Circle(id, id))
            db.circleMemberDao().insert(CircleMember("m$id", id, "u1", Role.OWNER, false, mutableListOf(), 0, true))
        }
        // c1 has an active subscription that expires at 2_000, c2's is inactive, and c3's expired
        // at 500.
        db.subscriptionDao().insert(subscription("s1", "c1", SubscriptionType.FREEMIUM, 2_000))
        db.subscriptionDao().insert(subscription("s2", "c2", SubscriptionType.PREMIUM, 2_000, active = false))
        db.subscriptionDao().insert(subscription("s3", "c3", SubscriptionType.PREMIUM, 500))
        // At 1_000 only c1 qualifies: c2 is inactive and c3 has expired.
        assertEquals(listOf("c1"), db.circleDao().getUserActiveCirclesImmediately("u1", Date(1_000)).map { it.id })
        // At 2_000, c1's expiry of 2_000 is not past the date, so no circle is active; the
        // comparison is strict.
        assertEquals(emptyList<Circle>(), db.circleDao().getUserActiveCirclesImmediately("u1", Date(2_000)))
    }

    @Test
    fun productFiltersReadTheStoredFormsAndDeleteAllEmptiesTheObservedList() {
        // Observation starts before the insert, so the sizes run 0, then 1 after the insert, then
        // 0 after deleteAll.
        val circleSubscriptions = db.subscriptionDao().getByCircleId("c1").values()
        io {
            db.subscriptionDao().insert(subscription("s1", "c1", SubscriptionType.FREEMIUM, 2_000))
            val dao = db.subscriptionDao()
            assertEquals(1, dao.getByUserIdAndProductTypeAndDurationImmediately("u1", "FREEMIUM", "TEN_DAYS").size)
            // The reason is passed as its normalizedForm, the form this query compares against.
            assertEquals(1, dao.getByCircleProductDetails("c1", "FREEMIUM", SubscriptionReason.TUTORIAL_CIRCLE_CREATED.normalizedForm).size)
            // The only stored subscription is FREEMIUM, so the premium lookup finds none.
            assertEquals(0, dao.getPremiumSubscriptionByUserAndCircleAndProvider("u1", "c1", "PREMIUM", "google").size)
            dao.deleteAll()
        }
        assertEquals(listOf(0, 1, 0), circleSubscriptions.map { it?.size })
    }
}
