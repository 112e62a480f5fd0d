/*
 * Fetches one high-accuracy location fix and returns it only if it passes freshness and
 * plausibility checks; otherwise it returns null. Permission and provider checks run first. The
 * request itself runs in a coroutine on the app scope while the caller suspends on a cancellable
 * continuation. A fix is rejected when its UTC time is further than maxTimeDifferenceInSeconds
 * from date, or when LocationManager.isItRandomLocationUpdate flags it against
 * Preferences.lastKnownLocation. Every failure, including thrown exceptions, resumes the caller
 * with null rather than an error.
 */
package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.getUTCTime
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import java.util.Date
import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission")
internal suspend fun requestCurrentLocation(
    date: Date,
    maxTimeDifferenceInSeconds: Int
): Location? {

    // Without both foreground and background permission and an enabled location provider, the
    // client is never queried and the result is null.
    if (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() || !LocationProviderStatusManager.isLocationEnabled()) return null

    // The caller stays suspended until one branch below resumes the continuation. Every resume
    // checks isCompleted first, because a cancelled or already-resumed continuation must not be
    // resumed again.
    return suspendCancellableCoroutine { continuation ->
        app.launch(Dispatchers.Default) {
            try {
                val currentLocationRequest = CurrentLocationRequest.Builder()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .build()
                // If fusedLocationClient is null, task is null as well and the request falls
                // through to the unsuccessful branch, which yields null.
                val task =
                    LocationManager.fusedLocationClient?.getCurrentLocation(currentLocationRequest, null)
                        ?.getCompletedTask()
                if (task?.isSuccessful == true) {
                    // A successful task can still carry no location, or a location without a UTC
                    // time, and either case resumes with null.
                    task.result.let { locationResult ->
                        val currentDate = locationResult?.getUTCTime() ?: run {
                            if (!continuation.isCompleted) continuation.resumeWith(
                                    Result.success(
                                        null
                                    )
                                )
                            return@launch
                        }

                        // Reject fixes that are too far away from the requested date
                        val dateDiffInSeconds = DateUtils.getDateDiff(currentDate, date, TimeUnit.SECONDS)
                        // For example, with maxTimeDifferenceInSeconds of 30, a reported
                        // difference of 45 seconds rejects the fix, while 30 seconds keeps it.
                        if (maxTimeDifferenceInSeconds < dateDiffInSeconds) {
                            if (!continuation.isCompleted) continuation.resumeWith(Result.success(null))
                            return@launch
                        }

                        val lastLocation = Preferences.lastKnownLocation
                        val currentLocation = locationResult.toLocationEvent()

                        if (currentLocation != null || continuation.isCompleted) {
                            // A fix that isItRandomLocationUpdate flags against the last stored
                            // location is dropped as null instead of being returned.
                            if (LocationManager.isItRandomLocationUpdate(
                                    lastLocation,
                                    currentLocation!!
                                ) && !continuation.isCompleted
                            ) {
                                continuation.resumeWith(Result.success(null))
                                return@launch
                            }

                            if (!continuation.isCompleted) {
                                continuation.resumeWith(Result.success(locationResult))
                                return@launch
                            }
                        } else {
                            if (!continuation.isCompleted) continuation.resumeWith(Result.success((null)))
                            return@launch
                        }
                    }
                } else {
                    if (!continuation.isCompleted) continuation.resumeWith(Result.success(null))
                    return@launch
                }
            } catch (ex: Exception) {
                // Exceptions are only logged, and the caller receives null so that it is not left
                // suspended.
                Logger.error(ex)
                if (!continuation.isCompleted) continuation.resumeWith(Result.success(null))
            }
        }
    }
}
