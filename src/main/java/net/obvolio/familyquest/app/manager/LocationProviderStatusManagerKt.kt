/*
 * Turns a location-settings Task into a suspending yes/no answer to whether location is usable.
 * The completion listener resumes the coroutine with the response's isLocationUsable value, or,
 * when the states are missing or reading the result throws, logs the problem and falls back to
 * LocationProviderStatusManager.isLocationEnabled().
 */
package net.obvolio.familyquest.app.manager

import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import net.obvolio.familyquest.util.Logger

suspend fun Task<LocationSettingsResponse>.isLocationEnabled(): Boolean {
    return suspendCoroutine { continuation ->
        fun onComplete(task: Task<LocationSettingsResponse>) {
            var exception: Exception = Exception()
            try {
                var isLocationEnabled: Boolean?
                val states = task.result.locationSettingsStates
                if (states != null) {
                    isLocationEnabled = states.isLocationUsable
                    continuation.resume(isLocationEnabled)
                } else {
                    // Uses the receiver task's own exception, which is the same task passed to the
                    // listener.
                    exception = this@isLocationEnabled.exception ?: RuntimeException("Could not read location provider status exception.")
                    Logger.error("Error reading location provider status.\nCause = ${exception.cause}\nMessage = ${exception.message}", exception)
                    // Fall back to asking the location provider directly
                    isLocationEnabled = LocationProviderStatusManager.isLocationEnabled()
                    continuation.resume(isLocationEnabled)
                }
            } catch (e: Exception) {
                // The logged exception carries both the earlier message and the caught one.
                exception = Exception(exception.message + e.message)
                Logger.error(exception)
                // Fall back to asking the location provider directly
                val isLocationEnabled: Boolean = LocationProviderStatusManager.isLocationEnabled()
                continuation.resume(isLocationEnabled)
            }
        }

        // Each branch of onComplete resumes the continuation exactly once; a second resume would
        // throw.
        addOnCompleteListener(::onComplete)
    }
}
