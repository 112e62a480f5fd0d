/*
 * A single shared click listener that does nothing, so taps on a map are ignored.
 */
package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

internal object NoOpMapClickListener : GoogleMap.OnMapClickListener {
    override fun onMapClick(latLng: LatLng) = Unit
}
