/*
 * Keeps the stored per-circle state of each member current, both from this device and from events
 * streamed in from other members. Location fixes go through updateStateLocation, which takes the
 * place name from the circle's places, then from the cached addresses, then from a fresh address
 * lookup. Partial field changes go through update, and incoming stream events go through the
 * callback built by registerStreamReceiver; each path uses its own mutex. upstreamLastState pushes
 * this device's location, battery, sharing, power-saver, wifi and permission states through the
 * other managers, and a shared timestamp limits it to one run every 30 seconds unless forced.
 */
package net.obvolio.familyquest.app.manager

import android.app.Activity
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.ReceivedEventsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.LocationAddress
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.MemberState
import net.obvolio.familyquest.app.enums.LocationRequester
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.callback.ReceivedEventFromNonCurrentCircleListener
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.extension.getLocationAddress
import net.obvolio.familyquest.extension.getPlaceIfExists
import net.obvolio.familyquest.extension.toLocationEvent
import net.obvolio.familyquest.service.mqtt.MQTTEventType.*
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

object MemberStateManager {

    /**
     * Window in seconds for the throttle in upstreamLastState: a call made less than this many
     * seconds after the previous accepted call returns without publishing.
     */
    private const val PREVENT_UPSTREAM_LAST_STATE_IF_CALLED_MULTI_TIMES_IN_LESS_THAN_SECONDS = 30

    /**
     * Passed as maxTimeDifferenceInSeconds when upstreamLastState asks LocationManager for a fresh
     * location snapshot.
     */
    const val MAX_SECONDS_DIFFERENCE_TO_ACCEPT_SNAPSHOT_LOCATION = 30
    const val MINIMUM_TIME_DIFF_BETWEEN_TWO_RECEIVED_EVENTS = 10
    /**
     * Distance thresholds in meters used by updateStateLocation to decide whether a newly
     * looked-up address may be cached. The idle value also covers a null or any other movement
     * activity.
     */
    const val MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS = 500
    const val MINIMUM_DISTANCE_BETWEEN_WALK_ADDRESSES_METERS = 500
    const val MINIMUM_DISTANCE_BETWEEN_DRIVE_ADDRESSES_METERS = 2000

    /**
     * Set to the current timeline date by upstreamLastState before it does any publishing, so a
     * run that later fails still counts toward the throttle window.
     */
    private var lastTimeOfCallingUpstreamLastData: Date? = null

    /**
     * Serialises the fetch-modify-upsert sequence in update, so overlapping update calls do not
     * overwrite each other's fields.
     */
    private val eventsUpdateLocalChangesMutex = Mutex()

    /**
     * Reads every stored member state row in one call.
     */
    suspend fun getMemberStatesAllImmediately(): List<MemberState> =
        AppDatabase.getInstance().memberStateDao().allImmediately()

    /**
     * Returns null without touching the database when either the current user or the current
     * circle is not set.
     */
    suspend fun getCurrentMemberState(): MemberState? {
        val user = currentUser
        val circle = currentCircle
        if (user == null || circle == null) return null
        return getBy(user.id, circle.id)
    }

    suspend fun getBy(userId: String, circleId: String): MemberState? =
        AppDatabase.getInstance().memberStateDao().getBy(userId, circleId)

