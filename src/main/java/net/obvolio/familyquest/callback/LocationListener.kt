/*
 * Single-method listener that is handed a Play services LocationResult, which may be null.
 */
package net.obvolio.familyquest.callback

import com.google.android.gms.location.LocationResult

interface LocationListener {

    /* methods */

    fun onLocationResult(locationResult: LocationResult?)
}
