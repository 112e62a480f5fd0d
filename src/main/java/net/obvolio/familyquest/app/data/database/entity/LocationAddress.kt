/*
 * Pairs a coordinate with its address strings; only lastTimeUsed is mutable.
 */
package net.obvolio.familyquest.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import java.util.Date

data class LocationAddress(
    val latLng: LatLng,
    val fullAddress: String,
    val mainAreaName: String,
    var lastTimeUsed: Date
)
