package net.obvolio.familyquest.extension

import android.location.Geocoder
import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

import java.util.Locale

import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.LocationRequester
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.manager.LocationServicesManager
import net.obvolio.familyquest.util.Logger

/**
 * Returns a String from the [LatLng] point
 *
 * ** Example:** `LatLng(123.456, 789.123).string() == "123.456, 789.123"`
 */
fun LatLng.string(): String {
    return "${latitude}, $longitude"
}

/**
 * Returns the distance between this [LatLng] and the [latLng] given (approximated to a spherical Earth)
 *
 * @param latLng The location to calculate the distance to
 */
fun LatLng.distanceTo(latLng: LatLng): Double {
    return SphericalUtil.computeDistanceBetween(this, latLng)
}

/**
 * Returns a [Location] instance from a [LatLng]
 *
 * @param speed An optional [Float] type parameter to be added to the [Location] instance
 * that represents the speed of the user while this location is being recorded
 *
 * @param time The time [Long] representation (in millis since Unix Epoch)
 * for when the location is being recorded.*/
fun LatLng.toLocation(speed: Float? = null, time: Long? = null): Location {
    // Speed and time are set only when passed; otherwise the Location defaults stay.
    return Location("").apply {
        latitude = this@toLocation.latitude
        longitude = this@toLocation.longitude
        speed?.let { this.speed = speed }
        time?.let { this.time = time }
    }
}

/** Returns the length of this [Iterable] of LatLng points */
inline val Iterable<LatLng>.length: Double get() {
    // Sums the great-circle segments in meters; fewer than two points gives 0.
    return SphericalUtil.computeLength(this.toList())
}

/**
 * LatLngBounds.Builder.build() throws IllegalStateException when no point was included, so an
 * empty Iterable fails here.
 */
inline fun Iterable<LatLng>.getBounds(): LatLngBounds {
    val builder = LatLngBounds.builder()
    this.forEach { builder.include(it) }
    return builder.build()
}

/**
 * Offsets at 45° and 225° give the north-east and south-west corners, each padding meters from
 * this point. With padding 100 the box's diagonal is 200 m.
 */
inline fun LatLng.getBounds(padding: Double): LatLngBounds {
    return LatLngBounds.Builder()
        .include(SphericalUtil.computeOffset(this, padding, 45.0))
        .include(SphericalUtil.computeOffset(this, padding, 225.0))
        .build()
}

/**
 * Geocoder does blocking I/O. Any exception, including from an empty result list, is logged and
 * yields null.
 */
suspend fun LatLng.getCountryCode(): String? {
    return try {
        val geocoder = Geocoder(app, Locale.getDefault())
        val addresses = geocoder.getFromLocation(latitude, longitude, 1)

        if (addresses != null) {
            val address = addresses[0]
            address.countryCode
        } else null
    } catch (e: Exception) {
        Logger.error(e)
        null
    }
}

suspend inline fun LatLng.getLocationAddress(
    locationRequester: LocationRequester = LocationRequester.DEFAULT,
    shouldCache: Boolean = true,
    allowPreviouslyCachedAddresses: Boolean = true,
    allowUnknownLocation: Boolean = true,
    movementActivity: MovementActivity? = null
) = LocationServicesManager.getLocationAddress(
    latLng = this,
    locationRequester = locationRequester,
    shouldCache = shouldCache,
    allowPreviouslyCachedAddresses = allowPreviouslyCachedAddresses,
    allowUnknownLocation = allowUnknownLocation,
    movementActivity = movementActivity
)

fun LatLng.isInPlace(place: Place) = place.bounds.contains(this)

/**
 * When places overlap, the first match in list order wins; a circle limits the search to its
 * places.
 */
suspend fun LatLng.getPlaceIfExists(circle: Circle? = null): Place? {
    return if (circle != null) {
        val circleNamedPlaces = PlacesManager.getCirclePlacesImmediately(circle)
        circleNamedPlaces.firstOrNull { this in it.bounds }
    } else {
        val places = PlacesManager.getAllPlacesImmediately()
        places.firstOrNull { this in it.bounds }
    }
}
