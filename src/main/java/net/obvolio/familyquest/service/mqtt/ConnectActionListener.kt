/*
 * Receives the outcome of an asynchronous MQTT connect attempt and turns it into the result of a
 * suspended coroutine. On success the coroutine resumes with true; on failure it resumes with the
 * connect exception. Both paths update the shared connection and subscription state kept in
 * MqttManager. That state is pushed to LiveData only while the app is foregrounded, and both paths
 * log to Crashlytics when MqttManager.logToCrashlytics is set. On a bad-credentials failure it
 * also starts a background Firebase token refresh, without waiting for it before failing the
 * continuation.
 */
package net.obvolio.familyquest.service.mqtt

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import net.obvolio.familyquest.api.core.UnauthorizedException
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Built for the continuation of one connect call; user, token and options are kept only to
 * describe the credentials in the failure log.
 */
internal class ConnectActionListener(
    private val client: MqttAndroidClient,
    private val continuation: CancellableContinuation<Boolean>,
    private val user: User,
    private val firebaseAuthenticationToken: String?,
    private val connectionOptions: MqttConnectOptions
) : IMqttActionListener {

    override fun onSuccess(asyncActionToken: IMqttToken) {
        // The connected flag is set here only when developer options are on, whereas onFailure
        // clears it whenever the app is foregrounded.
        if (app.isForegrounded && Preferences.isDeveloperOptionsEnabled()) {
            MqttManager.isConnectedLiveData().value = true
        }

        val message = "Connected successfully with id: ${client.clientId}!"
        Logger.debug("MQTT", message)

        if (MqttManager.logToCrashlytics) {
            CrashlyticsManager.log(message)
        }

        // Listeners are notified before the continuation resumes, so they see the new connection
        // before the suspended caller continues.
        MqttManager.mqttActionListeners.forEach { it.onMQTTConnectionSuccess() }

        // Detaches this listener from the token so the token no longer holds it once the outcome
        // is handled.
        asyncActionToken.actionCallback = null

        // Resuming an already resumed continuation throws IllegalStateException, so a late or
        // repeated callback is dropped; a cancelled continuation also counts as completed.
        if (!continuation.isCompleted) {
            continuation.resume(true)
        }
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {

        if (app.isForegrounded && Preferences.isDeveloperOptionsEnabled()) {
            MqttManager.isConnectedLiveData().value = false
        }

        // A failed connect leaves no subscriptions, so every topic already in the map is set to
        // false; no keys are added or removed.
        MqttManager.subscribedToTopicStateMap.keys.map {
            MqttManager.subscribedToTopicStateMap[it] = false
        }

        if (app.isForegrounded) {
            MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap
            MqttManager.isConnectedLiveData().value = false
        }

        val info =
            "onFailure while trying to connect!. continuation.isCompleted is ${continuation.isCompleted}." +
                    " Exception: ${Log.getStackTraceString(exception)}"
        Logger.error("MQTT", info)
        exception.message?.let {
            if (MqttManager.logToCrashlytics) {
                CrashlyticsManager.log(it)
            }
        }

        if (exception is MqttException) {
            // Reason code 4: bad user name or password
            if (exception.reasonCode == 4) {
                // Only whether each password is null goes into the log, never its value.
                val message = "$info, user: ${user.id}, password: " +
                        (if (firebaseAuthenticationToken == null) "null" else "<redacted>") +
                        ", connectionOptionsPassword: " +
                        (if (connectionOptions.password == null) "null" else "<redacted>")
                Logger.error("MQTT", message)

                // Runs in the app scope without being awaited; the continuation below is failed
                // without waiting for this refresh to finish.
                app.launch {
                    try {
                        UserManager.updateAuthToken(FirebaseManager.getFirebaseAuthenticationToken(true))
                        TrackingFirebaseIssuesManager.logNOErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(
                            Exception(message)
                        )
                    } catch (e: Exception) {
                        Logger.error(e)
                        // Refresh failures are reported to issue tracking, except an
                        // UnauthorizedException with errorNumber 2, which is only logged.
                        if (!(e is UnauthorizedException &&
                                    e.errorNumber == 2)
                        ) {
                            TrackingFirebaseIssuesManager.logErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(
                                e
                            )
                        }
                    }
                }
            }
            // Every MqttException is reported here, whatever its reason code.
            TrackingFirebaseIssuesManager.logMqttException(exception)
        }

        // Stays null when TimelineManager has no date.
        MqttManager.lastConnectionFailureTimeMillis = TimelineManager.getDate()?.time

        asyncActionToken.actionCallback = null
        if (!continuation.isCompleted) {
            // The exception goes to Crashlytics only when the failure is actually delivered to the
            // waiting caller.
            CrashlyticsManager.logException(Exception(exception))
            continuation.resumeWithException(exception)
        }
    }
}
