/*
 * A user record whose methods look up data tied to this user's id in the app's Room database. Each
 * query method fetches the AppDatabase singleton and hands this id, and a circle id where one is
 * needed, to a DAO. The suspend methods run their queries directly, while getConfig returns
 * LiveData. chooseCirclePremiumOrFreemium picks a circle by premium or freemium state, preferring
 * the circle stored in Preferences as current.
 */
package net.obvolio.familyquest.app.data.database.entity

import androidx.lifecycle.LiveData
import kotlinx.coroutines.coroutineScope
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.util.Preferences
import java.util.Locale

data class User(
        var id: String,
        var emailAddress: String? = null,
        var phoneNumber: String? = null,
        var deviceName: String? = null,
        var deviceId: String? = null,
        var fullName: String,
        var picture: String? = null,
        var gender: String? = null
) {
        /**
         * Set once when the object is built, so assigning a new id later leaves this tag
         * unchanged.
         */
        val markerTag = "MARKER_OF_USER_${id}"

        /**
         * Rebuilt on every read from the current id, e.g. base "B/" and id "42" give
         * "B/users/42/"; Locale.ROOT keeps the formatting the same on every device locale.
         */
        val userBaseAvatarUrl: String get() =
                String.format(Locale.ROOT, Preferences.getPictureBaseUrl() + "users/%s/", id)

        suspend fun getCircles(): List<Circle> =
                AppDatabase.getInstance().circleDao().getUserCirclesImmediately(id)

        suspend fun hasFreemiumCircle(): Boolean =
                AppDatabase.getInstance().subscriptionDao().getByUserIdAndProductTypeImmediately(id, "FREEMIUM").isNotEmpty()

        suspend fun hasUnlimitedFreemiumSubscription(): Boolean =
                AppDatabase.getInstance().subscriptionDao().getByUserIdAndProductTypeAndDurationImmediately(id, "FREEMIUM", "UNLIMITED").isNotEmpty()

        suspend fun hasNoCircles(): Boolean =
                AppDatabase.getInstance().circleDao().getUserCirclesImmediately(id).isEmpty()

        /**
         * Priority: the current circle if it is freemium or premium, then the first premium circle
         * in list order, then the first freemium one. Example: [A freemium, B premium] with
         * current circle C gives B. An empty list gives null.
         */
        suspend fun chooseCirclePremiumOrFreemium(userCircles: List<Circle>): Circle? {
                val currentCircleId = Preferences.currentCircleId

                // If current circle is in "freemium" or "premium" state, choose it anyway
                val circle = userCircles.firstOrNull { it.id == currentCircleId }
                if (circle != null) {
                        when {
                                circle.isFreemium() -> return circle
                                circle.isPremium() -> return circle
                        }
                }
                // otherwise choose the first 'premium' circle
                for (premiumCircle in userCircles) if (premiumCircle.isPremium()) return premiumCircle
                // otherwise choose the first 'freemium' circle
                for (freemiumCircle in userCircles) if (freemiumCircle.isFreemium()) return freemiumCircle
                //otherwise select nothing
                return null
        }

        fun getConfig(): LiveData<UserConfig?> = AppDatabase.getInstance().userConfigDao().getByUserId(this.id)

        suspend fun getConfigImmediately(): UserConfig? = AppDatabase.getInstance().userConfigDao().getByUserIdImmediately(this.id)

        /**
         * Yields true when either the user config or the member config for this circle is missing.
         * Only when both exist are their flags ANDed, e.g. user true with member false gives
         * false.
         */
        suspend fun isDataSharingConfigEnabled(circle: Circle) = coroutineScope {
                AppDatabase.getInstance().userConfigDao().getByUserIdImmediately(this@User.id)?.run {
                        AppDatabase.getInstance().memberConfigDao().getByUserAndCircle(this@User.id, circle.id)?.let { memberConfig ->
                                return@coroutineScope this.dataSharingEnabled && memberConfig.dataSharingEnabled
                        }
                }
                return@coroutineScope true
        }

        /**
         * The default circle is read at call time, and the !! throws NullPointerException if there
         * is no current circle.
         */
        suspend fun getMemberStateImmediately(circle: Circle = getCurrentCircle()!!) =
                AppDatabase.getInstance().memberStateDao().getByUserAndCircle(this.id, circle.id)

        suspend fun getCircleMember(circle: Circle) =
                AppDatabase.getInstance().circleMemberDao().getByUserAndCircleId(this.id, circle.id)

        /**
         * Has the same default-circle rule and NullPointerException risk as
         * getMemberStateImmediately.
         */
        suspend fun getUserStateImmediately(circle: Circle = getCurrentCircle()!!) =
                AppDatabase.getInstance().memberStateDao().getUserStateImmediately(this.id, circle.id)
}
