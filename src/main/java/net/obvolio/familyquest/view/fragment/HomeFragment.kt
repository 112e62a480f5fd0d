/*
 * Hosts the home map screen: a MapView with markers for circle members, places and quests, a
 * horizontal strip of member state cards, a focused-member panel and a pager of hint cards, all
 * driven by taps, notifications and network changes. The view binding is inflated once and reused
 * whenever the view is recreated; the map callback then wires the map listeners and markers.
 * Member states flow from the current circle through a mediator that puts the own user first and
 * publishes into circleUsersStates, which both the strip adapter and the marker updater observe.
 * Coroutines launched here run on Main under a job that is cancelled in onDestroy, while per-user
 * mutexes and main-thread handlers serialize marker redraws and schedule delayed icon and
 * speed-marker updates.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Context
import android.content.IntentFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import java.util.Date
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.AppDatabase
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.data.database.entity.CircleMember
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.data.model.MessageType
import net.obvolio.familyquest.app.enums.Hint
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.WifiStateManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.callback.ValueCallback
import net.obvolio.familyquest.databinding.ActivityMainBinding
import net.obvolio.familyquest.databinding.BroadcastAddPlaceDialogLayoutBinding
import net.obvolio.familyquest.databinding.BroadcastMessageDialogLayoutBinding
import net.obvolio.familyquest.databinding.FragmentHomeBinding
import net.obvolio.familyquest.databinding.NoUpdatesSinceDialogLayoutBinding
import net.obvolio.familyquest.extension.distanceTo
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.isNotNullNorEmpty
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.extension.sameContentWith
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.CircleMembersStatesAdapter
import net.obvolio.familyquest.view.adapter.HintCardsAdapter
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapHamburgerMenuManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.manager.RecommendedSettingsManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import net.obvolio.familyquest.view.viewmodel.PlaceViewModel

/**
 * The fragment is its own coroutine scope, so every bare launch call in it runs on the main thread
 * under job. It is also the back-press listener, and its onBackPressed always returns true, so it
 * takes every back press while it is the listener.
 */
