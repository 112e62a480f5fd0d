package net.obvolio.familyquest

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import backend.Backend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.service.mqtt.TestBroker
import net.obvolio.familyquest.view.fragment.HomeFragment
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The host's part of a test: the device is on Wi-Fi, and the main looper runs while a test waits. */
object TestHost {
    fun onWifi() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** A tap, a while after the last one (the app drops taps that come within 600 ms). */
    fun tap(view: android.view.View) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        view.performClick()
    }

    /** Runs the main looper until [done] holds, or [timeoutMs] pass; returns whether it holds. */
    fun await(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            // frames come as the clock goes on, as time does: a screen's endless animation would otherwise
            // advance the clock itself and keep the looper from ever being idle
            ShadowChoreographer.setPaused(true)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return done()
    }

    /** Runs [block] off the main thread while the main looper idles, and gives its result. */
    fun <T> io(block: suspend () -> T): T {
        val result = app.async(Dispatchers.Default) { block() }
        check(await(30_000) { result.isCompleted }) { "timed out" }
        return runBlocking { result.await() }
    }

    /** One MQTT broker for the test JVM, set as the app's broker. */
    val broker: TestBroker by lazy { TestBroker.start().also { System.setProperty("familyquest.mqttUrl", it.url) } }

    /** The backend replacement, started in-process, listening to the broker and set as the app's backend. */
    fun startBackend(): Backend = Backend.start().also {
        it.listenTo(broker.url, TestBroker.SERVICE_USER, broker.servicePassword)
        System.setProperty("familyquest.backendUrl", it.baseUrl)
    }

    /** Android's permissions that the start asks for before home, granted as a user would. */
    fun grantStartPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_BACKGROUND_LOCATION", "android.permission.ACTIVITY_RECOGNITION",
        "android.permission.POST_NOTIFICATIONS"
    )

    /** A signed-up adult user owning a freemium circle, through the app's own managers. */
    fun signedInOwnerWithCircle(circleName: String = "Family"): Circle {
        onWifi()
        Preferences.setUserTutorialWatched(true)
        io { UserManager.signUpByAnonymous() }
        io { UserManager.updateUserConfig(birthDate = "1990-01-01T00:00:00.000Z", isAboveThirteen = true, isAboveSixteen = true) }
        return io { CircleManager.createCircle(circleName).also {
            SubscriptionManager.purchaseFreemiumSubscription(it)
            currentCircle = it
            CircleMemberManager.getRemoteCircleMembers(it)
        } }
    }

    /** Starts MainActivity as Android would and runs it until home shows. */
    fun startAtHome(): MainActivity {
        grantStartPermissions()
        bindMqttService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        check(await(30_000) { activity.getCurrentFragment() is HomeFragment }) { "home not reached: ${activity.getCurrentFragment()}" }
        return activity
    }

    /** Robolectric binds no service by itself: MqttAndroidClient binds Paho's MqttService as Android would. */
    fun bindMqttService() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java),
            Robolectric.buildService(MqttService::class.java).create().get().onBind(Intent()))
    }

    /** Leaves the app signed out; the app's singletons outlive a test class in Robolectric's sandbox. */
    fun signOut() {
        FirebaseManager.authFirebase.signOut()
        currentUser = null
        currentCircle = null
    }
}
