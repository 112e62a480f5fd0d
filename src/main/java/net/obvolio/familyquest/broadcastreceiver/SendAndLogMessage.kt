/*
 * Sends one intent through DataStreamSender, first waiting out a backoff if the previous send
 * failed. It then updates the shared failure count and last-send flag and logs the result.
 */
package net.obvolio.familyquest.broadcastreceiver

import android.content.Intent

import java.util.Date

import kotlin.math.pow

import kotlinx.coroutines.delay

import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils

suspend fun sendAndLogMessage(
    publishLocationSharingStateIntent: Intent,
    time: Long,
    message: String,
    resend: Boolean,
    circleId: String?
): Boolean {
    // Exponential backoff after a failed send, capped at 64 seconds
    if (!DataStreamSender.isSentLastEvent && NetworkUtils.isNetworkAvailable()) {
        // The wait is 500 ms times 1.5 raised to the failure count. One failure waits 750 ms,
        // three wait about 1687 ms, and twelve or more reach the cap.
        delay(
            (1.5f.pow(DataStreamSender.numberOfFailedEventSend.toFloat()) * 500.0).toLong().coerceAtMost(64000)
        )
    }
    val isSuccess = DataStreamSender.sendInternal(publishLocationSharingStateIntent)
    if (isSuccess) {
        DataStreamSender.numberOfFailedEventSend = 0
        Logger.debug("📤 Message sent: ${Date(time)},$message, resend = $resend, circleId = $circleId")
    } else {
        DataStreamSender.numberOfFailedEventSend += 1
        Logger.debug("📤 ❌ Message fails to send: ${Date(time)},$message, resend = $resend, circleId = $circleId")
    }
    DataStreamSender.isSentLastEvent = isSuccess
    return isSuccess
}
