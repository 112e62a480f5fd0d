/*
 * Ends the current user's session: unsubscribes from circle data streams, optionally tells the
 * server, cancels notifications, signs out of Firebase, stops MQTT, clears local user data and
 * deletes the Firebase installation in the background. Any exception is logged, reported to
 * Crashlytics, clears currentUser and currentCircle, and is rethrown.
 */
package net.obvolio.familyquest.api.manager

import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger

suspend fun signOutCurrentUser(informServer: Boolean, signoutCause: SignInStateManager.SignOutCause) {
    try {
        // With no signed-in user there is nothing to end, so the call does nothing.
        if (currentUser == null) {
            return
        }

        DataStreamReceiver.unsubscribeFromAllCircle(currentUser!!)

        if (informServer) {
            try {
                CircleManager.executeOnAllCircles { SignInStateManager.publishSignOutEvent(it, signoutCause) }
                UserApiClient.stopServerNotifications()
            } catch (e: Exception) {
                Logger.error("Error occurred while pushing sign out event / stopping server notifications!")
                // Rethrowing hands control to the outer handler, so local data is not cleared, but
                // the current user and circle are still nulled.
                throw e
            }
        }

        // A failure while cancelling notifications is ignored, so sign-out carries on.
        try {
            NotificationsManager.cancelAllNotifications()
        } catch (e: Exception) {
        }

        FirebaseManager.signOut()

        MQTTForegroundService.stop(true)
        UserManager.clearLocalUserData()

        // Installation deletion runs in its own coroutine on app and is not awaited; its result is
        // only logged.
        app.launch {
            try {
                FirebaseInstallations.getInstance().delete().addOnCompleteListener {
                    if (it.isSuccessful) {
                        Logger.debug("Firebase installations deleted")
                    } else {
                        Logger.error("Unable to delete Installation")
                    }
                }
            } catch (e: Exception) {
                Logger.error("Error while deleting Firebase Instance Id!")
            }
        }

        MqttManager.disconnect()

        FirebaseAppEventsManager.AppEvent.logLogoutSuccessEvent(signoutCause.cause)
        FirebaseAppEventsManager.UserProperty.logIsSignedIn(false)
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)

        currentUser = null
        currentCircle = null

        throw e
    }
}