    /**
     * Applies the location event to the given member state (or the one of userId&circleId from db),
     * resolves its place name & address while the app is in foreground, and saves it in db if saveInDB
     */
    suspend fun updateStateLocation(
        memberState: MemberState? = null,
        locationEvent: LocationEvent,
        userId: String? = null,
        circleId: String? = null,
        saveInDB: Boolean = true
    ): MemberState? {
        // The state comes from the argument if one is given, otherwise from the database. A
        // missing argument with no userId or circleId returns null at once.
        var memberStateTemp = memberState
        if (memberStateTemp == null) {
            memberStateTemp = if (userId != null && circleId != null) {
                AppDatabase.getInstance().memberStateDao()
                    .getBy(userId, circleId)
            } else return null
        }
        // The database had no row for this user and circle.
        if (memberStateTemp == null) return null

        // Events that are not newer than the stored fix are ignored, and the state is returned
        // without any change or save. For example, with a stored time of 1000 and an event time of
        // 1000, the state comes back untouched.
        if (memberStateTemp.lastLocationUpdateTime != null && locationEvent.date.time <= memberStateTemp.lastLocationUpdateTime!!) return memberStateTemp

        memberStateTemp.lastLocationUpdateTime = locationEvent.date.time
        memberStateTemp.speed = locationEvent.speed
        memberStateTemp.lastKnownLocation = locationEvent.latLng
        // If Preferences holds no movement activity, this becomes null, and the address-caching
        // rules below treat it like idle.
        memberStateTemp.movementActivity =
            Preferences.lastEnteredUserMovementActivity?.second // This is the last updated movement activity

        // update address

        if (!app.isForegrounded) {
            // in background the address is cleared
            memberStateTemp.placeName = null
            memberStateTemp.placeAddress = null
        } else {
            // look for main place nearby in circle
            var placeFound: Boolean = false

            // A circle place near the point takes precedence, and then no address lookup happens.
            // If the circle is not found, placeFound stays false.
            CircleManager.getCircle(memberStateTemp.circleId)?.let { circle ->
                locationEvent.latLng.getPlaceIfExists(circle)?.let { place ->
                    placeFound = true
                    memberStateTemp.placeName = place.name
                    memberStateTemp.placeAddress = place.address
                }
            }

            // The cached-address search is keyed by the movement activity, so the same point can
            // match differently when driving or walking.
            if (!placeFound) {

                // look for location address already stored
                var locationAddress: LocationAddress? =
                    CachedLocationAddressManager.getLocationAddressNearby(
                        locationEvent.latLng,
                        memberStateTemp.movementActivity
                    )

                // No cached address is near the point, so a fresh lookup is made.
                // permitToStoreLocation and locationRequester decide whether the result is cached
                // and how the request is tagged.
                if (locationAddress == null) {
                    try {
                        var permitToStoreLocation = true
                        var locationRequester = LocationRequester.DEFAULT

                        // don't cache the address if the previous location already has a cached address nearby
                        val lastKnownLatLng: LatLng? = memberState?.lastKnownLocation
                        if (lastKnownLatLng != null) {
                            if (CachedLocationAddressManager.getLocationAddressNearby(
                                    lastKnownLatLng,
                                    memberStateTemp.movementActivity) != null
                            ) {
                                // Caching is allowed only when the point is farther from
                                // lastKnownLatLng than the threshold for the activity. For
                                // example, in a vehicle at 1500 m, 1500 > 2000 is false, so the
                                // address is not cached. On foot at 600 m, 600 > 500 is true, so
                                // it is cached.
                                when (memberStateTemp.movementActivity) {
                                    MovementActivity.IN_VEHICLE_ENTERED -> permitToStoreLocation =
                                        permitToStoreLocation && (locationEvent.latLng.distanceTo(
                                            lastKnownLatLng
                                        ) > MINIMUM_DISTANCE_BETWEEN_DRIVE_ADDRESSES_METERS)
                                    MovementActivity.ON_FOOT_ENTERED -> permitToStoreLocation =
                                        permitToStoreLocation && (locationEvent.latLng.distanceTo(
                                            lastKnownLatLng
                                        ) > MINIMUM_DISTANCE_BETWEEN_WALK_ADDRESSES_METERS)
                                    MovementActivity.IDLE_ENTERED -> {
                                        // Only the idle case changes the requester. Every other
                                        // case keeps DEFAULT.
                                        locationRequester = LocationRequester.DRAWER_IDLE
                                        permitToStoreLocation =
                                            permitToStoreLocation && (locationEvent.latLng.distanceTo(
                                                lastKnownLatLng
                                            ) > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS)
                                    }
                                    else -> permitToStoreLocation =
                                        permitToStoreLocation && (locationEvent.latLng.distanceTo(
                                            lastKnownLatLng
                                        ) > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS)
                                }
                            }
                        }

                        Logger.debug(
                            "gonna cache location? = " + permitToStoreLocation + " for user " + memberStateTemp.userId + " movement activity = " + memberStateTemp.movementActivity
                        )

                        locationAddress = locationEvent.latLng.getLocationAddress(
                            locationRequester,
                            permitToStoreLocation
                        )

                    } catch (e: Exception) {
                        CrashlyticsManager.logException(java.lang.Exception("Couldn't upsert location address", e))
                    }
                }

                memberStateTemp.placeName = locationAddress?.mainAreaName
                memberStateTemp.placeAddress = locationAddress?.fullAddress
            }
        }
        // With saveInDB false, the changed object is only returned, and the caller must persist
        // it.
        if (saveInDB) AppDatabase.getInstance().memberStateDao().upsert(memberStateTemp)
        return memberStateTemp
    }

