package net.obvolio.familyquest.service

import android.app.job.JobScheduler
import android.content.Intent
import backend.Backend
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.broadcastreceiver.GeofenceBroadcastReceiver
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Background location, from MainActivity's start: the device's fixes reach the broker as `location.updated` (21), and
 * crossing a place's edge as `place.entered` / `place.exited` (23).
 */
@RunWith(RobolectricTestRunner::class)
class LocationJobsTest {
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    @Test
    fun aFixIsPublishedAsLocationUpdated() {
        TestHost.signedInOwnerWithCircle()
        try {
            val system = TestHost.locationOn()
            TestHost.startAtHome()
            val me = currentUser!!.id
            fun published() = synchronized(backend.timeline) {
                backend.timeline.any { e -> e["userId"].asString == me && e["body"].asJsonObject.let { it["eventType"].asString == "location.updated" && it["lat"]?.asDouble == 47.07 } }
            }
            assertTrue(TestHost.await(30_000) {
                shadowOf(system).simulateLocation(TestHost.fix(47.07, 15.44))
                TestHost.await(2_000) { published() }
            })

            // background updates run; with data sharing off for every circle, the next refresh of the request stops them
            TestHost.io { LocationManager.updateBackgroundLocationUpdatesRequest() }
            assertTrue(backgroundUpdates().isNotEmpty())
            TestHost.io { UserManager.updateUserConfig(dataSharingEnabled = false) }
            TestHost.io { LocationManager.updateBackgroundLocationUpdatesRequest() }
            assertTrue(TestHost.await { backgroundUpdates().isEmpty() })
        } finally {
            TestHost.signOut()
        }
    }

    /** The update requests the fused location stand-in holds, by PendingIntent. */
    private fun backgroundUpdates() = Class.forName("com.google.android.gms.location.FusedLocationProviderClient")
        .getDeclaredField("REGISTRATIONS").apply { isAccessible = true }.get(null) as Map<*, *>

    /** The events of [type] the backend has from this user's phone for [placeId]. */
    private fun placeEvents(type: String, placeId: String) = synchronized(backend.timeline) {
        backend.timeline.count { e -> e["userId"].asString == currentUser!!.id && e["body"].asJsonObject.let {
            it["eventType"].asString == type && it["eventPayload"]?.asJsonObject?.get("placeId")?.asString == placeId } }
    }

    /**
     * Play services sends a crossing of a geofence to the app's GeofenceBroadcastReceiver, which queues the work of
     * GeofenceTransitionsJobIntentService; Android then runs that work (Robolectric's job scheduler only keeps the job).
     */
    private fun deliverGeofenceEventsAfter(sentBefore: Int) {
        fun events() = shadowOf(app).broadcastIntents.drop(sentBefore).filter { it.action == GeofenceBroadcastReceiver.ACTION_GEOFENCE_UPDATES }
        check(TestHost.await(10_000) { events().isNotEmpty() }) { "no geofence event" }
        val jobs = app.getSystemService(JobScheduler::class.java)
        fun queued() = jobs.allPendingJobs.firstOrNull { it.service.className == GeofenceTransitionsJobIntentService::class.java.name }
        check(TestHost.await(10_000) { queued() != null }) { "no geofence work queued" }
        val service = Robolectric.buildService(GeofenceTransitionsJobIntentService::class.java).create().get()
        val work = GeofenceTransitionsJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        events().forEach { work.invoke(service, it) }
        jobs.cancel(queued()!!.id) // the job ends with its work
    }

    @Test
    fun walkingIntoAPlaceAndOutIsPublishedAsPlaceEnteredAndExited() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val system = TestHost.locationOn()
            TestHost.startAtHome()
            /** A fix a few seconds' walk from the last (the app drops jumps faster than 250 km/h). */
            fun walkTo(lat: Double, lng: Double): Int {
                TestHost.await(3_000) { false }
                val sent = shadowOf(app).broadcastIntents.size
                shadowOf(system).simulateLocation(TestHost.fix(lat, lng))
                return sent
            }
            walkTo(47.0700, 15.4400)
            assertTrue(TestHost.io { PlacesManager.createPlace(circle, "School", PlaceIcon.SCHOOL, LatLng(47.0707, 15.4400), "Schulgasse 1", 50) })
            val school = TestHost.io { PlacesManager.getCirclePlacesImmediately(circle) }.single()
            walkTo(47.0700, 15.4400) // the geofence's first fix: 78 m south, outside

            deliverGeofenceEventsAfter(walkTo(47.0707, 15.4400))
            assertTrue(TestHost.await(30_000) { placeEvents("place.entered", school.id) == 1 })
            deliverGeofenceEventsAfter(walkTo(47.0700, 15.4400))
            assertTrue(TestHost.await(30_000) { placeEvents("place.exited", school.id) == 1 })
        } finally {
            TestHost.signOut()
        }
    }
}
