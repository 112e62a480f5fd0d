package net.obvolio.familyquest.extension

import com.google.android.gms.maps.model.LatLngBounds

/**
 * Half the corner-to-corner distance in meters; a 1000 m diagonal gives 500.
 */
val LatLngBounds.straightLineRadius get() = northeast.distanceTo(southwest) / 2
val LatLngBounds.straightLineLength get() = northeast.distanceTo(southwest)
