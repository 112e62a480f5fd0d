/*
 * Posts a message to a circle through the broadcast endpoint, optionally tagged with coordinates,
 * and keeps a locally stored count of sent broadcasts when the current circle is freemium only.
 * broadcastMessage builds the request body, logs before and after the call, bumps the counter only
 * after the call returns, and turns an ApiError into a RuntimeException.
 */
package net.obvolio.familyquest.api.client

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.HttpMethod
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.string
import net.obvolio.familyquest.util.Preferences

@Suppress("BlockingMethodInNonBlockingContext")
object BroadcastMessageApiClient : ApiClient() {

    private const val POST_BROADCAST_API = "api/message-broadcasts"

    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_COORDINATES = "coordinates"
    private const val KEY_MESSAGE = "message"

    suspend fun broadcastMessage(
        circle: Circle, message: String, coordinates: LatLng? = null
    ) = withContext(Dispatchers.Default) {
        val parameters = HashMap<String, Any>().apply {
            this[KEY_CIRCLE_ID] = circle.id
            this[KEY_MESSAGE] = message
            // The coordinates key is sent only when coordinates are non-null.
            coordinates?.let { this[KEY_COORDINATES] = it.string() }
        }
        try {
            CrashlyticsManager.log("Broadcast message started, user id:${getCurrentUser()?.id}, circle id:${circle.id}, coordinates:$coordinates")
            call(POST_BROADCAST_API, parameters, method = HttpMethod.POST)
            CrashlyticsManager.log("Broadcast message is successful")
            // Shadows the circle argument, so the freemium check uses the current circle rather
            // than the one the message was sent to.
            val circle = getCurrentCircle()
            // Only freemium circles count the broadcast messages sent
            if (circle != null && circle.isOnlyFreemium()) {
                // Reached only after the call returned without an ApiError, so a failed broadcast
                // never adds to the count.
                Preferences.settUserBroadcastMessageCount(Preferences.getUserSendBroadcastMessageCount() + 1)
            }
        } catch (e: ApiError) {
            // Only ApiError is caught here; any other exception from the call or the logging
            // propagates unchanged.
            throw RuntimeException("Could not broadcast message, cause: ", e)
        }
        // The coroutine returns true whenever no exception escaped.
        true
    }

}
