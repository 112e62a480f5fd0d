/*
 * Wraps an in-app notification as a timeline event row and derives its display values from its
 * type, payload and time. The user, circle and place lookups suspend and go through the user and
 * circle managers. The location is parsed from the payload string under KEY_LOCATION on each read,
 * and the place match and location name both build on it. Colours, icon and date texts are
 * recomputed on each access from the event type, the dark mode flag and the TimelineManager date.
 */
package net.obvolio.familyquest.app.data.database.entity

import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.InAppNotificationType
import net.obvolio.familyquest.app.enums.InAppNotificationType.CIRCLE_ALERT_BROADCAST
import net.obvolio.familyquest.app.enums.InAppNotificationType.CIRCLE_IS_PREMIUM
import net.obvolio.familyquest.app.enums.InAppNotificationType.MESSAGE_BROADCAST
import net.obvolio.familyquest.app.enums.InAppNotificationType.PLACE_ADDED
import net.obvolio.familyquest.app.enums.InAppNotificationType.PLACE_DELETED
import net.obvolio.familyquest.app.enums.InAppNotificationType.SUBSCRIPTION_WILL_EXPIRE
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.isInPlace
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.extension.toLatLng
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.view.manager.DarkModeManager
import net.obvolio.familyquest.view.model.InteractionItem

data class Interaction(
    var eventType: InAppNotificationType,
    var isSeen: Boolean,
    var userId: String,
    var circleId: String,
    val message: String,
    var payload: Map<String, Any>,
    override var time: Long
) : InteractionItem(time) {

    /**
     * Starts as null, and no member of this class assigns it.
     */
    var cardLocationAddress: String? = null

    companion object {
        const val KEY_LOCATION = "latlng"
        const val KEY_MESSAGE = "message"
        const val TITLE_NAME_MAX_CHARS = 12
    }

    suspend fun user() = UserManager.getUser(userId)

    suspend fun circle() = CircleManager.getCircle(circleId)

    // Uses the given places, or falls back to the places of this interaction's circle.
    suspend fun place(places: List<Place>?) = (places ?: circle()?.getPlacesImmediately())?.find {
        // When the payload has no parseable location, no place matches and the result is null. It
        // is also null when no list is given and the circle lookup yields null.
        location?.isInPlace(it) == true
    }

    /**
     * A missing entry or a non-String entry gives null instead of throwing.
     */
    val location: LatLng?
        get() = (payload[KEY_LOCATION] as? String)?.toLatLng()

    suspend fun userIconBitmap(user: User?, circle: Circle) =
        PicturesManager.getRoundedUserAvatar(user, circle)

    /**
     * The fixed values for isHeader (false), isEvent (true) and viewType (1) mark this as an event
     * row, never a header, among InteractionItem rows.
     */
    override val isHeader: Boolean get() = false

    override val isEvent: Boolean get() = true

    override val viewType: Int get() = 1

    val viewDate: String
        get() = DateUtils.formatToPreferredTimeSystem(time).localizeNumberFromEnglishToArabic()

    suspend fun getLocationName(canReturnUnknownLocation: Boolean = true): String? {
        val locationAddress = location?.getLocationAddress()?.mainAreaName
        // With the default flag, a missing address becomes the localized unknown-location string.
        // Passing false returns null instead.
        return if (canReturnUnknownLocation && locationAddress == null)
            Resources.getString(R.string.unknown_location)
        else locationAddress
    }

    val fullDateTime: String
        get() {
            val time = DateUtils.formatToPreferredTimeSystem(this.time)
            // With no timeline date the whole value is an empty string, not just the relative
            // part. Otherwise it is the time, a newline, then the relative span in parentheses.
            return TimelineManager.getDate()?.time?.let { date ->
                val relativeTime = DateUtils.getRelativeTimeSpanString(this.time, date)
                "${time.localizeNumberFromEnglishToArabic()}\n($relativeTime)"
            } ?: ""
        }

    fun isIconExpandable() = when (eventType) {
        // These four types return false. Every other type returns true.
        PLACE_ADDED, PLACE_DELETED, CIRCLE_IS_PREMIUM, SUBSCRIPTION_WILL_EXPIRE -> false
        else -> true
    }

    val background: Int
        get() = when (eventType) {
            // Only circle alert broadcasts get a tinted background. All others are transparent.
            CIRCLE_ALERT_BROADCAST -> Resources.getColor(R.color.in_app_alert_notification_bg)
            else -> Resources.getColor(R.color.transparent)
        }

    val textColor: Int
        get() = when (DarkModeManager.isDarkMode()) {
            true -> Resources.getColor(R.color.white)
            false -> Resources.getColor(R.color.black)
        }

    val icon: Drawable?
        get() = when (eventType) {
            // Any type other than a message broadcast falls back to the broadcast icon.
            MESSAGE_BROADCAST -> Resources.getDrawable(R.drawable.message)
            else -> Resources.getDrawable(R.drawable.new_broadcast)
        }
}
