package net.obvolio.familyquest

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import backend.Backend
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.obvolio.familyquest.api.manager.AppConfig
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
import net.obvolio.familyquest.view.customview.ProceedButton
import net.obvolio.familyquest.service.mqtt.TestBroker
import net.obvolio.familyquest.view.fragment.HomeFragment
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The host's part of a test: the device is on Wi-Fi, and the main looper runs while a test waits. */
object TestHost {
    fun onWifi() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are set for the current active network, which is what the app's
        // connection check sees.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /** A tap, a while after the last one (the app drops taps that come within 600 ms). */
    fun tap(view: android.view.View) {
        // The looper runs for a second first, so the tap doesn't fall inside the app's 600 ms
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        view.performClick()
    }

    /** A tap on one of the app's proceed buttons (its inner clickable view takes the tap). */
    fun tapButton(button: ProceedButton) = tap(button._binding.proceedButtonClickableView)

    /** The view [id] of the screen [activity] shows (else of the whole window). */
    fun <T : android.view.View> MainActivity.onScreen(id: Int): T = getCurrentFragment()?.view?.findViewById(id) ?: findViewById(id)

    /** What the app does at its start before anything else: the device is on Wi-Fi, the app has its configuration and the server's time. */
    fun freshStart() {
        onWifi()
        Preferences.setUserTutorialWatched(true)
        io { AppConfig.pullConfigurations() }
    }

