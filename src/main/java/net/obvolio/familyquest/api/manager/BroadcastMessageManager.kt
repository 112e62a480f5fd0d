package net.obvolio.familyquest.api.manager

import com.google.android.gms.maps.model.LatLng

import net.obvolio.familyquest.api.client.BroadcastMessageApiClient
import net.obvolio.familyquest.app.data.database.entity.Circle

/**
 * Managing BroadcastMessage API.
 */
object BroadcastMessageManager {

    /**
     * Broadcast a message
     * @param circle : Circle
     * @param message : String
     * @param coordinates : LatLng?
     */
    suspend fun broadcastMessage(
        circle: Circle,
        message: String,
        coordinates: LatLng? = null
    ): Boolean = BroadcastMessageApiClient.broadcastMessage(circle, message, coordinates)
}
