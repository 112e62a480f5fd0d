/*
 * Forwards exceptions to CrashlyticsManager.logException. The first three methods log every
 * exception they get. logMqttException logs only when the exception's reason code, narrowed to a
 * Short, matches one of the listed values. Any other code is dropped without a record.
 */
package net.obvolio.familyquest.app.manager

import org.eclipse.paho.client.mqttv3.MqttException

object TrackingFirebaseIssuesManager {

    fun logTimeOutWhenPublishEventException(error: Exception) {
        CrashlyticsManager.logException(error)
    }

    /**
     * Logs the same way as the companion method below, which differs only in the "NO" in its name.
     */
    fun logErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(error: Exception) {
        CrashlyticsManager.logException(error)
    }

    fun logNOErrorWhenCallRequestApiForDetectBadUserNameOrPasswordErrorWhenTryingConnectToMqttBroke(error: Exception) {
        CrashlyticsManager.logException(error)
    }

    fun logMqttException(error: MqttException) {
        // Known MQTT reason codes, compared after truncation to short
        when (error.reasonCode.toShort().toInt()) {
            // All listed values fit in a Short, so they compare unchanged. A reason code of 65539
            // would wrap to 3 and also match here.
            3 -> CrashlyticsManager.logException(error)
            0 -> CrashlyticsManager.logException(error)
            32000 -> CrashlyticsManager.logException(error)
            2 -> CrashlyticsManager.logException(error)
            5 -> CrashlyticsManager.logException(error)
            32002 -> CrashlyticsManager.logException(error)
            32101 -> CrashlyticsManager.logException(error)
            32111 -> CrashlyticsManager.logException(error)
            32100 -> CrashlyticsManager.logException(error)
            32102 -> CrashlyticsManager.logException(error)
            32107 -> CrashlyticsManager.logException(error)
            32104 -> CrashlyticsManager.logException(error)
            32110 -> CrashlyticsManager.logException(error)
            32203 -> CrashlyticsManager.logException(error)
            128 -> CrashlyticsManager.logException(error)
            32106 -> CrashlyticsManager.logException(error)
            4 -> CrashlyticsManager.logException(error)
            32108 -> CrashlyticsManager.logException(error)
            1 -> CrashlyticsManager.logException(error)
            32202 -> CrashlyticsManager.logException(error)
            32103 -> CrashlyticsManager.logException(error)
            6 -> CrashlyticsManager.logException(error)
            32001 -> CrashlyticsManager.logException(error)
            32105 -> CrashlyticsManager.logException(error)
            // There is no else branch, so an unlisted code returns without logging.
            32201 -> CrashlyticsManager.logException(error)
        }
    }

}
