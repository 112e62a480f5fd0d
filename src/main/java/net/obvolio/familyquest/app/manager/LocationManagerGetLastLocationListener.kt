/*
 * Completion listener for a last-location task that passes the resulting Location, or null, to a
 * suspended caller. Each callback launches a new coroutine on the default dispatcher, checks
 * whether the continuation is already resumed or cancelled, and then resumes it once. If the
 * continuation is already complete, the listener logs it and reports it through CrashlyticsManager
 * instead of resuming again.
 */
package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.util.Logger

@SuppressLint("MissingPermission")
internal class LocationManagerGetLastLocationListener(private val continuation: CancellableContinuation<Location?>) : OnCompleteListener<Location> {
    override fun onComplete(task: Task<Location>) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // isCompleted is also true after cancellation, so a cancelled caller is reported
                // here as well.
                if (continuation.isCompleted) {
                    Logger.error("continuation is already completed and consumed while calling LocationManager.getLastLocation()!")
                    CrashlyticsManager.logException(Exception("continuation is already completed and consumed while calling LocationManager.getLastLocation()!"))
                    return@launch
                }

                if (task.isSuccessful) {
                    task.result.let { result ->
                        if (result == null) {
                            if (!continuation.isCompleted) continuation.resumeWith(Result.success(null))
                            return@launch
                        }

                        if (!continuation.isCompleted) continuation.resumeWith(Result.success(result))
                    }
                } else {
                    // The task's exception is logged only when one is present; either way the
                    // caller receives null.
                    with(task.exception) {
                        if (this != null) {
                            Logger.error(this)
                        }
                    }
                    if (!continuation.isCompleted) continuation.resumeWith(Result.success(null))
                }
            } catch (ex: Exception) {
                // An exception while reading the task is logged and turned into a null result, so
                // the caller still resumes.
                Logger.error(ex)
                if (!continuation.isCompleted) continuation.resumeWith(Result.success(null))
            }
        }
    }
}
