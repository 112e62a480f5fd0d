/*
 * Reacts to connectivity changes. Only a change to connected does anything: it launches a
 * coroutine on the app scope and resubscribes the data stream receiver for the current user and
 * circle. This happens only if the app is in the foreground and both the user and the circle are
 * set.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.util.Logger

object ConnectivityManager {

    fun onInternetConnectionStateChanged(enabled: Boolean) {
        if (enabled) {
            app.launch {
                // The foreground state is read when the coroutine runs, not when the event
                // arrives. A null user or circle ends the coroutine quietly without subscribing.
                if (app.isForegrounded) {
                    val user: User = currentUser ?: return@launch
                    val circle: Circle = currentCircle ?: return@launch

                    Logger.debug("onInternetConnectionStateChanged to true & the app is foregrounded, because of that we need to subscribe to MQTT topics!")
                    DataStreamReceiver.subscribe(user, circle)
                }
            }
        }
    }
}