    /**
     * Fetches the member state of userId&circleId from db, applies the given non-null values and saves it in db
     */
    suspend fun update(
        userId: String,
        circleId: String,
        systemLocationSharingEnabled: Boolean? = null,
        locationPermissionEnabled: Boolean? = null,
        dataSharingEnabled: Boolean? = null,
        batteryLevel: Int? = null,
        batteryCharging: Boolean? = null,
        updateTime: Long = TimelineManager.getDate()!!.time,
        updateLocationTime: Long? = null,
        movementActivity: MovementActivity? = null,
        signedIn: Boolean? = null,
        batterySaverModeEnabled: Boolean? = null,
        wifiEnabled: Boolean? = null,
        physicalActivityPermissionEnabled: Boolean? = null,
        batteryOptimizationEnabled: Boolean? = null,
    ): MemberState? {

        // Stays null when no row exists for userId and circleId or when any step throws. In those
        // cases nothing is saved.
        var updatedState: MemberState? = null

        eventsUpdateLocalChangesMutex.withLock {

            try {

                // The updateTime default is evaluated when update is called, before the lock is
                // taken. A null timeline date there throws before this body runs.
                updatedState = AppDatabase.getInstance().memberStateDao().getBy(userId, circleId)

                updatedState?.let {

                    // Only the non-null arguments overwrite fields. A null argument means leave as
                    // is, so these calls cannot clear a field to null.
                    if (systemLocationSharingEnabled != null) it.systemLocationSharingEnabled =
                        systemLocationSharingEnabled
                    if (locationPermissionEnabled != null) it.locationPermissionEnabled =
                        locationPermissionEnabled
                    if (dataSharingEnabled != null) it.dataSharingEnabled = dataSharingEnabled
                    if (batteryLevel != null) it.batteryLevel = batteryLevel
                    if (batteryCharging != null) it.batteryCharging = batteryCharging
                    if (movementActivity != null) {
                        it.movementActivity = movementActivity
                        Logger.debug("movementActivity value updated in member state")
                    }
                    if (signedIn != null) it.signedIn = signedIn

                    // updateTime is kept only when updateLocationTime is null and
                    // TimelineManager.getDate() returns null. Otherwise updateLocationTime wins,
                    // and failing that the current timeline date.
                    it.lastUpdateTime = updateTime

                    if (updateLocationTime != null) {
                        it.lastUpdateTime = updateLocationTime
                    } else {
                        val currentDate: Date? = TimelineManager.getDate()
                        if (currentDate != null) it.lastUpdateTime = currentDate.time
                    }
                    if (batterySaverModeEnabled != null) it.batterySaverModeEnabled =
                        batterySaverModeEnabled
                    if (wifiEnabled != null) it.wifiEnabled = wifiEnabled
                    if (physicalActivityPermissionEnabled != null) it.physicalActivityPermissionEnabled =
                        physicalActivityPermissionEnabled
                    if (batteryOptimizationEnabled != null) it.batteryOptimizationEnabled =
                        batteryOptimizationEnabled

                    // The returned upsert value is only logged. The method returns the in-memory
                    // object.
                    val upsertReturn = AppDatabase.getInstance().memberStateDao().upsert(it)
                    Logger.debug("Upsert member state returned value:" + upsertReturn)
                }

            } catch (e: Exception) {

                Logger.error(e)
                updatedState = null

            }

        }

        return updatedState
    }

