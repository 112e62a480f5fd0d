/*
 * Shows the message card, then starts the MapView lifecycle with create and resume and asks for
 * the map asynchronously, with the holder as the callback.
 */
package net.obvolio.familyquest.view.adapter

import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show

import org.json.JSONException

internal fun ChatAdapter.OtherUserLocationMessageHolder.initMap() {
    val mapView = mapView
    try {
        with(mapView) {
            // The card is shown before map setup, so the catch below can hide it again if a
            // JSONException is thrown.
            cardGroupChatMessage.show()
            onCreate(null)
            onResume()
            getMapAsync(this@initMap)
        }
    } catch (e: JSONException) {
        cardGroupChatMessage.hide()
        e.printStackTrace()
    }
}
