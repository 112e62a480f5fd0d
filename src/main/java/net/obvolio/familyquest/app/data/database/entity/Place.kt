/*
 * Describes a saved place in a circle, with ways to compare it, check its circle and turn it into
 * a dated location address.
 */
package net.obvolio.familyquest.app.data.database.entity

import com.google.android.gms.maps.model.LatLng

import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.manager.TimelineManager

data class Place(
    var id: String,
    var name: String,
    var circleId: String,
    var coordinates: LatLng,
    var address: String,
    var radius: Int,
    var iconCode: PlaceIcon
) {
    /**
     * Set once from id when the place is built, so a later change to id leaves the tag as it was.
     */
    val markerTag: String = "MARKER_OF_PLACE_$id"

    fun belongsToCurrentCircle(): Boolean {
        // Throws if no current circle exists, because of the non-null assertion.
        val currentCircle = getCurrentCircle()!!
        return currentCircle.id == circleId
    }

    /**
     * Compares every field except id.
     */
    fun equals(
        name: String,
        circleId: String,
        coordinates: LatLng,
        address: String,
        radius: Int,
        iconCode: PlaceIcon
    ): Boolean {
        return name == this.name && circleId == this.circleId
                && coordinates == this.coordinates && address == this.address
                && radius == this.radius && iconCode == this.iconCode
    }

    fun getLocationAddress(): LocationAddress? {
        // Returns null when the timeline has no date.
        val date = TimelineManager.getDate() ?: return null
        return LocationAddress(coordinates, address, name, date)
    }
}
