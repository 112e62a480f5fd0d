/*
 * Checks map behaviour from MainActivity's home screen against a backend started once for the
 * class. It covers a second member's published location becoming a marker, sharing that location,
 * saving and applying the satellite map type, and place markers leaving the map when the current
 * circle changes. memberOnTheMap is the shared setup: it brings a second phone into the circle and
 * republishes its location until MapManager.usersMarkers holds a marker at that position. Each
 * test signs in its own owner and circle and signs out in finally.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import backend.Backend
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.TestHost.tap
import net.obvolio.familyquest.api.client.PlacesApiClient
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.enums.ContextType
import net.obvolio.familyquest.app.enums.MapType
import net.obvolio.familyquest.app.enums.PlaceIcon
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.service.mqtt.MQTTEventType
import net.obvolio.familyquest.service.mqtt.MQTTTopic
import net.obvolio.familyquest.service.mqtt.StreamEvent
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.MapManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The map's jobs, from MainActivity's start: a member's published location on the map (17), sharing it (19), the map type (20), a circle's place markers. */
@RunWith(RobolectricTestRunner::class)
class MapJobsTest {
    companion object {
        /**
         * Shared by all tests; it is started before the first test and stopped after the last.
         */
        private lateinit var backend: Backend

        @BeforeClass @JvmStatic fun start() { backend = TestHost.startBackend() }

        @AfterClass @JvmStatic fun stop() = backend.stop()
    }

    /** Home, with a second member of [circle] whose published location [there] the map shows as a marker. */
    private fun memberOnTheMap(circle: Circle, there: LatLng): MainActivity {
        // A second client against the same backend, which joins with an invite code the owner
        // generates.
        val other = TestHost.OtherPhone(backend)
        other.join(io { CircleManager.generateInvitationCode(circle) })
        // single fails the test unless exactly one membership matches the joined user.
        io { CircleMemberManager.getRemoteCircleMembers(circle).single { it.userId == other.userId }.let { CircleMemberManager.updateCircleMemberRole(it, Role.MEMBER) } }
        TestHost.installManifestProviders()
        val activity = TestHost.startAtHome()
        val type = MQTTEventType.LOCATION_UPDATED
        // The event carries the target position as LOCATION_UPDATED data, with the current time,
        // 1L and the idle context.
        val message = StreamEvent.createFullMessage(System.currentTimeMillis(), 1L, ContextType.CONTEXT_TYPE_IDLE,
            StreamEvent.createMessageData(there, type, emptyMap<String, Any>()))
        // The app subscribes to the member's topics once home shows; the member publishes until its marker stands there.
        assertTrue(TestHost.await(30_000) {
            // Publishes only while no marker stands at the position, then waits up to a second.
            // The outer wait repeats this for up to 30 seconds, which covers messages sent before
            // the app has subscribed.
            if (MapManager.usersMarkers.values.none { it.position == there }) other.publish(MQTTTopic(other.userId, circle.id, type.namespace).path, message)
            TestHost.await(1_000) { MapManager.usersMarkers.values.any { it.position == there } }
        })
        return activity
    }

    private fun home(activity: MainActivity) = activity.getCurrentFragment() as HomeFragment

    /** Whether [marker] is still on the map that drew it (the stand-in map keeps its markers in a list). */
    private fun onItsMap(marker: Marker): Boolean {
        // Reads the marker's host by field name through reflection; the next steps reach the map
        // that encloses that host and check whether its markers list contains the marker.
        val host = Marker::class.java.getDeclaredField("host").apply { isAccessible = true }.get(marker)
        // this$0 holds the enclosing instance of the host object.
        val map = host.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(host)
        return marker in GoogleMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<*>
    }

    @Test
    fun aSecondMembersPublishedLocationBecomesAMarker() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            // The setup itself asserts the marker, so the test only adds that home is still
            // showing.
            val activity = memberOnTheMap(circle, LatLng(48.2085, 16.3721))
            assertTrue(activity.getCurrentFragment() is HomeFragment)
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun shareTheLocationOfAMemberTappedOnTheMap() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val there = LatLng(47.8095, 13.055)
            val activity = memberOnTheMap(circle, there)
            val home = home(activity)
            // The condition is never true, so this is simply a one-second wait for the camera to
            // settle before projecting.
            TestHost.await(1_000) { false } // the camera settles
            // Projects the member's position to screen pixels with the current camera.
            val point = home.map.projection.toScreenLocation(there)
            val mapView = home._binding.mapView
            val t = SystemClock.uptimeMillis()
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y.toFloat() - 10, 0)) // on the pin, above its tip
            // The up event 50 ms after the down, at the same point, completes the tap that opens
            // the focused user view.
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat() - 10, 0))
            val share = home._binding.focusedUserView.locationSharingImageView
            assertTrue(TestHost.await { share.isShown })
            tap(share)
            assertTrue(TestHost.await { shadowOf(activity).peekNextStartedActivity() != null })
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_SEND, intent.action)
            // The shared text must end with the position, for example query=47.8095,13.055.
            assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("query=${there.latitude},${there.longitude}"))
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun satelliteIsSavedAndShownOnTheMap() {
        TestHost.signedInOwnerWithCircle()
        try {
            val activity = TestHost.startAtHome()
            val home = home(activity)
            // The tap goes to the style button's inner roundedButtonView, which opens the map type
            // dialog.
            tap(home._binding.mapStyleButton._binding.roundedButtonView)
            tap(TestHost.awaitDialog().findViewById<View>(R.id.satelliteMapParentView))
            val me = currentUser!!.id
            // Reads the owner's record on the backend to confirm the choice was saved under the
            // type's normalized name.
            assertTrue(TestHost.await { backend.users[me]?.getAsJsonObject("config")?.get("preferredMapType")?.asString == MapType.SATELLITE.normalizedName })
            // The map must then use the matching Google map type.
            assertTrue(TestHost.await { home.map.mapType == MapType.SATELLITE.googleMapType })
        } finally {
            TestHost.signOut()
        }
    }

    @Test
    fun aCirclesPlaceMarkersLeaveTheMapWhenAnotherCircleIsChosen() {
        val circle = TestHost.signedInOwnerWithCircle()
        try {
            val there = LatLng(46.62, 14.31)
            // The place is created through the API before home opens, so the map loads its marker
            // on start.
            io { PlacesApiClient.createPlace(circle.id, "School", PlaceIcon.SCHOOL, there, "Gasse 1", 150) }
            TestHost.startAtHome()
            assertTrue(TestHost.await { MapManager.placesMarkers.values.any { it.position == there } })
            val school = MapManager.placesMarkers.values.first { it.position == there }
            // Baseline: the school marker is on its map before the circle changes.
            assertTrue(onItsMap(school))
            // Choosing a newly created circle with a freemium subscription as currentCircle must
            // take the first circle's place markers off the map.
            currentCircle = io { CircleManager.createCircle("Work").also { SubscriptionManager.purchaseFreemiumSubscription(it) } }
            assertTrue(TestHost.await { !onItsMap(school) })
        } finally {
            TestHost.signOut()
        }
    }
}
