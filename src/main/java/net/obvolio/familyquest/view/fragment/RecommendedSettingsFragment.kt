/*
 * Shows a list of recommended device settings and keeps each row's on/off flag current while the
 * screen exists. onCreate records the starting Wi-Fi and power-save states and registers two
 * broadcast receivers, which stay registered until onDestroy. onCreateView builds the list once
 * from the settings currently turned off. After that, onResume and both receivers call
 * refreshAdapter, which recomputes every flag, sorts the entries by priority and rebinds the
 * RecyclerView. The recommendedSettings map and the two cached state flags are shared by all these
 * paths, and everything runs on the main thread.
 */
package net.obvolio.familyquest.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.enums.RecommendedSetting
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.SmartPowerManager
import net.obvolio.familyquest.app.manager.WifiStateManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentRecommendedSettingsBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Size
import net.obvolio.familyquest.view.adapter.RecommendedSettingsAdapter
import net.obvolio.familyquest.view.manager.RecommendedSettingsManager

class RecommendedSettingsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    /**
     * Kept for the fragment's whole life, so onCreateView reuses the same root view rather than
     * inflating a new one.
     */
    private lateinit var _binding: FragmentRecommendedSettingsBinding
    private var screenSize: Size? = null
    /**
     * Cached states let the receivers ignore broadcasts that do not change the resolved value.
     */
    private var lastWifiState: Boolean = false
    private var powerSaveMode: Boolean = false
    private lateinit var recommendedSettingsAdapter: RecommendedSettingsAdapter
    private val job = Job()
    /**
     * Launched coroutines run on the main dispatcher, so they can touch views and the map without
     * extra locking.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val wifiStateBroadcastReceiver: WifiStateBroadcastReceiver =
        WifiStateBroadcastReceiver()
    private val powerSaveModeBroadcastReceiver: PowerSaveModeBroadcastReceiver =
        PowerSaveModeBroadcastReceiver()
    /**
     * Each key is a setting shown in the list, and its value is true when that setting is as
     * recommended. Entries are added but never removed.
     */
    internal val recommendedSettings: HashMap<RecommendedSetting, Boolean> = hashMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            FirebaseAppEventsManager.AppEvent.logRecommendedSettingsScreenShowed()
            // Read before the receivers are registered, so the first broadcast is compared against
            // the real current state.
            lastWifiState = WifiStateManager.isWifiEnabled(requireContext())
            powerSaveMode = SmartPowerManager.isPowerSaveMode(requireContext())
            // If the first registration throws, the second is skipped. Unregistering a receiver
            // that was never registered then throws in onDestroy, where it is caught.
            wifiStateBroadcastReceiver.register(requireContext())
            powerSaveModeBroadcastReceiver.register(requireContext())
            Logger.debug("Registered wifi state broadcast receiver in recommended settings fragment")
        } catch (e: Exception) {
            Logger.error(
                "Couldn't register receiver RecommendedSettingsFragment, cause: ${e.cause}",
                e
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The first call inflates the layout. Later calls detach the kept root from its old
        // parent, because a view that still has a parent cannot be added to a new container.
        val view = if (!::_binding.isInitialized) {
            _binding = FragmentRecommendedSettingsBinding.inflate(inflater)
            _binding.root
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            _binding.root.parent?.let { it as? ViewGroup }?.endViewTransition(_binding.root)
            _binding.root
        }

        try {
            val statusBarHeight = DisplayUtils.getStatusBarHeight(requireActivity())
            // Only the top padding changes, to the status bar height, so content starts below the
            // status bar. The other three sides keep their current values.
            _binding.root.setPadding(
                _binding.root.paddingLeft,
                statusBarHeight,
                _binding.root.paddingRight,
                _binding.root.paddingBottom
            )

            screenSize = DisplayUtils.getRealScreenSize(requireActivity())

            // Runs on every onCreateView, so the adapter is rebuilt each time the view is created.
            initializeViews()
            initializeListeners()
        } catch (e: Exception) {
            Logger.error("Couldn't initialize RecommendedSettingsFragment, cause: ${e.cause}", e)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        try {
            // Hidden first, because refreshAdapter only shows it again when the map is empty.
            _binding.emptyRecommendedSettingsTextView.hide()
        } catch (ignored: Exception) {
        }

        // The refresh is dispatched to the main queue and runs after onResume returns.
        launch {
            refreshAdapter()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            wifiStateBroadcastReceiver.unregister(requireContext())
            powerSaveModeBroadcastReceiver.unregister(requireContext())
            Logger.debug("Unregistered wifi state broadcast receiver in recommended settings fragment")
        } catch (ignored: Exception) {
        }
    }

    private fun initializeViews() {
        // Seeds the map only with settings currently turned off, set to false. Entries that
        // already exist keep their value.
        RecommendedSettingsManager.getTurnedOffRecommendedSettings(requireActivity())
            .forEach { recommendedSetting ->
                if (recommendedSettings[recommendedSetting] == null) {
                    recommendedSettings[recommendedSetting] = false
                }
            }

        // The list is sorted by ascending priority: priorities 3 and 1 give the order [1, 3].
        // Settings that share a priority would count as one key in the sorted map, so only one of
        // them would reach the list.
        recommendedSettingsAdapter = RecommendedSettingsAdapter(
            requireActivity(),
            recommendedSettings.toSortedMap { o1, o2 ->
                compareBy<RecommendedSetting> {
                    it.priority
                }.compare(o1, o2)
            }.toList(),
            this
        )

        _binding.recommendedSettingsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = recommendedSettingsAdapter
        }
    }

    private fun initializeListeners() {
        _binding.backButton.setOnClick {
            requireActivity().onBackPressed()
        }
    }

    private fun refreshAdapter() {
        try {
            // Receivers and onResume can fire before onCreateView has built the adapter. In that
            // case the method returns without doing anything.
            if (!::recommendedSettingsAdapter.isInitialized) return

            _binding.emptyRecommendedSettingsTextView.hide()

            // Only values are replaced and no keys are added or removed, so writing to the map
            // while iterating it does not change its structure.
            recommendedSettings.forEach { recommendedSetting ->
                recommendedSettings[recommendedSetting.key] = when (recommendedSetting.key) {
                    RecommendedSetting.WIFI -> lastWifiState

                    // Inverted, because a battery-saver row counts as recommended when power-save
                    // mode is off.
                    RecommendedSetting.BATTERY_SAVER -> !powerSaveMode

                    else -> recommendedSetting.key.isSettingAsRecommended(requireContext())
                }
            }

            // Adds settings that were turned off since the last pass. Settings already listed stay
            // listed even after they are back to recommended, with their flag now true.
            RecommendedSettingsManager.getTurnedOffRecommendedSettings(requireActivity())
                .forEach { recommendedSetting ->
                    if (recommendedSettings[recommendedSetting] == null) {
                        recommendedSettings[recommendedSetting] = false
                    }
                }

            // Detaching and reattaching the adapter makes the RecyclerView drop its current rows
            // and bind every item again.
            _binding.recommendedSettingsRecyclerView.adapter = null
            recommendedSettingsAdapter.recommendedSettings =
                recommendedSettings.toSortedMap { o1, o2 ->
                    compareBy<RecommendedSetting> {
                        it.priority
                    }.compare(o1, o2)
                }.toList()
            _binding.recommendedSettingsRecyclerView.adapter = recommendedSettingsAdapter
            recommendedSettingsAdapter.notifyDataSetChanged()

            // The empty message appears only when no setting has ever been added.
            if (recommendedSettings.isEmpty()) {
                _binding.emptyRecommendedSettingsTextView.show()
            }
        } catch (e: Exception) {
            Logger.error("Couldn't refresh recommended settings adapter, cause: ${e.cause}", e)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    inner class PowerSaveModeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Matches case-insensitively against the action list held by SmartPowerManager.
            val validActions =
                SmartPowerManager.POWER_SAVE_MODE_CHANGE_ACTIONS.any { powerSaveModeChangeAction ->
                    powerSaveModeChangeAction.equals(intent.action, true)
                }
            if (intent.action == POWER_SAVE_MODE_ACTION || validActions) {
                try {
                    val isPowerSaveMode = SmartPowerManager.isPowerSaveMode(context)
                    // Only a real change triggers refreshes, so repeated broadcasts with the same
                    // mode do nothing.
                    if (powerSaveMode != isPowerSaveMode) {
                        Logger.debug("Power save mode changed to $isPowerSaveMode")
                        powerSaveMode = isPowerSaveMode
                        // The list is refreshed immediately and once more after two seconds. If
                        // the job is cancelled, delay throws, and the coroutine returns without
                        // refreshing.
                        launch {
                            // Refresh once more after a short delay
                            try {
                                delay(2000)
                            } catch (e: Exception) {
                                return@launch
                            }

                            try {
                                // refreshAdapter then recomputes this entry as !powerSaveMode, so
                                // with power save on the row ends up false.
                                recommendedSettings[RecommendedSetting.BATTERY_SAVER] =
                                    powerSaveMode
                                refreshAdapter()
                            } catch (ignored: Exception) {
                            }
                        }
                        refreshAdapter()
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        fun register(context: Context) {
            // Read only for the log message. This local shadows the fragment's field of the same
            // name.
            val powerSaveMode = SmartPowerManager.isPowerSaveMode(context)

            Logger.debug("PowerSaveMode", "registering receiver for power save mode, current mode = $powerSaveMode")

            val intentFilter = IntentFilter()

            // The filter holds exactly one action, chosen by a case-insensitive manufacturer
            // match, with the standard action as the fallback.
            when {
                Build.MANUFACTURER.equals("HUAWEI", true) -> {
                    intentFilter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
                }

                Build.MANUFACTURER.equals("XIAOMI", true) -> {
                    intentFilter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED")
                }

                else -> {
                    intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED")
                }
            }

            // On API 33 and later the receiver is registered as not exported, so it gets only
            // system broadcasts and broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(this, intentFilter)
            }
        }

        fun unregister(context: Context) {
            // Throws if the receiver is not registered. onDestroy catches that.
            context.unregisterReceiver(this)
        }
    }

    private inner class WifiStateBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent or any other action is ignored.
            if (intent?.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                val isWifiEnabled = WifiStateManager.isWifiEnabled(context)
                // Wi-Fi sends several state broadcasts for one switch, such as enabling and then
                // enabled. Only a change in the resolved on/off value gets through.
                if (lastWifiState != isWifiEnabled) {
                    Logger.debug("Wifi state changed from $lastWifiState to $isWifiEnabled")
                    lastWifiState = isWifiEnabled

                    // refreshAdapter writes the same lastWifiState value into this entry again.
                    recommendedSettings[RecommendedSetting.WIFI] = lastWifiState
                    refreshAdapter()
                }
            }
        }

        fun register(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    this,
                    IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                context.registerReceiver(
                    this,
                    IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
                )
            }
        }

        fun unregister(context: Context) {
            context.unregisterReceiver(this)
        }
    }

    companion object {
        /**
         * Same string as the fallback action added in register.
         */
        const val POWER_SAVE_MODE_ACTION = "android.os.action.POWER_SAVE_MODE_CHANGED"

        fun refresh() {
            getInstance().refreshAdapter()
        }

        /**
         * Returns a new, unattached fragment on each call, not a shared instance.
         */
        fun getInstance(): RecommendedSettingsFragment {
            return RecommendedSettingsFragment()
        }
    }
}
