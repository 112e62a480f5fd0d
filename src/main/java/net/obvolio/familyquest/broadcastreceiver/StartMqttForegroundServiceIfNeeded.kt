/*
 * Starts the MQTT foreground service and suspends until a Boolean arrives on
 * DataStreamSender.startMqttServiceChannel, returning it. Foreground flag, process importance and
 * background capability are read before and after and logged together.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.app.ActivityManager

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Logger

internal suspend fun startMqttForegroundServiceWhenInBackground(): Boolean {
    var memoryState = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(memoryState)
    // Captured before the start so the log can compare state before and after the service
    // launches.
    val debug = "old app.isForegrounded = ${app.isForegrounded}" +
        "\nold importance = ${memoryState.importance}" +
        "\nis it IMPORTANCE_FOREGROUND = ${memoryState.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND}" +
        "\ncanRunBackgroundService = ${app.canRunBackgroundService()}"

    MQTTForegroundService.start()
    // Suspends until a value is sent on the channel, and that value becomes the return result.
    val started = DataStreamSender.startMqttServiceChannel.receive()
    // A fresh RunningAppProcessInfo is used so the second reading does not reuse fields from the
    // first.
    memoryState = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(memoryState)
    Logger.debug("" +
        "Received startMqttServiceChannel.receive() = $started" +
        "\n" +
        "$debug" +
        "\n>>>" +
        "\napp in foreground = ${app.isForegrounded}" +
        "\nimportance = ${memoryState.importance}" +
        "\nIs it IMPORTANCE_FOREGROUND = ${memoryState.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND}" +
        "\ncanRunBackgroundService = ${app.canRunBackgroundService()}" +
        "\n")
    return started
}
