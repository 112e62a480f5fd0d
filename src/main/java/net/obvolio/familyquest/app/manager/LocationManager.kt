/*
 * Processes the device's fused location updates and derives the user's movement state from them.
 * Each incoming fix is filtered: it is dropped if it is not newer than the cached fix, and up to
 * two fixes in a row are dropped if they imply an impossible speed. The fix is then compared with
 * the previous one to dispatch idle, on-foot or in-vehicle switches. Accepted fixes go to
 * listeners, the secondary tracker and the speed, braking and acceleration ticket managers, are
 * cached in Preferences, and are then saved and published to every circle. The cached locations,
 * the detection counters and the registered request are shared singleton state, and
 * locationUpdatesMutex serializes all updates to them. One-shot location lookups, background
 * update registration and location settings dialogs live alongside this flow.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Build
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.awareness.Awareness
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.coroutineScope
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.ticket.HardBrakingTicketManager
import net.obvolio.familyquest.app.manager.ticket.RapidAccelerationTicketManager
import net.obvolio.familyquest.app.manager.ticket.SpeedLimitTicketManager
import net.obvolio.familyquest.callback.LocationListener
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.getUTCTime
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.math.abs
import android.location.LocationManager as SystemLocationManager

object LocationManager {

    /**
     * Request code passed to startResolutionForResult, so the activity can recognise the settings
     * dialog's answer in its result callback.
     */
    const val RC_LOCATION_PROVIDER_DIALOG = 1161

    /**
     * Request currently registered with the pending intent, or null when none is active; it lets
     * requestBackgroundLocationUpdates skip re-registering an identical request.
     */
    private var locationRequest: LocationRequest? = null

    /**
     * Created on first access from the application context and reused by every lookup and
     * registration below.
     */
    internal val fusedLocationClient: FusedLocationProviderClient? by lazy {
        LocationServices.getFusedLocationProviderClient(app)
    }

    /**
     * Held for the whole of onLocationUpdated, so the counters and the cached previous/last
     * locations are read and written by one update at a time. Mutex is not reentrant, so nothing
     * called inside that block may lock it again.
     */
    private val locationUpdatesMutex = Mutex()

    /**
     * Serializes publishing, so two accepted fixes are never saved and published to circles
     * concurrently.
     */
    internal val publishLocationMutex = Mutex()

    /**
     * Lets only one lastLocation task run at a time through getLastLocation.
     */
    private val getLastLocationMutex = Mutex()

    /**
     * Becomes true only after the resolution dialog has actually been started, and nothing in this
     * object sets it back to false.
     */
    var isProviderDialogShown = false

    /**
     * Counts consecutive fixes discarded as random jumps. It is reset to 0 by any fix that gets
     * past the random check.
     */
    private var skippedRandomLocationCount = 0

    /**
     * From API 31 a PendingIntent must declare its mutability, and FLAG_MUTABLE lets the location
     * service attach results to the intent. FLAG_UPDATE_CURRENT reuses an existing matching
     * intent.
     */
    internal val pendingIntentFlag =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT

    /**
     * Built once and reused, so removeLocationUpdates receives the same PendingIntent that
     * requestLocationUpdates registered.
     */
    private val pendingIntent: PendingIntent by lazy(LocationPendingIntentFactory)

    /**
     * A set, so adding the same listener twice keeps a single entry.
     */
    private val locationListeners = mutableSetOf<LocationListener>()

    /** maximum time between two location updates, a longer gap means the user is considered idle */
    private const val MAX_TIME_ALLOWED_NO_UPDATE_LOCATION = 15 * 60 * 1000.toLong()

    /** an idle user is still considered at the same place while the distance
    between last two locations is not more than this value (it's in KM) */
    private const val maximumPlaceRadius = 1.5f

    /** this constant shows maximum distance between tow location it's in KM */
    private const val maxDistanceBetweenTowLocationsIdle = 0.300f // 300 M

    /** detecting in vehicle minimum speed to switch context to detected in vehicle */
    private const val detectingInVehicleSpeed = 15 // in Km per hour

    /** detecting on foot minimum speed to switch context to onFoot */
    private const val detectingOnFootSpeed = 1 // in Km per hour

    /** maximum number of detected locations to send inVehicle context switch */
    private const val detectedInVehicleLocationsMaxNumber = 4

    /** maximum number of detected locations to send onFoot context switch */
    private const val detectedOnFootLocationsMaxNumber = 3

    /** maximum number of detected locations to send idle context switch */
    private const val detectedIdleLocationsMaxNumber = 3

    /** number of detected locations to send inVehicle context switch */
    private var detectedInVehicleLocationsNumber = 0

    /** number of detected locations to send onFoot context switch */
    private var detectedOnFootLocationsNumber = 0

    /** number of detected locations to send idle context switch */
    private var detectedIdleLocationsNumber = 0

    /** maximum allowed speed to consider a new location is a real location and not random update - it's in KM per hour */
    private const val maxSpeedToConsiderRandomLocation = 250

    /** once this many random locations have been skipped in a row, the next random location is no longer neglected */
    private const val skippedRandomLocationMaximumNumber = 2

    /** maximum number of hour to accept a location update when it's speed is very high */
    private const val maxHoursToAcceptLocationWithTooMuchHighSpeed = 12

    /**
     * Entry point for callback or broadcast deliveries. It returns at once and does the work in a
     * coroutine on the application scope; updatedFromBroadcastReceiver is only logged.
     */
    fun onLocationUpdated(locationResult: LocationResult, updatedFromBroadcastReceiver: Boolean) {
        (app as CoroutineScope).launch {
            Logger.debug("Location result received, updatedFromBroadcastReceiver = $updatedFromBroadcastReceiver")

            // Only the newest fix of a batched result is processed, and a result with no fix is
            // ignored. The whole result still reaches listeners below.
            val locationEvent = locationResult.lastLocation?.toLocationEvent() ?: return@launch

            onLocationUpdated(locationEvent, locationResult)
        }

    }

    /**
     * Processing pipeline for one fix, in this order: staleness check, random-jump check, idle
     * check, on-foot/in-vehicle check, listeners, caching, secondary tracker, tickets,
     * asynchronous publish. Each early return leaves the cached locations untouched, except the
     * idle path, which stores them itself.
     */
    suspend fun onLocationUpdated(newCapturedLocationEvent: LocationEvent, locationResult: LocationResult?) {
        locationUpdatesMutex.withLock {
            // Read once before any write, this value is the previous fix for every comparison in
            // this call.
            val previousKnownLocation = Preferences.lastKnownLocation
            try {
                Logger.debug("previousKnownLocation = $previousKnownLocation")
            } catch (error: AssertionError) {
                Logger.error(Exception(error))
            }

            // Drops out-of-order or duplicate timestamps. This also guarantees a positive hour
            // difference for the speed divisions in the checks below.
            if (previousKnownLocation != null && newCapturedLocationEvent.date.time <= previousKnownLocation.date.time) return

            // With a maximum of 2, the first two implausible fixes in a row are dropped and the
            // third is accepted, because 2 < 2 fails and the check is skipped.
            if (skippedRandomLocationCount < skippedRandomLocationMaximumNumber && isItRandomLocationUpdate(previousKnownLocation, newCapturedLocationEvent)) {
                skippedRandomLocationCount++
                return
            }

            skippedRandomLocationCount = 0

            val lastEnteredMovementActivityAndItsDate = Preferences.lastEnteredUserMovementActivity
            val mostRecentPublishedUserMovementActivity = lastEnteredMovementActivityAndItsDate?.second

            // The idle check needs both an entered activity and a previous fix. When it returns
            // true, the idle switch has been dispatched and both locations stored, and listeners,
            // tickets and publishing are skipped for this fix.
            if (mostRecentPublishedUserMovementActivity != null && previousKnownLocation != null) {
                if (isSentIdleContextSwitchIfNeeded(newCapturedLocationEvent, previousKnownLocation, mostRecentPublishedUserMovementActivity)) return
            }

            val currentUserMovementActivity = Preferences.lastEnteredUserMovementActivity?.second
            val speed = newCapturedLocationEvent.speed

            // user is not in vehicle nor on foot, or is still moving
            if (currentUserMovementActivity != MovementActivity.IN_VEHICLE_ENTERED && currentUserMovementActivity != MovementActivity.ON_FOOT_ENTERED ||
                speed != null && speed > 0.1f
            ) {
                // Runs for any state other than in-vehicle/on-foot, or while the reported speed
                // exceeds 0.1. A dispatched switch ends processing here. The else branch drops the
                // fix completely while in vehicle or on foot with a null or near-zero speed.
                if (previousKnownLocation != null && isSentOnFootOrInVehicleContextSwitchIfNeeded(newCapturedLocationEvent, previousKnownLocation)) return
            } else return

            // Listeners are notified only when a LocationResult was supplied; callers passing null
            // skip them. Each listener's exception is caught so the remaining listeners still run.
            locationResult?.let {
                locationListeners.forEach {
                    try {
                        it.onLocationResult(locationResult)
                    } catch (exception: Exception) {
                        Logger.error(exception)
                        CrashlyticsManager.logException(exception)
                    }
                }
            }

            // save newCapturedLocationEvent as the last known location to local cache
            Preferences.lastKnownLocation = newCapturedLocationEvent

            // The previous-location cache and the secondary tracker are updated only when an
            // earlier fix exists, so the very first fix only sets lastKnownLocation.
            if (previousKnownLocation != null) {
                // save the previous location to the local cache
                Preferences.previousLastKnownLocation = previousKnownLocation

                try {
                    SecondaryMovementTracker.onLocationUpdated(newCapturedLocationEvent, previousKnownLocation)
                } catch (exception: Exception) {
                    Logger.error(exception)
                    CrashlyticsManager.logException(exception)
                }
            }

            try {
                // Runs for every accepted fix, including the first, since it needs no previous
                // location.
                SpeedLimitTicketManager.onLocationUpdated(newCapturedLocationEvent)
            } catch (exception: Exception) {
                Logger.error(exception)
                CrashlyticsManager.logException(exception)
            }

            if (previousKnownLocation != null) {
                // Both managers share one try block, so an exception from the braking check skips
                // the acceleration check for this fix.
                try {
                    HardBrakingTicketManager.onLocationUpdated(newCapturedLocationEvent, previousKnownLocation)
                    RapidAccelerationTicketManager.onLocationUpdated(newCapturedLocationEvent, previousKnownLocation)
                } catch (exception: Exception) {
                    Logger.error(exception)
                    CrashlyticsManager.logException(exception)
                }
            }

            // Re-read from Preferences, so the publish uses exactly what was cached; nothing is
            // published if the read yields null.
            val lastKnownLocationFromPref = Preferences.lastKnownLocation ?: return

            Logger.debug("Last known location of current user is $lastKnownLocationFromPref")

            (app as CoroutineScope).launch {
                publishLocationMutex.withLock {
                    publishLocationChangesToAllCircles(lastKnownLocationFromPref)
                }
            }
        }

    }

    /**
     * Treats a fix as a jump when the implied speed exceeds 250 km/h. Example: a fix 5 km from the
     * previous one 60 s later gives 5 / (60000 / 3600000) = 300 km/h, so it is flagged. It returns
     * false when there is no previous fix.
     */
    fun isItRandomLocationUpdate(previousKnownLocation: LocationEvent?, newLocation: LocationEvent): Boolean {
        if (previousKnownLocation == null) return false
        val hourDiff = (newLocation.date.time - previousKnownLocation.date.time) / (60f * 60 * 1000)
        val distanceInKM = (previousKnownLocation.distanceTo(newLocation)) / 1000.0f
        val calculatedSpeed = distanceInKM / hourDiff
        Logger.debug("distanceInKM between last two locations (old - ${previousKnownLocation.serialize()} and new - ${newLocation.serialize()}) = $distanceInKM, timeDiffHours = $hourDiff, the calculated speed = $calculatedSpeed")
        // The jump is logged, and reported as an info exception, before the caller decides whether
        // to skip it.
        if (calculatedSpeed > maxSpeedToConsiderRandomLocation) { // invalid data
            val todayDate = TimelineManager.getDate()
            CrashlyticsManager.log("Invalid & ignored location update $newLocation at $todayDate with calculated speed $calculatedSpeed and the previous location was $previousKnownLocation")
            CrashlyticsManager.logException(InfoReportException(Exception("Invalid & ignored location update because of calculated high speed!")))

            Logger.debug("Location update $newLocation ignored because the calculated speed is $calculatedSpeed")

            return true
        }

        return false
    }

    /**
     * Infers leaving idle, or on foot turning into driving, from consecutive speed readings. It
     * returns true only when a switch was dispatched. It needs a stored idle point and an entered
     * activity, otherwise it returns false.
     */
    private suspend fun isSentOnFootOrInVehicleContextSwitchIfNeeded(
        newCapturedLocationEvent: LocationEvent, previousKnownLocation: LocationEvent
    ): Boolean {
        val idleLatLngPoint = Preferences.idleLocation ?: return false
        val lastEnteredUserMovementActivityAndItsDate = Preferences.lastEnteredUserMovementActivity ?: return false

        // A gap over 15 minutes (900000 ms) breaks any run of readings, so both counters restart.
        if (newCapturedLocationEvent.date.time - previousKnownLocation.date.time > MAX_TIME_ALLOWED_NO_UPDATE_LOCATION) {
            resetDetectingInVehicleOnFootParams()
            return false
        }

        // Leaving the in-vehicle state is not decided here; that happens through the idle check
        // instead.
        if (lastEnteredUserMovementActivityAndItsDate.second == MovementActivity.IN_VEHICLE_ENTERED) return false

        if (lastEnteredUserMovementActivityAndItsDate.second == MovementActivity.IDLE_ENTERED) {
            val distanceInKM = (idleLatLngPoint.distanceTo(newCapturedLocationEvent) / 1000.0f)

            // While idle, a fix within 300 m of the stored idle point counts as staying put and is
            // not rated for speed.
            if (distanceInKM <= maxDistanceBetweenTowLocationsIdle) {
                detectedIdleLocationsNumber = 0
                return false
            }
        }

        val hourDiff = (newCapturedLocationEvent.date.time - previousKnownLocation.date.time) / (60f * 60 * 1000)
        val distanceInKM = (previousKnownLocation.distanceTo(newCapturedLocationEvent)) / 1000.0f

        // Example: fixes 60 s apart and 400 m apart give 0.4 / (1/60) = 24 km/h, which counts as
        // an in-vehicle reading. At 50 m the result is 3 km/h, an on-foot reading.
        val calculatedSpeed = distanceInKM / hourDiff

        if (lastEnteredUserMovementActivityAndItsDate.second == MovementActivity.IDLE_ENTERED) {
            when {
                // The two run counters exclude each other, so only consecutive readings of one
                // kind add up. A reading at or below 1 km/h clears both.
                calculatedSpeed > detectingInVehicleSpeed -> {
                    detectedInVehicleLocationsNumber++
                    detectedOnFootLocationsNumber = 0
                }
                calculatedSpeed > detectingOnFootSpeed -> {
                    detectedOnFootLocationsNumber++
                    detectedInVehicleLocationsNumber = 0
                }
                else -> {
                    resetDetectingInVehicleOnFootParams()
                    return false
                }
            }

            // The fourth consecutive reading above 15 km/h dispatches in-vehicle, dated with the
            // fix, and clears the counters.
            if (detectedInVehicleLocationsNumber >= detectedInVehicleLocationsMaxNumber) {
                UserMovementManager.dispatchUserMovementChange(
                    newCapturedLocationEvent.date,
                    MovementActivity.IN_VEHICLE_ENTERED,
                    UserMovementProvider.MANUAL_USING_DISTANCES
                )

                resetDetectingInVehicleOnFootParams()
                Logger.debug("Been sent inVehicle context switch by calculate speed")

                return true
            }

            // enough on foot speed readings in a row, so the user is considered on foot
            return if (detectedOnFootLocationsNumber >= detectedOnFootLocationsMaxNumber) {
                UserMovementManager.dispatchUserMovementChange(
                    newCapturedLocationEvent.date,
                    MovementActivity.ON_FOOT_ENTERED,
                    UserMovementProvider.MANUAL_USING_DISTANCES
                )

                resetDetectingInVehicleOnFootParams()
                Logger.debug("Been sent onFoot context switch by calculate speed")

                true
            } else false

        } else if (lastEnteredUserMovementActivityAndItsDate.second == MovementActivity.ON_FOOT_ENTERED) {
            // While on foot only driving is detected: four consecutive readings above 15 km/h
            // switch to in-vehicle. A slower reading falls through to the reset below and breaks
            // the run.
            if (calculatedSpeed > detectingInVehicleSpeed) {
                detectedInVehicleLocationsNumber++

                if (detectedInVehicleLocationsNumber >= detectedInVehicleLocationsMaxNumber) {
                    UserMovementManager.dispatchUserMovementChange(
                        newCapturedLocationEvent.date,
                        MovementActivity.IN_VEHICLE_ENTERED,
                        UserMovementProvider.MANUAL_USING_DISTANCES
                    )

                    resetDetectingInVehicleOnFootParams()
                    Logger.debug("Been sent inVehicle context switch by calculate speed")

                    return true
                }

                return false
            }
        }

        // Reached for any other activity, or a slow on-foot reading. It clears the in-vehicle and
        // on-foot counters.
        resetDetectingInVehicleOnFootParams()

        return false
    }

    /**
     * Detects a return to idle after a long silence. It returns true once IDLE_ENTERED has been
     * dispatched and both locations cached, which tells the caller to stop.
     */
    private suspend fun isSentIdleContextSwitchIfNeeded(
        newCapturedLocationEvent: LocationEvent, previousKnownLocation: LocationEvent, mostRecentPublishedUserMovementActivity: MovementActivity?
    ): Boolean {

        val lastSpeed = newCapturedLocationEvent.speed

        // Gaps of 15 minutes or less never produce an idle switch from this method.
        if (newCapturedLocationEvent.date.time - previousKnownLocation.date.time <= MAX_TIME_ALLOWED_NO_UPDATE_LOCATION) {
            if (mostRecentPublishedUserMovementActivity != MovementActivity.IDLE_ENTERED && lastSpeed != null && lastSpeed < 0.5f)
                detectedIdleLocationsNumber = 1

            detectedIdleLocationsNumber = 0
            return false
        }

        // After a long gap while already idle, a move of 1.5 km or less counts as the same place.
        // Example: 1.2 km returns false, while 2 km re-dispatches idle with the new fix's date.
        if (mostRecentPublishedUserMovementActivity == MovementActivity.IDLE_ENTERED) {
            val distanceInKM = (previousKnownLocation.distanceTo(newCapturedLocationEvent) / 1000.0f)

            if (distanceInKM <= maximumPlaceRadius) {
                detectedIdleLocationsNumber = 0
                return false
            }
        }

        UserMovementManager.dispatchUserMovementChange(
            newCapturedLocationEvent.date, MovementActivity.IDLE_ENTERED, UserMovementProvider.MANUAL_USING_DISTANCES
        )

        // Stored here because the caller returns immediately on true and never reaches its own
        // caching step.
        Preferences.lastKnownLocation = newCapturedLocationEvent
        Preferences.previousLastKnownLocation = previousKnownLocation

        return true
    }

    /**
     * Needs both a current user and a current circle; the location is then saved once per active
     * circle for that user.
     */
    suspend fun saveLocationLocally(locationEvent: LocationEvent) {
        val user = currentUser ?: return
        currentCircle ?: return

        CircleManager.executeOnAllActiveCircles { circle ->
            SaveLocationLocallyAction(locationEvent, user)(circle)
        }
    }

    /**
     * @param refreshLocationFirst if true, then will retrieve current mobile location and publish it instead
     * @param saveLocally if true, then save the location locally first then publish it*/
    internal suspend fun publishLocationChangesToAllCircles(locationEvent: LocationEvent, refreshLocationFirst: Boolean = false, saveLocally: Boolean = true) {
        // With refreshLocationFirst, a fresh fix no older than 60 s is taken from the device and
        // replaces locationEvent; if none arrives, the given event is used. A null timeline date
        // ends the call without publishing anything. Saving covers active circles, publishing
        // covers all circles, and any exception is logged and swallowed.
        try {
            if (refreshLocationFirst) {
                val todayDate = TimelineManager.getDate() ?: return
                val newLocationLocationEvent = getLocationSnapshot(todayDate, 60)?.toLocationEvent()

                if (newLocationLocationEvent != null) {
                    if (saveLocally) saveLocationLocally(newLocationLocationEvent)

                    CircleManager.executeOnAllCircles { circle -> publishLocationChanges(newLocationLocationEvent, circle) }

                    return
                }
            }

            if (saveLocally) saveLocationLocally(locationEvent)

            CircleManager.executeOnAllCircles { circle -> publishLocationChanges(locationEvent, circle) }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

    internal suspend fun publishLocationChanges(locationEvent: LocationEvent, circle: Circle) {
        // Locked circles receive no location.
        if (circle.isLocked()) return

        // coroutineScope returns only after every child coroutine started in its block has
        // finished.
        coroutineScope {
            PublishLocationChangesAction(locationEvent, circle)()
        }
    }

    /**
     * Tries progressively costlier sources and returns the first one dated strictly within
     * maxTimeDifferenceInSeconds of date: the cached last fix, then the fused last location, then
     * a fresh snapshot. Example: with 60 s, a cached fix 45 s away is returned, but one exactly 60
     * s away is not. It returns null immediately when no registered time data is stored.
     */
    internal suspend fun getNearestLocation(date: Date, maxTimeDifferenceInSeconds: Int): LocationEvent? {
        if (Preferences.lastRegisteredTimeData == null) {
            return null
        }

        Preferences.lastKnownLocation?.run {
            val lastKnownLocationDate = this.date
            if (lastKnownLocationDate != null && abs(DateUtils.getDateDiff(lastKnownLocationDate, date, TimeUnit.SECONDS)) < maxTimeDifferenceInSeconds) return this
        }

        getLastLocation()?.run {
            val lastLocationDateTimeUTC = getUTCTime()

            if (lastLocationDateTimeUTC != null && abs(DateUtils.getDateDiff(lastLocationDateTimeUTC, date, TimeUnit.SECONDS)) < maxTimeDifferenceInSeconds) return toLocationEvent()
        }

        // A fresh snapshot is requested only with foreground permission and an enabled provider;
        // the two cheaper sources are tried without this check.
        if (!isLocationForegroundPermissionAndLocationServiceEnable()) {
            Logger.debug("Can't get nearest location because the location service or permission is disabled!")

            return null
        }

        getLocationSnapshot(date, maxTimeDifferenceInSeconds)?.run {
            if (getUTCTime() == null) {
                Logger.debug("Location snapshot is null when trying to get location snapshot!")
                return null
            }

            return toLocationEvent()
        }

        Logger.debug("Location snapshot is null when trying to get location snapshot!")

        return null
    }

    /**
     * Bounds the whole fallback chain; exceeding timeoutMs yields null, just like finding nothing.
     */
    suspend fun getNearestLocationWithTimeout(date: Date, maxTimeDifferenceInSeconds: Int, timeoutMs: Long): LocationEvent? = withTimeoutOrNull(timeoutMs) { getNearestLocation(date, maxTimeDifferenceInSeconds) }

    /**
     * Asks for one high-accuracy fix and waits at most 30 s. A missing client, a failed task or a
     * fix dated outside the window all give null.
     */
    suspend fun getLocationSnapshot(date: Date, maxTimeDifferenceInSeconds: Int): Location? = withTimeoutOrNull(30000) {
        suspendCancellableCoroutine<Location?> { continuation ->
            val currentLocationTask = fusedLocationClient?.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)

            if (currentLocationTask == null) continuation.resume(null)
            else currentLocationTask.addOnCompleteListener { task -> continuation.resume(if (task.isSuccessful) task.result else null) }
        }?.takeIf { location ->
            val locationDate = location.getUTCTime()
            locationDate != null && abs(DateUtils.getDateDiff(locationDate, date, TimeUnit.SECONDS)) < maxTimeDifferenceInSeconds
        }
    }

    /**
     * Registered listeners receive each LocationResult accepted by onLocationUpdated.
     */
    fun addListener(locationListener: LocationListener) {
        locationListeners.add(locationListener)
    }

    /**
     * Only logs whether the listener was present.
     */
    fun removeListener(locationListener: LocationListener) {
        if (locationListeners.remove(locationListener)) Logger.debug("Removed listener successfully.")
        else Logger.debug("Listener removal failed.")
    }

    /** Gets the location from the google awareness snapshot. */
    @Deprecated("DO NOT USE THIS METHOD")
    private suspend fun getCurrentLocation(): Location? {
        // Requires both foreground and background permission before querying the Awareness
        // snapshot; a failed task resumes with null.
        if (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()) return null

        return suspendCancellableCoroutine { continuation ->
            Awareness.getSnapshotClient(app)
                    .location
                    .addOnCompleteListener { task -> continuation.resume(if (task.isSuccessful) task.result?.location else null) }
        }
    }

    /**
     * Same 30 s cap and time-window filter as getLocationSnapshot, applied to the Awareness
     * snapshot.
     */
    suspend fun getCurrentLocation(date: Date, maxTimeDifferenceInSeconds: Int): Location? = withTimeoutOrNull(30000) {
        getCurrentLocation()?.takeIf { location ->
            val locationDate = location.getUTCTime()
            locationDate != null && abs(DateUtils.getDateDiff(locationDate, date, TimeUnit.SECONDS)) < maxTimeDifferenceInSeconds
        }
    }

    /**
     * Wraps the fused client's cached last location. A failed task gives null, and an exception
     * while requesting it also resumes with null if the continuation has not completed yet.
     */
    suspend fun getLastLocation(): Location? = getLastLocationMutex.withLock {
        suspendCancellableCoroutine<Location?> { continuation ->
            try {
                fusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
                    continuation.resume(if (task.isSuccessful) task.result else null)
                }
            } catch (exception: Exception) {
                Logger.error(exception)

                if (!continuation.isCompleted) continuation.resume(null)
            }
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     * Call this method to request location updates but only after the user has granted the
     * location permission to access device's location.
     * The updates are delivered through [pendingIntent].
     */
    suspend fun requestBackgroundLocationUpdates() {
        // Checks run in order: a current user is required; data sharing off in every circle stops
        // updates entirely; an unchanged request is left as is; otherwise the old registration is
        // removed before the new one is stored and registered.
        if (currentUser == null) {
            Logger.error("Current user is null when request background location updates!")

            return
        }

        val newLocationRequest: LocationRequest = PredefinedLocationRequest.mode.locationRequest

        if (UserManager.isDataSharingOffForAllCircles(currentUser!!)) {
            stopBackgroundLocationUpdates()

            return
        }

        // Uses equals, so a request equal to the registered one does not trigger re-registration.
        if (newLocationRequest == locationRequest) return

        stopBackgroundLocationUpdates()

        locationRequest = newLocationRequest

        Logger.debug("location-request mode = " + PredefinedLocationRequest.mode + ", location request = " + newLocationRequest)

        fusedLocationClient?.requestLocationUpdates(newLocationRequest, pendingIntent)
    }

    /**
     * Clearing the stored request makes the next requestBackgroundLocationUpdates register again
     * even if its request is unchanged.
     */
    fun stopBackgroundLocationUpdates() {
        fusedLocationClient?.removeLocationUpdates(pendingIntent)
        locationRequest = null
    }

    /**
     * Checks the device settings against the current mode's request and, only when the failure is
     * a ResolvableApiException, shows the system dialog. Success or other failures do nothing;
     * unexpected exceptions are logged and reported.
     */
    suspend fun showLocationProviderDialog(activity: Activity) {
        if (isProviderDialogShown) return

        try {
            val locationSettingsRequest = LocationSettingsRequest.Builder()
                    .addLocationRequest(PredefinedLocationRequest.mode.locationRequest).apply { setAlwaysShow(true) }.build()

            LocationServices.getSettingsClient(activity)
                    .checkLocationSettings(locationSettingsRequest)
                    .getCompletedTask()
                    .run {
                        if (!isSuccessful) (exception as? ResolvableApiException)?.run {
                            try {
                                // show location provider dialog
                                startResolutionForResult(activity, RC_LOCATION_PROVIDER_DIALOG)

                                isProviderDialogShown = true
                            } catch (exception: IntentSender.SendIntentException) {
                                Logger.error("Couldn't show gps enable dialog.", exception)
                            }
                        }
                    }
        } catch (exception: Exception) {
            Logger.error(exception)

            CrashlyticsManager.logException(Exception("Error when calling showLocationProviderDialog"))
        }
    }

    /**
     * When adding a place, the negative button reads Cancel and finishes the activity; otherwise
     * it reads Dismiss and only closes. The positive button opens the system location source
     * settings, and touching outside does not cancel.
     */
    fun showChangeLocationModeDialog(activity: Activity, isAddingPlace: Boolean = false): MaterialDialog {
        val (cancelTextId, messageRes) =
            if (isAddingPlace) R.string.cancel to R.string.change_location_mode_message
            else R.string.dismiss to R.string.change_location_mode_notification_message

        return DialogManager.show(
            activity, titleResId = R.string.location_mode_dialog_Title,
            contentResId = messageRes, positiveButtonTextResId = R.string.settings,
            positiveButtonAction = { activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }, negativeButtonTextResId = cancelTextId,
            negativeButtonAction = { if (isAddingPlace) activity.finish() },
            cancelOnTouchOutside = false, gender = currentUser?.gender
        )
    }

    /**
     * High accuracy here means the location provider is enabled and both the GPS and network
     * providers are on; a missing system service gives false.
     */
    suspend fun isLocationModeHighAccuracy(): Boolean {
        if (!LocationProviderStatusManager.isLocationProviderEnabled()) return false

        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as? SystemLocationManager ?: return false

        return locationManager.isProviderEnabled(SystemLocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(SystemLocationManager.NETWORK_PROVIDER)
    }

    /**
     * True only with foreground and background permission granted and the location provider
     * enabled.
     */
    suspend fun isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable(): Boolean {
        return LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && LocationProviderStatusManager.isLocationProviderEnabled()
    }

    /**
     * Like the previous check but needs only foreground permission; getNearestLocation uses it
     * before requesting a fresh snapshot.
     */
    suspend fun isLocationForegroundPermissionAndLocationServiceEnable(): Boolean {
        return LocationPermissionManager.isLocationForegroundPermissionGranted() && LocationProviderStatusManager.isLocationProviderEnabled()
    }

    /**
     * Runs the registration on the main dispatcher.
     */
    suspend fun updateBackgroundLocationUpdatesRequest() {
        withContext(Dispatchers.Main) { requestBackgroundLocationUpdates() }
    }

    /**
     * Requires foreground permission and a timeline date. It takes a fix no older than 30 s, saves
     * and publishes it, and returns it; a null return means no permission, no date, or no fix in
     * time.
     */
    suspend fun updateLocationWhenAppIsForeground(): Location? {
        if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) return null

        val todayDate = TimelineManager.getDate() ?: return null

        val snapshotLocation = getLocationSnapshot(todayDate, 30)

        snapshotLocation?.run {
            toLocationEvent()?.let { locationEvent -> publishLocationChangesToAllCircles(locationEvent, saveLocally = true) }
        }

        return snapshotLocation
    }

    /**
     * Leaves detectedIdleLocationsNumber untouched; only the two movement run counters are
     * cleared.
     */
    private fun resetDetectingInVehicleOnFootParams() {
        detectedInVehicleLocationsNumber = 0
        detectedOnFootLocationsNumber = 0
    }
}
