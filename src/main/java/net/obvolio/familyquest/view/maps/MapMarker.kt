/*
 * Creates Google Maps markers for places, quests, users, user speed and driving events, and
 * records the kind and tag of the last marker it made. Each create call first sets markerType and
 * tag, then adds the marker through GoogleMap extension helpers. The user and speed variants
 * switch to the main dispatcher. If MapManager already holds a marker under the same tag, they
 * move it instead of adding another.
 */
package net.obvolio.familyquest.view.maps

import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.HistoryEvent
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.addEventMarker
import net.obvolio.familyquest.extension.addMarker
import net.obvolio.familyquest.extension.addPlaceMarker
import net.obvolio.familyquest.extension.addQuestMarker
import net.obvolio.familyquest.extension.addUserMarker
import net.obvolio.familyquest.extension.putInMask
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.util.Bitmaps
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.maps.MarkerType.DRIVING_VIOLATION
import net.obvolio.familyquest.view.maps.MarkerType.PLACE
import net.obvolio.familyquest.view.maps.MarkerType.SPEED
import net.obvolio.familyquest.view.maps.MarkerType.USER
import net.obvolio.familyquest.view.model.UserMarkerTag

/**
 * Equality and hashing come only from googleMap, so two instances on the same map are equal
 * whatever marker they last created.
 */
data class MapMarker(val googleMap: GoogleMap) {
    private var markerType: MarkerType? = null
    /**
     * Every create call sets this before adding its marker; calling getTag before any create call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var tag: String

    fun getTag() = tag
    fun getMarkerType() = markerType

    /**
     * Logs and rethrows any failure, so callers still see it; markerType and tag stay set even
     * when adding the marker fails.
     */
    fun createPlaceMarker(place: Place) = try {
        markerType = PLACE
        tag = place.markerTag
        googleMap.addPlaceMarker(
                place = place,
                tag = tag,
                placeIconBitmap = place.iconCode.onMapBitmap
        )
    } catch (e: Exception) {
        Logger.error(e)
        throw e
    }

    fun createQuestMarker(quest: Task) = try {
        markerType = PLACE
        tag = quest.markerTag
        googleMap.addQuestMarker(
                quest = quest,
                tag = tag,
                iconBitmap = Bitmaps.fromVectorDrawable(R.drawable.task_marker)
        )
    } catch (e: Exception) {
        Logger.error(e)
        throw e
    }

    /**
     * Map markers must be changed on the main thread, hence Dispatchers.Main. Returns the moved
     * existing marker or a newly added one; a null lastKnownLocation makes the !! throw in either
     * case.
     */
    suspend fun createUserMarker(userState: UserState) =
            withContext(Dispatchers.Main) {
                markerType = USER

                tag = userState.userMarkerTag

                val userMarkerTag = UserMarkerTag(
                        tag = tag,
                        isOffline = userState.isOffline,
                        lastLocationUpdateTime = userState.lastLocationUpdateTime
                )

                // A marker registered under this tag is reused, so repeated location updates move
                // one marker rather than stacking new ones.
                MapManager.usersMarkers[tag]?.apply {
                    //Move the marker
                    position = userState.lastKnownLocation!!
                    //Update data of usermarkertag which contains data that we need now
                    setTag(userMarkerTag)
                }
                        ?: run {
                            val userIcon = getUserAvatar(userState)
                            // Anchor 0.5/1 puts the icon's bottom centre on the location; zIndex 1
                            // keeps it under speed markers at zIndex 2.
                            googleMap.addUserMarker(
                                    position = userState.lastKnownLocation!!,
                                    icon = BitmapDescriptorFactory.fromBitmap(userIcon),
                                    anchorU = 0.5f,
                                    anchorV = 1f,
                                    tag = userMarkerTag,
                                    zIndex = 1f
                            )
                        }?.apply {
                            // This ?.apply follows run, so only a newly added marker gets this
                            // info window anchor.
                            setInfoWindowAnchor(0.5f, 0.2f)
                        }

            }

    /**
     * Same reuse-by-tag rule as createUserMarker: an existing speed marker is only moved to
     * initialPosition. A new one gets the speed bitmap and a bottom-centre anchor, with zIndex 2
     * so it draws above the user marker.
     */
    suspend fun createUserSpeedMarker(userState: UserState, initialPosition: LatLng) = withContext(Dispatchers.Main) {
        markerType = SPEED

        tag = userState.userSpeedMarkerTag

        val bitmap = userState.getSpeedMarkerBitmap()

        MapManager.usersSpeedMarkers[tag]?.apply {
            //Move the marker
            setPosition(initialPosition)
        }
            ?: googleMap.addMarker(
                position = initialPosition,
                icon = BitmapDescriptorFactory.fromBitmap(bitmap),
                anchorU = 0.5f,
                anchorV = 1f,
                zIndex = 2f,
                tag = tag
            )

    }

    fun createDrivingViolationMarker(drivingViolation: HistoryEvent): Marker? {
        markerType = DRIVING_VIOLATION
        // The tag is the enum name followed by the timestamp's string form, so two events with
        // equal timestamps share a tag.
        tag = DRIVING_VIOLATION.name + drivingViolation.timeStamp
        // Each supported type tints the same drawable with its own colour. Any other type throws
        // before a marker is added, and a null tinted drawable makes the !! throw.
        val bitmap: BitmapDescriptor = when (drivingViolation.eventType) {
            MQTTEventType.HARD_BRAKING -> {
                val mutableDrawable =
                        Resources.getDrawableWithTint(
                                R.drawable.drive_event_marker,
                                R.color.harsh_brakes_color)
                BitmapDescriptorFactory.fromBitmap(mutableDrawable!!.toBitmap())
            }
            MQTTEventType.RAPID_ACCELERATION -> {
                val mutableDrawable =
                        Resources.getDrawableWithTint(
                                R.drawable.drive_event_marker,
                                R.color.rapid_accel_color)
                BitmapDescriptorFactory.fromBitmap(mutableDrawable!!.toBitmap())
            }
            MQTTEventType.SPEED_LIMIT -> {
                val mutableDrawable =
                        Resources.getDrawableWithTint(
                                R.drawable.drive_event_marker,
                                R.color.speed_limit_color)
                BitmapDescriptorFactory.fromBitmap(mutableDrawable!!.toBitmap())
            }
            else -> throw IllegalArgumentException("HistoryEvent type must be a valid ticket type.")
        }
        // The formatted time becomes the marker title with no snippet; isFlat lays the icon flat
        // against the map.
        val locationTime = DateUtils.formatToPreferredTimeSystem(drivingViolation.timeStamp.time)
        return googleMap.addEventMarker(
                position = drivingViolation.location,
                title = locationTime,
                snippet = null,
                icon = bitmap,
                isFlat = true,
                tag = tag
        )
    }

    companion object {
        /**
         * The rounded avatar is clipped into the holder mask, and getMarkerBitmap then builds the
         * final marker around it. Throws if the avatar or the final bitmap is null.
         */
        suspend fun getUserAvatar(userState: UserState): Bitmap {
            val avatarBitmap = userState.getRoundedMarkerAvatar()
            val maskDrawable = Bitmaps.fromVectorDrawable(R.drawable.marker_holder_mask)

            val holder = avatarBitmap!!.putInMask(
                    mask = maskDrawable
            ).toBitmap()

            return userState.getMarkerBitmap(holder, userState)!!
        }
    }

}
