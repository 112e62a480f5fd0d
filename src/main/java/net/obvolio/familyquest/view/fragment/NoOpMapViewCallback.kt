/*
 * Shared callback taking a MapView that does nothing when invoked.
 */
package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.MapView

internal object NoOpMapViewCallback : (MapView) -> Unit {
    override fun invoke(map: MapView) = Unit
}
