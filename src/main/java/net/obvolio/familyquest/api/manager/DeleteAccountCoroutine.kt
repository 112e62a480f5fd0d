/*
 * Deletes the signed-in account and returns the app to a signed-out state. Circle subscriptions
 * and MQTT are dropped first. After a three-second pause the server and Firebase users are
 * deleted. Only then is the service stopped, local data cleared and the session signed out.
 */
package net.obvolio.familyquest.api.manager

import kotlinx.coroutines.delay

import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger

internal suspend fun UserManager.deleteAccountCoroutine() {
  try {
    // Nothing is done when no user is signed in.
    currentUser ?: return
    DataStreamReceiver.unsubscribeFromAllCircle(currentUser!!)
    MqttManager.disconnect()
    delay(3000)
    UserApiClient.deleteCurrentUser()
    FirebaseManager.deleteUser()

    MQTTForegroundService.stop(true)
    UserManager.clearLocalUserData()
    FirebaseAppEventsManager.UserProperty.logIsSignedIn(false)
    FirebaseManager.signOut()
    return
  } catch (e: Exception) {
    Logger.error(e)
    CrashlyticsManager.logException(e)
    currentUser = null
    currentCircle = null
    throw e
  }
}
