/*
 * Asks the fused location client for one high-accuracy current fix, then resumes the caller's
 * continuation with that fix or with null. The result is null when the client is missing, the task
 * fails, the fix has no time, or the fix is too far from the given date. It is also null when the
 * fix cannot become a location event, or when LocationManager flags it as a random update against
 * the stored last known location. Each resume checks isCompleted, so a continuation that has
 * already completed, for example by cancellation, is not resumed again.
 */
package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.Priority
import kotlinx.coroutines.CancellableContinuation
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.getUTCTime
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume

@SuppressLint("MissingPermission")
internal suspend fun requestLocationSnapshot(
    date: Date,
    maxTimeDifferenceInSeconds: Int,
    continuation: CancellableContinuation<Location?>
) {
    // An exception is logged and the continuation is resumed with null on that path.
    try {
        val currentLocationRequest =
            CurrentLocationRequest.Builder().setPriority(Priority.PRIORITY_HIGH_ACCURACY).build()
        // A null fusedLocationClient makes task null, which the else branch below turns into a
        // null result.
        val task = LocationManager.fusedLocationClient
            ?.getCurrentLocation(
                currentLocationRequest,
                null
            )
            ?.getCompletedTask()
        if (task != null && task.isSuccessful) {
            val newLocation = task.result
            // Null when the task succeeded but returned no location.
            val locationUpdateTime = newLocation?.getUTCTime()
            if (locationUpdateTime == null) {
                if (!continuation.isCompleted) continuation.resume(null)
            } else if (DateUtils.getDateDiff(
                    locationUpdateTime,
                    date,
                    TimeUnit.SECONDS
                ) > maxTimeDifferenceInSeconds
            ) {
                // Reached when the getDateDiff value in seconds is above the limit; for example, a
                // value of 90 against a limit of 60 gives null.
                if (!continuation.isCompleted) continuation.resume(null)
            } else {
                // The stored last known location is the reference for the random-update check
                // below.
                val lastKnownLocation = Preferences.lastKnownLocation

                val location = newLocation.toLocationEvent()
                // A fix that cannot become a location event gives null; a fix flagged as a random
                // update against the stored location also gives null.
                if (location == null && !continuation.isCompleted) continuation.resume(null)
                else if (LocationManager.isItRandomLocationUpdate(lastKnownLocation, location!!) && !continuation.isCompleted) continuation.resume(
                    null
                )
                else if (!continuation.isCompleted) continuation.resume(newLocation)
            }
        } else {
            if (!continuation.isCompleted) continuation.resume(null)
        }
    } catch (ex: Exception) {
        Logger.error(ex)
        if (!continuation.isCompleted) continuation.resume(null)
    }
}
