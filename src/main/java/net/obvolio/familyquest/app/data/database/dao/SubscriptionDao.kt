/*
 * Room queries over the subscriptions table, filtering by id, circle, user, product type,
 * duration, purchase reason and purchase provider in various combinations. Each list query returns
 * every matching row, or an empty list when none match. Only get, getByCircleId and all observe
 * changes through LiveData; the rest are one-shot suspend reads.
 */
package net.obvolio.familyquest.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familyquest.app.data.database.entity.Subscription

@Dao
abstract class SubscriptionDao : ParentDao<Subscription>() {
    /**
     * Observable lookup by id; it emits null while no row has that id.
     */
    @Query("SELECT * FROM subscriptions WHERE id = :id")
    abstract fun get(id: String): LiveData<Subscription?>

    @Query("SELECT * FROM subscriptions WHERE id = :id")
    abstract suspend fun getImmediately(id: String): Subscription?

    @Query("SELECT * FROM subscriptions")
    abstract suspend fun allImmediately(): List<Subscription>

    @Query("SELECT * FROM subscriptions WHERE circleId = :circleId")
    abstract suspend fun getByCircleIdImmediately(circleId: String): List<Subscription>

    @Query("SELECT * FROM subscriptions WHERE circleId = :circleId")
    abstract fun getByCircleId(circleId: String): LiveData<List<Subscription>>

    /**
     * Both userId and circleId must match; the parameters take userId first.
     */
    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND circleId = :circleId")
    abstract suspend fun getByCircleIdAndUserIdImmediately(
        userId: String,
        circleId: String
    ): List<Subscription>

    /**
     * All three columns are compared as strings, so product type and duration must be passed in
     * their stored form.
     */
    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND productType = :productType AND subscriptionDuration = :subscriptionDuration")
    abstract suspend fun getByUserIdAndProductTypeAndDurationImmediately(
        userId: String,
        productType: String,
        subscriptionDuration: String
    ): List<Subscription>

    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND productType = :productType")
    abstract suspend fun getByUserIdAndProductTypeImmediately(
        userId: String,
        productType: String
    ): List<Subscription>

    /**
     * Circle-wide: returns any member's subscription with this product type and reason.
     */
    @Query("SELECT * FROM subscriptions WHERE circleId = :circleId AND productType = :productType AND purchaseReason = :reason")
    abstract suspend fun getByCircleProductDetails(
        circleId: String,
        productType: String,
        reason: String
    ): List<Subscription>

    /**
     * Same filter, keyed on the user instead of the circle.
     */
    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND productType = :productType AND purchaseReason = :reason")
    abstract suspend fun getByUserProductDetails(
        userId: String,
        productType: String,
        reason: String
    ): List<Subscription>

    @Query("SELECT * FROM subscriptions")
    abstract fun all(): LiveData<List<Subscription>>

    @Query("DELETE FROM subscriptions")
    abstract suspend fun deleteAll()

    /**
     * The narrowest getBy: it adds purchaseReason to the user, circle and product filter of the
     * three-argument overload.
     */
    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND circleId = :circleId AND productType = :productType AND purchaseReason = :reason")
    abstract suspend fun getBy(
        userId: String,
        circleId: String,
        productType: String,
        reason: String
    ): List<Subscription>

    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND circleId = :circleId AND productType = :productType")
    abstract suspend fun getBy(
        userId: String,
        circleId: String,
        productType: String
    ): List<Subscription>

    /**
     * The caller supplies the product type rather than the query fixing it, so the filter is user,
     * circle, product type and provider.
     */
    @Query("SELECT * FROM subscriptions WHERE userId = :userId AND circleId = :circleId AND productType = :productType AND purchaseProvider = :purchaseProvider")
    abstract suspend fun getPremiumSubscriptionByUserAndCircleAndProvider(
        userId: String,
        circleId: String,
        productType: String,
        purchaseProvider: String,
    ): List<Subscription>
}
