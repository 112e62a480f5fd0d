package net.obvolio.familyquest.service

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import backend.Backend
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Background location, from MainActivity's start: the device's fixes reach the broker as `location.updated` (21). */
@RunWith(RobolectricTestRunner::class)
class LocationJobsTest {
    companion object {
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** The device's location service on, both providers enabled. */
    private fun locationOn(): LocationManager = (app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).also {
        shadowOf(it).setLocationEnabled(true)
        shadowOf(it).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(it).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 8f
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun aFixIsPublishedAsLocationUpdated() {
        TestHost.signedInOwnerWithCircle()
        try {
            val system = locationOn()
            TestHost.startAtHome()
            val me = currentUser!!.id
            fun published() = synchronized(backend.timeline) {
                backend.timeline.any { e -> e["userId"].asString == me && e["body"].asJsonObject.let { it["eventType"].asString == "location.updated" && it["lat"]?.asDouble == 47.07 } }
            }
            assertTrue(TestHost.await(30_000) {
                shadowOf(system).simulateLocation(fix(47.07, 15.44))
                TestHost.await(2_000) { published() }
            })
        } finally {
            TestHost.signOut()
        }
    }
}
