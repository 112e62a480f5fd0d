/*
 * Reads and changes notification watch rules for circles and circle members: every setter forwards
 * to WatchRulesApiClient, while every status check reads stored rules through the watch rule DAO
 * of AppDatabase. A rule can exist at two levels, circle-wide (keyed by circle id) and per member
 * (keyed by user id and circle id), and the member-level checks merge both levels. A rule is told
 * apart by its event type name plus a filter string, which is the JSON text null for battery,
 * check-in, speed and all-places rules, or a one-key placeId JSON object for single-place rules.
 * The two updateStatusWatchRule overloads are the entry points for toggles: they flip a checked
 * state, send it, and turn failures into an error dialog.
 */
package net.obvolio.familyquest.api.manager

import android.content.Context
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.WatchRulesApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.WatchRule
import net.obvolio.familyquest.app.enums.WatchRuleEventType
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Holds no mutable state, so every answer comes from the API or the database at call time and
 * nothing is cached between calls.
 */
object WatchRulesManager {
    /**
     * Key of the JSON object that the place lookups build, so the DAO filter argument has the form
     * {"placeId":<id>}.
     */
    private const val KEY_PLACE_ID = "placeId"

    // Circle

    suspend fun getWatchRules(circle: Circle): List<WatchRule> {
        // Goes straight to the API with no database read, unlike the status checks below.
        return WatchRulesApiClient.getWatchRules(circle)
    }

