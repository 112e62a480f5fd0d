/*
 * QuestHistory holds one timeline event (its type, acting user, assignee, circle, quest title,
 * free-form payload and time) and turns it into display values: localized headline, assignment and
 * detail strings, colors, icon, date text and a location name. Users and the circle are fetched on
 * demand through suspend calls to the user and circle managers, and callers can pass names they
 * already know to skip those lookups. The payload map supplies location and points under the
 * companion's keys. The title(), assignedTo() and details() methods each branch on eventType and
 * return null for event types they don't handle or when a required name is missing.
 */
package net.obvolio.familyquest.app.data.database.entity

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.enums.InAppNotificationType
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.isInPlace
import net.obvolio.familyquest.extension.toLatLng
import net.obvolio.familyquest.extension.ellipsizeTo
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.view.manager.DarkModeManager
import net.obvolio.familyquest.view.model.QuestHistoryItem

data class QuestHistory(

        var eventType: InAppNotificationType,
        var userId: String,
        var assigneeUserId: String?,
        var circleId: String,
        val title: String?,
        val taskId: String?,
        var payload: Map<String, Any?>,
        override var time: Long

) : QuestHistoryItem(time) {

    companion object {
        /**
         * The location payload value must be a String that toLatLng can parse, and the points
         * value may be any Number.
         */
        const val KEY_LOCATION = "latlng"
        const val KEY_POINTS = "rewardPointsDifference"
        /**
         * Every user name placed into a headline, assignment or detail string is shortened with
         * ellipsizeTo to this many characters, and so is the "you" string.
         */
        const val TITLE_NAME_MAX_CHARS = 6
    }

    var cardLocationAddress: String? = null

    suspend fun user() = UserManager.getUser(userId)

    suspend fun assigneeUser() = UserManager.getUser(assigneeUserId)

    suspend fun circle() = CircleManager.getCircle(circleId)

    // The first place (given, or of this event's circle) that contains this event's location
    suspend fun place(places: List<Place>?) =
            (places ?: circle()?.getPlacesImmediately())?.firstOrNull { location?.isInPlace(it) == true }

    /**
     * Null when the payload lacks the key or holds something other than a String there, which also
     * makes place() and getLocationName() find nothing.
     */
    val location get() = (payload[KEY_LOCATION] as? String)?.toLatLng()

    val viewDate get() = DateUtils.formatToPreferredTimeSystem(time).localizeNumberFromEnglishToArabic()

    /**
     * Yields an empty string when TimelineManager.getDate() is null; otherwise it gives the
     * formatted time, a newline, and the span measured against that timeline date rather than the
     * current clock.
     */
    val fullDateTime get() = DateUtils.formatToPreferredTimeSystem(time).let { dateTimeFormatted ->
        val date = TimelineManager.getDate()
        date?.let {
            val relativeTimeSpan = DateUtils.getRelativeTimeSpanString(time, it.time)
            "${dateTimeFormatted.localizeNumberFromEnglishToArabic()}\n($relativeTimeSpan)"
        } ?: ""
    }

    suspend fun userIconBitmap(user: User?, circle: Circle?) = PicturesManager.getRoundedUserAvatar(user, circle)

    /**
     * Only circle alert broadcasts get a highlighted background, and every other type is
     * transparent.
     */
    val background: Int get() = if (eventType == InAppNotificationType.CIRCLE_ALERT_BROADCAST)
        Resources.getColor(R.color.in_app_alert_notification_bg) else Resources.getColor(R.color.transparent)

    val textColor: Int get() = if (DarkModeManager.isDarkMode()) Resources.getColor(R.color.white)
    else Resources.getColor(R.color.black)

    val icon
        get() = when (eventType) {
            InAppNotificationType.QUEST_COMPLETED -> Resources.getDrawable(R.drawable.quest_complete)
            InAppNotificationType.QUEST_DELETED -> Resources.getDrawable(R.drawable.delete)
            InAppNotificationType.POINTS_REDEEMED -> Resources.getDrawable(R.drawable.quest_history_points_icon)
            else -> Resources.getDrawable(R.drawable.quest_history_default_icon)
        }

    /**
     * toInt truncates, so a stored 12.7 becomes 12; a missing or non-numeric value gives null.
     */
    val points get() = (payload[KEY_POINTS] as? Number)?.toInt()

    /**
     * The plain `.let` runs even when there is no location, so a missing location or address gives
     * the unknown-location string when canReturnUnknownLocation is true, and null when it is
     * false.
     */
    suspend fun getLocationName(canReturnUnknownLocation: Boolean = true) =
            location?.getLocationAddress()?.mainAreaName.let { nullableLocationName ->
                if (canReturnUnknownLocation && nullableLocationName == null) Resources.getString(R.string.unknown_location)
                else nullableLocationName
            }

    /**
     * determine if this item is expandable according to its type
     */
    val isIconExpandable: Boolean
        get() = when (eventType) {
            // non-expandable types
            InAppNotificationType.PLACE_ADDED,
            InAppNotificationType.PLACE_DELETED,
            InAppNotificationType.CIRCLE_IS_PREMIUM,
            InAppNotificationType.SUBSCRIPTION_WILL_EXPIRE
            -> false
            // expandable types
            else -> true
        }

    suspend fun title(userName: String? = null, assigneeUserName: String? = null): String? {

        // If the actor is the signed-in user, the "you" string replaces their name; otherwise a
        // passed userName is used before falling back to a user() lookup.
        val userName = (if (userId == currentUser?.id) {
            Resources.getString(R.string.you)
        } else {
            userName ?: user()?.fullName
        })?.ellipsizeTo(TITLE_NAME_MAX_CHARS)

        // A missing or empty actor name ends the method for every event type, including those that
        // would not use the name.
        if (userName.isNullOrEmpty()) {
            return null
        }

        return when (eventType) {

            InAppNotificationType.QUEST_COMPLETED -> String.format(
                    Resources.getString(R.string.quest_history_completed), userName)

            InAppNotificationType.QUEST_DELETED -> String.format(
                    Resources.getString(R.string.quest_history_deleted), userName)


            // For redeemed points the headline names the assignee rather than the actor, and if
            // the assignee is the signed-in user a fixed string with no name is used.
            InAppNotificationType.POINTS_REDEEMED -> {
                if (assigneeUserId == currentUser?.id) {
                    Resources.getString(R.string.quest_current_user_history_points_changed)
                } else {
                    val otherUserName = (
                            assigneeUserName ?: assigneeUser()?.fullName
                            )?.ellipsizeTo(TITLE_NAME_MAX_CHARS)

                    String.format(Resources.getString(R.string.quest_history_points_changed), otherUserName)
                }
            }

            InAppNotificationType.QUEST_CREATED -> String.format(
                    Resources.getString(R.string.quest_history_created), userName)

            InAppNotificationType.QUEST_UPDATED -> String.format(
                    Resources.getString(R.string.quest_history_updated), userName)


            else -> null

        }

    }

    /**
     * Only completed, created and updated quests carry an assignee line, and the `return null`
     * inside the `when` leaves the whole method for any other type.
     */
    suspend fun assignedTo(assigneeName: String? = null): String? {

        val name = when (eventType) {
            InAppNotificationType.QUEST_COMPLETED,
            InAppNotificationType.QUEST_CREATED,
            InAppNotificationType.QUEST_UPDATED -> {
                if (assigneeUserId == currentUser?.id) {
                    Resources.getString(R.string.you)
                } else {
                    assigneeName ?: assigneeUser()?.fullName
                }
            }
            else -> return null
        }

        // A null or empty name gives no assignment line at all, rather than one with a blank name.
        if (name.isNullOrEmpty()) {
            return null
        }

        return String.format(
                Resources.getString(R.string.assigned_to),
                name.ellipsizeTo(TITLE_NAME_MAX_CHARS)
        )
    }

    suspend fun details(userName: String? = null, assigneeUserName: String? = null): String? {
        return when (eventType) {

            // These quest detail strings are formatted with the event's own title, not with any
            // user name.
            InAppNotificationType.QUEST_COMPLETED -> {
                String.format(Resources.getString(R.string.quest_history_completed_details), title)
            }

            InAppNotificationType.QUEST_DELETED -> {
                String.format(Resources.getString(R.string.quest_history_deleted_details), title)
            }

            // This is the only detail string that uses names: the actor, then the assignee, then
            // the point count, each name resolved the same way as in title() and either one
            // replaced by "you" when it is the signed-in user.
            InAppNotificationType.POINTS_REDEEMED -> {

                val name = (if (userId == currentUser?.id) {
                    Resources.getString(R.string.you)
                } else {
                    userName ?: user()?.fullName
                })?.ellipsizeTo(TITLE_NAME_MAX_CHARS)

                val otherUserName = (if (assigneeUserId == currentUser?.id) {
                    Resources.getString(R.string.you)
                } else {
                    assigneeUserName ?: assigneeUser()?.fullName
                })?.ellipsizeTo(TITLE_NAME_MAX_CHARS)

                String.format(
                        Resources.getString(R.string.quest_history_points_changed_details),
                        name,
                        otherUserName,
                        points
                )
            }

            InAppNotificationType.QUEST_CREATED -> {
                String.format(Resources.getString(R.string.quest_history_created_details), title)
            }

            InAppNotificationType.QUEST_UPDATED -> {
                String.format(Resources.getString(R.string.quest_history_updated_details), title)
            }


            else -> null
        }
    }

    /**
     * Every instance reports itself as an event row, never a header, with view type 1.
     */
    override val isEvent get() = true

    override val isHeader get() = false

    override val viewType get() = 1

}
