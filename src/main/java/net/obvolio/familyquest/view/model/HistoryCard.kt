/*
 * Holds one history entry for a circle member: its event type, time span, stored activity,
 * location events and a free-form payload map. All display values are derived on demand. title
 * picks a format string by event type and fills it with either a stay location from locationName
 * or a trip length built from the event coordinates by the companion helpers. details formats the
 * time range with its duration, and locationName may write a resolved address back to the activity
 * in the database on a background coroutine.
 */
package net.obvolio.familyquest.view.model

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.HistoryActivity
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.enums.HistoryEventType
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.length
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.extension.metersToFeet
import net.obvolio.familyquest.extension.metersToKilometers
import net.obvolio.familyquest.extension.metersToMiles
import net.obvolio.familyquest.extension.minus
import net.obvolio.familyquest.util.DateUtils

/**
 * startTime overrides the value passed to HistoryItem, so items keep sorting by the card's own
 * start time.
 */
data class HistoryCard(
    var activityId: String?,
    val circleMemberId: String,
    val eventType: HistoryEventType,
    override var startTime: Date,
    var endTime: Date,
    var activity: HistoryActivity,
    var events: List<HistoryEvent>,
    var payload: Map<String, Any?>
) : HistoryItem(startTime) {
    /**
     * The cast throws ClassCastException if the payload holds a non-String under "placeId"; a
     * missing key yields null.
     */
    val placeId: String? get() = payload["placeId"] as String?

    suspend fun place() = placeId?.let { PlacesManager.getPlaceImmediately(it) }

    suspend fun locationName(): String? {
        // Only stationary cards that have an activityId get a name; every other case returns null,
        // and title then falls back to the unknown-location string.
        if (listOf(HistoryEventType.STATIONARY_IN_PLACE, HistoryEventType.STATIONARY_IN_LOCATION).contains(
                eventType
            ) && activityId != null
        ) {
            // Fallback order: payload name, then the cached activity.idlingAddress, then the main
            // area of the first coordinate's address, then the unknown-location string.
            val name = payload["name"] as String?
            return Resources.getString(
                R.string.unknown_location,
                getCurrentUser()!!.gender
            ).let { unknownLocation ->
                name ?: activity.idlingAddress ?: latLngs.firstOrNull()
                    ?.getLocationAddress()?.mainAreaName?.also { address ->
                        // Store the resolved address on the activity so it is not looked up again
                        CoroutineScope(Dispatchers.Default).launch {
                            // This launches in a scope not tied to the caller, so the name is
                            // returned before the upsert finishes. Later calls find idlingAddress
                            // set and skip the address lookup.
                            activity.idlingAddress = address
                            AppDatabase.getInstance().historyActivityDao().upsert(activity)
                        }
                    } ?: unknownLocation
            }
        }
        return null
    }

    /**
     * Only the three event types below are handled; any other type throws, so callers must filter
     * cards before asking for a title.
     */
    suspend fun title(isImperial: Boolean, gender: String?): String {
        return when (eventType) {
            HistoryEventType.STATIONARY_IN_LOCATION,
            HistoryEventType.STATIONARY_IN_PLACE -> {
                String.format(
                    Resources.getString(R.string.stayed_at, gender),
                    locationName() ?: Resources.getString(R.string.unknown_location, gender)
                )
            }
            HistoryEventType.ON_FOOT -> String.format(
                Resources.getString(
                    R.string.on_foot_trip,
                    gender
                ),
                getCardLengthAndUnit(isImperial)
            )
            HistoryEventType.IN_VEHICLE -> String.format(
                Resources.getString(
                    R.string.in_vehicle_drive,
                    gender
                ),
                getCardLengthAndUnit(isImperial)
            )
            else -> throw IllegalArgumentException("History event type is not supported here")
        }
    }

    /**
     * Rebuilt on every read. Each space-separated token of the duration has one leading "0"
     * removed, e.g. "05" becomes "5". The whole duration is then passed through the Arabic digit
     * localizer.
     */
    val details: String
        get() {
            val duration = endTime.minus(startTime)
                .split(" ")
                .toMutableList()
                .apply {
                    forEachIndexed { index, s ->
                        this[index] = s.removePrefix("0")
                    }
                }
                .joinToString(" ")
            return "${DateUtils.formatToPreferredTimeSystem(startTime.time)} - ${
                DateUtils.formatToPreferredTimeSystem(
                    endTime.time
                )
            } (${duration.localizeNumberFromEnglishToArabic()})"
        }


    /**
     * One coordinate per event, in list order; trip length and the fallback address both depend on
     * this order.
     */
    val latLngs: List<LatLng> get() = events.map { it.location }

    /**
     * Only in-vehicle trips show a map.
     */
    fun hasMap(): Boolean = when (eventType) {
        HistoryEventType.IN_VEHICLE -> true
        else -> false
    }

    @DrawableRes
    suspend fun iconResource(): Int {
        // The question marker stays for idle cards, and for place stays whose place or iconCode is
        // null.
        var drawableId = R.drawable.question_marker
        when (eventType) {
            HistoryEventType.STATIONARY_IN_PLACE -> {
                place()?.iconCode?.let { drawableId = it.historyResource }
            }
            HistoryEventType.ON_FOOT -> drawableId = R.drawable.walk_card_icon
            HistoryEventType.IN_VEHICLE -> drawableId = R.drawable.drive_card_icon
            else -> {}
        }
        return drawableId
    }

    fun isWalk() = eventType == HistoryEventType.ON_FOOT

    fun isDrive() = eventType == HistoryEventType.IN_VEHICLE

    fun isIdle() = eventType == HistoryEventType.STATIONARY_IN_LOCATION

    fun isPlaceStay() = eventType == HistoryEventType.STATIONARY_IN_PLACE

    /**
     * Number and unit are computed separately from the same length, so both rely on the shared
     * thresholds below to agree.
     */
    private fun getCardLengthAndUnit(isImperial: Boolean): String {
        return "${getCardLength(latLngs.length, isImperial)} ${
            getCardLengthCode(
                latLngs.length,
                isImperial
            )
        }"
    }

    override fun toString(): String =
        "HistoryCard(activityId=$activityId, circleMemberId=$circleMemberId, type=$eventType, " +
            "startTime=$startTime, endTime=$endTime, activity=$activity, events=$events, payload=$payload)"

    companion object {
        /**
         * Input is in meters. Imperial switches from feet to miles at 1609; metric switches from
         * rounded meters to kilometers at 1000. For example, 800.4 metric gives "800" with the
         * meter code. These thresholds must match getCardLengthCode.
         */
        fun getCardLength(tripLength: Double, isImperial: Boolean): String {
            return if (isImperial) {
                if (tripLength >= 1609) {
                    tripLength.metersToMiles().localizeNumberFromEnglishToArabic()
                } else tripLength.metersToFeet().localizeNumberFromEnglishToArabic()

            } else {
                if (tripLength >= 1000) {
                    tripLength.metersToKilometers().localizeNumberFromEnglishToArabic()
                } else tripLength.roundToInt().localizeNumberFromEnglishToArabic()
            }
        }

        /**
         * Gender may be null here when there is no current user, unlike in locationName.
         */
        fun getCardLengthCode(tripLength: Double, isImperial: Boolean): String {
            return if (isImperial) {
                if (tripLength >= 1609) {
                    Resources.getString(R.string.miles_code, getCurrentUser()?.gender)
                } else {
                    Resources.getString(R.string.feet, getCurrentUser()?.gender)
                }
            } else {
                if (tripLength >= 1000) {
                    Resources.getString(R.string.kilometers_code, getCurrentUser()?.gender)
                } else {
                    Resources.getString(R.string.meter_code, getCurrentUser()?.gender)
                }
            }
        }
    }

    /**
     * Constant 1 marks this item as a card for HistoryItem consumers.
     */
    override val type: Int get() = 1
}