    /**
     * Publishes the values whose params are set to true.
     */

    suspend fun upstreamLastState(
        forcePublish: Boolean = false,
        publishNewLocation: Boolean = false,
        publishBatteryState: Boolean = true,
        publishLocationSharing: Boolean = true,
        publishDataSharing: Boolean = true,
        publishBatterySaverModeState: Boolean = true,
        publishWifiState: Boolean = true,
        publishPhysicalActivityPermission: Boolean = true,
        publishBatteryOptimizationState: Boolean = true
    ) {

        // With no timeline date, the method returns before the throttle timestamp is set, so the
        // next call is not throttled.
        val currentDate = TimelineManager.getDate()

        if (currentDate == null) {
            Logger.error("Can't upstream last state because current date (TimelineManager.getDate()) is null!")
            return
        }

        try {

            // initialize user&circle if needed
            if (currentUser == null || currentCircle == null) {
                // If initialisation fails, nothing is published and the throttle timestamp stays
                // unchanged.
                val initializeUserAndCircleResult =
                    UserManager.initializeCurrentUserAndCircle()
                if (!initializeUserAndCircleResult) return
            }

            // forcePublish skips this check. For example, a previous run at 12:00:00 and a call at
            // 12:00:20 give a difference of 20, and 20 < 30, so the call returns.
            if (lastTimeOfCallingUpstreamLastData != null && !forcePublish) {
                // prevent execution of this method if called simultaneously by multiple managers
                if (DateUtils.getDateDiff(
                        lastTimeOfCallingUpstreamLastData!!,
                        currentDate,
                        TimeUnit.SECONDS
                    ) < PREVENT_UPSTREAM_LAST_STATE_IF_CALLED_MULTI_TIMES_IN_LESS_THAN_SECONDS
                ) return

            }
            lastTimeOfCallingUpstreamLastData = currentDate

            if (publishNewLocation){

                // Without permissions or the location service, the stored last-known location is
                // replayed instead of requesting a new fix.
                if (! LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable()) {
                    upstreamLastKnowLocation()
                }else{

                    // The foreground service is started before the location request is made.
                    MQTTForegroundService.start()

                    // Request new location first, if not, then get last location from device
                    var locationSnapshot: Location? =
                        LocationManager.getLocationSnapshot(
                            date = currentDate,
                            maxTimeDifferenceInSeconds =
                            MemberStateManager.MAX_SECONDS_DIFFERENCE_TO_ACCEPT_SNAPSHOT_LOCATION
                        )
                    Logger.debug("Result of getLocationSnapshot inside upstreamLastState = $locationSnapshot")
                    // Falls back to the device's last location when no snapshot within 30 seconds
                    // of currentDate was obtained.
                    if (locationSnapshot == null) locationSnapshot = LocationManager.getLastLocation()
                    locationSnapshot?.toLocationEvent()?.let { foundLocationEvent ->

                        if (Preferences.lastEnteredUserMovementActivity == null) {
                            (app as CoroutineScope).launch {
                                upstreamLastState(foundLocationEvent)
                            }
                        }

                        LocationManager.onLocationUpdated(newCapturedLocationEvent =
                        foundLocationEvent, locationResult = null)
                    }
                        ?: upstreamLastKnowLocation()
                }
            }

            if( publishBatteryState ){
                BatteryStateManager.checkAndUpdateBatteryStatus()
                // The 100 ms pauses space out the publishing steps. The pauses after the
                // location-sharing and power-saver blocks run even when those steps are skipped.
                delay(100)
            }

            if( publishLocationSharing ){
                // The current readings are passed as the "previous state" arguments.
                val locationSystemConfigEnabled = LocationSharingStateManager.isLocationSystemConfigEnabled()
                val locationPermissionEnabled = LocationSharingStateManager.isLocationPermissionEnabled()

                LocationSharingStateManager.publishLocationSharingChangesToAllCircles(
                    systemLocationSharingPreviousState = locationSystemConfigEnabled,
                    locationPermissionPreviousState = locationPermissionEnabled
                )

            }
            delay(100)

            if( publishBatterySaverModeState ){
                val isPowerSaveMode = SmartPowerManager.isPowerSaveMode(app)
                SmartPowerManager.onPowerSaveModeChange(isPowerSaveMode)

            }
            delay(100)

            if( publishWifiState ){
                val isWifiEnabled = WifiStateManager.isWifiEnabled()
                WifiStateManager.onWifiStateChanged(isWifiEnabled)
                delay(100)
            }

            // Runs the permission manager's check with true. It is not followed by a pause.
            if( publishPhysicalActivityPermission ){
                PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded(true)
            }

            if( publishBatteryOptimizationState ){
                SmartPowerManager.publishBatteryOptimizationSateIfNeeded()
            }

        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(Exception(e))
        }
    }

