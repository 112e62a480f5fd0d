/*
 * Completion listener that resumes a waiting coroutine with the location carried by a
 * LocationResponse task, or with null when the task fails.
 */
package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.awareness.snapshot.LocationResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import net.obvolio.familyquest.util.Logger

@SuppressLint("MissingPermission")
internal class LocationManagerGetCurrentLocationListener(private val continuation: CancellableContinuation<Location?>) : OnCompleteListener<LocationResponse> {
    override fun onComplete(task: Task<LocationResponse>) {
        //safe guard for "Continuation is already completed and consumed" before we resolve the location
        if (continuation.isCompleted) return

        when {
            task.isSuccessful -> {
                // When the task succeeds but has no response or no location, the safe call yields
                // null and the caller resumes with null.
                task.result?.location.let { location ->
                    continuation.resumeWith(Result.success(location))
                }
            }
            else -> {
                // The failure reaches only the debug log; the caller gets null rather than the
                // exception.
                Logger.debug("Calling getCurrentLocation! - fails with error ${task.exception}")
                continuation.resumeWith(Result.success(null))
            }
        }
    }
}
