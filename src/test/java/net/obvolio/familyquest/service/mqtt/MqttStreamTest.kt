package net.obvolio.familyquest.service.mqtt

import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import backend.Backend
import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.TestHost.io
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import org.eclipse.paho.android.service.MqttService
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Two members of one circle, each an app of its own (this test's and [OtherPhone] in a second JVM, like two
 * phones), see each other's location and battery state arrive through a real broker ([TestBroker]),
 * DataStreamReceiver and MemberStateManager in the member states the map reads; the backend replacement
 * builds its timelines from the same topics.
 */
@RunWith(RobolectricTestRunner::class)
class MqttStreamTest {
    @Test
    fun twoMembersSeeEachOthersLocationAndBatteryState() {
        val broker = TestBroker.start()
        // The backend logs into the broker as the service user and builds timelines from the same
        // topics.
        val backend = Backend.start().apply { listenTo(broker.url, TestBroker.SERVICE_USER, broker.servicePassword) }
        // The last 40 lines become the failure message when the other phone fails.
        val log = File(System.getProperty("java.io.tmpdir"), "familyquest-other-phone.log") // the other phone's output
        var other: Process? = null
        val phone = Phone(backend.baseUrl, broker.url)
        try {
            val circle = io {
                UserManager.signUpByAnonymous()
                AppConfig.pullConfigurations()
                // The freemium purchase gives the circle an active subscription.
                CircleManager.createCircle("Family").also { SubscriptionManager.purchaseFreemiumSubscription(it); currentCircle = it }
            }
            val invite = io { CircleManager.generateInvitationCode(circle) }
            // Same class path, running OtherPhone through JUnitCore; its settings and the invite
            // go in as system properties.
            other = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "-Xmx1g",
                "-Drobolectric.usePreinstrumentedJars=false", "-Dfamilyquest.backendUrl=${backend.baseUrl}",
                "-Dfamilyquest.mqttUrl=${broker.url}", "-Dfamilyquest.inviteCode=$invite",
                "-cp", System.getProperty("java.class.path"), JUnitCore::class.java.name, OtherPhone::class.java.name)
                .redirectErrorStream(true).redirectOutput(log).start()
            // Waits up to two minutes for the other member to appear in the circle.
            val otherId = phone.await { CircleMemberManager.getRemoteCircleMembers(circle).map { it.userId }.firstOrNull { it != currentUser!!.id } }

            phone.goOnline(circle)
            phone.publish(FIRST.first, FIRST.second)
            phone.assertSees(circle, otherId, SECOND)
            // -1 marks a phone that did not end within 120 s.
            val exit = if (other.waitFor(120, TimeUnit.SECONDS)) other.exitValue() else -1
            assertEquals(log.readLines().takeLast(40).joinToString("\n"), 0, exit)
            // Read under the timeline's lock, since backend threads append to it.
            val published = synchronized(backend.timeline) { backend.timeline.map { it["userId"].asString to it["body"].asJsonObject["eventType"].asString } }
            // Each member must have published both event types.
            for (user in listOf(currentUser!!.id, otherId)) for (type in listOf("location.updated", "batteryState.updated"))
                assertEquals(published.toString(), true, (user to type) in published)
        } finally {
            // Killed in any case, so a hung child never outlives the test.
            other?.destroyForcibly()
            phone.close()
            backend.stop()
            broker.stop()
        }
    }

    /** The other member's phone: started by the test above in a JVM of its own, skipped otherwise. */
    @RunWith(RobolectricTestRunner::class)
    class OtherPhone {
        @Test
        fun joinsAndSeesTheFirstMember() {
            val invite = System.getProperty("familyquest.inviteCode")
            // Only the parent sets the invite code, so in a normal run this test is skipped.
            assumeTrue(invite != null)
            val phone = Phone(System.getProperty("familyquest.backendUrl"), System.getProperty("familyquest.mqttUrl"))
            val circle = io {
                UserManager.signUpByAnonymous()
                AppConfig.pullConfigurations()
                CircleManager.joinCircle(invite)
                SubscriptionManager.getRemoteSubscriptions()
                // Having joined one circle, the phone must have exactly one.
                CircleManager.getAllCirclesImmediately().single().also { currentCircle = it }
            }
            // The creator is the first member.
            val firstId = io { circle.getCreatorId() }
            phone.goOnline(circle)
            phone.publish(SECOND.first, SECOND.second)
            phone.assertSees(circle, firstId, FIRST)
        }
    }

    /** One app: its backend and broker settings, the open map's stream, its own location and battery. */
    private class Phone(backendUrl: String, mqttUrl: String) {
        private val receiver = DataStreamReceiver()

        init {
            // Set before the app makes any call that reads them.
            System.setProperty("familyquest.backendUrl", backendUrl)
            System.setProperty("familyquest.mqttUrl", mqttUrl)
            TestHost.onWifi()
            // Robolectric binds no service by itself: MqttAndroidClient binds Paho's MqttService as Android would.
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java),
                Robolectric.buildService(MqttService::class.java).create().get().onBind(Intent()))
            // The app is open (ProcessLifecycleOwner's ON_START; Robolectric doesn't run the startup provider behind it).
            app.onMoveToForeground()
        }

        /** [probe]'s first non-null answer, asked again for up to two minutes. */
        fun <T : Any> await(probe: suspend () -> T?): T {
            // Polls every 200 ms until a two-minute deadline.
            val end = System.currentTimeMillis() + 120_000
            while (System.currentTimeMillis() < end) {
                io(probe)?.let { return it }
                io { delay(200) }
            }
            throw AssertionError("timed out")
        }

        /** What MainActivity and HomeFragment do for the current circle: the stream receiver and its topics. */
        fun goOnline(circle: Circle) = io {
            CircleMemberManager.getRemoteCircleMembers(circle)
            receiver.register(app, messageReceivedCallback = MemberStateManager.registerStreamReceiver(app))
            DataStreamReceiver.subscribe(currentUser!!, circle)
        }

        /** A location fix (now by the app's clock), and the charger plugged in at [battery] percent. */
        @Suppress("DEPRECATION") // the battery's state is a sticky broadcast
        fun publish(location: LatLng, battery: Int) {
            io { LocationManager.onLocationUpdated(LocationEvent(TimelineManager.getDate()!!, location, null, null), null) }
            // Sticky so whoever reads the battery state afterwards finds this level and the
            // charging status.
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, battery)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
            // Sent after the sticky broadcast, so the new level is already in place.
            app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        }

        fun assertSees(circle: Circle, userId: String, expected: Pair<LatLng, Int>) {
            val state: UserState = await {
                UserStateManager.getUsersStatesImmediately(circle).firstOrNull { it.userId == userId && it.lastKnownLocation != null && it.batteryLevel != null }
            }
            // Location, level and charging are checked together; charging is true because the
            // status sent is CHARGING.
            assertEquals(expected to true, (state.lastKnownLocation!! to state.batteryLevel!!) to state.batteryCharging)
        }

        fun close() {
            receiver.unregister(app)
            io { MqttManager.disconnect() }
            System.clearProperty("familyquest.backendUrl")
            System.clearProperty("familyquest.mqttUrl")
        }
    }

    companion object {
        /**
         * Different places and levels, so each phone can tell the other's state from its own.
         */
        val FIRST = LatLng(48.2085, 16.3721) to 57
        val SECOND = LatLng(52.52, 13.405) to 33
    }
}
