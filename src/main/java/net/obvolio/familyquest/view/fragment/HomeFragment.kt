package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import net.obvolio.familyquest.app.data.database.entity.FeatureLimits
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.enums.Hint
import net.obvolio.familyquest.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.callback.ValueCallback
import net.obvolio.familyquest.databinding.ActivityMainBinding
import net.obvolio.familyquest.databinding.BroadcastMessageDialogLayoutBinding
import net.obvolio.familyquest.databinding.FragmentHomeBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.adapter.CircleMembersStatesAdapter
import net.obvolio.familyquest.view.adapter.HintCardsAdapter
import net.obvolio.familyquest.view.viewmodel.PlaceViewModel

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private val job = Job()

    /**
     * Coroutines launched here run on the main thread and are tied to job, so they share one
     * parent and are cancelled together when job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var map: GoogleMap
    /**
     * Converted to pixels once, when the fragment is constructed, and reused for every map icon.
     */
    private val onMapIconSize = 24.dpToPixels().toInt()
    private lateinit var mapReadyCallback: OnMapReadyCallback
    private lateinit var screenSize: Size
    private val placeViewModel: PlaceViewModel by lazy { ViewModelProvider(this).get(PlaceViewModel::class.java) }
    internal var focusedUserState: UserState? = null

    private val usersStatesMediatorLiveData = MediatorLiveData<List<UserState>>()
    internal val circleUsersStates = MutableLiveData<List<UserState>>()
    internal lateinit var circleMembersStatesAdapter: CircleMembersStatesAdapter
    private lateinit var hintCardsAdapter: HintCardsAdapter

    private var isInitialized = false

    private var networkStateValueCallback: ValueCallback<Boolean>? = null
    lateinit var _activityBinding: ActivityMainBinding
    lateinit var _binding: FragmentHomeBinding

    private var changeNetworkStateReceiver: ChangeNetworkStateReceiver? = null
    internal lateinit var currentCirclePlaces: LiveData<List<Place>>
    private var placesCount: LiveData<Int>? = null
    internal var currentCircleQuests: LiveData<List<Task>>? = null
    internal var initialZoomDone = false
    private var highLocationAccuracyDialog: MaterialDialog? = null
    private var isWarningViewDismissed = false
    private var broadcastMessageDialogLayoutBinding: BroadcastMessageDialogLayoutBinding? = null
    private var circleMembersCountObserver: Observer<Int>? = null
    private var circleMembersStatesObserver: Observer<List<UserState>>? = null
    private var circleMembersCount: LiveData<Int>? = null
    private var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean>>? = null
    private var mqttConnectionStateObserver: Observer<Boolean>? = null
    private var markersClickUserStatesObserver: Observer<List<UserState>>? = null
    private var placesCountObserver: Observer<Int>? = null
    private var featureLimits: FeatureLimits? = null
    private var currentUserConfigLiveData: LiveData<UserConfig>? = null

    private var appIsStartedFromNotification = false

    internal val updatingWrongMqttSubscribeViewMutex = Mutex()
    /**
     * One mutex per key, so marker updates for different keys can run concurrently while updates
     * for the same key run one at a time.
     */
    private val markersUpdateMutex = HashMap<String, Mutex>()
    internal val initialZoomMutex = Mutex()
    internal val usersMarkersMutex = Mutex()
    internal val loadingUserStateMutex = Mutex()
    /**
     * Each handler is stored under a key, so a later update for the same key can find the handler
     * already posted for it.
     */
    private val usersHourlyMarkerUpdaterHandler = HashMap<String, Handler>()
    private val speedMarkerUpdaterHandler = HashMap<String, Handler>()
    internal var lastConnectionState = true
    /**
     * Every hint starts as not dismissed; an entry flips to true when that hint card is closed.
     */
    private val dismissedHintsHashMap = hashMapOf(
        Hint.INVITE_MEMBER to false,
        Hint.ADD_PLACE to false,
        Hint.RECOMMENDED_SETTINGS to false,
        Hint.SIGN_UP to false,
        Hint.ADD_PHOTO to false,
    )
    private var hints: Set<Hint> = mutableSetOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        homeFragmentId = id
        homeFragmentTag = tag
        // The tag is added each time the view is created, so parentFragmentsTags may receive the
        // same tag more than once.
        homeFragmentTag?.let { MainActivity.parentFragmentsTags.add(it) }

        // The binding survives view destruction, so the map, its callback and initView run only on
        // the first onCreateView; later calls reuse the same root and skip MapView.onCreate.
        val view = if (!::_binding.isInitialized) {
            _binding = FragmentHomeBinding.inflate(layoutInflater)
            mapReadyCallback = initializeMapReadyCallback()
            _binding.mapView.run {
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
            // Without the activity's binding the fragment cannot build its UI, so the app is
            // restarted and no view is returned; any exception while reading it or the screen size
            // takes the same path.
            if ((requireActivity() as? MainActivity)?.get_binding() != null) {
                _activityBinding = (requireActivity() as MainActivity).get_binding()
            } else {
                activity.restartApp()
                return null
            }
            this.screenSize = DisplayUtils.getRealScreenSize(requireActivity())
        } catch (e: Exception) {
            Logger.error(e)
            activity.restartApp()
            return null
        }

        // Notification data waiting on the activity is consumed once: it is cleared after
        // handling, and also on failure, so a bad payload is not replayed on every view creation.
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

    companion object {
        private const val ACCURATE_LOCATION_UPDATES_FAQs_ID = "#accurate-location-updates"
        /**
         * Delay in milliseconds, so 2000L waits two seconds before the subscribe view is updated.
         */
        private const val DELAY_UPDATE_WRONG_MQTT_SUBSCRIBE_VIEW_VALUE = 2000L
        const val FOCUSED_USER_ID = "focusedUserId"
        private const val HIDDEN_CHARACTER = "\u200d"
        private const val INITIAL_ZOOM_VALUE = 12f
        /**
         * Stored in the companion so code without a reference to this fragment can look it up;
         * "-1" only means no tag has been recorded yet.
         */
        var homeFragmentTag: String? = "-1"
        var homeFragmentId = 0
    }

}