    private suspend fun upstreamLastKnowLocation() {
        // Nothing happens when Preferences holds no last-known location or when the timeline date
        // is null.
        val lastKnownLocation = Preferences.lastKnownLocation ?: return

        val currentDate: Date? = TimelineManager.getDate()
        if (currentDate != null) {
            // skip last known locations older than 23 hours
            if (currentDate.time - lastKnownLocation.date.time > 82800000L) return
            // The replayed event is dated one second after the stored fix, and it reuses the
            // stored position, speed and accuracy.
            val locationEvent =
                LocationEvent(
                    date = Date(
                        lastKnownLocation.date.time + 1000L
                    ), latLng = lastKnownLocation.latLng, speed = lastKnownLocation.speed, locationAccuracy = lastKnownLocation.locationAccuracy
                )
            LocationManager.onLocationUpdated(newCapturedLocationEvent = locationEvent, locationResult = null)
        }

    }

    /**
     * Fire-and-forget: returns right away while the package-level function of the same name runs
     * on the app's coroutine scope.
     */
    fun upstreamLastLocation() {
        (app as CoroutineScope).launch { net.obvolio.familyquest.app.manager.upstreamLastLocation() }
    }

    /**
     * Each event is handled in a coroutine launched on coroutineScope, so once that scope is
     * cancelled, events are no longer handled.
     */
    fun registerStreamReceiver(
        dataStreamReceiver: DataStreamReceiver,
        activity: Activity,
        coroutineScope: CoroutineScope
    ) {

        /**
         * Called by the data stream receiver when a new event is received
         */
        val newEventCallback: ((StreamEvent) -> Unit) = registerStreamReceiver(coroutineScope)

        // The callback built from coroutineScope is invoked for each received StreamEvent.
        dataStreamReceiver.register(activity, messageReceivedCallback = newEventCallback)

    }

    /**
     * Only one listener is held. A later call replaces the earlier one, the same as with
     * setReceivedEventFromNonCurrentCircleListener.
     */
    fun addReceivedEventFromNonCurrentCircleListener(
        receivedEventFromNonCurrentCircleListener:
        ReceivedEventFromNonCurrentCircleListener
    ) {
        MemberStateManager.receivedEventFromNonCurrentCircleListener =
            receivedEventFromNonCurrentCircleListener
    }

    /**
     * After removal, events from other circles are still dropped, but no one is notified.
     */
    fun removeReceivedEventFromNonCurrentCircleListener() {
        receivedEventFromNonCurrentCircleListener = null
    }


    /**
     * Held for the whole handling of one stream event, so events are applied one after another in
     * the order they take the lock.
     */
    private val eventsReceivingHandlingMutex = Mutex()

