/*
 * Hosts the app's main navigation screen. It wires a navigation graph with a custom navigator and
 * bottom bar, starts background start-up work for a signed-in user, and routes deep links and
 * notification taps to screens. Back presses pass through overlays and then the current fragment's
 * own handler. After that come tag-based rules using the companion's static currentFragmentTag and
 * parentFragmentsTags. Coroutines launched through the activity's own scope run on the main
 * dispatcher under job, which onDestroy cancels, while longer start-up work is launched on app's
 * scope. The MQTT resubscribe timer is started from onResume and cancelled in onPause, and the
 * presence counter is started in onCreate and cancelled in onDestroy.
 */
package net.obvolio.familyquest.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.model.LatLng
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.PlacesManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.InvitationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.MemberStateManager
import net.obvolio.familyquest.app.manager.OfferManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.broadcastreceiver.DataStreamReceiver
import net.obvolio.familyquest.callback.MQTTActionListener
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.ActivityMainBinding
import net.obvolio.familyquest.extension.extrasToMap
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.service.DynamicLinkService
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.service.store.NativeStoreManager
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.behavior.CustomNavigator
import net.obvolio.familyquest.view.fragment.HomeFragment
import net.obvolio.familyquest.view.fragment.PlacesFragment
import net.obvolio.familyquest.view.fragment.QuestsFragment
import net.obvolio.familyquest.view.fragment.SettingsFragment
import net.obvolio.familyquest.view.fragment.UserActivitiesFragment
import net.obvolio.familyquest.view.listener.KeyboardListener
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager

/**
 * Implements CoroutineScope so a bare launch inside the activity uses coroutineContext below,
 * tying those coroutines to job and so to the activity's lifetime.
 */
class MainActivity : BaseActivity(), CoroutineScope {
    private var activityCreated = false
    var targetPlaceId: String? = null
    var checkInLocation: LatLng? = null
    var chosenTaskLocation: LatLng? = null
    var notificationData: HashMap<String, Any>? = null
    var notificationMessageType: MessageType? = null

    /**
     * Ticks every 10 seconds to call subscribeToMqttIfNeeded; created in onCreate, started from
     * onResume and cancelled in onPause.
     */
    private var subscribeToMqttCountDownTime: CountDownTimer? = null
    /**
     * Presence counter created and started in onCreate, then cancelled and cleared in onDestroy;
     * stays null if its construction throws.
     */
    private var sendingOnlinePresenceStateCounter: CountDownTimer? = null
    private var upstreamLastStateCountDownTime: CountDownTimer? = null

    private var isKeyboardVisible: Boolean = false
    /**
     * Inflated in onCreate; if inflation throws, onCreate returns early and any later access to
     * this lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var _binding: ActivityMainBinding

    private var mqttActionListener: MQTTActionListener? = null

    /**
     * Keeps the splash screen on while false; nothing in this class sets it to true.
     */
    var isMainInitialized: Boolean = false
    /**
     * Set to true only after NativeStoreManager.initialize reports success.
     */
    var isNativeStoreInitialized: Boolean = false
    /**
     * Assigned in onCreate only when a current user exists at that moment, otherwise left null.
     */
    var userConfigLiveData: LiveData<UserConfig?>? = null

    private val job = Job()
    /**
     * Main dispatcher plus job: coroutines started with this scope's launch run on the UI thread
     * unless given another dispatcher, and are cancelled together when onDestroy cancels job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        /**
         * Static state shared by every MainActivity instance; set to true while onBackPressed is
         * dispatching, so fragments consulted during the press can read it.
         */
        var isBackButtonPressed: Boolean = false
        /**
         * Tag of the fragment treated as current by onBackPressed; starts as "None" and is updated
         * there after pops, and it is compared against fragment and back-stack tags, so it only
         * matches when it holds those same strings.
         */
        var currentFragmentTag = "None"
        /**
         * Tags treated as top-level screens: when currentFragmentTag is in this set, back goes to
         * the home screen (or exits from home) instead of popping the back stack. This class only
         * reads it.
         */
        val parentFragmentsTags = mutableSetOf<String>()

