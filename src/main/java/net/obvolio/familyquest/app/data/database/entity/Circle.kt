/*
 * Room entity for a circle row that also serves as the access point to its related data. Members,
 * users, user states, places, pictures and subscriptions are fetched from the app database or
 * managers, keyed by this circle's id. Every subscription check reloads the circle's subscriptions
 * and tests their active flag and product type, so each result reflects what is stored at call
 * time. The composite checks (isOnlyFreemium, isActive, shouldHaveAds, getFeatureLimits) each run
 * their own queries again.
 */
package net.obvolio.familyquest.app.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Locale
import kotlin.math.ceil
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.enums.SubscriptionProvider
import net.obvolio.familyquest.app.enums.SubscriptionType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.util.Preferences

@Entity(tableName = "circles")
data class Circle(
    @PrimaryKey
    var id: String,
    var name: String,
    var picture: String? = null
) {

    /**
     * Appends "circles/<id>/" to the configured picture base URL; for example, id "abc" gives base
     * + "circles/abc/".
     */
    val pictureBaseUrl get() = String.format(Locale.ROOT, Preferences.getPictureBaseUrl() + "circles/%s/", this.id)

    suspend fun getMembers() = AppDatabase.getInstance().circleMemberDao().getByCircleIdImmediately(this.id)
    suspend fun getUsers() = CircleMemberManager.getCircleUsersImmediately(this)
    suspend fun getUsersStates() = UserStateManager.getUsersStatesImmediately(this)
    suspend fun getByRole(role: Role) = AppDatabase.getInstance().circleMemberDao().getByRoleInCircle(this.id, role.name)

    /** The user id of the circle's owner, who created it (empty when no owner is stored). */
    suspend fun getCreatorId() = getByRole(Role.OWNER).firstOrNull()?.userId.orEmpty()

    val places get() = AppDatabase.getInstance().placeDao().getPlacesInCircle(this.id)
    suspend fun getPlacesImmediately() = AppDatabase.getInstance().placeDao().getPlacesInCircleImmediately(this.id)
    suspend fun getRoundedCircleAvatar() = PicturesManager.getRoundedCircleAvatar(this)

    suspend fun getSubscriptionByUserId(userId: String) = AppDatabase.getInstance().subscriptionDao().getByCircleIdAndUserIdImmediately(userId, this.id)

    suspend fun isPremium(): Boolean {
        val subscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id)
        return subscriptions.any { it.isActive && (it.productType == SubscriptionType.PREMIUM || it.productType == SubscriptionType.PREMIUM_TEST) }
    }

    suspend fun isFreemium(): Boolean {
        val subscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id)
        return subscriptions.any { it.isActive && it.productType == SubscriptionType.FREEMIUM }
    }

    /**
     * True only when an active freemium subscription exists and no active PREMIUM or PREMIUM_TEST
     * one does.
     */
    suspend fun isOnlyFreemium() = isFreemium() && !isPremium()
    suspend fun isActive() = isFreemium() || isPremium()

    suspend fun getRemainingDaysNumber(): Long? {
        val subscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id)
        // Among active freemium subscriptions, keeps the one expiring last; with none, the
        // function returns null.
        val freemium = subscriptions.filter { it.isActive && it.productType == SubscriptionType.FREEMIUM }.maxByOrNull { it.expirationDate!! }
        return freemium?.expirationDate?.let { expirationDate ->
            val date = TimelineManager.getDate()?.time ?: return null
            if (date > expirationDate.time) return null
            // Partial days round up; for example, 36 hours left is 1.5 days, which becomes 2. An
            // expiration equal to now gives 0, and one already past returned null above.
            return ceil((expirationDate.time - date) / (24 * 60 * 60 * 1000).toDouble()).toLong()
        }
    }

    // Locked unless some active freemium or premium subscription exists
    suspend fun isLocked(): Boolean {
        val subscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(this.id)
        // An empty subscription list counts as locked.
        return subscriptions.none {
            it.isActive && (it.productType == SubscriptionType.FREEMIUM || it.productType == SubscriptionType.PREMIUM || it.productType == SubscriptionType.PREMIUM_TEST)
        }
    }

    /**
     * `or` does not short-circuit, so both checks and their database reads always run.
     */
    suspend fun shouldHaveAds() = this.isOnlyFreemium() or this.isLocked()

    suspend fun getActiveSubscriptionFromDatabase(): Subscription? {
        val subscriptions = AppDatabase.getInstance().subscriptionDao().getByCircleIdImmediately(id).filter { it.isActive }
        // An active premium subscription is preferred; a freemium one is used only when no premium
        // one is found.
        val premium = subscriptions.firstOrNull { it.isPremium }
        return premium ?: subscriptions.firstOrNull { it.isFreemium }
    }

    suspend fun getGooglePremiumSubscriptionBy(userId: String) = AppDatabase
        .getInstance()
        .subscriptionDao()
        .getPremiumSubscriptionByUserAndCircleAndProvider(
            userId,
            this.id,
            "PREMIUM",
            SubscriptionProvider.GOOGLE.providerName
        )
        .maxByOrNull { it.expirationDate?.time ?: 0L }

    /**
     * Any non-premium circle, including a locked one, gets the freemium limits.
     */
    suspend fun getFeatureLimits(): FeatureLimits =
        if (this.isPremium()) Preferences.premiumFeatureLimits else Preferences.freemiumFeatureLimits

    suspend fun getUserStatesImmediately() = UserStateManager.getUsersStatesImmediately(this)
}