    /** The camera the app asked for answers with a photo (a plain 1024 px square), as the system's camera app would. */
    fun answerCamera(activity: MainActivity) {
        val shadow = shadowOf(activity)
        // This fails when the app hasn't asked for an activity result.
        check(await { shadow.peekNextStartedActivityForResult() != null }) { "no camera asked for" }
        val photo = android.graphics.Bitmap.createBitmap(1024, 1024, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.BLUE) }
        // The photo goes in the "data" extra of an OK result, as a thumbnail would come from the
        // system's camera.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().putExtra("data", photo))
    }

    /** Taps the part of [view]'s text that acts as a link (the [index]th of them). */
    fun tapLink(view: TextView, index: Int = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val text = view.text as Spanned
        // An index past the last link throws.
        text.getSpans(0, text.length, ClickableSpan::class.java)[index].onClick(view)
    }

    /** The dialog shown last, once it shows. */
    fun awaitDialog(timeoutMs: Long = 10_000, done: (Dialog) -> Boolean = { true }): Dialog {
        // Showing is checked first, so a dialog that was already dismissed doesn't count.
        check(await(timeoutMs) { ShadowDialog.getLatestDialog()?.let { it.isShowing && done(it) } == true }) { "no dialog" }
        return ShadowDialog.getLatestDialog()
    }

    /** Taps a button of the dialog shown last. */
    fun tapDialogButton(which: WhichButton = WhichButton.POSITIVE) = tap((awaitDialog { it is MaterialDialog } as MaterialDialog).getActionButton(which))

    /** Runs the main looper until [activity] shows a screen of type [T], and gives it. */
    inline fun <reified T> awaitScreen(activity: MainActivity, timeoutMs: Long = 20_000): T {
        check(await(timeoutMs) { activity.getCurrentFragment() is T }) { "${T::class.java.simpleName} not reached: ${activity.getCurrentFragment()}" }
        return activity.getCurrentFragment() as T
    }

    /** Runs [block] with the app's own end of its process (Runtime.exit after a restart) turned into a [SecurityException]. */
    @Suppress("DEPRECATION", "removal")
    fun <T> withExitTrapped(block: () -> T): T {
        // The previous manager is restored in finally, even when block throws.
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission is allowed, so only exit is blocked.
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit($status)")
        })
        try { return block() } finally { System.setSecurityManager(before) }
    }

    /** Runs the main looper until [done] holds, or [timeoutMs] pass; returns whether it holds. */
    fun await(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        // The timeout is measured in wall-clock time, not in the looper's clock.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            // frames come as the clock goes on, as time does: a screen's endless animation would otherwise
            // advance the clock itself and keep the looper from ever being idle
            ShadowChoreographer.setPaused(true)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            // Real sleep gives work on other threads time to move on.
            Thread.sleep(20)
        }
        // This is checked once more after the loop, so a result that arrives at the deadline still
        // counts.
        return done()
    }

    /** Runs [block] off the main thread while the main looper idles, and gives its result. */
    fun <T> io(block: suspend () -> T): T {
        // app serves as the coroutine scope, and the main looper keeps running in await while
        // block works.
        val result = app.async(Dispatchers.Default) { block() }
        check(await(30_000) { result.isCompleted }) { "timed out" }
        // The deferred has already completed, so this returns at once or rethrows block's
        // exception.
        return runBlocking { result.await() }
    }

    /** One MQTT broker for the test JVM, set as the app's broker. */
    val broker: TestBroker by lazy { TestBroker.start().also { System.setProperty("familyquest.mqttUrl", it.url) } }

    /** The backend replacement, started in-process, listening to the broker and set as the app's backend. */
    fun startBackend(): Backend = Backend.start().also {
        // The backend logs in to the broker as the service user.
        it.listenTo(broker.url, TestBroker.SERVICE_USER, broker.servicePassword)
        // This property must be set before the app first reads its backend URL.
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
        bindMqttService()
        freshStart()
        io { UserManager.signUpByAnonymous() }
        // The birth date and flags make the user an adult.
        io { UserManager.updateUserConfig(birthDate = "1990-01-01T00:00:00.000Z", isAboveThirteen = true, isAboveSixteen = true) }
        return io { CircleManager.createCircle(circleName).also {
            SubscriptionManager.purchaseFreemiumSubscription(it)
            // The new circle becomes the app's current one before its members are fetched.
            currentCircle = it
            CircleMemberManager.getRemoteCircleMembers(it)
        } }
    }

    /** Starts MainActivity as Android would and runs it until home shows. */
    fun startAtHome(): MainActivity {
        grantStartPermissions()
        bindMqttService()
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        check(await(30_000) { activity.getCurrentFragment() is HomeFragment }) { "home not reached: ${activity.getCurrentFragment()}" }
        return activity
    }

    /** Android creates the manifest's providers as the process starts (androidx.startup's starts ProcessLifecycleOwner,
     *  which tells the app it is in the foreground); Robolectric leaves that to the test. */
    fun installManifestProviders() {
        // The authority must match the provider's manifest entry.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "net.obvolio.familyquest.androidx-startup")
    }

    /** The device's location service on, both providers enabled. */
    fun locationOn(): LocationManager = (RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager).also {
        shadowOf(it).setLocationEnabled(true)
        shadowOf(it).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(it).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    /** A GPS fix at [lat], [lng], taken now. */
    fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        // The accuracy is 8 m.
        latitude = lat; longitude = lng; accuracy = 8f
        // Both clocks are set to now, so the fix is as fresh as it can be.
        time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** The device's location service on, and where the device is. */
    fun deviceAt(lat: Double, lng: Double) = shadowOf(locationOn()).simulateLocation(fix(lat, lng))

    /** Robolectric binds no service by itself: MqttAndroidClient binds Paho's MqttService as Android would. */
    fun bindMqttService() {
        val app = RuntimeEnvironment.getApplication()
        // Bind calls for MqttService get the binder of a service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java),
            Robolectric.buildService(MqttService::class.java).create().get().onBind(Intent()))
    }

    /**
     * Another member's phone, as far as a test needs it: a user of the sign-in stand-in's token form (unsigned
     * JWT) that calls the backend and publishes on the broker as its own app would.
     */
    class OtherPhone(private val backend: Backend, val userId: String = UUID.randomUUID().toString().replace("-", "").take(28)) {
        /**
         * The token has three parts with an empty signature: header, payload and a trailing dot.
         * exp is one hour from now, in seconds.
         */
        val token: String = listOf("""{"alg":"none","typ":"JWT"}""",
            """{"sub":"$userId","user_id":"$userId","exp":${System.currentTimeMillis() / 1000 + 3600}}""")
            .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

        fun call(method: String, path: String, body: String? = null): JsonObject {
            val request = Request.Builder().url(backend.baseUrl + path).header("Authorization", "Bearer $token")
                .method(method, body?.toRequestBody("application/json".toMediaType())).build()
            // A missing body, or a body that isn't a JSON object, throws.
            return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        }

        /** Signs up under [name] and joins the circle of [inviteCode]; gives the membership. */
        fun join(inviteCode: String, name: String = "Second"): JsonObject {
            // The account gets the same adult birth date as signedInOwnerWithCircle gives the
            // owner.
            call("PATCH", "api/account", """{"name":"$name","config":{"birthDate":"1990-01-01T00:00:00.000Z","isAboveThirteen":true,"isAboveSixteen":true}}""")
            return call("POST", "api/memberships", """{"inviteCode":"$inviteCode"}""")
        }

        /** Publishes [payload] on [topic] through the test broker, logged in as this user. */
        fun publish(topic: String, payload: String) = MqttClient(broker.url, userId, MemoryPersistence()).run {
            // The broker login uses the user id as username and the token as password.
            connect(MqttConnectOptions().apply { userName = userId; password = token.toCharArray() })
            // QoS 1, not retained; the connection is closed after each message.
            publish(topic, payload.toByteArray(), 1, false)
            disconnect()
            close()
        }
    }

    /** Leaves the app signed out; the app's singletons outlive a test class in Robolectric's sandbox. */
    fun signOut() {
        // Background updates are stopped before the user is cleared.
        net.obvolio.familyquest.app.manager.LocationManager.stopBackgroundLocationUpdates()
        FirebaseManager.authFirebase.signOut()
        // The current user and circle are cleared by hand, because the singletons carry them into
        // the next test class.
        currentUser = null
        currentCircle = null
    }
}