class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Parent of every coroutine started through this fragment's launch; cancelling it in onDestroy
     * stops that work, while blocks started on app keep running.
     */
    private val job = Job()

    /**
     * Main is used so launched blocks can touch views directly; adding job ties each of them to
     * the fragment's lifetime rather than to its view's.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set only in onMapReady, which MapView calls asynchronously, so map-dependent methods check
     * isInitialized first because taps and observers can arrive before the map is ready.
     */
    lateinit var map: GoogleMap
    /**
     * Converted to pixels and truncated to Int once, when the fragment is constructed.
     */
    private val onMapIconSize = 24.dpToPixels().toInt()
    private lateinit var mapReadyCallback: OnMapReadyCallback
    private lateinit var screenSize: Size
    /**
     * Scoped to this fragment through ViewModelProvider(this); lazy, so the provider is first
     * touched when the places switchMap in initializeMarkers runs.
     */
    private val placeViewModel: PlaceViewModel by lazy { ViewModelProvider(this).get(PlaceViewModel::class.java) }
    /**
     * The member whose panel is open, or null when none is focused; createAndUpdateUserMarkers
     * reads it to choose between following that member and doing the initial zoom, and back and
     * close taps reset it.
     */
    internal var focusedUserState: UserState? = null

    /**
     * Forwards reordered states into circleUsersStates; onViewCreated gives it a no-op observer
     * only to keep its source active.
     */
    private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>>()
    /**
     * Holds the member states with the own user first, and is set only when the content really
     * changes, so both of its observers (strip and markers) fire only on real changes.
     */
    internal val circleUsersStates = MutableLiveData<List<UserState>>()
    internal lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
    private lateinit var hintCardsAdapter: HintCardsAdapter

    /**
     * Guards the one-time setup in onViewCreated and the teardown in onDestroy; because the
     * binding is reused, onViewCreated can run again and must not register observers twice.
     */
    private var isInitialized = false

    private lateinit var networkStateValueCallback: ValueCallback<Boolean>
    /**
     * Taken from MainActivity in onCreateView; if the activity has no binding, the app is
     * restarted instead.
     */
    lateinit var _activityBinding: ActivityMainBinding
    /**
     * Inflated only on the first onCreateView and reused afterwards, so the map, markers and
     * adapters outlive a view recreation.
     */
    lateinit var _binding: FragmentHomeBinding

    private lateinit var changeNetworkStateReceiver: ChangeNetworkStateReceiver
    internal lateinit var currentCirclePlaces: LiveData<List<Place>>
    private lateinit var placesCount: LiveData<Int>
    lateinit var currentCircleQuests: LiveData<List<Task>>
    /**
     * Becomes true once the first zoom onto the own marker succeeds; it is read and written only
     * under initialZoomMutex, so that zoom happens once.
     */
    internal var initialZoomDone = false
    /**
     * Kept so showDialogs can re-show the same dialog instead of creating a new one on every call.
     */
    private var highLocationAccuracyDialog: MaterialDialog? = null
    /**
     * Set when the warning view's dismiss text is tapped.
     */
    private var isWarningViewDismissed = false
    var broadcastMessageDialogLayoutBinding: BroadcastMessageDialogLayoutBinding? = null
    /**
     * Observers are kept as fields so initializeMapHintCards can tell whether it has already
     * registered them and skip duplicate registrations.
     */
    private lateinit var circleMembersCountObserver: Observer<Int>
    private var circleMembersStatesObserver: Observer<List<UserState>>? = null
    private lateinit var circleMembersCount: LiveData<Int>
    /**
     * Kept so onDestroy can detach it from the MQTT LiveData, which outlives this fragment.
     */
    private var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean>>? = null
    private var mqttConnectionStateObserver: Observer<Boolean>? = null
    private lateinit var markersClickUserStatesObserver: Observer<List<UserState>>
    private lateinit var placesCountObserver: Observer<Int>
    private lateinit var featureLimits: FeatureLimits
    private var currentUserConfigLiveData: LiveData<UserConfig>? = null

    /**
     * Set when a notification focuses a member; the next marker update consumes it and skips its
     * zoom, so the notification's own zoom is not overridden.
     */
    private var appIsStartedFromNotification = false

    /**
     * Shared with helpers in this package through internal visibility, so their updates of the
     * wrong-subscribe view run one at a time.
     */
    internal val updatingWrongMqttSubscribeViewMutex = Mutex()
    /**
     * One mutex per userId, created on first use; updates for one member are serialized while
     * different members proceed independently.
     */
    private val markersUpdateMutex = HashMap<String, Mutex>()
    /**
     * Serializes the first-zoom check in createAndUpdateUserMarkers with the notification zoom, so
     * only one of them moves the camera at a time.
     */
    internal val initialZoomMutex = Mutex()
    internal val usersMarkersMutex = Mutex()
    internal val loadingUserStateMutex = Mutex()
    /**
     * One handler per circleMemberId; reusing and clearing it keeps at most one pending hourly
     * icon update per member.
     */
    private val usersHourlyMarkerUpdaterHandler = HashMap<String, Handler>()
    /**
     * One handler per circleMemberId for the one-minute speed-marker check; each new schedule
     * replaces and cancels the previous one.
     */
    private val speedMarkerUpdaterHandler = HashMap<String, Handler>()
    /**
     * Seeded in initView from NetworkUtils before the receiver is registered, so it reflects the
     * state at start rather than the default true.
     */
    internal var lastConnectionState = true
    /**
     * A true value means the user dismissed that hint, and addHint then refuses it. Hints missing
     * from the map, such as EMAIL_IS_NOT_VERIFIED, read as null and count as not dismissed until
     * removeHint records them.
     */
    private val dismissedHintsHashMap = hashMapOf(
        Hint.INVITE_MEMBER to false,
        Hint.ADD_PLACE to false,
        Hint.RECOMMENDED_SETTINGS to false,
        Hint.SIGN_UP to false,
        Hint.ADD_PHOTO to false,
    )
    /**
     * Current hint cards in priority order; the card listeners look items up by position in this
     * set, so it must stay in the same order as hintCardsAdapter.hints, and addHint and removeHint
     * update both.
     */
    private var hints: MutableSet<Hint> = mutableSetOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Stored in the companion so other code can find this fragment; the tag is also added to
        // MainActivity.parentFragmentsTags.
        homeFragmentId = id
        homeFragmentTag = tag
        homeFragmentTag?.let { MainActivity.parentFragmentsTags.add(it) }

        // On the first call the binding is inflated, the MapView gets onCreate and an async map
        // request, and the views are set up; later calls return the retained root instead of
        // building a new one.
        val view = if (!::_binding.isInitialized) {
            _binding = FragmentHomeBinding.inflate(layoutInflater)
            mapReadyCallback = initializeMapReadyCallback()
            _binding.mapView.run {
                // MapView needs onCreate forwarded before getMapAsync, and getMapAsync delivers
                // the map later through mapReadyCallback.
                onCreate(savedInstanceState)
                getMapAsync(mapReadyCallback)
            }
            initView()
            _binding.root
        } else {
            // Detach the retained root from its previous parent before it is reused
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            _binding.root
        }
        try {
            // Without a MainActivity that has a binding the screen cannot work; the app is
            // restarted and a null view is returned, and the same happens if anything here throws.
            if ((requireActivity() as? MainActivity)?._binding != null) {
                _activityBinding = (requireActivity() as MainActivity)._binding
            } else {
                restartApp(activity)
                return null
            }
            // Real screen size, including system bars, read from the activity's display.
            this.screenSize = DisplayUtils.getRealScreenSize(requireActivity())
        } catch (e: Exception) {
            Logger.error(e)
            restartApp(activity)
            return null
        }

        // Consumes pending notification data once: it is cleared both after handling and after a
        // failure, so a later onCreateView does not handle it again.
        launch {
            (activity as MainActivity?)?.run {
                try {
                    val notificationData = notificationData ?: return@launch
                    handlePressingNotificationEventAndUpdateView(notificationData)
                    this.notificationData = null
                } catch (e: Exception) {
                    Logger.error(e)
                    this.notificationData = null
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, before the one-time setup below.
        CrashlyticsManager.assertUserAndCircleExistence()

        FirebaseAppEventsManager.AppEvent.logHomeScreenShowed()
        val mainActivity = activity as? MainActivity
        // The user config LiveData is created once per activity and only when a current user with
        // an id exists.
        if (mainActivity != null && mainActivity.userConfigLiveData == null) {
            getCurrentUser()?.id?.let {
                mainActivity.userConfigLiveData = UserManager.getUserConfigLiveData(it)
            }
        }

        // One-time setup; isInitialized is set partway through, after the adapter and avatar work
        // are launched, and is reset only in onDestroy.
        if (!isInitialized) {

            // Returns from onViewCreated, skipping the whole setup, when the fragment is not
            // attached to an activity.
            val statusBarHeight = StatusBarManager.getStatusBarHeight(activity ?: return)
            val processedUnreadNotificationsWidgetMinTopPaddingInPx = 10.dpToPixels()

            // featureLimits is filled asynchronously; until this finishes, or if there is no
            // circle, reading it throws, and the place dialog's try block turns that into no lock
            // icon.
            launch {
                try {
                    featureLimits = getCurrentCircle()?.getFeatureLimits()!!
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            initListener()
            launch { MapHamburgerMenuManager.initialize(_activityBinding, _binding, this@HomeFragment, this@HomeFragment) }

            // switchMap re-queries the states whenever the current circle changes, so a circle
            // switch replaces the source instead of adding a new one.
            val currentCircleUsersStates = UserManager.currentCircleLiveData.switchMap { circle ->
                UserStateManager.getUsersStates(circle)
            }

            usersStatesMediatorLiveData.apply {
                // Each emission is reordered with the own user first and published only if
                // circleUsersStates is still empty or its content differs.
                addSource(currentCircleUsersStates) { usersStates ->

                    val orderedUsersStates = getOrderedMembersList(usersStates)

                    if ((circleUsersStates.value == null || circleUsersStates.value?.sameContentWith(
                                    orderedUsersStates
                            ) == false)
                    ) {
                        Logger.debug("changing circleUsersStates value")

                        circleUsersStates.value = orderedUsersStates
                    }
                }

                // A MediatorLiveData watches its sources only while it has an active observer;
                // this empty observer on the activity keeps the chain running for the activity's
                // lifetime.
                observe(activity ?: return) {}
            }

            // Emissions that arrive before the adapter exists are dropped; the adapter is built
            // from a direct database read instead.
            circleUsersStates.observe(activity ?: return) { usersStates ->
                this@HomeFragment.launch(Dispatchers.Main) {
                    if (::circleMembersStatesAdapter.isInitialized) {
                        updateUsersStates(usersStates.toMutableList())
                    }
                }
            }

            with(_binding.usersStatesRecyclerView) {
                // Caches and prefetches up to 30 cards; splitting is off, so one touch gesture
                // goes to only one card.
                setItemViewCacheSize(30)
                isMotionEventSplittingEnabled = false

                layoutManager = LinearLayoutManager(activity).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                    initialPrefetchItemCount = 30
                    isItemPrefetchEnabled = true
                }

                // Builds the adapter from a snapshot of the database. If there is no circle, or
                // the own user's state is not in the list, it returns without an adapter, and
                // later state updates are skipped because the adapter stays uninitialized.
                launch initAdapter@{
                    try {
                        val usersStates = getOrderedMembersList(
                                UserStateManager.getUsersStatesImmediately(
                                        getCurrentCircle() ?: return@initAdapter
                                )
                        )

                        // The own state is passed separately as well as inside the list, where
                        // getOrderedMembersList has already put it first.
                        circleMembersStatesAdapter = CircleMembersStatesAdapter(
                                this@HomeFragment,
                                usersStates.filter { it.userId == getCurrentUser()?.id }.firstOrNull()
                                        ?: return@initAdapter,
                                usersStates,
                                this@HomeFragment
                        )

                        adapter = circleMembersStatesAdapter
                        circleMembersStatesAdapter.setOnItemClickListener(MemberItemClick(this@HomeFragment))
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

            // Runs on the app scope, so it can outlive this fragment, and warms Glide's cache with
            // each member's avatar built as userBaseAvatarUrl + picture; members whose user record
            // is missing pass null to load.
            app.launch(Dispatchers.Default) {
                UserStateManager.getUsersStatesImmediately(getCurrentCircle() ?: return@launch).map { userState ->
                    UserManager.getUserImmediately(userState.userId ?: return@map)
                            ?.run { userBaseAvatarUrl + picture }.also {
                                Glide.with(app).load(it)
                                        .submit()
                            }
                }
            }

            isInitialized = true

            launch {
                try {
                    // showDialogs shows at most one startup dialog per call; any exception is only
                    // logged.
                    showDialogs()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }

            // Non-member roles are sent to role assignment while some circle members still need a role.
            launch {
                try {
                    val circleMember = getCurrentUser()?.getCircleMember(getCurrentCircle() ?: return@launch)
                            ?: return@launch
                    // Plain members stop here; any other role, including null, goes on to check
                    // the circle.
                    if (circleMember.role == Role.MEMBER) return@launch

                    val circleMembers = CircleMemberManager.getCircleMembers(
                            getCurrentCircle()?.id ?: return@launch
                    )
                    // Example: if two of four members have a null role, the filter keeps two, and
                    // an owner or admin is sent to the role assignment screen.
                    val predicate: (CircleMember) -> Boolean = { it.role == null }
                    if (circleMembers.filter(predicate).isNotEmpty()) {
                        findNavController().navigate(R.id.assignMemberRoleFragment)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    private fun initView() {
        // Sets the icons of the chat, map style and zoom buttons, with 10 padding on the last two.
        _binding.chatButton.setIcon(R.drawable.main_chat_icon)
        _binding.mapStyleButton.setIcon(R.drawable.ic_map_style)
        _binding.zoomRoundedButton.setIcon(R.drawable.map_zoom_icon)

        _binding.mapStyleButton.setImagePadding(10)
        _binding.zoomRoundedButton.setImagePadding(10)

        // Ignores subscription states while no circle is selected; otherwise each emitted map is
        // checked by WrongMqttSubscribeCheck in a coroutine.
        val observer = Observer<HashMap<String, Boolean>> { stateMap ->
            if (currentCircle == null) return@Observer
            launch {
                WrongMqttSubscribeCheck(this@HomeFragment, stateMap)()
            }
        }
        subscribeToMqttStateObserver = observer
        // Bound to the fragment's lifecycle, and also stored so onDestroy can remove it.
        MqttManager.subscribedToTopicStateLiveData.observe(this, observer)
        // Reassigning the value pushes the current subscription map to every observer at once,
        // even if the LiveData held no value yet.
        MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap

        launch {
            try {
                // Reads the connection state before the receiver is registered, so later
                // broadcasts are compared with the real start state.
                lastConnectionState = NetworkUtils.isConnectedToInternet()
                registerChangeNetworkStateReceiver()
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }


    private fun initListener() {
        _binding.subscriptionRoundedButton.setOnClick {
            // Remote config decides the subscription screen: variation 1 opens the first screen
            // and any other value opens the second.
            if (RemoteConfigManager.subscriptionScreenUiVariationId == 1)
                findNavController().navigate(R.id.subscriptionScreen)
            else
                findNavController().navigate(R.id.secondSubscriptionScreen)
        }

        _binding.chatButton.setOnClick {
            findNavController().navigate(R.id.groupsListFragment)
        }

        // The panel consumes every touch so taps on it do not fall through to the map underneath.
        _binding.focusedUserView.root.setOnTouchListener { _, _ -> true }

        _binding.focusedUserView.userProfileLayout.setOnClick {
            // Tapping the profile area zooms only while a member is focused.
            focusedUserState?.let {
                launch { zoomToFocusedUser() }
            }
        }

        _binding.focusedUserView.closeImageView.setOnClick {
            launch {
                removeUserFocusSuspending()
            }
        }

        _binding.focusedUserView.firstButtonClickedView.setOnClick {
            // The same button does two jobs: for the own user it opens the points dialog, and for
            // others it shows directions to their last known location, doing nothing when there is
            // none.
            if (focusedUserState?.userId == currentUser?.id) {
                launch {
                    showUsePointsDialog()
                }
            } else {
                focusedUserState?.lastKnownLocation?.let {
                    MapManager.showDirectionsTo(this@HomeFragment, it)
                }
            }
        }

        _binding.focusedUserView.secondClickedButton.setOnClick {
            launch {
                openUserActivities()
            }
        }

        _binding.focusedUserView.chatImageView.setOnClick {
            launch {
                OneToOneChatOpener(this@HomeFragment)()
            }
        }

        _binding.focusedUserView.editPointImageView.setOnClick {
            launch {
                UsePointsDialogOpener(this@HomeFragment)()
            }
        }

        _binding.focusedUserView.refreshUserInfoImageView.setOnClick {
            launch {
                refreshFocusedUser()
            }
        }

        _binding.focusedUserView.locationSharingImageView.setOnClick {
            launch {
                shareFocusedLocation()
            }
        }

        _binding.dismissWarningViewTextView.setOnClick {
            // Remembered in isWarningViewDismissed so the warning view stays hidden after the tap.
            isWarningViewDismissed = true
            _binding.warningParentView.hide()
        }

        _binding.mapStyleButton.setOnClick {
            launch {
                showMapTypesDialog()
            }
        }

        _binding.zoomRoundedButton.setOnClick {
            launch {
                updateMapLocation()
            }
        }
    }


    /**
     * Blocking counterpart of removeUserFocusSuspending: it brings back the strip and buttons
     * hidden while a member was focused, closes that member's info window and clears the focus. It
     * reads map, so it may only run after the map is ready when a member is focused.
     */
    internal fun removeUserFocus() {
        _binding.focusedUserView.root.hideWithAnimation(500L)

        _binding.usersStatesRecyclerView.show()
        _binding.zoomRoundedButton.show()
        _binding.mapStyleButton.show()

        focusedUserState?.let {
            MapManager.hideUserInfoWindow(map, it)
        }

        focusedUserState = null
    }

    /**
     * Builds a new list with the own state first and the others in their original order, renaming
     * the own state in place to the localized "you" string. Example: [A, Me, B] becomes
     * [Me(renamed), A, B]; if the own state is absent, the result is just the others.
     */
    private fun getOrderedMembersList(usersStates: Iterable<UserState>): MutableList<UserState> {
        val membersOrderedByImportance = mutableListOf<UserState>()

        val ownUserState = usersStates.find { it.userId == currentUser?.id }
        ownUserState?.userName = Resources.getString(R.string.you)
        ownUserState?.let { membersOrderedByImportance.add(0, it) }

        val otherUserStates = usersStates.filter { it.userId != currentUser?.id }
        membersOrderedByImportance.addAll(otherUserStates)
        return membersOrderedByImportance
    }

    override fun onStart() {
        super.onStart()
        // MapView needs every host lifecycle event forwarded to it; onStart, onResume, onPause,
        // onStop, onSaveInstanceState, onLowMemory and onDestroy all pass theirs on here.
        _binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()

        _binding.mapView.onResume()
        val currentActivity = activity ?: return
        // Makes the status bar transparent with gray icons over the map on every resume.
        StatusBarManager.resetStatusBar(currentActivity)
        StatusBarManager.changeStatusBarColor(currentActivity, R.color.transparent)
        StatusBarManager.setStatusBarGrayIconWithOverlay(currentActivity)

        try {
            (activity as? MainActivity)?._binding?.mainActivityRootView?.setBackgroundColor(Resources.getColor(R.color.white))
        } catch (e: Exception) {
            Logger.error(e)
        }

        // Restarts the subscription button animation on each resume.
        _binding.subscriptionRoundedButton.setAnimation(R.raw.sub_button)

        // These resume tasks run on the app scope, so they keep going after the fragment pauses
        // and are not cancelled with job.
        app.launch(Dispatchers.Default) { ResumeBatteryOptimization().run() }

        launch {
            try {
                // Any exception while choosing the warning view or hint cards is only logged.
                showSuitableWarningViewIfNeeded()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        app.launch { ResumeLocationSync().run() }

        app.launch { ResumeXmppConnect().run() }

        launch {
            delay(300L)
            DialogManager.show(requireContext(), R.string.initializing).dismiss()
        }

        //Verify if email is verified
        lifecycleScope.launch {
            try {
                // The Firebase user is reloaded only when the preference asks for it and the email
                // is still unverified; awaiting the reload task makes the next check see the
                // refreshed state.
                if (Preferences.shouldReloadFirebaseUser() && !FirebaseManager.isEmailVerified()) {
                    FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()

                    if (FirebaseManager.isEmailVerified()) {
                        FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
                    }
                }

                // Re-evaluated on every resume; the hint is removed with isDismiss false, so it
                // can appear again if the state changes back.
                if (FirebaseManager.isEmailVerified().not()) {
                    addHint(Hint.EMAIL_IS_NOT_VERIFIED)
                } else {
                    removeHint(Hint.EMAIL_IS_NOT_VERIFIED, false)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The state can be saved before any view was created, when the lateinit binding does not
        // exist yet, so MapView is only asked to save its state when there is a binding.
        if (this::_binding.isInitialized) _binding.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        _binding.mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        _binding.mapView.onStop()
    }

    override fun onDestroy() {
        try {
            // Wrapped in try because the binding may never have been created, and reading it would
            // then throw.
            _binding.mapView.onDestroy()
        } catch (e: Exception) {
            Logger.error(e)
        }
        super.onDestroy()

        // Teardown applies only if the one-time setup in onViewCreated ran.
        if (isInitialized.not()) return

        try {
            // Clears MapManager's shared marker data so a later instance does not find markers
            // from this map.
            MapManager.clearMarkersData()
            isInitialized = false

            // Removes the provider-status listener set in onMapReady, which captures this
            // fragment.
            LocationProviderStatusManager.setLocationProviderStatusChangeListener(null)

            // Both MQTT LiveData objects are shared, so their observers are removed here
            // explicitly.
            mqttConnectionStateObserver?.let { MqttManager.isConnectedLiveData().removeObserver(it) }
            subscribeToMqttStateObserver?.let { MqttManager.subscribedToTopicStateLiveData.removeObserver(it) }

            // Cancels every coroutine started through this fragment's scope; blocks started on app
            // are not affected.
            job.cancel()

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _binding.mapView.onLowMemory()
    }

    override fun onBackPressed(): Boolean {
        // With a member focused, back closes the panel, restores the strip and buttons, and clears
        // the focus. Otherwise it finishes the whole activity task with finishAffinity; both paths
        // report the press as handled.
        focusedUserState?.let { userState ->
            launch {
                MapManager.hideUserInfoWindow(map, userState)
                _binding.usersStatesRecyclerView.show()
                _binding.zoomRoundedButton.show()
                _binding.mapStyleButton.show()
                _binding.focusedUserView.root.hideWithAnimation(500)
                Animations.translate(_binding.focusedUserView.root, 0, 0, 200L)
                focusedUserState = null
                try {
                    if (UserStateManager.getUserStateImmediately(
                            (currentUser?.id ?: return@launch), (currentCircle?.id
                                ?: return@launch)
                        ) == null
                    ) {
                        return@launch
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            return true
        }
        activity?.finishAffinity()
        return true
    }

    /**
     * Builds the callback that MapView calls once the map is ready; the steps run in order:
     * padding, preferences, click listeners, one move to the last known location, markers, and
     * then the provider-status listener.
     */
    private fun initializeMapReadyCallback(): OnMapReadyCallback {
        return object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                try {
                    if (map != null) Logger.debug("Map is already initialized")
                } catch (ex: UninitializedPropertyAccessException) {
                    Logger.debug("Map is going to be initialized")
                    Logger.error(ex)
                }

                // The map is stored before the activity check, so it is set even if the fragment
                // was detached in the meantime.
                map = googleMap
                activity ?: return

                // Padding must be set before markers and camera moves, so they are laid out clear
                // of the overlays.
                changeMapPadding()

                launch { initializeMapPreferencesWhenReady() }
                initializeMapLongClickListener()
                initializeMarkerClickListener()

                launch { moveToLastKnownLocationOnce() }

                // Draws the markers and attaches the places, quests and member observers; this
                // must come after map is set, because the drawing code checks that it is
                // initialized.
                initializeMarkers()

                // Each provider status change is handed to LocationEnabledListener together with
                // this fragment.
                LocationProviderStatusManager.setLocationProviderStatusChangeListener { status ->
                    LocationEnabledListener(this@HomeFragment)(status)
                }

                // Starts with no member focused once the map is ready.
                focusedUserState = null
            }
        }
    }


    //region INITIALIZATIONS
    private fun initializeMapLongClickListener() {
        // Listeners can only be attached once the map exists.
        if (!this::map.isInitialized) return

        map.setOnMapLongClickListener { latLng: LatLng ->
            if (activity == null) return@setOnMapLongClickListener
            if (currentUser == null) return@setOnMapLongClickListener

            launch { showBroadcastForLongClick(latLng) }
        }
    }

    private fun initializeMarkerClickListener() {
        if (!this::map.isInitialized) return

        map.setOnInfoWindowCloseListener { marker: Marker ->
            Logger.debug("MapManager", "info window " + marker.tag + " closed")
        }
        // A plain map tap is passed with its LatLng to updateMarkerFocus.
        map.setOnMapClickListener {
            launch { updateMarkerFocus(it) }
        }

        map.setOnMarkerClickListener { marker: Marker ->
            if (this::markersClickUserStatesObserver.isInitialized) {
                circleUsersStates.removeObserver(markersClickUserStatesObserver)
            }
            launch { onMarkerClick(marker) }
            // Returning false lets the map's default marker behaviour run as well, which centres
            // the camera and opens the info window.
            false
        }
    }

    private fun initializeMarkers() {
        // Draws markers at once from the database snapshot, so the map is filled before the first
        // LiveData emission arrives.
        launch(Dispatchers.Main) {
            currentCircle ?: return@launch
            UserStateManager.getUsersStatesImmediately(currentCircle!!).forEach {
                Logger.debug("Drawing user marker from db $it")
                createAndUpdateUserMarkers(it)
            }
        }

        // Redraw user markers whenever the circle's user states change
        val usersStatesObserver = Observer<List<UserState>> { usersStates ->
            launch { UserMarkersUpdater(this@HomeFragment, usersStates).run() }
        }
        // Bound to the fragment's lifecycle rather than the view's, matching the retained binding.
        circleUsersStates.observe(this, usersStatesObserver)

        // Places follow the current circle: switchMap swaps the query when the circle changes.
        currentCirclePlaces =
            UserManager.currentCircleLiveData.switchMap { circle -> this.placeViewModel.getCirclePlaces(circle) }
        currentCirclePlaces.observe(this, Observer { circlePlaces: List<Place> ->
            currentCircle ?: return@Observer

            // ignore places that belong to another circle
            if (circlePlaces.map { it.circleId }.any { it != currentCircle!!.id }) return@Observer
            // remove markers of places that are no longer in the list
            MapManager.placesMarkers.keys.toList()
                .filter { !circlePlaces.map { it.markerTag }.contains(it) }
                .forEach {
                    MapManager.placesMarkers[it]?.remove()
                    MapManager.placesMarkers.remove(it)
                }

            // Stale markers are removed even before the map is ready; drawing waits for it.
            if (this::map.isInitialized) MapManager.drawPlaces(map, circlePlaces, this)
        })

        // Quests follow the current circle in the same way, through OngoingTasksLookup.
        currentCircleQuests = UserManager.currentCircleLiveData.switchMap { circle -> OngoingTasksLookup(circle) }
        currentCircleQuests.observe(this, Observer { circleQuests: List<Task> ->
            currentCircle ?: return@Observer

            // ignore quests that belong to another circle
            if (circleQuests.map { it.circleId }.any { it != currentCircle!!.id }) return@Observer
            // remove markers of quests that are no longer in the list
            MapManager.questMarkers.keys.toList()
                .filter { !circleQuests.map { it.markerTag }.contains(it) }
                .forEach {
                    // Same pruning as for places: quest markers whose tag is missing from the new
                    // list are removed from the map and forgotten.
                    MapManager.questMarkers[it]?.remove()
                    MapManager.questMarkers.remove(it)
                }

            // only quests with a location are drawn
            if (this::map.isInitialized) MapManager.drawQuests(
                map,
                circleQuests.filter { it.location != null },
                this
            )
        })
    }
    //endregion

    internal suspend fun createAndUpdateUserMarkers(userState: UserState) {
        // Looks up or creates this member's mutex, so two updates for one member never interleave
        // while other members are not blocked.
        val mutex = markersUpdateMutex[userState.userId] ?: Mutex().also {
            markersUpdateMutex[userState.userId] = it
        }
        mutex.withLock {
            // Nothing is drawn for a detached fragment, a member without a location, or before the
            // map is ready.
            val activity = activity ?: return
            if (userState.lastKnownLocation == null) return
            if (!this::map.isInitialized) return

            Logger.debug("ANIMERROR", "create/update user markers: ${userState.userName}")

            // The marker is drawn in focused style only for the member whose panel is open.
            val withFocus = focusedUserState?.userId == userState.userId
            Logger.debug("ANIMERROR", "going to update markers, with focus? = $withFocus")
            MapManager.createAndUpdateUserMarkers(map, userState, withFocus)
            // After each redraw, the hourly icon update and the idle speed-marker check are
            // rescheduled for this member.
            enqueueMarkerIconUpdater(userState)
            enqueueSpeedMarkerRemover(userState)
            // Zoom choice, in order: a pending notification flag is consumed once with no zoom; a
            // selected target place means no zoom; an unfocused map or another member's update may
            // trigger the one-time zoom on the own marker; an update of the focused member makes
            // the camera follow it.
            if (appIsStartedFromNotification) appIsStartedFromNotification =
                false
            else if ((activity as MainActivity).targetPlaceId != null) {
                // no zooming while a target place is selected
            } else if (focusedUserState == null || userState.userId != focusedUserState?.userId) {
                // Example: the first update of the own state, with a location and nothing focused,
                // zooms to level 12, and initialZoomDone takes the call's result; once that is
                // true, later updates skip the zoom.
                initialZoomMutex.withLock {
                    val currentUser = getCurrentUser()
                    if (currentUser != null && focusedUserState == null &&
                        userState.userId == currentUser.id && !initialZoomDone && this::map.isInitialized
                    )
                        initialZoomDone =
                            MapManager.zoomOnUserMarker(map, userState, 12f)
                }
            } else if (focusedUserState != null && this::map.isInitialized && withFocus)
                // The camera keeps following the focused member as its location changes.
                MapManager.zoomOnUserMarker(map, focusedUserState!!)
        }
    }

    /**
     * Schedules a marker icon refresh for about an hour after this member's last location update.
     * It returns early if the state has no location, no marker is drawn, or the marker moved less
     * than 20.
     */
    private fun enqueueMarkerIconUpdater(userState: UserState) {
        // if distance to marker is less than 20 then don't replace marker.
        val userStateLocation = userState.lastKnownLocation ?: return
        val markerPosition =
            MapManager.usersMarkers[userState.userMarkerTag]?.position ?: return
        if (markerPosition.distanceTo(userStateLocation) < 20) return

        // The delay is 3600000 ms minus the time elapsed since the last location update time, then
        // the last update time, or minus 0 if both are null.
        var lapsedTime =
            3600000L - ((userState.lastLocationUpdateTime ?: userState.lastUpdateTime)
                ?.let { System.currentTimeMillis() - it } ?: 0L)
        lapsedTime += 2000 // two-second margin
        // Clears this member's pending refresh before posting a new one and reuses the same
        // handler, so only the latest schedule stays.
        usersHourlyMarkerUpdaterHandler[userState.circleMemberId]?.removeCallbacksAndMessages(null)
        (usersHourlyMarkerUpdaterHandler[userState.circleMemberId]
            ?: Handler(Looper.getMainLooper())).also {
            it.postDelayed({
                launch { updateUserMarkerIcon(userState) }
            }, lapsedTime)
            usersHourlyMarkerUpdaterHandler[userState.circleMemberId] = it
        }
    }

    /**
     * Acts only when a speed marker exists for this member; each call cancels the previous timer
     * and posts a fresh 60,000 ms one, so the idle check runs a minute after the last update.
     */
    private fun enqueueSpeedMarkerRemover(userState: UserState) {
        MapManager.usersSpeedMarkers[userState.userSpeedMarkerTag]
            ?: return
        speedMarkerUpdaterHandler[userState.circleMemberId]?.removeCallbacksAndMessages(null)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            launch { removeSpeedMarkerIfIdle(userState) }
        }, 1 * 60 * 1000L)
        speedMarkerUpdaterHandler[userState.circleMemberId] = handler
    }

    private fun changeMapPadding() {
        if (this::map.isInitialized)
            // Padding in dp of 10 left, 120 top, 16 right and 275 bottom, so camera centring and
            // the map's own controls allow for the views drawn over the map.
            map.setPadding(
                10.dpToPixels().toInt(),
                120.dpToPixels().toInt(),
                16.dpToPixels().toInt(),
                275.dpToPixels().toInt()
            )
    }

    /**
     * Works out which hint cards apply, rebuilds the hint pager and wires its buttons. The count
     * LiveData objects are created once; their observers are created and registered again only
     * when none is active, so repeated calls from resume do not stack observers. Any failure is
     * wrapped, logged and sent to Crashlytics.
     */
    private suspend fun initializeMapHintCards() {
        try {
            /*
              Hint => Number of circle members
             */
            if (!::circleMembersCount.isInitialized) {
                // getCurrentCircle()!! throws when there is no circle; the catch at the end of
                // this method handles it.
                circleMembersCount =
                    AppDatabase.getInstance().circleMemberDao().countInCircle(getCurrentCircle()!!.id)
            }
            if (!::circleMembersCountObserver.isInitialized || !circleMembersCount.hasActiveObservers()) {
                // Example: a count of 1 means the user is alone in the circle, so INVITE_MEMBER is
                // added; 2 or more removes it, and a null count changes nothing.
                circleMembersCountObserver = Observer { item ->
                    if (item != null) {
                        if (item > 1) {
                            removeHint(Hint.INVITE_MEMBER)
                        } else {
                            addHint(Hint.INVITE_MEMBER)
                        }
                    }
                }

                // Registered on the activity's lifecycle, so it keeps running while this
                // fragment's view is gone.
                circleMembersCount.observe(
                    requireActivity(),
                    circleMembersCountObserver
                )
            }

            /*
              Hint => Number of places in circle
             */
            if (!::placesCount.isInitialized) {
                placesCount = AppDatabase.getInstance().placeDao().countInCircle(getCurrentCircle()!!.id)
            }
            if (!::placesCountObserver.isInitialized || !placesCount.hasActiveObservers()) {
                // Zero places adds ADD_PLACE and one or more removes it.
                placesCountObserver = Observer { item ->
                    if (item != null) {
                        if (item > 0) {
                            removeHint(Hint.ADD_PLACE)
                        } else {
                            addHint(Hint.ADD_PLACE)
                        }
                    }
                }

                placesCount.observe(requireActivity(), placesCountObserver)
            }

            /*
              Hint => All recommended settings are turned on ?
             */
            if (RecommendedSettingsManager.isAnyRecommendedSettingsTurnedOff(requireActivity())) {
                addHint(Hint.RECOMMENDED_SETTINGS)
            } else {
                removeHint(Hint.RECOMMENDED_SETTINGS)
            }

            /*
              Hint => Signed up / anonymous user
             */
            if (FirebaseManager.firebaseUser?.isAnonymous != false) {
                addHint(Hint.SIGN_UP)
            } else {
                removeHint(Hint.SIGN_UP)
            }

            /*
             Hint => User has no picture
            */
            if (getCurrentUser()?.picture.isNotNullNorEmpty()) {
                removeHint(Hint.ADD_PHOTO)
            } else {
                addHint(Hint.ADD_PHOTO)
            }


            val pagerHint: RecyclerView = _binding.onMapHintCardsPagerView

            // A RecyclerView takes only one fling listener, and attaching a LinearSnapHelper when
            // one is already set throws IllegalStateException, so the helper is attached only
            // once.
            if (pagerHint.onFlingListener == null) {
                LinearSnapHelper().attachToRecyclerView(pagerHint)
            }
            pagerHint.layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)

            // A new adapter over hints is built on each call, replacing the previous one on the
            // pager.
            hintCardsAdapter = HintCardsAdapter(requireActivity(), hints, this)

            pagerHint.adapter = hintCardsAdapter

            if (isHintParentViewShowable()) {
                Logger.debug("map card hint", "hints showable")
                pagerHint.show()
            } else {
                Logger.debug("map card hint", "hints not showable")
            }

            // The position maps back to hints by iteration order, so a dismiss removes that card
            // and marks its hint as dismissed for good; a position out of range is only logged.
            hintCardsAdapter.setOnDismissClickListener { _, position ->
                try {
                    // On dismiss Click
                    removeHint(
                        hint = hints.elementAt(position),
                        isDismiss = true
                    )
                } catch (ex: Exception) {
                    Logger.error("map card hint", "Couldn't find the clicked element, cause: " + ex.cause, ex)
                }
            }
            hintCardsAdapter.setOnButtonClickListener { _, position ->
                try {
                    // on Button Click
                    when (hints.elementAt(position)) {
                        // Each card's button routes by hint type; the invite tap is logged as
                        // coming from the map hint card.
                        Hint.INVITE_MEMBER -> {
                            FirebaseAppEventsManager.AppEvent.logInviteMembersButtonClicked("from_hint_card_in_map_screen")
                            InviteMemberFragment.start(this)
                        }
                        Hint.ADD_PLACE -> {
                            // Adding a place needs foreground permission and an enabled location
                            // service; it then opens the new-place screen at the last known
                            // location, otherwise it asks for the permission or for the provider
                            // to be turned on, whichever is missing.
                            if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
                                EditPlaceFragment.startNewPlace(
                                    this,
                                    Preferences.lastKnownLocation?.latLng
                                )
                            } else {
                                if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                                    LocationPermissionManager.requestLocationPermissions(requireActivity())
                                } else {
                                    LocationManager.showLocationProviderDialog(requireActivity())
                                }
                            }
                        }
                        Hint.RECOMMENDED_SETTINGS -> {
                            findNavController()
                                .navigate(R.id.recommendedSettingsScreen) //Start Recommended Settings Fragment
                        }
                        Hint.ADD_PHOTO -> {
                            val bundle = Bundle()
                            // The flag tells the account screen that it was opened from the
                            // add-photo card.
                            bundle.putBoolean("fromAddPhotoCard", true);
                            findNavController()
                                .navigate(R.id.userAccountFragment, bundle) //Start user account Fragment
                        }
                        Hint.EMAIL_IS_NOT_VERIFIED -> {
                            // Sent in lifecycleScope, so the request is tied to the fragment's
                            // lifecycle rather than to job.
                            lifecycleScope.launch {
                                sendVerificationEmailFromHintCard()
                            }
                        }
                        else -> {}
                    }
                } catch (ex: Exception) {
                    Logger.error(
                        "Couldn't find the clicked map card hint element, cause: ${ex.cause}",
                        ex
                    )
                }
            }
        } catch (ex: Exception) {
            // Wraps the failure with context, prints it, and sends it to both the logger and
            // Crashlytics.
            val exception = Exception(
                "Couldn't initialize map card hints, cause: ${ex.cause}", ex
            )
            exception.printStackTrace()
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

    /**
     * Adds a card unless it is already shown or was dismissed, then re-sorts both the fragment's
     * set and the adapter's set by priority and refreshes the pager.
     */
    private fun addHint(hint: Hint) {
        try {
            Logger.debug("Hint attempting to add hint $hint")
            // The pager is made visible before the duplicate and dismissed checks, so a call that
            // adds nothing can still reveal it, but only while the warning view is hidden.
            if (isHintParentViewShowable() && !_binding.warningParentView.isVisible) {
                Logger.debug("map card hint", "hints showable")
                _binding.onMapHintCardsPagerView.show()
            }

            if (hints.contains(hint)) {
                Logger.debug("map card hint", "Cannot show hint cuz it's already shown ${hint.name}")
                return
            }
            if (dismissedHintsHashMap[hint] == true) {
                Logger.debug("map card hint", "Cannot show hint cuz it was dismissed ${hint.name}")
                return
            }
            Logger.debug("Hint adding hint $hint")
            // Re-sorting and copying into a new set makes iteration order match priority order, so
            // a hint arriving late still lands in its proper slot.
            hints.add(hint)
            // Re-sorting by priority and copying into a new set keeps insertion order equal to
            // priority order, so the pager shows cards in that order whatever order hints
            // arrive in.
            hints = hints.sortedWith(HomeFragmentAddHintSortedBy1()).toMutableSet()

            if (::hintCardsAdapter.isInitialized) {
                // The adapter's set gets the same hint and is sorted with its own comparator;
                // positions only line up if the two comparators order hints alike.
                hintCardsAdapter.hints += hint
                hintCardsAdapter.hints = hintCardsAdapter.hints.sortedWith(HomeFragmentAddHintSortedBy2()).toMutableSet()
                hintCardsAdapter.notifyDataSetChanged()
            }

            // Gives a hint not yet in the map an entry of false and leaves an existing entry
            // unchanged.
            dismissedHintsHashMap[hint] = dismissedHintsHashMap[hint] ?: false

            Logger.debug("map card hint", "Adding hint ${hint.name}")
        } catch (e: Exception) {
            Exception("Couldn't add hint, cause: ${e.cause}", e).also {
                Logger.error(it)
                CrashlyticsManager.logException(it)
            }
        }

    }

    /**
     * Removes a card from both sets and refreshes the pager. The dismissed flag is sticky: once
     * true it stays true, and a call with isDismiss true sets it.
     */
    private fun removeHint(hint: Hint, isDismiss: Boolean = false) {
        try {
            Logger.debug("Hint removing hint $hint")
            hints.remove(hint)

            if (::hintCardsAdapter.isInitialized) {
                hintCardsAdapter.hints -= hint
                hintCardsAdapter.notifyDataSetChanged()
            }

            // Example: a stored false with isDismiss true becomes true; a stored true with
            // isDismiss false stays true; a missing entry with isDismiss false becomes false.
            dismissedHintsHashMap[hint] = dismissedHintsHashMap[hint] == true || isDismiss
        } catch (e: Exception) {
            Exception("Couldn't remove hint from main fragment, cause: ${e.cause}", e).also {
                Logger.error(it)
                CrashlyticsManager.logException(it)
            }
        }
    }

    private fun isHintParentViewShowable(): Boolean {
        if (FirebaseManager.firebaseUser?.isAnonymous == true) {
            dismissedHintsHashMap[Hint.SIGN_UP] == true
        }
        return true
    }

    private suspend fun showSuitableWarningViewIfNeeded() {
        // Does nothing while the warning view is shown or before a circle and user exist.
        if (_binding.warningParentView.isVisible) return
        if (currentCircle == null || currentUser == null) return

        // Anonymous users who haven't dismissed the sign-up hint get the hint cards instead of the connection state
        if (FirebaseManager.firebaseUser?.isAnonymous == true && dismissedHintsHashMap[Hint.SIGN_UP] != true) {
            _binding.connectionStateParentView.hide()
            initializeMapHintCards()
            return
        }

        _binding.onMapHintCardsPagerView.hide()
        val userState: UserState? =
            UserStateManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id)
        initializeMapHintCards()
    }

    /**
     * Shows a small dialog over a transparent background with the place icon and an add or edit
     * label; tapping the label closes the dialog.
     */
    internal suspend fun showBroadcastAndAddToPlaceDialog(
        newPlaceLatLng: LatLng?,
        placeToEdit: Place?
    ) {
        val broadcastAddPlaceDialogBinding = BroadcastAddPlaceDialogLayoutBinding.inflate(layoutInflater)
        val dialogView = broadcastAddPlaceDialogBinding.root

        val context = context ?: return
        val dialog = DialogManager.show(context, null, dialogView, true, true)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Resources.getColor(R.color.transparent)))
        }

        // The locked icon is used only for a circle that is not premium and whose place count has
        // reached its limit. Example: limit 3 and count 3 gives the locked icon. A count not
        // loaded yet or a featureLimits not filled yet throws, and the catch falls back to no
        // lock.
        val locked =
            try {
                if ((currentCircle?.isPremium() == false) && placesCount.value!! >= featureLimits.maxNumOfPlaces)
                    Resources.getDrawable(R.drawable.add_to_places_locked)
                else null
            } catch (e: Exception) {
                Logger.error(e)
                null
            }

        // Editing shows the "edit place" label and the place's own map icon; a new place shows the
        // red pin.
        var getDrawable: Drawable? = if (placeToEdit != null) {

            broadcastAddPlaceDialogBinding.addToPlaceTextView.run {
                text = Resources.getString(R.string.edit_place)
            }
            Resources.getDrawable(placeToEdit.iconCode.onMapResource)
        } else Resources.getDrawable(R.drawable.location_red_icon)

        when {
            LanguageManager.isRightToLeft() -> {
                broadcastAddPlaceDialogBinding.addPlaceImageView.setImageDrawable(locked ?: getDrawable)
            }
            else -> {
                broadcastAddPlaceDialogBinding.addPlaceImageView.setImageDrawable(locked ?: getDrawable)
            }
        }

        broadcastAddPlaceDialogBinding.addToPlaceTextView.setOnClick {
            dialog.dismiss()
        }
    }

    /**
     * Shows an explanation panel inside the activity's custom dialog container, with bold ranges,
     * a FAQ link, a notify-member button and a dismiss button.
     */
    private fun showNoStatusUpdatesDialog() {
        val parentActivity = activity as MainActivity? ?: return

        val noStatusUpdatesDialogViewBinding = NoUpdatesSinceDialogLayoutBinding.inflate(layoutInflater)
        val view = noStatusUpdatesDialogViewBinding.root

        // Bold and link ranges in the message are delimited by zero-width joiners
        val markerChar = "\u200d"
        val dialogMessageStr =
            Resources.getString(R.string.reasons_no_Status_updates_dialog_text)
        val spannableString = SpannableStringBuilder(dialogMessageStr)
        // Fourteen markers are read in pairs from left to right: five bold ranges, then the FAQ
        // link, then a sixth bold range. Each pair search starts after the previous marker.
        // Example: markers at 4 and 9 give a span from 4 up to, but not including, 9.
        val firstBoldTagStartIndex = dialogMessageStr.indexOf(markerChar)
        val firstBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, firstBoldTagStartIndex + 1)
        val secondBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, firstBoldTagEndIndex + 1)
        val secondBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, secondBoldTagStartIndex + 1)
        val thirdBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, secondBoldTagEndIndex + 1)
        val thirdBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, thirdBoldTagStartIndex + 1)
        val forthBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, thirdBoldTagEndIndex + 1)
        val forthBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, forthBoldTagStartIndex + 1)
        val fifthBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, forthBoldTagEndIndex + 1)
        val fifthBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, fifthBoldTagStartIndex + 1)
        val faqLinkStartIndex = dialogMessageStr.indexOf(markerChar, fifthBoldTagEndIndex + 1)
        val faqLinkEndIndex = dialogMessageStr.indexOf(markerChar, faqLinkStartIndex + 1)
        val sixthBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, faqLinkEndIndex + 1)
        // If the string holds fewer markers, indexOf returns -1 and setSpan rejects the range with
        // an exception.
        val sixthBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, sixthBoldTagStartIndex + 1)

        val clickableSpan = object : ClickableSpan() {
            // A link tap logs the FAQ event, opens the FAQ page at the accurate-location anchor,
            // and then closes the panel by clicking its dismiss view in code.
            override fun onClick(textView: View) {
                try {
                    FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("from_no_status_update_dialog")

                    showWebScreen(app.faqPageUrl+"#accurate-location-updates")

                    noStatusUpdatesDialogViewBinding.dismissTextView.performClick()
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Keeps the default link colour and forces an underline on the link text.
                textPaint.isUnderlineText = true
            }
        }

        spannableString.setSpan(
            clickableSpan,
            faqLinkStartIndex,
            faqLinkEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            firstBoldTagStartIndex,
            firstBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            secondBoldTagStartIndex,
            secondBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            thirdBoldTagStartIndex,
            thirdBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            forthBoldTagStartIndex,
            forthBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            fifthBoldTagStartIndex,
            fifthBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            sixthBoldTagStartIndex,
            sixthBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        noStatusUpdatesDialogViewBinding.reasonsNoStatusUpdatesDialogTextView.text = spannableString
        // LinkMovementMethod is required for the ClickableSpan to receive taps at all.
        noStatusUpdatesDialogViewBinding.reasonsNoStatusUpdatesDialogTextView.movementMethod =
            LinkMovementMethod.getInstance()

        // The panel replaces whatever the container held and is brought above the other views, so
        // only one custom dialog shows at a time.
        parentActivity._binding.customDialogParentView.removeAllViews()
        parentActivity._binding.customDialogParentView.addView(view)
        parentActivity._binding.customDialogParentView.bringToFront()
        parentActivity._binding.customDialogParentView.show()

        // Dismiss empties the container and sets it to GONE, so it no longer takes space or input.
        noStatusUpdatesDialogViewBinding.dismissTextView.setOnClick {
            parentActivity._binding.customDialogParentView.removeAllViews()
            parentActivity._binding.customDialogParentView.visibility = View.GONE
        }
        noStatusUpdatesDialogViewBinding.notifyUserParentView.setButtonText(R.string.notify_user)
        noStatusUpdatesDialogViewBinding.notifyUserParentView.setOnClick {
            launch {
                notifyNoStatusUpdates(parentActivity)
            }
        }
        // The panel consumes every touch so taps on it do not fall through to the map.
        noStatusUpdatesDialogViewBinding.noStatusUpdatesParentView.setOnTouchListener { _, _ -> true }
    }

    /**
     * Shows at most one startup dialog per call, checked in this order: location provider off,
     * battery optimization, VPN on, and then location mode not set to high accuracy.
     * coroutineScope provides the label used for the early returns.
     */
    private suspend fun showDialogs(): Unit = coroutineScope {
        try {
            val providerStatus = LocationProviderStatusManager.isLocationProviderEnabled()
            Logger.debug("Location provider status = $providerStatus")

            if (!providerStatus) {
                // When the activity is gone, the provider dialog is skipped and the checks below
                // still run.
                activity?.let {
                    LocationManager.showLocationProviderDialog(it)
                    return@coroutineScope
                }
            }
            // The empty block means the battery dialog, if the call shows it, takes this call's
            // turn and nothing else is shown.
            if (DialogManager.showIgnoringBatteryOptimizationsIfNeeded(activity as? MainActivity ?: return@coroutineScope)) {}
            else if (NetworkUtils.isVpnOn()) DialogManager.showVPNDialog(requireActivity())
            else if (!LocationManager.isLocationModeHighAccuracy()) {
                // No accuracy dialog is shown while LocationManager reports its provider dialog as
                // shown.
                if (LocationManager.isProviderDialogShown) {return@coroutineScope }

                if (highLocationAccuracyDialog == null) {
                    activity?.let {
                        highLocationAccuracyDialog = LocationManager.showChangeLocationModeDialog(it)
                    }
                } else {
                    // The stored dialog is shown again only if it is not already on screen.
                    if (highLocationAccuracyDialog!!.isShowing) {return@coroutineScope }
                    highLocationAccuracyDialog!!.show()
                }
            }
        }
        catch (e: Exception) { Logger.error(e) }
    }

    private fun registerChangeNetworkStateReceiver() {
        // Each broadcast value is passed to updateConnectionState on the main scope; null values
        // are ignored.
        networkStateValueCallback = object: ValueCallback<Boolean>{
             override fun onValueReturned(value: Boolean?) {
                launch {
                    updateConnectionState(value ?: return@launch, this@HomeFragment)
                }
             }
         }

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

        changeNetworkStateReceiver = ChangeNetworkStateReceiver(networkStateValueCallback)
        // RECEIVER_NOT_EXPORTED keeps other apps from sending this receiver broadcasts; the
        // registration is made only while a context is attached.
        context?.registerReceiver(changeNetworkStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }


    /**
     * Applies only to members not reported as signed out (signedIn true or null). It picks the
     * first problem in a fixed order, fills the member's name into the matching message, and falls
     * back to the no-updates panel when the last location is old. Flags that are null never match,
     * because each test compares with true or false.
     */
    internal fun showNotifyUserDialogIfNeeded(userState: UserState) {
        if (userState.signedIn != false) {
            if (userState.dataSharingEnabled == false) showNotifyUserDialog(
                String.format(
                    Resources.getString(R.string.data_sharing_off_notify_user_message),
                    userState.userName
                ), userState
            )
            else if(userState.systemLocationSharingEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.location_sharing_off_notify_user_message), userState.userName), userState)
            else if (userState.locationPermissionEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.location_permission_off_notify_user_message), userState.userName), userState)
            else if (userState.physicalActivityPermissionEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.physical_activity_permission_off_notify_user_message), userState.userName), userState)
            else if (userState.batteryOptimizationEnabled == true) showNotifyUserDialog(String.format(Resources.getString(R.string.battery_optimization_notify_user_text), userState.userName), userState)
            else if (userState.batterySaverModeEnabled == true) showNotifyUserDialog(String.format(Resources.getString(R.string.battery_saver_on_notify_user_message), userState.userName), userState)
            else if (userState.wifiEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.wifi_off_notify_user_message), userState.userName), userState)
            else if (userState.isLastLocationOld() == true) showNoStatusUpdatesDialog()
        }
    }

    private fun showNotifyUserDialog(dialogContentText: String, userState: UserState) {
        // Uses the time from TimelineManager and shows nothing when it has none.
        val now = TimelineManager.getDate()?.time ?: return
        val notifiedMember = Preferences.circleMembersNotifiedState.find { it.first == userState.circleMemberId }
        // Example: the member was last notified at 10,000 and now is 12,500, so 2,500 < 3,000 and,
        // while a location error is present, the dialog is not shown again.
        if (userState.locationErrorMessage != null && notifiedMember != null && now - notifiedMember.second < 3000) {
            return
        }
        // Confirming dismisses the dialog and notifies the member with the same timestamp that was
        // used for the check.
        DialogManager.show(requireContext(), R.string.notify_user, dialogContentText, R.string.notify, {
            it.dismiss()
            launch {
                notifyCircleMember(userState, now)
            }
        }, R.string.cancel)
    }


    /**
     * Routes a tapped notification by its n_type: task events open the quests screen, chat
     * messages open the chat, and every other type focuses the member named in the data. Missing
     * or wrongly typed fields end the handling silently.
     */
    suspend fun handlePressingNotificationEventAndUpdateView(
        data: HashMap<String, Any>
    ) {
        val activity = activity as MainActivity? ?: return

        val stringTypeFromServer = data["n_type"] as? String ?: return
        val messageType =
            MessageType.getMessageTypeFromServerNotificationType(stringTypeFromServer)
                ?: return

        if (messageType == MessageType.TASK_DELETED
            || messageType == MessageType.TASK_ADDED
            || messageType == MessageType.TASK_UPDATED
        ) {
            findNavController().navigate(R.id.questsScreen)
            activity.notificationData = null
            return
        }

        if (messageType == MessageType.CHAT_MESSAGE) {
            val groupId: String = data["n_group_id"] as? String ?: return
            val allCircles: List<Circle> = CircleManager.getAllCirclesImmediately()
            val circleIds = allCircles.groupBy {
                it.id
            }
            // A group id that matches no circle id is treated as a one-to-one chat; a circle id
            // means the circle's group chat.
            val isOneToOneChat = !circleIds.keys.contains(groupId)
            val bundle = Bundle().apply {
                putString("groupId", groupId)
                putBoolean("oneToOneGroup", isOneToOneChat)
            }
            findNavController().navigate(R.id.chatFragment, bundle)
            activity.notificationData = null
            return
        }

        activity.notificationMessageType = messageType

        val userId = data["n_user_id"] as? String ?: return
        val circleId = data["n_circle_id"] as? String ?: return
        // The member becomes the focused one before any marker is drawn, so
        // createAndUpdateUserMarkers draws it in focused style.
        focusedUserState = UserManager.getUserStateImmediately(userId, circleId) ?: return
        val circle = CircleManager.getCircle(circleId) ?: return
        val userStates = UserStateManager.getUsersStatesImmediately(circle)
        val usersWithLastLocation = userStates.filter { userState ->
            userState.lastKnownLocation != null
        }
        // Tells the next marker update to skip its own zoom, so it does not move the camera away
        // from the notification target.
        appIsStartedFromNotification = true
        if (activity.notificationMessageType == MessageType.PLACE_ADDED ||
            activity.notificationMessageType == MessageType.PLACE_UPDATED
        ) {
            /** [handlePlaceNotificationAndUpdateView] waits until all user markers
             * are on the map before handling the place
             * */
            activity.targetPlaceId = data["n_place_id"] as? String
            handlePlaceNotificationAndUpdateView(usersWithLastLocation)

        } else if (activity.notificationMessageType != null) {
            val userStateTarget =
                    focusedUserState ?: (UserManager.getUserStateImmediately(
                            userId, circleId
                    ) ?: return)
            // Zooms under initialZoomMutex so this move never interleaves with the first-zoom
            // check.
            initialZoomMutex.withLock {
                MapManager.zoomOnUserMarker(this.map, userStateTarget)
            }
        }
    }

    /**
     * Checks once a second and calls itself again until the number of drawn member markers equals
     * the number of members with a location, and only then handles the place through the overload
     * with no arguments.
     */
    private fun handlePlaceNotificationAndUpdateView(usersWithLastLocation: List<UserState>) {
        Handler(Looper.getMainLooper()).postDelayed({
            /**make sure that all markers are added to the map before doing any action */
            if (usersWithLastLocation.size != MapManager.usersMarkers.size) {
                handlePlaceNotificationAndUpdateView(usersWithLastLocation)
            } else {
                launch {
                    this@HomeFragment.handlePlaceNotificationAndUpdateView()
                }
            }
        }, 1000)
    }

    /**
     * Launched so it runs after events already queued on the main thread; it does nothing before
     * the map is ready and passes zoom 14 and 1000 to moveCameraWithZoom.
     */
    internal fun zoomToPlace(location: LatLng) {
        launch {
            if (!this@HomeFragment::map.isInitialized) return@launch
            this@HomeFragment.map.moveCameraWithZoom(
                    location, 14f, true, 1000
            )
        }
    }

    // Refreshes the focused user panel from a user state, including times, battery,
    // location, action buttons and the avatar picture.
    suspend fun updateFocusedUserView(userState: UserState) {
        // Any failure while filling the panel is only logged, leaving the fields set before the
        // failure as they are.
        try {
            userState.let {
                _binding.focusedUserView.userLastUpdateTimeTextView.show()
                _binding.focusedUserView.userCurrentAddressParentView.show()
                _binding.focusedUserView.userNameTextView.text = it.userName
                // Without a last update time the time row is hidden; otherwise it shows the time
                // formatted by the state.
                if (it.lastUpdateTime == null) _binding.focusedUserView.userLastUpdateTimeTextView.hide()
                else _binding.focusedUserView.userLastUpdateTimeTextView.text =
                    it.getLastUpdateTimeAsString(Date(it.lastUpdateTime!!))

                _binding.focusedUserView.batteryStateImageView.setChargeLevel(it.batteryLevel)
                _binding.focusedUserView.batteryStateImageView.setCharging(it.batteryCharging == true)
                _binding.focusedUserView.rewordedPointTextView.text = it.rewordPointsCount.toString()

                // Place text by priority: a location error in the logout colour, then the location
                // message in black for a fresh location, otherwise the "no updates since" text in
                // the primary colour, with the address row hidden when there is no location at
                // all.
                if (it.locationErrorMessage != null) {
                    _binding.focusedUserView.placeTextView.text = it.locationErrorMessage
                    _binding.focusedUserView.placeTextView.setTextColor(Resources.getColor(R.color.logout))

                } else if (!it.isLastLocationOld()) {
                    _binding.focusedUserView.placeTextView.text = it.getLocationMessage()
                    _binding.focusedUserView.placeTextView.setTextColor(Resources.getColor(R.color.black))

                } else {
                    _binding.focusedUserView.placeTextView.text =
                        Resources.getString(R.string.no_updates_since_while)
                    _binding.focusedUserView.placeTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                    if (it.lastKnownLocation == null) _binding.focusedUserView.userCurrentAddressParentView.hide()
                }
                _binding.focusedUserView.userAddressTextView.text = it.placeAddress
                if (it.batteryLevel != null) _binding.focusedUserView.batteryLevelTextView.text =
                    it.batteryLevel.toString()

                // The own panel hides chat, edit points and refresh, and turns the first button
                // into edit points. For others, edit points shows only when the focused member is
                // ADMIN or OWNER, and the first button shows directions.
                if (it.userId == currentUser?.id) {
                    _binding.focusedUserView.chatImageView.hide()
                    _binding.focusedUserView.chatLineView.hide()
                    _binding.focusedUserView.editPointImageView.hide()
                    _binding.focusedUserView.editPointLineView.hide()
                    _binding.focusedUserView.refreshUserInfoImageView.hide()
                    _binding.focusedUserView.firstButtonTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        Resources.getDrawable(R.drawable.edit_points_icon), null, null, null
                    )
                    _binding.focusedUserView.firstButtonTextView.text =
                        Resources.getString(R.string.edit_points)

                } else {
                    _binding.focusedUserView.chatImageView.show()
                    _binding.focusedUserView.chatLineView.show()
                    if (it.role == Role.ADMIN || it.role == Role.OWNER) {
                        _binding.focusedUserView.editPointImageView.show()
                        _binding.focusedUserView.editPointLineView.show()
                    } else {
                        _binding.focusedUserView.editPointImageView.hide()
                        _binding.focusedUserView.editPointLineView.hide()
                    }
                    _binding.focusedUserView.refreshUserInfoImageView.show()
                    _binding.focusedUserView.firstButtonTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        Resources.getDrawable(R.drawable.direction_icon), null, null, null
                    )
                    _binding.focusedUserView.firstButtonTextView.text =
                        Resources.getString(R.string.see_direction)
                }
                // The avatar bitmap comes from PicturesManager for the focused state.
                _binding.focusedUserView.userImageView.setImageBitmap(
                    PicturesManager.getUserAvatar(it)
                )
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

    /**
     * Acts on the first problem found, in this order: system location off, location permission,
     * activity recognition permission, battery optimization, battery saver, and then Wi-Fi off.
     * Null flags never match, and only one prompt is shown per call.
     */
    internal suspend fun showWarningPopupIfNeeded(userState: UserState) {
        try {
            when {
                //  GPS disabled
                userState.systemLocationSharingEnabled == false -> {
                    // The shown flag is cleared first, so the provider dialog can be shown again
                    // from here.
                    LocationManager.isProviderDialogShown = false
                    activity?.let {
                        LocationManager.showLocationProviderDialog(
                                it
                        )
                    }
                }

                //  Location permissions not granted
                userState.locationPermissionEnabled == false -> activity?.let { LocationPermissionManager.requestLocationPermissions(it) }

                //  Physical activity recognition permission not granted
                userState.physicalActivityPermissionEnabled == false -> {
                    activity?.let {
                        PermissionManager.requestActivityRecognitionPermissions(
                                it
                        )
                    }
                }

                //  Battery optimization enabled
                userState.batteryOptimizationEnabled == true -> {
                    (activity as? MainActivity)?.let {
                        DialogManager.showIgnoringBatteryOptimizationsIfNeeded(
                                it
                        )
                    }
                }
                //  Battery saver mode is on
                userState.batterySaverModeEnabled == true -> {
                    (activity as? MainActivity)?.let {
                        DialogManager.showPowerSaveModeDialog(
                                it
                        )
                    }
                }
                //  Wifi disabled
                userState.wifiEnabled == false -> {
                    try {
                        DialogManager.show(
                                requireContext(),
                                R.string.wifi_turned_off,
                                R.string.wifi_off_dialog_message,
                                R.string.settings,
                                {
                                    // The Wi-Fi dialog's settings button closes the dialog and
                                    // opens the system Wi-Fi settings.
                                    it.dismiss()
                                    WifiStateManager.openWifiSettings(requireContext())
                                },
                                R.string.cancel
                        )
                    } catch (e: java.lang.Exception) {
                        Logger.error(e)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    companion object {
        private const val ACCURATE_LOCATION_UPDATES_FAQs_ID = "#accurate-location-updates"
        private const val DELAY_UPDATE_WRONG_MQTT_SUBSCRIBE_VIEW_VALUE = 2000L
        const val FOCUSED_USER_ID = "focusedUserId"
        private const val HIDDEN_CHARACTER = "\u200d"
        private const val INITIAL_ZOOM_VALUE = 12f
        /**
         * Keep their defaults of "-1" and 0 until onCreateView records this fragment's real tag
         * and id.
         */
        var homeFragmentTag: String? = "-1"
        var homeFragmentId = 0
    }

}
