/*
 * Starts the holder's MapView lifecycle by hand with create and resume, then asks for the map
 * asynchronously, with the holder as the callback. Any JSONException is logged.
 */
package net.obvolio.familyquest.view.adapter

import net.obvolio.familyquest.util.Logger

import org.json.JSONException

internal fun ChatAdapter.MyUserLocationMessageHolder.initMap() {
    val mapView = mapView
    try {
        with(mapView) {
            onCreate(null)
            onResume()
            getMapAsync(this@initMap)
        }
    } catch (e: JSONException) {
        Logger.error(e)
    }
}
