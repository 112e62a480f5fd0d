package net.obvolio.familyquest.api.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.callback.ValueChangedCallback
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.MapManager

/**
 * Setting a user stores its id in Preferences and in the crash and analytics reporters first.
 * Setting null leaves those stored ids unchanged.
 */
var currentUser: User? = null
    set(value) {
        value?.let {
            Preferences.setCurrentUserId(it.id)
            CrashlyticsManager.logCurrentUserId(it.id)
            FirebaseAppEventsManager.setUserId(it.id)
        }
        field = value
    }

var currentCircle: Circle? = null
    set(value) {
        Logger.debug("set() is called for currentCircle with val = $value")
        // This is also true when both old and new values are null. Assigning a circle with the
        // same id skips every side effect and only replaces the stored object.
        val shouldHandle = field == null || field?.id != value?.id
        if (shouldHandle) {
            // Captured before the field is overwritten at the end of the setter, so the log can
            // name the previous circle.
            val oldCircle = field
            app.launch {
                try {
                    Preferences.setCurrentCircleId(value?.id)

                    // MQTT and circle member updates need a user. Without one, only the stored
                    // circle id changes.
                    currentUser?.let { user ->
                        // handle MQTT subscription change
                        app.launch {
                            try {
                                if (value != null && app.isForegrounded()) {
                                    MQTTForegroundService.start()
                                    Logger.debug("Calling subscribe to mqtt topics when changing the current circle from ${oldCircle?.id} to ${value.id}!")
                                }
                            } catch (exception: Exception) {
                                Logger.error(exception)
                            }
                        }

                        // handle Preferences current circle member id
                        app.launch {
                            try {
                                // If this user has no membership row for the circle, the stored
                                // member id keeps its old value.
                                if (value != null) {
                                    // retrieve current circle member
                                    val circleMember =
                                        AppDatabase.getInstance().circleMemberDao()
                                            .getByUserAndCircleId(
                                                user.id,
                                                value.id
                                            )
                                            ?: // return if no one found
                                            return@launch
                                    // store current circle member id
                                    Preferences.setCurrentCircleMemberId(
                                        circleMember.id
                                    )
                                } else {
                                    Preferences.setCurrentCircleMemberId(null)
                                }
                            } catch (exception: Exception) {
                                Logger.error(exception)
                            }
                        }

                    }

                    // A null circle stops here, so the listener is not called, no analytics are
                    // logged and the LiveData keeps its old value.
                    value?.let {
                        // LiveData.value must be set on the main thread. Markers are cleared
                        // before observers see the new circle.
                        withContext(Dispatchers.Main) {
                            // clear the markers data of the previous circle before switching
                            MapManager.clearMarkersData()
                            field = it
                            UserManager.currentCircleLiveData.value = it
                        }
                    } ?: return@launch
                } catch (e: Exception) {
                    // A failure here also skips the listener and the analytics logging.
                    Logger.error(e)
                    return@launch
                }

                try {
                    currentCircleChangedListener?.onValueChanged(value)

                    // Log circle properties
                    app.launch {
                        try {
                            // Log active members count property
                            value!!.getMembers().also {
                                FirebaseAppEventsManager.UserProperty.logCurrentCircleMembersCount(
                                    it.size.toString()
                                )
                            }

                            // Log places count property
                            value.getPlacesImmediately().also {
                                FirebaseAppEventsManager.UserProperty.logCurrentCirclePlaceCount(
                                    it.size.toString()
                                )
                            }
                        } catch (exception: Exception) {
                            Logger.error(exception)
                        }
                    }

                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
        field = value
    }

var currentCircleChangedListener: ValueChangedCallback<Circle?>? = null
