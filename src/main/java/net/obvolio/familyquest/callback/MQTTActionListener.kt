/*
 * Reports MQTT connection success and loss; the message hook is suspending, so it must be called
 * from a coroutine.
 */
package net.obvolio.familyquest.callback

interface MQTTActionListener {

    /* methods */
    suspend fun onMessageReceivedInBackground()
    fun onMQTTConnectionSuccess()
    fun onMQTTConnectionLost()
}