    // Circle Member

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setLowBatteryWatchRuleOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
        // The WatchRule the client returns is passed back unchanged; this object does not write it
        // to the database itself.
        return WatchRulesApiClient.setLowBatteryWatchRuleOnCircleMember(circleMember, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setCheckInWatchRuleOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setCheckInWatchRuleOnCircleMember(circleMember, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setTopSpeedWatchRuleOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setTopSpeedWatchRuleOnCircleMember(circleMember, isNotificationsEnabled)
    }

    /**
     * Sends two separate requests, enter first and then exit, and drops both returned rules; if
     * the exit request throws, the enter change has already been sent and is not undone.
     */
    suspend fun setAllCirclePlacesMasterSwitchValueOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean) {
        setAllCirclePlacesEnterWatchRuleOnCircleMember(circleMember, isNotificationsEnabled)
        setAllCirclePlacesExitWatchRuleOnCircleMember(circleMember, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setPlaceEnterWatchRuleOnCircleMember(circleMember: CircleMember, place: Place, isNotificationsEnabled: Boolean): WatchRule {
        // The event type constant picks the enter rule; the exit setter below differs only in
        // PLACE_EXIT.
        return WatchRulesApiClient.setPlaceWatchRuleOnCircleMember(circleMember, place, WatchRuleEventType.PLACE_ENTER, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setPlaceExitWatchRuleOnCircleMember(circleMember: CircleMember, place: Place, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setPlaceWatchRuleOnCircleMember(circleMember, place, WatchRuleEventType.PLACE_EXIT, isNotificationsEnabled)
    }

    // Circle Members

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setLowBatteryWatchRuleOnAllCircleMembers(circle: Circle, isNotificationsEnabled: Boolean): WatchRule {
        // Circle-wide counterpart of the member setter: the rule is keyed by the circle rather
        // than by a single member.
        return WatchRulesApiClient.setLowBatteryWatchRuleOnAllCircleMembers(circle, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setCheckInWatchRuleOnAllCircleMembers(circle: Circle, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setCheckInWatchRuleOnAllCircleMembers(circle, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setTopSpeedWatchRuleOnAllCircleMembers(circle: Circle, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setTopSpeedWatchRuleOnAllCircleMembers(circle, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setPlaceEnterWatchRuleOnAllCircleMembers(circle: Circle, place: Place, isNotificationsEnabled: Boolean): WatchRule {
        // A single client method serves both place directions, and the event type argument chooses
        // which one.
        return WatchRulesApiClient.setPlaceWatchRuleOnAllCircleMembers(circle, place, WatchRuleEventType.PLACE_ENTER, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun setPlaceExitWatchRuleOnAllCircleMembers(circle: Circle, place: Place, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setPlaceWatchRuleOnAllCircleMembers(circle, place, WatchRuleEventType.PLACE_EXIT, isNotificationsEnabled)
    }

    // Circle Member Status

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun isLowBatteryNotificationEnabled(circleMember: CircleMember): Boolean {
        // The circle-wide setting acts as a gate, so a member can never be enabled while the
        // circle-wide rule is disabled; getCircle()!! throws when the member has no circle.
        if (!isLowBatteryNotificationEnabled(circleMember.getCircle()!!)) {
            return false
        }

        // Both lookups read only the local database, so the result reflects what has been stored
        // there, not the server.
        val rule = getLowBatteryWatchRuleOnAllCircleMembers(circleMember.getCircle()!!)
        val rule1 = getLowBatteryWatchRuleOnCircleMember(circleMember)
        // Merge rule: with both rules present the result is the AND of the two, with one present
        // it is that rule's flag, and with none it defaults to enabled. Example: circle rule on
        // and member rule off gives false, while no stored rules at all gives true. Because of the
        // gate above, a circle rule that reaches this point is either absent or enabled, so the
        // member rule decides.
        if (rule != null && rule1 != null) {
            return rule.isNotificationsEnabled && rule1.isNotificationsEnabled
        } else if (rule != null && rule1 == null) {
            return rule.isNotificationsEnabled
        } else if (rule == null && rule1 != null) {
            return rule1.isNotificationsEnabled
        } else if (rule == null && rule1 == null) {
            return true
        }
        return false
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun isCheckInNotificationEnabled(circleMember: CircleMember): Boolean {
        // Same gate-and-merge scheme as the low battery check, applied to CHECK_IN rules.
        if (!isCheckInNotificationEnabled(circleMember.getCircle()!!)) {
            return false
        }

        val rule = getCheckInWatchRuleOnAllCircleMembers(circleMember.getCircle()!!)
        val rule1 = getCheckInWatchRuleOnCircleMember(circleMember)
        if (rule != null && rule1 != null) {
            return rule.isNotificationsEnabled && rule1.isNotificationsEnabled
        } else if (rule != null && rule1 == null) {
            return rule.isNotificationsEnabled
        } else if (rule == null && rule1 != null) {
            return rule1.isNotificationsEnabled
        } else if (rule == null && rule1 == null) {
            return true
        }
        return false
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun isTopSpeedNotificationEnabled(circleMember: CircleMember): Boolean {
        if (!isTopSpeedNotificationEnabled(circleMember.getCircle()!!)) {
            return false
        }

        val rule = getTopSpeedWatchRuleOnAllCircleMembers(circleMember.getCircle()!!)
        // Top speed rules are stored under the HIGH_SPEED_LIMIT event type.
        val rule1 = getTopSpeedRuleOnCircleMember(circleMember)
        if (rule != null && rule1 != null) {
            return rule.isNotificationsEnabled && rule1.isNotificationsEnabled
        } else if (rule != null && rule1 == null) {
            return rule.isNotificationsEnabled
        } else if (rule == null && rule1 != null) {
            return rule1.isNotificationsEnabled
        } else if (rule == null && rule1 == null) {
            return true
        }
        return false
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun isPlaceEnterNotificationEnabled(circleMember: CircleMember, place: Place): Boolean {
        // Unlike the battery, check-in and speed checks, there is no separate circle-wide gate
        // here; a disabled circle-wide place rule still yields false through the AND in the merge.
        val rule = getPlaceEnterWatchRuleOnAllCircleMembers(circleMember.getCircle()!!, place)
        val rule1 = getPlaceEnterWatchRuleOnCircleMember(circleMember, place)
        if (rule != null && rule1 != null) {
            return rule.isNotificationsEnabled && rule1.isNotificationsEnabled
        } else if (rule != null && rule1 == null) {
            return rule.isNotificationsEnabled
        } else if (rule == null && rule1 != null) {
            return rule1.isNotificationsEnabled
        } else if (rule == null && rule1 == null) {
            return true
        }
        return false
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun isPlaceExitNotificationEnabled(circleMember: CircleMember, place: Place): Boolean {
        val rule = getPlaceExitWatchRuleOnAllCircleMembers(circleMember.getCircle()!!, place)
        val rule1 = getPlaceExitWatchRuleOnCircleMember(circleMember, place)
        if (rule != null && rule1 != null) {
            return rule.isNotificationsEnabled && rule1.isNotificationsEnabled
        } else if (rule != null && rule1 == null) {
            return rule.isNotificationsEnabled
        } else if (rule == null && rule1 != null) {
            return rule1.isNotificationsEnabled
        } else if (rule == null && rule1 == null) {
            return true
        }
        return false
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun isAllPlacesMasterSwitchEnabled(circleMember: CircleMember): Boolean {
        // Reads the member's all-places enter and exit rules, not circle-wide ones; when only one
        // of them exists, that one alone decides the switch.
        val rule = getAllCirclePlacesEnterWatchRuleOnCircleMember(circleMember)
        val rule1 = getAllCirclePlacesExitWatchRuleOnCircleMember(circleMember)
        if (rule != null && rule1 != null) {
            return rule.isNotificationsEnabled && rule1.isNotificationsEnabled
        } else if (rule != null && rule1 == null) {
            return rule.isNotificationsEnabled
        } else if (rule == null && rule1 != null) {
            return rule1.isNotificationsEnabled
        } else if (rule == null && rule1 == null) {
            return true
        }
        return false
    }

    /**
     * A circle with no stored low battery rule counts as enabled, so a rule with notifications
     * turned off is the only way to get false.
     */
    suspend fun isLowBatteryNotificationEnabled(circle: Circle): Boolean {
        val rule = getLowBatteryWatchRuleOnAllCircleMembers(circle)
        return if (rule != null) {
            rule.isNotificationsEnabled
        } else {
            true
        }
    }

    suspend fun isCheckInNotificationEnabled(circle: Circle): Boolean {
        val rule = getCheckInWatchRuleOnAllCircleMembers(circle)
        return if (rule != null) {
            rule.isNotificationsEnabled
        } else {
            true
        }
    }

    suspend fun isTopSpeedNotificationEnabled(circle: Circle): Boolean {
        val rule = getTopSpeedWatchRuleOnAllCircleMembers(circle)
        return if (rule != null) {
            rule.isNotificationsEnabled
        } else {
            true
        }
    }

    suspend fun isPlaceEnterNotificationEnabled(circle: Circle, place: Place): Boolean {
        val rule = getPlaceEnterWatchRuleOnAllCircleMembers(circle, place)
        return if (rule != null) {
            rule.isNotificationsEnabled
        } else {
            true
        }
    }

    suspend fun isPlaceExitNotificationEnabled(circle: Circle, place: Place): Boolean {
        val rule = getPlaceExitWatchRuleOnAllCircleMembers(circle, place)
        return if (rule != null) {
            rule.isNotificationsEnabled
        } else {
            true
        }
    }

    /**
     * True only when both place directions are enabled; when enter is disabled, the exit lookup is
     * skipped.
     */
    suspend fun isPlaceNotificationEnabled(circle: Circle, place: Place): Boolean {
        if (!isPlaceEnterNotificationEnabled(circle, place)) {
            return false
        }

        return isPlaceExitNotificationEnabled(circle, place)
    }

    // Helpers

    @Suppress("BooleanMethodIsAlwaysInverted")
    private suspend fun setAllCirclePlacesEnterWatchRuleOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
        // Private because callers switch both directions together through the master switch method
        // above.
        return WatchRulesApiClient.setAllCirclePlacesWatchRuleOnCircleMember(circleMember, WatchRuleEventType.PLACE_ENTER, isNotificationsEnabled)
    }

    @Suppress("BooleanMethodIsAlwaysInverted")
    private suspend fun setAllCirclePlacesExitWatchRuleOnCircleMember(circleMember: CircleMember, isNotificationsEnabled: Boolean): WatchRule {
        return WatchRulesApiClient.setAllCirclePlacesWatchRuleOnCircleMember(circleMember, WatchRuleEventType.PLACE_EXIT, isNotificationsEnabled)
    }


    /**
     * JsonNull.INSTANCE.toString() is Gson's null text, passed as the filter so this lookup
     * matches a non-place rule instead of a place rule.
     */
    private suspend fun getLowBatteryWatchRuleOnCircleMember(circleMember: CircleMember): WatchRule? {
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnCircleMember(
            circleMember.userId,
            circleMember.circleId,
            WatchRuleEventType.LOW_BATTERY.name,
            JsonNull.INSTANCE.toString()
        )
    }

    private suspend fun getCheckInWatchRuleOnCircleMember(circleMember: CircleMember): WatchRule? {
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnCircleMember(
            circleMember.userId,
            circleMember.circleId,
            WatchRuleEventType.CHECK_IN.name,
            JsonNull.INSTANCE.toString()
        )
    }

    /**
     * Shares the HIGH_SPEED_LIMIT event type with the circle-wide top speed lookup further down.
     */
    private suspend fun getTopSpeedRuleOnCircleMember(circleMember: CircleMember): WatchRule? {
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnCircleMember(
            circleMember.userId,
            circleMember.circleId,
            WatchRuleEventType.HIGH_SPEED_LIMIT.name,
            JsonNull.INSTANCE.toString()
        )
    }

    private suspend fun getAllCirclePlacesEnterWatchRuleOnCircleMember(circleMember: CircleMember): WatchRule? {
        // Uses a different DAO method that gets only the user id, event type and null filter; no
        // circle id is passed, unlike the other member lookups.
        return AppDatabase.getInstance().watchRuleDao().getWatchRulesOnCircleMember(
            circleMember.userId,
            WatchRuleEventType.PLACE_ENTER.name,
            JsonNull.INSTANCE.toString()
        )
    }

    private suspend fun getAllCirclePlacesExitWatchRuleOnCircleMember(circleMember: CircleMember): WatchRule? {
        return AppDatabase.getInstance().watchRuleDao().getWatchRulesOnCircleMember(
            circleMember.userId,
            WatchRuleEventType.PLACE_EXIT.name,
            JsonNull.INSTANCE.toString()
        )
    }

    private suspend fun getPlaceEnterWatchRuleOnCircleMember(circleMember: CircleMember, place: Place): WatchRule? {
        // The filter is rebuilt on each call; for example, if place.id were the number 7, the
        // string passed to the DAO would be {"placeId":7}.
        val placeJson = JsonObject()
        placeJson.addProperty(KEY_PLACE_ID, place.id)

        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnCircleMember(
            circleMember.userId,
            circleMember.circleId,
            WatchRuleEventType.PLACE_ENTER.name,
            placeJson.toString()
        )
    }

    private suspend fun getPlaceExitWatchRuleOnCircleMember(circleMember: CircleMember, place: Place): WatchRule? {
        val placeJson = JsonObject()
        placeJson.addProperty(KEY_PLACE_ID, place.id)

        // Same filter building as the enter lookup, with PLACE_EXIT as the event type.
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnCircleMember(
            circleMember.userId,
            circleMember.circleId,
            WatchRuleEventType.PLACE_EXIT.name,
            placeJson.toString()
        )
    }

    private suspend fun getLowBatteryWatchRuleOnAllCircleMembers(circle: Circle): WatchRule? {
        // Circle-wide lookups take only the circle id, event type and filter, with no user id.
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnAllCircleMembers(
            circle.id,
            WatchRuleEventType.LOW_BATTERY.name,
            JsonNull.INSTANCE.toString()
        )
    }

    private suspend fun getCheckInWatchRuleOnAllCircleMembers(circle: Circle): WatchRule? {
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnAllCircleMembers(
            circle.id,
            WatchRuleEventType.CHECK_IN.name,
            JsonNull.INSTANCE.toString()
        )
    }

    private suspend fun getTopSpeedWatchRuleOnAllCircleMembers(circle: Circle): WatchRule? {
        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnAllCircleMembers(
            circle.id,
            WatchRuleEventType.HIGH_SPEED_LIMIT.name,
            JsonNull.INSTANCE.toString()
        )
    }

    /**
     * Builds the same placeId filter as the member place lookups, so circle-wide and member rules
     * for one place use identical filter text.
     */
    private suspend fun getPlaceEnterWatchRuleOnAllCircleMembers(circle: Circle, place: Place): WatchRule? {
        val placeJson = JsonObject()
        placeJson.addProperty(KEY_PLACE_ID, place.id)

        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnAllCircleMembers(
            circle.id,
            WatchRuleEventType.PLACE_ENTER.name,
            placeJson.toString()
        )
    }

    private suspend fun getPlaceExitWatchRuleOnAllCircleMembers(circle: Circle, place: Place): WatchRule? {
        val placeJson = JsonObject()
        placeJson.addProperty(KEY_PLACE_ID, place.id)

        return AppDatabase.getInstance().watchRuleDao().getWatchRuleOnAllCircleMembers(
            circle.id,
            WatchRuleEventType.PLACE_EXIT.name,
            placeJson.toString()
        )
    }

    /**
     * Toggles one member-level rule: it sends the inverse of originalChecked and returns the state
     * the switch should show afterwards. Example: originalChecked true sends false and returns
     * false on success, but returns true on failure so the caller can restore the switch.
     */
    suspend fun updateStatusWatchRule(
        context: Context,
        circleMember: CircleMember,
        originalChecked: Boolean,
        place: Place?,
        watchRuleEventType: WatchRuleEventType
    ): Boolean {
        try {
            // Only the setter for the given event type is called; place is read only by the two
            // place branches.
            when(watchRuleEventType) {
                WatchRuleEventType.LOW_BATTERY -> setLowBatteryWatchRuleOnCircleMember(circleMember, !originalChecked)
                WatchRuleEventType.CHECK_IN -> setCheckInWatchRuleOnCircleMember(circleMember, !originalChecked)
                // place!! throws for a null place; that exception is caught below like an API
                // failure and produces the error dialog.
                WatchRuleEventType.PLACE_ENTER -> setPlaceEnterWatchRuleOnCircleMember(circleMember, place!!, !originalChecked)
                WatchRuleEventType.PLACE_EXIT -> setPlaceExitWatchRuleOnCircleMember(circleMember, place!!, !originalChecked)
                WatchRuleEventType.HIGH_SPEED_LIMIT -> setTopSpeedWatchRuleOnCircleMember(circleMember, !originalChecked)
            }

            // Reached only after the setter returns without throwing, so the flipped value is
            // reported only for a request that completed.
            return !originalChecked
        } catch (e: Exception) {
            Logger.error(e)
            // Any progress indicator is dismissed before the error dialog is shown.
            DialogManager.hideProgress()
            DialogManager.show(context, R.string.general_error_message, R.string.close)

        }
        // Reached only from the catch path, keeping the old state.
        return originalChecked
    }

    /**
     * Circle-wide version of the toggle: it has no member argument and resolves the circle through
     * getCurrentCircle() in every branch.
     */
    suspend fun updateStatusWatchRule(
        context: Context,
        originalChecked: Boolean,
        place: Place?,
        watchRuleEventType: WatchRuleEventType
    ): Boolean {
        try {
            when(watchRuleEventType) {
                // getCurrentCircle()!! throws when it returns null, and that exception is not an
                // ApiError, so it is not caught here.
                WatchRuleEventType.LOW_BATTERY -> setLowBatteryWatchRuleOnAllCircleMembers(getCurrentCircle()!!, !originalChecked)
                WatchRuleEventType.CHECK_IN -> setCheckInWatchRuleOnAllCircleMembers(getCurrentCircle()!!,!originalChecked)
                // place!! is evaluated after getCurrentCircle()!!, so a missing place for a place
                // event throws to the caller instead of showing the dialog.
                WatchRuleEventType.PLACE_ENTER -> setPlaceEnterWatchRuleOnAllCircleMembers(getCurrentCircle()!!, place!!, !originalChecked)
                WatchRuleEventType.PLACE_EXIT -> setPlaceExitWatchRuleOnAllCircleMembers(getCurrentCircle()!!, place!!, !originalChecked)
                WatchRuleEventType.HIGH_SPEED_LIMIT -> setTopSpeedWatchRuleOnAllCircleMembers(getCurrentCircle()!!, !originalChecked)
            }

            return !originalChecked
        } catch (e: ApiError) {
            Logger.error(e)
            DialogManager.hideProgress()
            DialogManager.show(context, R.string.general_error_message, R.string.close)
        }
        // Returned only after an ApiError, so the caller keeps its previous checked state.
        return originalChecked
    }
}
