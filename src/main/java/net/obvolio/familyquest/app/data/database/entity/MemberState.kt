/*
 * Holds one circle member's latest reported device, location and movement status, keyed by several
 * ids. Most fields are nullable, and null means no value has been reported.
 * isLocationSharingEnabled and isAppDataSharingEnabled treat an unreported flag as enabled, while
 * isInVehicle treats it as false.
 */
package net.obvolio.familyquest.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.app.enums.MovementActivity

data class MemberState(
    var id: String,
    var circleMemberId: String,
    var userId: String,
    var circleId: String,
    var lastKnownLocation: LatLng? = null,
    var batteryLevel: Int? = null,
    var batteryCharging: Boolean? = null,
    var signedIn: Boolean? = null,
    var lastUpdateTime: Long? = null,
    var lastLocationUpdateTime: Long? = null,
    var systemLocationSharingEnabled: Boolean? = null,
    var locationPermissionEnabled: Boolean? = null,
    var dataSharingEnabled: Boolean? = null,
    var batterySaverModeEnabled: Boolean? = null,
    var placeName: String? = null,
    var placeAddress: String? = null,
    var movementActivity: MovementActivity? = null,
    var speed: Float? = null,
    var creationTime: Long,
    var lastRequestedAlertTime: Long? = null,
    var wifiEnabled: Boolean? = null,
    var physicalActivityPermissionEnabled: Boolean? = null,
    var batteryOptimizationEnabled: Boolean? = null
) {

    /**
     * True unless either flag is explicitly false. For example, system sharing null and permission
     * false gives false.
     */
    val isLocationSharingEnabled: Boolean
        get() = (systemLocationSharingEnabled == null || systemLocationSharingEnabled!!)
                && (locationPermissionEnabled == null || locationPermissionEnabled!!)

    /**
     * A null flag counts as enabled.
     */
    val isAppDataSharingEnabled: Boolean
        get() = dataSharingEnabled ?: true

    /**
     * Only IN_VEHICLE_ENTERED gives true. A null or any other activity gives false.
     */
    val isInVehicle: Boolean
        get() = movementActivity == MovementActivity.IN_VEHICLE_ENTERED
}
