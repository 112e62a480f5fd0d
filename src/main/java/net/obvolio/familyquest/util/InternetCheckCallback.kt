/*
 * Bridges a callback-style connectivity result into a suspended coroutine, resuming it once with
 * either the reported error or the connection flag.
 */
package net.obvolio.familyquest.util

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private class InternetCheckCallback(
    private val continuation: CancellableContinuation<Boolean>
) {

    operator fun invoke(isConnected: Boolean, error: Throwable?) {
        error?.let {
            if (!continuation.isCompleted) {
                continuation.resumeWithException(error)
            }
        }
        // Skipped after an exception resume, since resuming a coroutine twice throws.
        if (!continuation.isCompleted) {
            continuation.resume(isConnected)
        }
    }
}