    // Stream events are handled one at a time, each given up to 10 seconds.
    fun registerStreamReceiver(coroutineScope: CoroutineScope): (StreamEvent) -> Unit = { event ->
        coroutineScope.launch(Dispatchers.Default) {
            eventsReceivingHandlingMutex.withLock {
                withTimeoutOrNull(10_000) {
                    try {
                        // With no current circle, the event is dropped. Every
                        // return@withTimeoutOrNull below ends the handling of this event only.
                        val circle = currentCircle ?: return@withTimeoutOrNull
                        val senderId = event.topic.userId
                        val circleId = event.topic.circleId
                        // A null circleId passes this check, but the circleId!! further down then
                        // throws, and the catch below logs it.
                        circleId?.also {
                            if (circle.id != it) {
                                Logger.warning(
                                    "Received message does not belong to the current circle!\n" +
                                            "Current circle is ${circle.name} with id ${circle.id}\n" +
                                            "Circle id of the received event is: $it\n" +
                                            "Received events is ${event.fullMessage}"
                                )
                                // The listener, if set, is notified, and the event is then dropped
                                // without changing any state.
                                receivedEventFromNonCurrentCircleListener?.onMessageReceivedFromNonCurrentCircle()
                                return@withTimeoutOrNull
                            }
                        }
                        // Senders unknown to the local user store are ignored.
                        val senderUser = UserManager.getUser(senderId) ?: run {
                            Logger.warning("Received message from user which is not found in the client's db!")
                            return@withTimeoutOrNull
                        }
                        val currentUser = currentUser!!
                        Logger.debug("📩 Message received: I (${currentUser.fullName}) received a message from ${senderUser.fullName}.  message: ${event.fullMessage}")
                        val currentCircle = currentCircle!!
                        // The sender must be among the current circle's users. Otherwise the event
                        // is dropped.
                        if (!currentCircle.getUsers().contains(senderUser)) {
                            Logger.warning("Received message from user which is not found in the current circle!")
                            return@withTimeoutOrNull
                        }

                        // The event is recorded through ReceivedEventsManager, and a false result
                        // drops it before any state change.
                        val shouldBeHandled = ReceivedEventsManager.updateReceivedEvent(senderId, currentUser.id, circleId!!,
                                event.eventType.name, event.fullMessage, event.eventTime.time)
                        if (!shouldBeHandled) return@withTimeoutOrNull

                        // memberState and state refer to the same row object. memberState is
                        // reassigned below to the result of updateStateLocation.
                        var memberState = AppDatabase.getInstance().memberStateDao().getBy(senderId, circleId)
                        val state = memberState ?: return@withTimeoutOrNull
                        var locationEventSpeed: Float? = null
                        var locationEventAccuracy: Float? = null
                        when (event.eventType) {
                            LOCATION_UPDATED -> {
                                // Numeric payload values are read only as Double, so a missing or
                                // differently typed value leaves speed and accuracy null and the
                                // stored speed unchanged.
                                locationEventSpeed = (event.eventPayload["speed"] as? Double)?.toFloat()?.also {
                                    state.speed = it
                                }
                                locationEventAccuracy = (event.eventPayload["locationAccuracy"] as? Double)?.toFloat()
                                event.contextType?.also {
                                    // The context type id is mapped to an activity type and then
                                    // to its "entered" variant. An unknown id leaves the movement
                                    // activity as it was.
                                    MovementActivity.getActivityTypeBy(it.contextTypeId)?.let { activityType ->
                                        MovementActivity.getBy(activityType, "entered")?.let { movementActivity ->
                                            state.movementActivity = movementActivity
                                        }
                                    }
                                }
                            }
                            // These flags are assigned even when absent or not Boolean, which
                            // stores null. The battery and sign-in cases below change a field only
                            // when a typed value is present.
                            LOCATION_SHARING_UPDATED -> {
                                state.also {
                                    with(event.eventPayload) {
                                        it.systemLocationSharingEnabled = this["systemLocationSharingEnabled"] as? Boolean
                                        it.locationPermissionEnabled = this["locationPermissionEnabled"] as? Boolean
                                    }
                                }
                            }
                            DATA_SHARING_UPDATED -> {
                                state.also {
                                    it.dataSharingEnabled = event.eventPayload["dataSharingEnabled"] as? Boolean
                                }
                            }
                            BATTERY_STATE_UPDATED -> {
                                state.also {
                                    with(event.eventPayload) {
                                        (this["batteryLevel"] as? Double)?.let { level -> it.batteryLevel = level.toInt() }
                                        (this["batteryCharging"] as? Boolean)?.let { charging -> it.batteryCharging = charging }
                                    }
                                }
                            }
                            SIGN_IN_STATUS_UPDATED -> {
                                state.also {
                                    (event.eventPayload["signedIn"] as? Boolean)?.let { signedIn -> it.signedIn = signedIn }
                                }
                            }
                            BATTERY_SAVER_MODE_UPDATED -> {
                                state.also {
                                    it.batterySaverModeEnabled = event.eventPayload["batterySaverCurrentState"] as? Boolean
                                }
                            }
                            WIFI_STATE_UPDATED -> {
                                state.also {
                                    it.wifiEnabled = event.eventPayload["wifiCurrentState"] as? Boolean
                                }
                            }
                            PHYSICAL_ACTIVITY_PERMISSION_UPDATED -> {
                                state.also {
                                    it.physicalActivityPermissionEnabled = event.eventPayload["physicalActivityPermissionCurrentState"] as? Boolean
                                }
                            }
                            BATTERY_OPTIMIZATION_STATE_UPDATED -> {
                                state.also {
                                    it.batteryOptimizationEnabled = event.eventPayload["batteryOptimizationCurrentState"] as? Boolean
                                }
                            }

                            // These event types change no member state, and they also skip the
                            // location and lastUpdateTime steps below.
                            BATTERY_LOW, PLACE_ENTERED, PLACE_EXITED, CHECK_IN_UPDATED,
                            SPEED_LIMIT, HARD_BRAKING, RAPID_ACCELERATION, HIGH_SPEED_LIMIT,
                            DEBUG_EVENT_GENERATED,
                            DEBUG_EVENT_ACK_STATE_UPDATED, DEBUG_EVENT_RECEIVING_STATE_UPDATED -> return@withTimeoutOrNull

                            else -> {}
                        }
                        // Only event types that report containsLocation() supply a position. For
                        // the others, the location step is skipped.
                        var locationEventLatLng: LatLng? = if (event.eventType.containsLocation()) {
                            event.latLng
                        } else {
                            null
                        }
                        locationEventLatLng?.also {
                            // Passes the fetched row, so updateStateLocation changes that same
                            // object and, with its default saveInDB, saves it once. Older event
                            // times leave it unchanged.
                            memberState = MemberStateManager.updateStateLocation(memberState,
                                    LocationEvent(event.eventTime, it, locationEventSpeed, locationEventAccuracy))
                        }
                        // Every handled event stamps its own time as the last update, and then the
                        // row is upserted again.
                        state.lastUpdateTime = event.eventTime.time
                        memberState?.let { AppDatabase.getInstance().memberStateDao().upsert(it) }

                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            }
        }
    }

    /**
     * Notified from the stream handler when an event belongs to a circle other than the current
     * one. It is set by either setter and cleared by
     * removeReceivedEventFromNonCurrentCircleListener.
     */
    private var receivedEventFromNonCurrentCircleListener: ReceivedEventFromNonCurrentCircleListener? = null

    /**
     * Does the same as addReceivedEventFromNonCurrentCircleListener and replaces any earlier
     * listener.
     */
    fun setReceivedEventFromNonCurrentCircleListener(listener: ReceivedEventFromNonCurrentCircleListener) {
        this.receivedEventFromNonCurrentCircleListener = listener
    }
}
