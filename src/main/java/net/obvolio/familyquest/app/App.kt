/*
 * Application subclass that is the process-wide entry point. On creation it stores itself in a
 * companion field and a top-level reference, tracks the visible activity, and runs a startup
 * sequence that mixes synchronous setup with coroutines on a supervisor-backed scope. The main
 * coroutine refreshes remote configuration, restores the signed-in user and circle, enqueues
 * workers, and refreshes permission, GPS and battery state. If the process is not in the
 * foreground, it also starts the MQTT service and background location updates. Process lifecycle
 * events flip isForegrounded, which that coroutine reads, and ON_DESTROY cancels the scope's
 * children and unregisters the startup receivers.
 */
package net.obvolio.familyquest.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.akexorcist.localizationactivity.ui.LocalizationApplication
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiClient
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.SentEventsManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.enums.AppMode
import net.obvolio.familyquest.app.manager.BatteryStateManager
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.UserMovementManager
import net.obvolio.familyquest.app.manager.workmanager.FetchingAppConfigWorker
import net.obvolio.familyquest.app.manager.workmanager.FetchingSubscriptionsWorker
import net.obvolio.familyquest.app.manager.workmanager.SyncingLastStateWorker
import net.obvolio.familyquest.app.manager.workmanager.SyncingPendingEventsWorker
import net.obvolio.familyquest.broadcastreceiver.BatteryStateBroadcastReceiver
import net.obvolio.familyquest.broadcastreceiver.DataStreamSender
import net.obvolio.familyquest.broadcastreceiver.LocationProviderStatusBroadcastReceiver
import net.obvolio.familyquest.broadcastreceiver.PowerConnectionReceiver
import net.obvolio.familyquest.broadcastreceiver.PowerSaveModeChangeReceiver
import net.obvolio.familyquest.broadcastreceiver.WifiStateReceiver
import net.obvolio.familyquest.service.mqtt.MQTTForegroundService
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.SplashFragment

import unnamed.FlipperManager

/**
 * Acts as its own CoroutineScope, so every launch in this class is tied to job and can be
 * cancelled together from onDestroy.
 */
class App : LocalizationApplication(), LifecycleObserver, CoroutineScope {

    /**
     * A SupervisorJob keeps one failing top-level coroutine launched here from cancelling its
     * siblings or the scope itself.
     */
    private val job = SupervisorJob()

    /**
     * Unqualified launch calls in this class run on Dispatchers.Default; only the service-start
     * block switches to Main explicitly.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default
    /**
     * Combined with releaseMode in isStethoEnabled, so this flag alone does not turn Stetho on.
     */
    private val stethoEnabled = true

    val isFlipperEnabled = true
    /**
     * Filled from the app_name resource inside initialize; reading it before initialize has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var name: String

    /**
     * Moves from UNKNOWN to INITIALIZING in onCreate, then to INITIALIZED at the end of
     * initialize.
     */
    var appState: AppState = AppState.UNKNOWN

    val appOnGooglePlayUrl = "https://play.google.com/store/apps/details?id=net.obvolio.familyquest"

    /**
     * Receiver instances are held as fields so onDestroy can unregister the same objects that
     * registerBroadcastReceivers registered.
     */
    private val locationProviderStatusBroadcastReceiver = LocationProviderStatusBroadcastReceiver()
    private val batteryStatusBroadcastReceiver = BatteryStateBroadcastReceiver()
    private val powerConnectionReceiver = PowerConnectionReceiver()
    private val powerSaveModeChangeReceiver = PowerSaveModeChangeReceiver()
    private val wifiStateReceiver = WifiStateReceiver()

    /**
     * Written only by the activity callbacks: set on create and resume, cleared on pause, so it is
     * null while no activity is between resume and pause.
     */
    var activeActivity: Activity? = null
        private set

    var currentFragment: String? = null
    /**
     * Written only by the process lifecycle observers and onDestroy, and read by the startup
     * coroutine to decide whether background location work starts.
     */
    var isForegrounded = false
        private set


