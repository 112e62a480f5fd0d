/*
 * Both measure the corner-to-corner diagonal of the bounds in metres; the radius is half of it.
 */
package net.obvolio.familyquest.extension

import com.google.android.gms.maps.model.LatLngBounds

fun LatLngBounds.getStraightLineRadius() = northeast.distanceTo(southwest) / 2
fun LatLngBounds.getStraightLineLength() = northeast.distanceTo(southwest)
