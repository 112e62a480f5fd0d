/*
 * Registers enter and exit geofences for places with the Play Services geofencing client, and
 * turns confirmed transitions into place-entered and place-exited stream events. All geofences
 * share one broadcast PendingIntent. System triggers arrive through onGeofenceTriggered. Manual
 * exits come from publishManualGeofenceTransitionOutIfNeeded, which counts location updates
 * outside places that were entered earlier. Both paths meet in the single-place
 * publishGeofenceTransitionChanges, which a mutex runs one at a time: it waits, rechecks a fresh
 * location, drops jumps and repeated states, sends the event and updates the set of entered place
 * ids kept in Preferences, which is the state deciding which later enters and exits are accepted.
 */
package net.obvolio.familyquest.app.manager

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.math.absoluteValue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.GeofenceTransition
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.broadcastreceiver.GeofenceBroadcastReceiver
import net.obvolio.familyquest.extension.bounds
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.extension.isInPlace
import net.obvolio.familyquest.extension.isTaskSuccessful
import net.obvolio.familyquest.extension.latLng
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.GeofenceErrorMessages
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object GeofenceManager {

    /**
     * Held for the whole single-place publish step, including its 15-second delay, so transitions
     * are handled one after another and each one sees the entered-place ids written by the one
     * before it.
     */
    private val publishGeofenceTransitionMutex = Mutex()

    private val geofencingClient by lazy {
        LocationServices.getGeofencingClient(app)
    }

    /**
     * From Android 12 (S) a PendingIntent must declare its mutability; it has to be mutable so
     * location services can add the geofencing event extras. FLAG_UPDATE_CURRENT reuses a matching
     * intent and replaces its extras.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    val pendingIntentFlag =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

    /**
     * One intent with request code 0 serves every geofence, so removeGeofences can drop all
     * registrations at once by passing this same intent.
     */
    private val geofencePendingIntent by lazy {
        val intent = Intent(app, GeofenceBroadcastReceiver::class.java).apply {
            action = GeofenceBroadcastReceiver.ACTION_GEOFENCE_UPDATES
        }
        PendingIntent.getBroadcast(app, 0, intent, pendingIntentFlag)
    }

    /**
     * Initial trigger 0 means registering a geofence while the device is already inside or outside
     * it fires nothing; only later crossings produce events.
     */
    private fun initializeGeofencingRequest(geofence: Geofence): GeofencingRequest {
        val geofencingRequestBuilder = GeofencingRequest.Builder()
        geofencingRequestBuilder.setInitialTrigger(NO_INITIAL_TRIGGER)
        geofencingRequestBuilder.addGeofence(geofence)
        return geofencingRequestBuilder.build()
    }

    /**
     * Returns true only when permissions, location service and high-accuracy mode are all on and
     * the add task succeeds; every failure, thrown or reported, is logged and gives false instead
     * of propagating.
     */
    suspend fun addGeofence(geofence: Geofence): Boolean {
        try {
            if (!LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable() || !LocationManager.isLocationModeHighAccuracy()) {
                Logger.debug("Can't add place geofence because location permission off or location service off off location mode is not high accuracy")
                return false
            }
            val task = geofencingClient.addGeofences(initializeGeofencingRequest(geofence), geofencePendingIntent)

            if (task.isTaskSuccessful()) {
                Logger.debug("${geofence.requestId} has been added successfully")
                return true
            } else {
                // On failure the request id and a readable error text are wrapped with the task's
                // exception, then logged and sent to crash reporting.
                val errorString = GeofenceErrorMessages.getErrorString(app, task.exception)
                Exception(
                    "${geofence.requestId} couldn't be added. -> $errorString", task.exception
                ).also {
                    Logger.error(it)
                    CrashlyticsManager.logException(it)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(Exception("Error when calling addGeofence", e))
        }
        return false
    }

    /**
     * Removes every geofence registered with the shared pending intent. A failed task or an
     * exception gives false, and refreshPlacesGeofences then falls back to removing each place by
     * id.
     */
    suspend fun removeGeofences(): Boolean {
        try {
            geofencingClient.removeGeofences(geofencePendingIntent).run {
                return if (isTaskSuccessful()) {
                    Logger.debug("Removed geofences by pending intent.")
                    true
                } else {
                    val errorString = GeofenceErrorMessages.getErrorString(app, exception)
                    Logger.error("Could not remove geofences by pending intent. -> $errorString")
                    false
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    suspend fun removeGeofence(place: Place): Boolean {
        try {
            // The request id set in addPlaceGeofence is place.id, so this removes only that
            // place's geofence.
            geofencingClient.removeGeofences(listOf(place.id)).run {
                return if (isTaskSuccessful()) {
                    Logger.debug("Geofence of ${place.name} has been removed successfully.")
                    true
                } else {
                    val errorString = GeofenceErrorMessages.getErrorString(app, exception)
                    Logger.error("Geofence of ${place.name} couldn't be removed. -> $errorString")
                    false
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    /**
     * Builds a never-expiring circle around the place that reports both enter and exit, and
     * returns the geofence paired with the add result. The radius is taken as absolute, so a
     * stored radius of -150 registers as 150.
     */
    suspend fun addPlaceGeofence(place: Place) = Geofence.Builder().setRequestId(place.id)
        .setCircularRegion(
            place.coordinates.latitude,
            place.coordinates.longitude,
            place.radius.toFloat().absoluteValue
        ).setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
        .build().let { geofence ->
            geofence to addGeofence(geofence)
        }

    /**
     * Starts a coroutine on app and returns at once. It clears old geofences first, then adds one
     * per place. The stored flag is true only if every add succeeded: three places with one
     * failure store false, and an empty list stores true.
     */
    fun refreshPlacesGeofences(places: List<Place>) {
        Logger.debug("Gonna refresh all places' geofences.")
        app.launch {
            var hasAllGeofences = true
            // Removing by pending intent failed, so each place's geofence is removed by its id
            // instead. Results are ignored, and adding proceeds either way.
            if (!removeGeofences()) {
                places.forEach { removeGeofence(it) }
            }
            places.forEach { place ->
                addPlaceGeofence(place).let { (_, status) ->
                    if (!status) {
                        hasAllGeofences = false
                    }
                }
            }
            Preferences.setHasGeofences(hasAllGeofences)
        }
    }

    /**
     * For each place in the stored entered set, the update countdown decides whether a manual exit
     * is due. Errors are logged and reported, never thrown to the caller.
     */
    suspend fun publishManualGeofenceTransitionOutIfNeeded(locationEvent: LocationEvent): Unit =
        coroutineScope {
            try {
                // Ids whose place can no longer be loaded are dropped by mapNotNull, so they get
                // no exit check.
                val transitionedInPlaces = Preferences.transitionedInEventsPlacesIds.mapNotNull {
                    PlacesManager.getPlaceImmediately(it)
                }
                Logger.debug("Last entered places when checking place.exited manually are: $transitionedInPlaces")
                transitionedInPlaces.forEach { lastPlace ->
                    if (canPublishPlaceExitManually(lastPlace, locationEvent.latLng)) {
                        // Once the countdown allows an exit, a place farther than the limit is
                        // only forgotten: its id leaves the entered set and its countdown is
                        // cleared, and no event is sent. A nearer place gets a manual-provider
                        // exit, which goes through the same checks as a system exit.
                        if (lastPlace.coordinates.distanceTo(locationEvent.latLng) > MAXIMUM_DISTANCE_ALLOWED_BETWEEN_PLACE_AND_NEW_LOCATION_FOR_DETECT_PLACE_EXIT_MANUAL) { //At least 5 km need to be between the place and new location
                            Preferences.removeTransitionedInEventPlaceId(lastPlace.id)
                            Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(
                                lastPlace
                            )
                        } else {
                            publishGeofenceTransitionChanges(
                                GeofenceTransition.GEOFENCE_EXIT,
                                lastPlace,
                                locationEvent,
                                PROVIDER_MANUAL
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error("Error publishing manual geofence transition, cause -> ", e)
                CrashlyticsManager.log("Error publishing manual geofence transition.")
                CrashlyticsManager.logException(e)
            }
        }

    /**
     * Distance beyond which an entered place is forgotten instead of publishing a manual exit.
     */
    private const val MAXIMUM_DISTANCE_ALLOWED_BETWEEN_PLACE_AND_NEW_LOCATION_FOR_DETECT_PLACE_EXIT_MANUAL =
        5000

    /**
     * Number of location updates outside a place to wait before publishing a manual exit.
     */
    const val UPDATES_BEFORE_PUBLISHING_MANUAL_EXIT = 2


    /**
     * Entry point for system geofence events. It launches so the caller returns at once, because
     * publishing waits on the mutex and then sleeps 15 seconds.
     */
    fun onGeofenceTriggered(
        transition: GeofenceTransition, places: List<Place>, geofencingEvent: GeofencingEvent
    ) {
        app.launch {
            publishGeofenceTransitionChanges(transition, places, geofencingEvent)
        }
    }

    private suspend fun publishGeofenceTransitionChanges(
        transition: GeofenceTransition, places: List<Place>, geofencingEvent: GeofencingEvent
    ) {
        try {
            // Uses the event's triggering location for every place; if the event has none, nothing
            // is published.
            val locationEvent = geofencingEvent.triggeringLocation?.toLocationEvent() ?: return
            // Places are processed in order and each queues on the mutex, so two places take at
            // least two 15-second delays.
            places.forEach { place ->
                publishGeofenceTransitionChanges(
                    transition, place, locationEvent, PROVIDER_SYSTEM
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private const val DELAY_BEFORE_PUBLISH_DURING_WALK_OR_DRIVE = 15000L
    private const val GEOFENCE_REQUIRES_UPDATE_TIME = 1000 * 60 * 3
    private const val NO_INITIAL_TRIGGER = 0
    const val KEY_PROVIDER = "provider"
    const val PROVIDER_SYSTEM = "system"
    const val PROVIDER_MANUAL = "manual"
    private suspend fun publishGeofenceTransitionChanges(
        transition: GeofenceTransition,
        place: Place,
        locationEvent: LocationEvent,
        providerName: String
    ) {
        // Places of a locked circle are skipped before the mutex is taken, so they never wait in
        // the queue.
        if (AppDatabase.instance.circleDao().getImmediately(place.circleId)?.isLocked() == true) {
            return
        }
        publishGeofenceTransitionMutex.withLock {
            coroutineScope {
                // If the user or circle is missing, initialization is tried once; if it fails, the
                // transition is dropped and not retried.
                if (currentUser == null || currentCircle == null) {
                    Logger.debug("Trying to publish geofence transition while current user and/or current circle are null")
                    if (!UserManager.initializeCurrentUserAndCircle()) {
                        Logger.debug("Cannot publish geofence transition while current user and/or current circle are null")
                        return@coroutineScope
                    }
                }

                Logger.debug("time before trying to delay in geofence transition publish ${Date()} for place $place" + "transition = $transition, providerName = $providerName, locationEvent = $locationEvent")
                // Waits 15 seconds while holding the mutex, giving the position time to settle
                // before it is checked again.
                delay(DELAY_BEFORE_PUBLISH_DURING_WALK_OR_DRIVE)
                // If either the date or the snapshot is null, the recheck is skipped and
                // publishing goes on without confirmation.
                val fixedDate = TimelineManager.getDate()
                if (fixedDate != null) {
                    val locationToBeCompared =
                        LocationManager.getLocationSnapshot(fixedDate, 60)
                    if (locationToBeCompared != null) {
                        val latLngToBeCompared = locationToBeCompared.latLng
                        val locationEventToBeCompared = locationToBeCompared.toLocationEvent()
                        val date = locationEventToBeCompared?.date
                        Logger.debug("Location ${latLngToBeCompared} has been fetched from the system using getLocationSnapshot inside publishGeofenceTransitionChanges, location timestamp is ${date}.\n\nCurrent date before requesting getLocationSnapshot is $fixedDate")
                        // An enter is kept only if the fresh location lies inside the place, and
                        // an exit only if it lies outside; otherwise the event is treated as not
                        // real and dropped.
                        if (transition == GeofenceTransition.GEOFENCE_ENTER) {
                            //Checks if the location that just have been captured is ok (i.e. it is really inside the place for real, not fake)
                            if (!latLngToBeCompared.isInPlace(place)) {
                                return@coroutineScope
                            }
                        } else if (transition == GeofenceTransition.GEOFENCE_EXIT) {
                            if (latLngToBeCompared.isInPlace(place)) {
                                return@coroutineScope
                            }
                        }
                    }
                }
                Logger.debug("time after delay in geofence transition publish ${Date()}")

                val eventType = when (transition) {
                    GeofenceTransition.GEOFENCE_ENTER -> {
                        MQTTEventType.PLACE_ENTERED
                    }
                    GeofenceTransition.GEOFENCE_EXIT -> {
                        MQTTEventType.PLACE_EXITED
                    }
                    // An unknown transition maps to no event type and ends the step without
                    // publishing.
                    GeofenceTransition.UN_KNOWN -> {
                        return@coroutineScope
                    }
                }
                //Skip the update if it looks like a random jump from the last known location
                val lastKnownLocationBeforeDelay = Preferences.lastKnownLocation
                // The check uses the original location event, not the re-fetched snapshot.
                if (LocationManager.isItRandomLocationUpdate(
                        lastKnownLocationBeforeDelay, locationEvent
                    )
                ) {
                    return@coroutineScope
                }
                //Ignore exits from places not entered and repeated entries into already entered places
                val lastEnteredPlaces = Preferences.transitionedInEventsPlacesIds.mapNotNull {
                    PlacesManager.getPlaceImmediately(it)
                }

                if ((eventType == MQTTEventType.PLACE_EXITED && !lastEnteredPlaces.contains(place))) {
                    return@coroutineScope
                }
                if (eventType == MQTTEventType.PLACE_ENTERED && lastEnteredPlaces.contains(place)) {
                    return@coroutineScope
                }
                // Read again because initialization above may have just set it; if it is still
                // null, the event is dropped.
                val user = currentUser ?: return@coroutineScope
                val extras = mutableMapOf<String, String?>(
                    Pair("placeId", place.id),
                    Pair("name", place.name),
                    Pair("userName", user.fullName),
                    Pair(KEY_PROVIDER, providerName),
                )
                // Coordinates and time sent come from the original location event, not from the
                // snapshot used for the recheck.
                val data = StreamEvent.createMessageData(
                    latLng = locationEvent.latLng, eventType = eventType, payload = extras
                )
                //Send data stream

                DataStreamSender.send(
                    eventType.namespace.localBroadcastActionName(),
                    user.id,
                    place.circleId,
                    eventType,
                    locationEvent.date.time,
                    null,
                    null,
                    data
                )
                // The entered set is updated only after sending: an enter adds the id, and an exit
                // removes it and clears its countdown, so further exits for that place are ignored
                // until a new enter.
                Preferences.setLastGeofenceUpdateTime(locationEvent.date.time)
                if (eventType == MQTTEventType.PLACE_ENTERED) {
                    Preferences.addTransitionedInEventPlaceId(place.id)
                }
                if (eventType == MQTTEventType.PLACE_EXITED) {
                    Preferences.removeTransitionedInEventPlaceId(place.id)
                    Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
                }
            }
        }
    }

    /**
     * This function is here to check on if the user can exit place manually! (that is based on inner rules)
     */
    private fun canPublishPlaceExitManually(place: Place, location: LatLng): Boolean {
        Logger.debug("Checking if we can publish place exit manually")
        // Countdown trace with the limit of 2: the first update outside stores 2 and returns
        // false, the next two lower it to 1 and then 0, and the fourth update outside in a row
        // clears it and returns true. An update inside the place's bounds at any point clears the
        // countdown.
        val storedValue =
            Preferences.locationUpdatesTillPublishingManualPlaceExit.find { it.first == place.id }
        val isInsideGeofence = place.bounds.contains(location)
        // Nothing is stored yet: an update outside starts the countdown, an update inside does
        // nothing, and neither allows an exit.
        return if (storedValue == null) { //Has not been stored before
            if (!isInsideGeofence) {
                Preferences.setLocationUpdatesTillPublishingManualPlaceExit(
                    place, UPDATES_BEFORE_PUBLISHING_MANUAL_EXIT
                )
            }
            false
        } else {
            when {
                isInsideGeofence -> {
                    Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
                    false
                }
                storedValue.second > 0 -> {
                    Preferences.setLocationUpdatesTillPublishingManualPlaceExit(
                        place, storedValue.second - 1
                    )
                    false
                }
                storedValue.second == 0 -> {
                    Logger.debug("Place.exited will be published manually for place $place at location $location")
                    Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}