    /**
     * LocalizationApplication uses this when no language has been chosen, so the device locale is
     * the fallback.
     */
    override fun getDefaultLanguage(context: Context): Locale {
        return Locale.getDefault()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed right after the base context is attached, before onCreate, so classes in
        // secondary dex files can be loaded by later startup code.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Both references are assigned before initialize runs, because the managers and restartApp
        // reach the application through app or App.instance.
        instance = this
        app = instance

        // Registered before initialize so activities created during startup are already tracked in
        // activeActivity.
        setupActivityListener()

        appState = AppState.INITIALIZING

        initialize()
    }

    /**
     * Work launched here runs asynchronously, so appState becomes INITIALIZED once the coroutines
     * have been started, not when they finish.
     */
    fun initialize() {

        launch {
            try {
                FirebaseAppEventsManager.UserProperty.logAppLanguage(
                        Preferences.appLanguage ?: run {
                            val languageLocale = LanguageManager.getLanguageLocale()
                            Preferences.setAppLanguage(languageLocale)
                            languageLocale
                        }
                )
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }

        // Initialize AndroidThreeTen for desugar API of android.
        AndroidThreeTen.init(this)

        // Load application name.
        name = getString(R.string.app_name)

        // Adds this object as a process lifecycle observer; from then on onMoveToForeground and
        // onMoveToBackground keep isForegrounded current.
        setupLifecycleListener()

        Logger.initialize()

        Logger.debug("🔑 App.initialize is called!")
        // Initialize Firebase.
        FirebaseApp.initializeApp(this)

        initializeStetho()
        initializeFlipper()

        // Runs on the calling thread, after Firebase initialization, so the receivers and
        // MemberStateManager work start before any coroutine result is available.
        registerBroadcastReceivers()

        DataStreamSender.addMemberStatesObserver()

        // The steps in this coroutine run in order: remote config, user check, user and circle
        // load, then workers and status checks. A failure in any awaited step skips the rest and
        // is logged to Crashlytics.
        launch(Dispatchers.Default) {
            try {

                // Fetch all values from Firebase Remote Config.
                RemoteConfigManager.fetchAndActivate()

                val user = FirebaseManager.authFirebase.currentUser
                // Possible the user has logged out, so there is no user to initialize!
                user ?: run {
                    // With no Firebase session, any locally stored user is treated as stale and
                    // cleared, and nothing after this point runs.
                    if (Preferences.hasCurrentUser()) UserManager.clearLocalUserData()
                    return@launch
                }

                // The user and circle are loaded only after the null check on the Firebase user.
                val currentUserAndCircleInitialized = UserManager.initializeCurrentUserAndCircle()

                // Return if getting current user or circle failed.
                if (!currentUserAndCircleInitialized) {
                    return@launch
                }

                NotificationsManager.updateDismissedNotifications()

                // Child launches have their own try blocks because an exception in a child
                // coroutine does not reach the enclosing try/catch. It would go to the parent job
                // instead.
                launch {
                    try {
                        FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
                        Logger.debug("updateAppVersionOnServerIfNeeded succeeded!")
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }

                // Enqueue workers.
                SyncingLastStateWorker.enqueueWork()
                // Workers are enqueued only once a Firebase user and the current user and circle
                // have been loaded.
                SyncingPendingEventsWorker.enqueueWork()
                FetchingAppConfigWorker.enqueueWork()
                FetchingSubscriptionsWorker.enqueueWork()

                // Check and update location permission status.
                LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
                // Check and update location provider (GPS) status.
                LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()

                // Permission, GPS and battery checks run one after another, before any background
                // location decision below.
                BatteryStateManager.checkAndUpdateBatteryStatus()

                // Just add fcm token if needed!
                launch {
                    try {
                        UserManager.updateFcmTokenIfNeeded()
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }

                // While the app is in the foreground, this return skips the service start, the
                // warning notification and the publishing of pending events.
                if (isForegrounded) {
                    return@launch
                }

                // Runs on Main; the MQTT service and background location updates start only when
                // the location provider is on and both foreground and background location
                // permission are granted.
                launch(Dispatchers.Main) {
                    try {
                        val isLocationProviderEnabled = LocationProviderStatusManager.isLocationProviderEnabled()

                        if (isLocationProviderEnabled && LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()) {
                            MQTTForegroundService.start()
                            LocationManager.requestBackgroundLocationUpdates()
                        }
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }

                launch {
                    try {
                        NotificationsManager.showWarningNotificationIfNeeded()
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }

                launch {
                    try {
                        SentEventsManager.publishAllPendingEvents()
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }

            } catch (ex: Exception) {
                Logger.error(ex)
                CrashlyticsManager.logException(ex)
            }
        }

        launch {
            // Runs independently of the user flow above, and only pulls configuration when
            // TimelineManager reports that the elapsed-realtime clock went backwards.
            val shouldLoadConfigs = TimelineManager.isElapsedRealtimeNanosDecreased()
            if (!shouldLoadConfigs) {
                return@launch
            }

            try {
                // Without a network connection the event is reported to Crashlytics instead of
                // pulling configuration.
                if (!NetworkUtils.isNetworkAvailable()) {
                    CrashlyticsManager.logException(Exception("ElapsedRealtimeNanosDecreased, but couldn't pull configs because there is no internet connection!"))
                    return@launch
                }

                AppConfig.pullConfigurations()
            } catch (ex: Exception) {
                Logger.debug("ElapsedRealtimeNanosDecreased")
                val crashlyticsException = Exception("ElapsedRealtimeNanosDecreased, but couldn't pull configs!", ex)
                CrashlyticsManager.logException(crashlyticsException)
            }
        }

        appState = AppState.INITIALIZED
    }

    private fun registerBroadcastReceivers() {

        // The provider-status receiver and activity-transition tracking need foreground location
        // permission; the other receivers are always registered.
        if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
            locationProviderStatusBroadcastReceiver.register(this)

            // Activity-transition tracking starts only when the provider check returns true.
            launch {
                val locationProviderEnabled = LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                if (locationProviderEnabled) {
                    UserMovementManager.startTrackingUserActivityTransitions()
                }
            }
        }

        batteryStatusBroadcastReceiver.register(this)
        powerConnectionReceiver.register(this)
        powerSaveModeChangeReceiver.register(this)
        wifiStateReceiver.register(this)
        MemberStateManager.upstreamLastLocation()
    }

    //region -------------------------------------------------- Flipper ---------------------------------------------------

    fun isFlipperPluginEnabled(): Boolean {
        // Both this flag and a non-release build are required; releaseMode as written here returns
        // true, so this evaluates to false.
        return !releaseMode && isFlipperEnabled
    }

    private fun initializeFlipper() {
        if (!isFlipperPluginEnabled()) {
            return
        }

        FlipperManager.initialize(this)
    }

    //endregion

    //region Stetho

    fun isStethoEnabled(): Boolean {
        // Same gate as Flipper: true only outside release mode with stethoEnabled set.
        return !releaseMode && stethoEnabled
    }

    private fun initializeStetho() {
        if (isStethoEnabled()) {
            Stetho.initializeWithDefaults(this)
        }
    }

    //endregion

    //region ----------------------- Lifecycle Listener ---------------------

    private fun setupLifecycleListener() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * ON_START and ON_STOP come from ProcessLifecycleOwner, so they reflect the whole process, not
     * a single activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        isForegrounded = true
        Logger.debug("App is in foreground!")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        isForegrounded = false
    }

    fun canRunBackgroundService(): Boolean {
        // True while the process is at least as important as a foreground service.
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        // Smaller importance values mean more important processes, so this is true for foreground
        // and foreground-service importance and false for anything lower.
        return appProcessInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        try {
            // Cancels only the children of job, so the scope stays usable, while coroutines still
            // running from initialize are stopped.
            coroutineContext.cancelChildren()
            isForegrounded = false
            DataStreamSender.removeMemberStatesObserver()

            locationProviderStatusBroadcastReceiver.unregister(this)
            batteryStatusBroadcastReceiver.unregister(this)
            powerConnectionReceiver.unregister(this)
            powerSaveModeChangeReceiver.unregister(this)
            wifiStateReceiver.unregister(this)
            isForegrounded = false

        } catch (th: Throwable) {
            Logger.error(Exception(th))
            CrashlyticsManager.logException(Exception(th))
        }
    }

    //endregion

    //region ----------------------- Activity Listener ---------------------

    private fun setupActivityListener() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // A pause clears the reference, so activeActivity only points at an activity that is
            // created or resumed and not yet paused.
            override fun onActivityPaused(activity: Activity) {
                activeActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activeActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                activeActivity = activity
            }
        })
    }

    //endregion

    //region ----------------------- App Mode ---------------------

    fun updateAppTheme() {
        // Applies the stored AppMode through AppCompatDelegate; each of the three modes maps to
        // one night-mode constant.
        when (Preferences.appMode) {
            AppMode.LIGHT ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

            AppMode.DARK ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

            AppMode.AUTOMATIC ->
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    //endregion

    //region ----------------------- App Version ---------------------

    val version: String
        get() = "2.1.3"

    /**
     * Returns false when no minimum version is stored. Otherwise it returns true when the running
     * version is lower than the stored minimum, because the arguments are passed as old = current
     * and new = minimum.
     */
    fun shouldUpdateApp(): Boolean {
        val minimumAndroidAppVersion = Preferences.minimumAndroidAppVersion ?: return false
        return isVersionIncreased(version, minimumAndroidAppVersion)
    }

    /**
     * Compares dot-separated numeric parts left to right, treating missing parts as 0. For
     * example, 1.2 against 1.10 compares 2 with 10 and returns true. 1.2 against 1.2.0 finds no
     * difference and returns false. A non-numeric part throws NumberFormatException.
     */
    private fun isVersionIncreased(oldVersion: String, newVersion: String): Boolean {
        val oldVersionParts = oldVersion.split(".")
        val newVersionParts = newVersion.split(".")

        val maxLength = maxOf(oldVersionParts.size, newVersionParts.size)

        for (i in 0 until maxLength) {
            val oldPart = oldVersionParts.getOrNull(i)?.toInt() ?: 0
            val newPart = newVersionParts.getOrNull(i)?.toInt() ?: 0

            if (oldPart != newPart) {
                // The first differing part decides the result; later parts are not looked at.
                return oldPart < newPart
            }
        }

        return false
    }

    /**
     * Prefers the package's launch component with makeRestartActivityTask. Otherwise it uses
     * MainActivity with NEW_TASK and CLEAR_TASK, then ends the process so the new task starts in a
     * fresh process.
     */
    fun restartApp() {
        val packageManager = app.packageManager
        val launchIntent = packageManager.getLaunchIntentForPackage(app.packageName)
        val component = launchIntent?.component
        val intent = if(component != null) {
            Intent.makeRestartActivityTask(component)
        } else {
            Intent(app, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
        app.startActivity(intent)
        // Exits right after startActivity; nothing after this call runs.
        Runtime.getRuntime().exit(0)
    }

    //endregion

    val privacyPolicyUrl: String
        get() = ApiClient.privacyPolicyUrl

    val termOfServicesUrl: String
        get() = ApiClient.termOfServicesPageUrl

    val faqPageUrl: String
        get() = ApiClient.faqPageUrl

    val consentFormUrl: String
        get() = ApiClient.consentFormUrl

    val locationAccuracyGuidePageUrl: String
        get() = ApiClient.locationAccuracyGuidePageUrl

    /**
     * Fixed to true, which disables the Flipper and Stetho gates and the develop server
     * environment.
     */
    val releaseMode: Boolean
        get() = true

    // The develop server environment is never used in release mode.
    fun shouldUseServerDevelopEnvironment(): Boolean {
        return Preferences.isDebugModeOn() && !releaseMode
    }

    /** After an in-app update the start flow goes on where it stopped. */
    suspend fun handleAppUpdated(splashFragment: SplashFragment) = splashFragment.initializeAsync()

    //region -------------------------------------------------- Google Geocoding API ---------------------------------------------------

    fun isGoogleGeocodingApiEnabledForAddPlace(): Boolean {
        return RemoteConfigManager.isGoogleGeocodingApiEnabledForAddPlace
    }

    fun isGoogleGeocodingApiEnabledForCheckIn(): Boolean {
        return RemoteConfigManager.isGoogleGeocodingApiEnabledForCheckIn
    }

    fun isGoogleGeocodingApiEnabledForIdleStateInDrawer(): Boolean {
        return RemoteConfigManager.isGoogleGeocodingApiEnabledForIdleStateInDrawer
    }

    //endregion

    companion object {

        /**
         * Assigned in onCreate before initialize; accessing it before onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        const val GOOGLE_GEOCODING_API_ENABLED = true

        const val DATABASE_VERSION = 17

    }
}

/**
 * Top-level shortcut to the same instance, assigned in onCreate together with App.instance.
 */
lateinit var app: App
