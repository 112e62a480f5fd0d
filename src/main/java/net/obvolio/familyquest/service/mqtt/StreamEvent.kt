/*
 * Builds and parses the MQTT message lines that take the form "<ISO-8601 time>,<context type
 * id>,<context id>,<JSON body>". On the sending side, createMessageData builds the JSON body and
 * addEventStateToMessageDataAccordingTimeSending adds a delayed flag to it. createFullMessage then
 * puts the time and context fields in front. On the receiving side, create turns a topic and
 * message into a StreamEvent, and the get helpers each read one value back out of a JSON body.
 * Every parsing helper catches exceptions, logs them and returns null instead of throwing.
 */
package net.obvolio.familyquest.service.mqtt

import android.os.Build
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.BatteryState
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.MovementActivity
import net.obvolio.familyquest.app.enums.UserMovementProvider
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.extension.toISO8601
import net.obvolio.familyquest.util.DataParser
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.Logger
import java.util.Date

/**
 * Holds one received event after create has split and decoded it; fullMessage keeps the unmodified
 * incoming text, and the context id sent in the message is not stored.
 */
class StreamEvent(
    val topic: MQTTTopic,
    val eventTime: Date,
    val latLng: LatLng?,
    val eventType: MQTTEventType,
    val contextType: ContextType?,
    val eventPayload: Map<String, Any?>,
    val fullMessage: String
) {
    companion object {
        /**
         * The fields before the JSON are joined with bare commas and no quoting; create splits the
         * message at the first '{', so this prefix must never contain that character.
         */
        fun createFullMessage(
            time: Long, contextId: Long, contextType: ContextType, messageData: String
        ): String = "${Date(time).toISO8601()},${contextType.contextTypeId},$contextId,$messageData"

        /**
         * Location keys are written only when latLng is non-null, and the payload map is nested as
         * one value under the event payload key rather than being merged into the top level.
         */
        fun createMessageData(
            latLng: LatLng? = null, eventType: MQTTEventType, payload: Map<String, Any?>
        ): String {
            val fieldsMap = mutableMapOf<String, Any>()
            latLng?.let {
                fieldsMap[KEY_LAT] = latLng.latitude
                fieldsMap[KEY_LONG] = latLng.longitude
            }
            fieldsMap[KEY_EVENT_TYPE] = eventType.eventTypeString
            fieldsMap[KEY_EVENT_PAYLOAD] = payload
            fieldsMap[KEY_OS] = "Android"
            fieldsMap[KEY_OS_VERSION] = Build.VERSION.RELEASE
            fieldsMap[KEY_APP_VERSION] = app.version
            return DataParser.fromJsonMapToString(fieldsMap)
        }

        /**
         * Parses the JSON, adds the delayed flag and serialises it again, so it needs a JSON
         * object produced by createMessageData, not a full message with its prefix; an existing
         * delayed entry is overwritten.
         */
        fun addEventStateToMessageDataAccordingTimeSending(messageData: String, delayed: Boolean = false): String {
            val mutableMessageData = DataParser.fromJsonStringToMap(messageData).toMutableMap()
            mutableMessageData[KEY_DELAYED] = delayed
            return DataParser.fromJsonMapToString(mutableMessageData)
        }

        fun getLatLangFromMessage(messageData: String): LatLng? = try {
            val eventFields = DataParser.fromJsonStringToMap(messageData)
            LatLng(
                eventFields[KEY_LAT].toString().toDouble(),
                eventFields[KEY_LONG].toString().toDouble()
            )
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

        fun getBatteryStateFromMessage(messageData: String): BatteryState? = try {
            val eventFields = DataParser.fromJsonStringToMap(messageData)
            // This cast checks only that the value is a Map; the types of its keys and values are
            // not verified.
            val eventPayload = eventFields[KEY_EVENT_PAYLOAD] as? Map<String, Any>
            // A level is taken only if the parser produced it as a Double, and toInt truncates it,
            // so 87.9 becomes 87.
            val batteryLevel = eventPayload?.get(KEY_BATTERY_LEVEL) as? Double
            val batteryCharging = eventPayload?.get(KEY_BATTERY_CHARGING) as? Boolean
            // Both a level and a charging flag are required; if either is absent or has another
            // type, the result is null.
            if (batteryLevel != null) {
                batteryCharging?.let {
                    BatteryState(batteryLevel.toInt(), it)
                }
            } else null
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

        fun getSignInStateFromMessage(messageData: String): Boolean? = try {
            val eventFields = DataParser.fromJsonStringToMap(messageData)
            val eventPayload = eventFields[KEY_EVENT_PAYLOAD] as? Map<String, Any>
            val signedIn = eventPayload?.get(KEY_SIGNED_IN) as? Boolean
            signedIn
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

        fun getSpeedFromMessageData(messageData: String): Float? = try {
            val eventFields = DataParser.fromJsonStringToMap(messageData)
            val eventPayload = eventFields[KEY_EVENT_PAYLOAD] as? Map<String, Any>
            // As with the battery level, a speed the parser produced as anything other than a
            // Double yields null rather than being converted.
            val speed = eventPayload?.get(KEY_SPEED) as? Double
            speed?.toFloat()
        } catch (e: Exception) {
            Logger.error(e)
            null
        }

        fun getActivityTransitionFromMessageData(messageData: String): Pair<MovementActivity, UserMovementProvider?>? =
            try {
                val eventFields = DataParser.fromJsonStringToMap(messageData)
                // Context and transition are required; a non-string value makes the cast throw,
                // and the catch below turns that into a logged null.
                val eventPayload = eventFields[KEY_EVENT_PAYLOAD] as? Map<String, Any> ?: return null
                val context = eventPayload[KEY_CONTEXT] as String? ?: return null
                val transition = eventPayload[KEY_TRANSITION] as String? ?: return null
                // The provider is optional and is null when the key is absent; otherwise its value
                // comes from getByShortName.
                val provider = (eventPayload[KEY_PROVIDER] as String?)?.let {
                    UserMovementProvider.getByShortName(it)
                }
                // Gives null when getBy finds no activity for the context and transition pair,
                // even if a provider was found.
                MovementActivity.getBy(context, transition)?.let {
                    Pair(it, provider)
                }
            } catch (e: Exception) {
                Logger.error(e)
                null
            }

        fun create(topic: String?, message: String?): StreamEvent? {
            if (topic == null) {
                return null
            }
            if (message == null) {
                return null
            }

            try {
                val mqttTopic = MQTTTopic.parse(topic) ?: return null
                // Message format: "<time>,<contextTypeId>,<contextId>,{json}"
                val messageParts = message.split('{', limit = MESSAGE_PARTS)

                val messageFixedFirstPart = messageParts[0]
                // For "T,2,17,{...}" the prefix "T,2,17," splits into ["T","2","17",""]; only
                // index 0 (the time) and index 1 (the context type id) are read.
                val messageFixedFirstPartFragments = messageFixedFirstPart.split(',')
                val eventTime = DateUtils.iso8601ToLocalDate(messageFixedFirstPartFragments[0])
                // A prefix with only a time leaves contextType null; a non-numeric id makes toInt
                // throw, which drops the whole event.
                val contextType = if (messageFixedFirstPartFragments.size > 1) {
                    ContextType.getById(messageFixedFirstPartFragments[1].toInt())
                } else null

                // Puts back the brace that the split removed, so the text can be parsed as a JSON
                // object again.
                val eventDataJson = "{" + messageParts[1]
                val eventData = DataParser.fromJsonStringToMap(eventDataJson)
                // Unlike getLatLangFromMessage, a missing or unparseable coordinate here silently
                // leaves the location null instead of failing.
                val latitude = eventData[KEY_LAT]?.toString()?.toDoubleOrNull()
                val longitude = eventData[KEY_LONG]?.toString()?.toDoubleOrNull()
                val location = if (latitude != null && longitude != null) {
                    LatLng(latitude, longitude)
                } else {
                    null
                }
                // Base data
                val eventType = eventData[KEY_EVENT_TYPE] as? String ?: return null
                val mqttEvent = MQTTEventType.getByEventTypeString(eventType) ?: return null
                // Custom event data
                val eventPayload = (eventData[KEY_EVENT_PAYLOAD] as? Map<String, Any>) ?: return null

                val streamEvent = StreamEvent(
                    topic = mqttTopic,
                    eventTime = eventTime,
                    latLng = location,
                    eventType = mqttEvent,
                    contextType = contextType,
                    eventPayload = eventPayload,
                    fullMessage = message
                )

                return streamEvent
            } catch (e: Exception) {
                // Parse errors are both logged locally and reported to Crashlytics, then fall
                // through to the null return below.
                Logger.error("Error creating stream event, message: $message, cause: ", e)
                CrashlyticsManager.logException(e)
            }
            return null
        }

        /**
         * Split limit used by create: one part for the comma fields and one for the JSON body.
         */
        const val MESSAGE_PARTS = 2

        // MQTT Keys
        const val KEY_DATA_SHARING_ENABLED = "dataSharingEnabled"
        const val KEY_DATA_SHARING_PREVIOUS_STATE_ENABLED = "dataSharingPreviousState"
        const val KEY_SYSTEM_LOCATION_SHARING_ENABLED = "systemLocationSharingEnabled"
        const val KEY_SYSTEM_LOCATION_SHARING_PREVIOUS_STATE = "systemLocationSharingPreviousState"
        const val KEY_CONNECTED_TO_INTERNET = "connectedToInternet"
        const val KEY_SIGNED_IN = "signedIn"
        const val KEY_BATTERY_CHARGING = "batteryCharging"
        const val KEY_BATTERY_LEVEL = "batteryLevel"
        const val KEY_BATTERY_OPTIMIZATION_PREVIOUS_STATE = "batteryOptimizationPreviousState"
        const val KEY_BATTERY_OPTIMIZATION_CURRENT_STATE = "batteryOptimizationCurrentState"
        const val KEY_BATTERY_SAVER_PREVIOUS_STATE = "batterySaverPreviousState"
        const val KEY_BATTERY_SAVER_CURRENT_STATE = "batterySaverCurrentState"
        const val KEY_LOCATION_PERMISSION_PREVIOUS_STATE = "locationPermissionPreviousState"
        const val KEY_LOCATION_PERMISSION_ENABLED = "locationPermissionEnabled"
        const val KEY_STATE = "state"
        const val KEY_TIME = "time"
        const val KEY_LAT = "lat"
        const val KEY_LONG = "long"
        const val KEY_EVENT_TYPE = "eventType"
        const val KEY_EVENT_PAYLOAD = "eventPayload"
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_CAUSE_ID = "causeId"
        const val KEY_PLACE_ID = "placeId"
        const val KEY_IS_FOREGROUNDED = "isForegrounded"
        const val KEY_LOCATION_ACCURACY = "locationAccuracy"
        const val KEY_SPEED = "speed"
        const val KEY_CONTEXT = "context"
        const val KEY_TRANSITION = "transition"
        const val KEY_PROVIDER = "provider"
        const val KEY_WIFI_PREVIOUS_STATE = "wifiPreviousState"
        const val KEY_WIFI_CURRENT_STATE = "wifiCurrentState"
        const val KEY_PHYSICAL_ACTIVITY_PERMISSION_PREVIOUS_STATE = "physicalActivityPermissionPreviousState"
        const val KEY_PHYSICAL_ACTIVITY_PERMISSION_CURRENT_STATE = "physicalActivityPermissionCurrentState"
        const val KEY_RESEND = "isResend"
        const val KEY_RECEIVED_DELAY = "receivedDelay"
        const val KEY_ACK_DELAY = "ackDelay"

        /**
         * App version and the delayed flag are written only by this companion's builders, so they
         * stay private.
         */
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_DELAYED = "delayed"

        // Global
        const val KEY_NAME = "name"
        const val KEY_USER_ID = "USER_ID"
        const val KEY_USER_NAME = "userName"
        const val KEY_CIRCLE_ID = "CIRCLE_ID"
        const val KEY_CONTEXT_ID = "contextId"
        const val KEY_CONTEXT_TYPE = "contextType"
        const val KEY_ID = "id"
        const val KEY_TOPIC = "TOPIC"
        const val KEY_MESSAGE = "MESSAGE_TO_PUBLISH"

        /**
         * The OS keys are filled in by createMessageData on every body it builds.
         */
        private const val KEY_OS = "os"
        private const val KEY_OS_VERSION = "osVersion"
    }
}
