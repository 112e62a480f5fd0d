package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familyquest.app.app
import java.util.Date

/**
 * This function returns the current location if it was captured close enough to the given date.
 *
 * @param date the date to find its nearest location snapshot
 * @param maxTimeDifferenceInSeconds the maximum time difference in seconds between the date and the location snapshot.
 * @return the current location, or null if it is unavailable or too far from the date.
 */
@SuppressLint("MissingPermission")
suspend fun getLocationSnapshot(
    date: Date,
    maxTimeDifferenceInSeconds: Int
): Location? {
    // Foreground use needs only the foreground permission, background use needs both, and location
    // services must be on; otherwise no request is made.
    return if (
        (app.isForegrounded && !LocationPermissionManager.isLocationForegroundPermissionGranted())
        || (!app.isForegrounded && !LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted())
        || !LocationProviderStatusManager.isLocationEnabled()
    ) {
        null
    } else {
        // The request runs on the app scope with Dispatchers.Default, so it is not cancelled when
        // this coroutine is cancelled.
        suspendCancellableCoroutine { continuation ->
            app.launch(Dispatchers.Default) {
                requestLocationSnapshot(date, maxTimeDifferenceInSeconds, continuation)
            }
        }
    }
}
