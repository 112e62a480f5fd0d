package net.obvolio.familyquest.app.manager

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familyquest.api.manager.ReceivedEventsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.callback.ReceivedEventFromNonCurrentCircleListener
import net.obvolio.familyquest.service.mqtt.MQTTEventType.*
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.util.Logger

object MemberStateManager {

    private val eventsReceivingHandlingMutex = Mutex()

    // Stream events are handled one at a time, each given up to 10 seconds.
    fun registerStreamReceiver(coroutineScope: CoroutineScope): (StreamEvent) -> Unit = { event ->
        coroutineScope.launch(Dispatchers.Default) {
            // The mutex serialises handling, so two events for the same member never interleave
            // their read-modify-upsert of the stored state; without it a later event could be
            // overwritten by an earlier one finishing second.
            eventsReceivingHandlingMutex.withLock {
                // If the whole handling exceeds 10 seconds the block is cancelled and yields null,
                // the lock is released, and any state changes not yet upserted are lost.
                withTimeoutOrNull(10_000) {
                    try {
                        // With no current circle there is nothing to compare against, so the event
                        // is dropped silently.
                        val circle = currentCircle ?: return@withTimeoutOrNull
                        val senderId = event.topic.userId
                        val circleId = event.topic.circleId
                        // A null circle id skips this check, but circleId!! further down then
                        // throws, which the catch only logs.
                        circleId?.also {
                            if (circle.id != it) {
                                Logger.warning(
                                    "Received message does not belong to the current circle!\n" +
                                            "Current circle is ${circle.name} with id ${circle.id}\n" +
                                            "Circle id of the received event is: $it\n" +
                                            "Received events is ${event.fullMessage}"
                                )
                                // The listener is notified only for a circle mismatch, not for
                                // unknown senders or missing state.
                                receivedEventFromNonCurrentCircleListener?.onMessageReceivedFromNonCurrentCircle()
                                return@withTimeoutOrNull
                            }
                        }
                        val senderUser = UserManager.getUser(senderId) ?: run {
                            Logger.warning("Received message from user which is not found in the client's db!")
                            return@withTimeoutOrNull
                        }
                        val currentUser = currentUser!!
                        Logger.debug("📩 Message received: I (${currentUser.fullName}) received a message from ${senderUser.fullName}.  message: ${event.fullMessage}")
                        val currentCircle = currentCircle!!
                        // The sender must be both in the local db and a member of the current
                        // circle; either failure drops the event.
                        if (!currentCircle.getUsers().contains(senderUser)) {
                            Logger.warning("Received message from user which is not found in the current circle!")
                            return@withTimeoutOrNull
                        }

                        val shouldBeHandled = ReceivedEventsManager.updateReceivedEvent(senderId, currentUser.id, circleId!!,
                                event.eventType.name, event.fullMessage, event.eventTime.time)
                        // Events that updateReceivedEvent reports as not to be handled stop here,
                        // so the member state is neither read nor written for them.
                        if (!shouldBeHandled) return@withTimeoutOrNull

                        // Events are applied only to an existing stored state; a member with no
                        // row yet gets no state created here.
                        var memberState = AppDatabase.getInstance().memberStateDao().getBy(senderId, circleId)
                        val state = memberState ?: return@withTimeoutOrNull
                        var locationEventSpeed: Float? = null
                        var locationEventAccuracy: Float? = null
                        when (event.eventType) {
                            LOCATION_UPDATED -> {
                                // Speed arrives as a Double in the payload; a missing or
                                // non-Double value leaves the stored speed unchanged and passes
                                // null on to the location update.
                                locationEventSpeed = (event.eventPayload["speed"] as? Double)?.toFloat()?.also {
                                    state.speed = it
                                }
                                locationEventAccuracy = (event.eventPayload["locationAccuracy"] as? Double)?.toFloat()
                                event.contextType?.also {
                                    // The movement activity changes only when the context type
                                    // maps to an activity type that has an "entered" variant;
                                    // otherwise the previous activity is kept.
                                    MovementActivity.getActivityTypeBy(it.contextTypeId)?.let { activityType ->
                                        MovementActivity.getBy(activityType, "entered")?.let { movementActivity ->
                                            state.movementActivity = movementActivity
                                        }
                                    }
                                }
                            }
                            LOCATION_SHARING_UPDATED -> {
                                state.also {
                                    with(event.eventPayload) {
                                        // These flags are set even when the key is absent or not a
                                        // Boolean, so a missing field clears the stored value to
                                        // null.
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

                            // These event types do not change member state; returning here also
                            // skips the lastUpdateTime update and the upsert.
                            BATTERY_LOW, PLACE_ENTERED, PLACE_EXITED, CHECK_IN_UPDATED,
                            SPEED_LIMIT, HARD_BRAKING, RAPID_ACCELERATION, HIGH_SPEED_LIMIT,
                            DEBUG_EVENT_GENERATED,
                            DEBUG_EVENT_ACK_STATE_UPDATED, DEBUG_EVENT_RECEIVING_STATE_UPDATED -> return@withTimeoutOrNull

                            else -> {}
                        }
                        // Only event types whose containsLocation() is true contribute a position.
                        var locationEventLatLng: LatLng? = if (event.eventType.containsLocation()) {
                            event.latLng
                        } else {
                            null
                        }
                        locationEventLatLng?.also {
                            // updateStateLocation may return a different object; that result is
                            // what gets upserted, while lastUpdateTime below is written to the
                            // state read at the start.
                            memberState = MemberStateManager.updateStateLocation(memberState,
                                    LocationEvent(event.eventTime, event.latLng, locationEventSpeed, locationEventAccuracy))
                        }
                        // Event time is stored in epoch milliseconds as carried by the event.
                        state.lastUpdateTime = event.eventTime.time
                        memberState?.let { AppDatabase.getInstance().memberStateDao().upsert(it) }

                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            }
        }
    }

    private var receivedEventFromNonCurrentCircleListener: ReceivedEventFromNonCurrentCircleListener? = null

    fun setReceivedEventFromNonCurrentCircleListener(listener: ReceivedEventFromNonCurrentCircleListener) {
        this.receivedEventFromNonCurrentCircleListener = listener
    }
}