        private const val HIDDEN_CHARACTER = "\u200D"

        private const val MAX_NUMBER_OF_RETRY = 3
    }

    internal var keyboardListener: KeyboardListener? = null

    /**
     * Created lazily on first use; handed to MemberStateManager on creation and unregistered in
     * onDestroy.
     */
    private val dataStreamReceiver: DataStreamReceiver by lazy { DataStreamReceiver() }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, as the splash-screen library requires; the splash stays
        // while isMainInitialized is false.
        installSplashScreen().setKeepOnScreenCondition { !isMainInitialized }
        // Passing null instead of savedInstanceState means the framework restores no fragments
        // from saved state, so navigation starts from the graph set below.
        super.onCreate(null)
        Logger.debug("DDDDD", "2")
        RemoteConfigManager.fetchAndActivate()

        // Captures any notification payload delivered with the launching intent; onNewIntent
        // refreshes it for later intents.
        notificationData = getNotificationData(intent)

        // If inflation fails, onCreate stops here with no content view and none of the setup
        // below.
        try {
            _binding = ActivityMainBinding.inflate(layoutInflater)
        } catch (e: Exception) {
            Logger.error(e)
            return
        }

        setContentView(_binding.root)

        // Without Google Play services the activity keeps its layout but gets no navigation graph,
        // timers or start-up work.
        if (!isGooglePlayServicesAvailable(this)) {
            return
        }

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_container) as? NavHostFragment
                ?: return
        val navController: NavController = findNavController(R.id.nav_host_container)
        val childFragmentManager: FragmentManager = navHostFragment.childFragmentManager
        val navigator =
            CustomNavigator(this, childFragmentManager, R.id.nav_host_container)
        // The custom navigator is registered before setGraph, since the graph's destinations are
        // resolved against the navigators present when it is set.
        navController.navigatorProvider.addNavigator(navigator)


        navController.setGraph(R.navigation.nav_graph)

        // setting navigation
        _binding.bottomNavBarParentView.setupWithNavController(navHostFragment)

        currentUser?.let { userConfigLiveData = UserManager.getUserConfigLiveData(it.id) }

        // Timers and listeners are set up on every launch that reaches here, whether or not a user
        // is signed in; the MQTT timer is only created here and first started in onResume.
        initSendingOnlinePresenceStateCounter()
        initializeObservingUserStates()
        initCounterForSubscribeToMqttIfNeeded()
        initListener()
        initializeBillingAndPurchases()

        // we will activate app only if there is a current user
        if (FirebaseManager.authFirebase.currentUser != null && Preferences.hasCurrentUser()) {
            // The launches below run concurrently on app's scope, so there is no ordering between
            // blocks, only within each one: here the current user and circle are initialized
            // before places and tasks are fetched.
            app.launch(Dispatchers.Default) {
                UserManager.initializeCurrentUserAndCircle()

                // init live data streams
                // provide places and tasks streams
                PlacesManager.getAllRemotePlaces()
                TaskManager.getRemoteTasks()
            }

            // Remote config is fetched again here only when the network is reachable, after the
            // unconditional fetch at the top of onCreate.
            app.launch(Dispatchers.Default) {
                if (NetworkUtils.isNetworkAvailable()) {
                    RemoteConfigManager.fetchAndActivate()
                }

                upstreamLastStatesAfterPermission()
                XMPPManager.connect()
            }
            app.launch { }

            // Remote subscriptions are requested only when a current circle with an id is known
            // after the launch-count update.
            app.launch(Dispatchers.Default) {
                updateLaunchCountAndSubscriptions()

                if (currentCircle?.id != null) {
                    SubscriptionManager.getRemoteSubscriptions()
                }
            }

            app.launch(Dispatchers.Default) {
                ensureFcmTokenAndCheckBattery()
                refreshFcmTokenIfNeeded()
                XMPPManager.connect()
            }

            Logger.debug("DDDDD", "3.5")
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request codes are matched as plain numbers; any other code only reaches super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            when (requestCode) {
                // Code 200 is forwarded to the fragment returned by getCurrentFragment, which may
                // be null.
                200 -> {
                    val currentFragment = getCurrentFragment()
                    currentFragment?.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                    )
                }

                // Code 299 re-checks activity recognition and records the outcome in
                // Preferences.deniedActivityRecognitionPermission.
                299 -> {
                    PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded(true)
                    if (PermissionManager.isActivityRecognitionPermissionGranted()) {
                        Preferences.deniedActivityRecognitionPermission = false
                    } else {
                        Preferences.deniedActivityRecognitionPermission = true
                    }
                }

                // Code 5000 lets LocationPermissionManager interpret the result;
                // deniedLocationPermission becomes false only when it reports a grant.
                5000 -> {
                    if (LocationPermissionManager.onRequestPermissionsResult(
                            requestCode,
                            permissions,
                            grantResults
                        )
                    ) {
                        // Permission granted.
                        Preferences.deniedLocationPermission = false
                    } else {
                        if (LocationPermissionManager.isLocationForegroundPermissionGranted() &&
                            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                        ) {
                            Preferences.deniedLocationPermission = true
                        } else {
                            Preferences.deniedLocationPermission = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Installs the keyboard detector on the decor view and makes both overlays swallow touches.
     */
    private fun initListener() {
        // Layout changes of the decor view are observed to detect whether the keyboard is visible or not.
        val screenHeight = DisplayUtils.getRealScreenSize(this).height.toInt()

        // The 150 and the real screen height are passed to KeyboardLayoutListener, which compares
        // layout changes against them to decide keyboard visibility.
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(
            KeyboardLayoutListener(
                window.decorView,
                this,
                150,
                screenHeight
            )
        )

        // Returning true consumes every touch on the loading overlay, so views beneath it get no
        // input while it is shown; onBackPressed likewise ignores back while it is visible.
        _binding.spinKitParentView.setOnTouchListener { _, _ ->
            true
        }

        // The dialog container consumes touches the same way; back removes its child views and
        // hides it.
        _binding.customDialogParentView.setOnTouchListener { _, _ ->
            true
        }
    }

    /**
     * Holds a single listener; a later call replaces the previous one.
     */
    fun setOnKeyboardStateChangedListener(keyboardListener: KeyboardListener) {
        this.keyboardListener = keyboardListener
    }

    override fun onBackPressed() {
        // While the loading overlay is visible, back is ignored entirely.
        if (_binding.spinKitParentView.visibility == View.VISIBLE) return

        if (_binding.customDialogParentView.visibility == View.VISIBLE) {
            _binding.customDialogParentView.removeAllViews()
            _binding.customDialogParentView.hide()
            return
        }

        // Raised before consulting the fragment so its onBackPressed can see that a back press is
        // in progress.
        isBackButtonPressed = true

        val currentFragment = getCurrentFragment()
        // A fragment implementing OnBackPressedListener gets first say; returning true means it
        // handled the press and nothing else happens.
        if (currentFragment is OnBackPressedListener && currentFragment.onBackPressed()) {
            isBackButtonPressed = false
            return
        }

        // From the home screen, back finishes this activity and the activities below it in the
        // task that share its affinity.
        if (currentFragmentTag == HomeFragment.homeFragmentTag) {
            finishAffinity()
            isBackButtonPressed = false
            return
        }

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment?
        if (navHostFragment == null) {
            // use the default super.onBackPressed() in this case because
            // the navigation controller has not been initialized properly yet
            isBackButtonPressed = false
            super.onBackPressed()
            return
        }

        // Top-level tab screens listed in parentFragmentsTags go straight to the home screen
        // rather than popping their back stack.
        if (parentFragmentsTags.contains(currentFragmentTag)) {
            when (currentFragmentTag) {
                HomeFragment.homeFragmentTag -> {
                    finishAffinity()
                    isBackButtonPressed = false
                    return
                }

                UserActivitiesFragment.userActivitiesFragmentTag -> {
                    navHostFragment.navController.navigate(R.id.homeScreen)
                    isBackButtonPressed = false
                    return
                }

                QuestsFragment.questsFragmentTag -> {
                    navHostFragment.navController.navigate(R.id.homeScreen)
                    isBackButtonPressed = false
                    return
                }

                PlacesFragment.placesFragmentTag -> {
                    navHostFragment.navController.navigate(R.id.homeScreen)
                    isBackButtonPressed = false
                    return
                }

                SettingsFragment.settingsFragmentTag -> {
                    navHostFragment.navController.navigate(R.id.homeScreen)
                    isBackButtonPressed = false
                    return
                }
            }
        }

        // The newest back-stack entry's name is used as a fragment tag; findFragmentByTag returns
        // null when no fragment carries that tag, which sends the press to the final fallback.
        val backStackEntryCount = navHostFragment.childFragmentManager.backStackEntryCount
        val currentTopFragment =
            // if last backStackEntryCount == 0 then there is no parent ==> normally should never happen
            if (backStackEntryCount < 1) null
            else {
                val backStackEntry =
                    navHostFragment.childFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
                val recentFragmentName = backStackEntry.name
                // get and make sure that we only get one fragment based on its tag in backStack
                navHostFragment.childFragmentManager.findFragmentByTag(recentFragmentName)
            }

        //navigate to homeScreen if the parent is HomeFragment
        if (currentTopFragment?.tag != null && currentTopFragment.tag == HomeFragment.homeFragmentTag &&
            currentFragmentTag != HomeFragment.homeFragmentTag
        ) {
            navHostFragment.findNavController().navigate(R.id.homeScreen)
            isBackButtonPressed = false
            return
        }

        // we want to remove last fragment with same tag (fully pop back stack) when the back button
        // is pressed again while being inside the already popped fragment
        if (currentTopFragment?.tag != null && currentTopFragment.tag == currentFragmentTag &&
            currentFragmentTag != HomeFragment.homeFragmentTag
        ) {
            // Example: currentFragmentTag "A" with the top entry also tagged "A" means A is still
            // on the stack; two pops remove it and the entry beneath, then the tag is taken from
            // getCurrentFragment. If either pop fails, the press goes to super.
            if (navHostFragment.childFragmentManager.popBackStackImmediate()) {
                if (navHostFragment.childFragmentManager.popBackStackImmediate()) {
                    val fragment = getCurrentFragment()
                    fragment?.tag?.let { currentFragmentTag = it }
                    isBackButtonPressed = false
                    return
                }
            }
            super.onBackPressed()
            return
        }

        // Otherwise one pop is tried; on success currentFragmentTag becomes the top entry's tag,
        // e.g. "B", read into temp before the pop, and on failure super handles the press. The
        // flag ends false either way.
        if (currentTopFragment?.tag != null && currentTopFragment.tag != HomeFragment.homeFragmentTag) {
            val temp = currentTopFragment.tag
            isBackButtonPressed = if (navHostFragment.childFragmentManager.popBackStackImmediate()) {
                currentFragmentTag = temp!!
                false
            } else {
                super.onBackPressed()
                false
            }
            return
        }

        // Fallback when no usable top fragment was found.
        isBackButtonPressed = false
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A null intent is ignored.
        intent ?: return

        // Runs on the main dispatcher under job, so job.cancel in onDestroy stops it if still
        // running.
        launch {
            try {
                // Get the invite code from the deep link and store it in Preferences.
                try {
                    // Passing false skips the 1.5 second toast delay used by default.
                    handledDeepLink(intent, false)

                    // if an invitation code is pending then we will show the joining dialog
                    Preferences.invitationCode?.let { invitationCode ->
                        val currentFragment = getCurrentFragment()

                        if (Preferences.hasCurrentUser()) {
                            val circles = CircleManager.getAllCirclesImmediately()

                            if (circles.isEmpty()) {
                                currentFragment?.findNavController()
                                    ?.navigate(R.id.joinCircleFragment)
                                // return@launch ends the whole coroutine, so notification handling
                                // below is skipped when this branch navigates.
                                return@launch
                            } else {
                                val (_, members) = CircleManager.getCircleInfoByInvitationCode(
                                    invitationCode
                                )

                                DialogManager.showJoiningNewCircleDialog(
                                    this@MainActivity,
                                    members,
                                    invitationCode,
                                    this@MainActivity
                                )
                                Preferences.invitationCode = null
                            }
                        } else {
                            currentFragment?.findNavController()?.navigate(R.id.splashScreen)
                            return@launch
                        }
                    }
                } catch (e: Exception) {
                    // Deep-link failures are only logged at debug level, and notification handling
                    // still proceeds.
                    Logger.debug(
                        e.message ?: "No deep link!"
                    )
                }

                // Overwrites the stored payload with this intent's, or with null when it carries
                // none.
                notificationData = getNotificationData(intent)

                // The local copy shadows the property, which is why the property is cleared below
                // through this@MainActivity.
                val notificationData = notificationData ?: return@launch
                val currentFragment = getCurrentFragment()

                val serverNotificationType =
                    notificationData["n_type"] as? String ?: return@launch
                // Unknown n_type values map to null and end the handling with the payload still
                // stored.
                val messageType =
                    MessageType.getMessageTypeFromServerNotificationType(
                        serverNotificationType
                    ) ?: return@launch


                if (messageType == MessageType.CHAT_MESSAGE) {
                    val groupId = notificationData["n_group_id"] as? String
                        ?: return@launch
                    val circleList = CircleManager.getAllCirclesImmediately()

                    // Circles are grouped by id, but only the key set is read: the group is a
                    // family chat when groupId equals a circle id. Example: circles "a" and "b"
                    // with groupId "b" gives oneToOneGroup false, and groupId "x" gives true.
                    val families: HashMap<String, ArrayList<Circle>> = linkedMapOf()
                    circleList.forEach { families.getOrPut(it.id) { arrayListOf() }
                            .apply { add(it) } }

                    val isFamilyGroup = families.keys.contains(groupId)

                    val bundle =
                        Bundle().apply {
                            putString("groupId", groupId)
                            putBoolean("oneToOneGroup", !isFamilyGroup)
                        }

                    currentFragment?.findNavController()?.navigate(R.id.chatFragment, bundle)
                    this@MainActivity.notificationData = null
                } else {
                    // Off the home screen the app navigates home and leaves notificationData set
                    // rather than handling it here.
                    if (currentFragment !is HomeFragment) {
                        currentFragment?.findNavController()?.navigate(R.id.homeScreen)
                        return@launch
                    }

                    // The payload is cleared only after HomeFragment has handled it; on any
                    // exception it is cleared in the catch below.
                    currentFragment.handlePressingNotificationEventAndUpdateView(notificationData)
                    this@MainActivity.notificationData = null
                }
            } catch (e: Exception) {
                this@MainActivity.notificationData = null
                Logger.error(e)
            }
        }
    }

    /**
     * Extracts an invite code from a dynamic link and stores it in Preferences.invitationCode,
     * unless the current user is already a member of that circle, in which case a toast is shown
     * instead. Any exception, including from the !! on a missing code, is logged and nothing is
     * stored.
     */
    suspend fun handledDeepLink(intent: Intent?, delayed: Boolean = true) {
        try {
            // Returns quietly when there is no intent or no deep link.
            val deepLink = DynamicLinkService.getDeepLink(intent ?: return) ?: return
            val inviteCode = InvitationManager.getInviteCode(deepLink)

            var clientInFamily: User? = null

            // A missing current user triggers one initialization attempt, and the next check then
            // sees its effect.
            if (currentUser == null) {
                UserManager.initializeCurrentUserAndCircle()
            }

            if (currentUser != null) {
                // Initialization runs again here, and its Boolean result gates the membership
                // lookup.
                val result = UserManager.initializeCurrentUserAndCircle()

                if (result) {
                    val (_, clients) = CircleManager.getCircleInfoByInvitationCode(
                        inviteCode!!
                    )

                    // Membership is matched by the current user's id, falling back to the stored
                    // Preferences.currentUserId.
                    clientInFamily =
                        clients.find { it.id == (currentUser?.id ?: Preferences.currentUserId) }
                }
            }

            // the user is already a member of the invited circle
            if (clientInFamily != null) {
                // The toast is posted to the main thread after 1,500 ms when delayed is true, and
                // at once otherwise.
                Do.onMain({
                    Toast.makeText(
                        app,
                        Resources.getString(R.string.user_already_joined_circle_message),
                        Toast.LENGTH_LONG
                    )
                        .apply {
                            setGravity(Gravity.CENTER, 0, 0)
                            show()
                        }
                }, if (delayed) 1_500 else 0)
                return
            }

            // A null code leaves any previously stored invitation code untouched.
            if (inviteCode != null) {
                Preferences.invitationCode = inviteCode
            }
        } catch (e: Exception) {
            Logger.error("No dynamic link was found, ${e.localizedMessage}")
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs off the UI thread; if no user or circle is available after initialization, the
        // coroutine returns before starting the MQTT timer.
        launch(Dispatchers.Default) {
            Logger.debug("Calling resubscribe to mqtt topics called in onResume in MainActivity")

            try {
                UserManager.initializeCurrentUserAndCircle()
                val user = currentUser ?: return@launch
                val circle = currentCircle ?: return@launch

                // Resubscribes with the freshly initialized user and circle.
                DataStreamReceiver.resubscribe(user, circle)

                // Debug toast shown only when the app is foregrounded and developer options are
                // enabled.
                if (app.isForegrounded && Preferences.isDeveloperOptionsEnabled()) {
                    Do.onMain {
                        Toast.makeText(
                            app,
                            "Not related to accident -> online",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Started on each resume that reaches here; onPause cancels it.
                subscribeToMqttCountDownTime?.start()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // Runs on the main thread straight away, without waiting for the coroutine above.
        LocationPermissionManager.checkAndUpdateLocationForegroundAndBackgroundPermission()
    }

    override fun onPause() {
        super.onPause()
        subscribeToMqttCountDownTime?.cancel()
    }

    override fun onDestroy() {
        // Of the timers, only the presence counter is cancelled here; the MQTT timer relies on
        // onPause having cancelled it.
        super.onDestroy()
        // Cancels coroutines started through this activity's own scope; work launched with
        // app.launch is not tied to this job.
        job.cancel()

        try {
            // If unregistering throws, the rest of this try block, including stopping the presence
            // counter and the XMPP disconnect, is skipped and the error is only logged.
            dataStreamReceiver.unregister(this)

            MapManager.isUserInfoViewShowed = false
            MapManager.infoWindowBinding = null

            // stop counter and set it to null
            sendingOnlinePresenceStateCounter?.cancel()
            sendingOnlinePresenceStateCounter = null

            XMPPManager.disconnect()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Returns the first fragment in the nav host's child fragment list, or null when the host is
     * missing or has no child fragments.
     */
    fun getCurrentFragment(): Fragment? {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_container) as? NavHostFragment
        val childFragmentManager =
            navHostFragment?.childFragmentManager
        val fragments = childFragmentManager?.fragments

        if (fragments != null) {
            if (fragments.isEmpty()) {
                return null
            }
            return fragments[0]
        }

        return null
    }

    /**
     * Returns the fragment tagged with the newest back-stack entry's name, the same lookup
     * onBackPressed uses; it is null when the stack is empty, the host is missing or no fragment
     * has that tag.
     */
    fun getPreviousFragment(): Fragment? {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment?
                ?: return null

        val backStackEntryCount = navHostFragment.childFragmentManager.backStackEntryCount
        val previousFragment =
            if (backStackEntryCount < 1) null
            else {
                val backStackEntry =
                    navHostFragment.childFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
                val recentFragmentName = backStackEntry.name
                val temp =
                    navHostFragment.childFragmentManager.findFragmentByTag(recentFragmentName)
                temp
            }

        return previousFragment
    }

    private fun initializeObservingUserStates() {
        // Registration runs on the Default dispatcher within this scope, so it is cancelled with
        // job if still pending.
        launch(Dispatchers.Default) {
            try {
                MemberStateManager.registerStreamReceiver(
                    dataStreamReceiver,
                    this@MainActivity,
                    this@MainActivity,
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }


    /**
     * Runs on app's scope, so it is not cancelled with this activity's job. It stops early if the
     * store fails to initialize, and offer and subscription data are loaded only when a current
     * user exists.
     */
    private fun initializeBillingAndPurchases() {
        app.launch(Dispatchers.Default) {
            try {
                val initialized = NativeStoreManager.initialize(activity = this@MainActivity)

                if (!initialized) {
                    return@launch
                }

                Logger.debug("Billing and purchases library initialized successfully")
                isNativeStoreInitialized = true

                if (currentUser == null) {
                    return@launch
                }
                OfferManager.targetSpecialOffersGroup = OfferManager.getTargetSpecialOffersGroup()

                SubscriptionManager.availableSKUDetailsForAllCircle = SubscriptionManager.getAvailableSKUDetailsAndExpensivePriceInDayForAllCircles()

                SubscriptionManager.isUsedFreeTrial = NativeStoreManager.isUsedFreeTrial()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Reads the payload first from a serializable notification_data extra; when that is absent,
     * not a HashMap or fails to read, all intent extras are used instead. The result is a new
     * HashMap with the same entries, or null. Other failures are logged, reported to Crashlytics
     * and yield null.
     */
    private fun getNotificationData(intent: Intent?): HashMap<String, Any>? {
        return try {
            var notificationData: Map<String, Any>?

            try {
                // as? turns a payload of another type into null instead of throwing.
                notificationData = intent?.getSerializableExtra("notification_data") as? HashMap<String, Any>
            } catch (e: Exception) {
                Logger.error(e)
                notificationData = null
            }

            if (notificationData == null) {
                val bundle = intent?.extrasToMap()
                notificationData = bundle
            }

            Logger.debug("notificationData inside main activity: $notificationData")

            if (notificationData == null) {
                null
            } else {
                val tempData = HashMap<String, Any>()
                tempData.putAll(notificationData)
                tempData
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            null
        }
    }

    private fun initCounterForSubscribeToMqttIfNeeded() {
        // Long.MAX_VALUE as the total makes the countdown effectively endless, so it ticks every
        // 10 seconds until cancelled and onFinish is not reached in practice.
        subscribeToMqttCountDownTime = object : CountDownTimer(Long.MAX_VALUE, 10_000) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                Logger.debug("onTick method called for subscribeToMqttCountDownTime")
                subscribeToMqttIfNeeded()
            }

        }
    }

    /**
     * Public entry that also serves the timer ticks; it bails out unless a user and circle are
     * available after initialization.
     */
    fun subscribeToMqttIfNeeded() {
        launch(Dispatchers.Default) {
            try {
                UserManager.initializeCurrentUserAndCircle()
                currentUser ?: return@launch
                currentCircle ?: return@launch

                Logger.debug("ggggggg checkIfSubscribedTopics() called from MainActivity")
                // The fully qualified name selects the package-level function of the same name; an
                // unqualified call would resolve to this member and recurse.
                net.obvolio.familyquest.view.activity.subscribeToMqttIfNeeded()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }


    /**
     * If constructing PresenceStateCounter throws, the field stays null and the safe call below
     * skips starting it.
     */
    private fun initSendingOnlinePresenceStateCounter() {
        try {
            sendingOnlinePresenceStateCounter = PresenceStateCounter()
        } catch (e: Exception) {
            Logger.error(e)
        }
        sendingOnlinePresenceStateCounter?.start()
    }
}
