/*
 * Represents a timestamped position with optional speed and accuracy, stored as one
 * comma-separated string. serialize writes epoch millis, latitude, longitude, speed and accuracy,
 * and parse reads the same order back or returns null on bad input. distanceTo turns both events
 * into platform Location objects to get the distance in metres.
 */
package net.obvolio.familyquest.app.data.database.entity

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familyquest.util.Logger

data class LocationEvent(val date: Date,
                         val latLng: LatLng,
                         val speed: Float?,
                         val locationAccuracy: Float?) {

    companion object {
        fun parse(locationEventString: String?): LocationEvent? {
            locationEventString ?: return null
            // Fewer than five parts or an unparsable number throws; the error is logged and turned
            // into null.
            return try {
                val elements = locationEventString.split(", ")
                val dateElement = elements[0]
                val latElement = elements[1]
                val latLngElement = elements[2]
                val speedElement = elements[3]
                val locationAccuracyElement = elements[4]
                val latDouble = latElement.trim().toDouble()
                val latLngDouble = latLngElement.trim().toDouble()
                val date = Date(dateElement.trim().toLong())
                // A null written by serialize appears as "null", which toFloatOrNull maps back to
                // null, so missing values survive a round trip.
                val speed = speedElement.trim().toFloatOrNull()
                val locationAccuracy = locationAccuracyElement.trim().toFloatOrNull()
                LocationEvent(date, LatLng(latDouble, latLngDouble), speed, locationAccuracy)
            } catch (e: Exception) {
                Logger.error(e)
                null
            }
        }
    }

    fun serialize(): String = "${date.time}, ${latLng.latitude}, ${latLng.longitude}, $speed, $locationAccuracy"

    private fun getLocationFromLocationEvent(pointA: LocationEvent): Location {
        val location = Location("")
        location.latitude = pointA.latLng.latitude
        location.longitude = pointA.latLng.longitude
        return location
    }

    fun distanceTo(locationEvent: LocationEvent): Float {
        return getLocationFromLocationEvent(this).distanceTo(getLocationFromLocationEvent(locationEvent))
    }
}

/**
 * The set drops duplicate coordinates and keeps first-seen order.
 */
fun Iterable<LocationEvent>.toLatLngList(): List<LatLng> =
        map { it.latLng }.toSet().toList()
