package net.obvolio.familyquest.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.enums.GeofenceTransition
import net.obvolio.familyquest.app.manager.GeofenceManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.util.GeofenceErrorMessages
import net.obvolio.familyquest.util.Logger

/**
 * GeofenceTransitionsJobIntentService receives geofencing transitions such as entering or exiting
 * geofences and the devices location status. Once an event is received, the matching places are
 * looked up and handed to the GeofenceManager.
 */
class GeofenceTransitionsJobIntentService : JobIntentService() {

    companion object {
        private const val JOB_ID = 573
        private const val TAG = "GeofenceTransitionsIS"
        private const val CHANNEL_ID = "geofence_channel"

        /**
         * A plain instance exists only to reach JobIntentService's static enqueueWork through the
         * member below. It is never attached to a context, so nothing on it may touch Context
         * APIs.
         */
        private val geofenceTransitions = GeofenceTransitionsJobIntentService()

        fun enqueueWork(context: Context, intent: Intent) { geofenceTransitions.enqueueWork(context, intent) }
    }

    fun enqueueWork(context: Context, intent: Intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService::class.java, JOB_ID, intent)
    }

    override fun onHandleWork(intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

        val geofencingEventError = geofencingEvent.hasError()

        if (geofencingEventError) {

            if (geofencingEvent.errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                // Work runs on the app scope, so onHandleWork returns before it finishes. The job
                // may be considered complete while the provider check is still running.
                app.launch {
                    Logger.debug("We have to re-register geofences.")
                    LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                }
            }

            // The error is still logged after GEOFENCE_NOT_AVAILABLE starts the re-check. Every
            // error code returns here without handling any transition.
            val errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.errorCode)
            Logger.error(TAG, errorMessage)

            return
        }

        // Get the transition type.
        val geofenceTransition = geofencingEvent.geofenceTransition

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            // Get the geofences that were triggered. A single event can trigger multiple geofences.
            val triggeringGeofences = geofencingEvent.triggeringGeofences ?: return

            // Resolve the triggered places in the background and pass them to the GeofenceManager.
            // The work thread waits for this to finish so the job stays alive until it is done.
            runBlocking { app.launch {

                try {
                    // A null result covers an unknown transition, no stored place matching the
                    // request IDs, and a database failure. In each case the event is dropped
                    // without calling the GeofenceManager.
                    val geofenceTransitionDetails = getGeofenceTransitionDetails(geofenceTransition, triggeringGeofences) ?: return@launch

                    // The event can arrive after the process was restarted, when the in-memory
                    // user and circle are not yet loaded. They are restored before the
                    // GeofenceManager runs.
                    if (currentUser == null || currentCircle == null) {
                        UserManager.initializeCurrentUserAndCircle()
                        Logger.debug("re-initialized current user and current circle because they are null")
                    }

                    // The raw event is passed along with the resolved places so the manager still
                    // has access to fields such as the triggering location.
                    GeofenceManager.onGeofenceTriggered(geofenceTransitionDetails.first, geofenceTransitionDetails.second, geofencingEvent)
                }
                catch (e: Exception) {
                    Logger.error(e)
                }
            }.join() }
        }
        else {
            // Transitions other than enter or exit, such as dwell, only reach this log.
            Logger.error(TAG, getString(R.string.geofence_transition_invalid_type, geofenceTransition))
        }
    }

    /**
     * Gets the transition and the places of the triggered geofences.
     *
     * @param geofenceTransition
     * The ID of the geofence transition.
     * @param triggeringGeofences
     * The geofence(s) triggered.
     * @return The transition with its places, or null if the transition is unknown, no place matches or an error occurs.
     */

    private suspend fun getGeofenceTransitionDetails(geofenceTransition: Int, triggeringGeofences: List<Geofence>): Pair<GeofenceTransition, List<Place>>? {
        try {
            val geofenceTransitionString = getGeofenceTransition(geofenceTransition)

            if (geofenceTransitionString == GeofenceTransition.UN_KNOWN)
                return null

            // Geofence request IDs are used as place IDs. A geofence whose ID has no stored place
            // is dropped from the result without any error.
            val triggeringGeofencesIdsList = ArrayList<String>()
            for (geofence in triggeringGeofences) {
                triggeringGeofencesIdsList.add(geofence.requestId)
            }

            val places = AppDatabase.getInstance().placeDao().getPlacesByIdsImmediately(triggeringGeofencesIdsList)

            // An empty result means none of the triggered geofences belong to a stored place, so
            // no transition is reported.
            if (places.isEmpty())
                return null

            return Pair(geofenceTransitionString, places)
        }
        catch (e: Exception) {
            Logger.error(e)
            return null
        }
    }

    // Maps the Play Services transition code to a GeofenceTransition.
    private fun getGeofenceTransition(transitionType: Int): GeofenceTransition =
        when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> GeofenceTransition.GEOFENCE_ENTER
            Geofence.GEOFENCE_TRANSITION_EXIT -> GeofenceTransition.GEOFENCE_EXIT
            else -> GeofenceTransition.UN_KNOWN
        }
}
