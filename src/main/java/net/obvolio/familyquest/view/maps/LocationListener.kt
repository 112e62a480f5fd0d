/*
 * Single-method callback that delivers a Play services LocationResult.
 */
package net.obvolio.familyquest.view.maps

import com.google.android.gms.location.LocationResult

interface LocationListener {
    fun onLocationResult(locationResult: LocationResult)
}
