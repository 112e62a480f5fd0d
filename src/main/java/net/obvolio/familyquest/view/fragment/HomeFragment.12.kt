package net.obvolio.familyquest.view.fragment

import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.WifiStateManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.ActivityMainBinding
import net.obvolio.familyquest.databinding.BroadcastMessageDialogLayoutBinding
import net.obvolio.familyquest.databinding.FragmentHomeBinding
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

class HomeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    // map
    lateinit var map: GoogleMap

    // binding
    lateinit var _activityBinding: ActivityMainBinding
    lateinit var _binding: FragmentHomeBinding
    var broadcastMessageDialogLayoutBinding: BroadcastMessageDialogLayoutBinding? = null

    /**
     * Shows at most one prompt per call: the when picks the first matching problem in this order
     * (GPS, location permission, activity permission, battery optimization, battery saver, Wi-Fi).
     * Flags compared to false or true explicitly, so a null flag never triggers its prompt.
     */
    private suspend fun showWarningPopupIfNeeded(userState: UserState) {
        try {
            when {
                //  GPS disabled
                userState.systemLocationSharingEnabled == false -> {
                    // Clears the provider-dialog flag first so the dialog can appear again for
                    // this state.
                    LocationManager.setProviderDialogShown(false)
                    // Skipped silently when the fragment is detached and activity is null.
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
                    // requireContext() throws when detached; this inner catch logs that case for
                    // the Wi-Fi dialog alone.
                    try {
                        DialogManager.show(
                                requireContext(),
                                R.string.wifi_turned_off,
                                R.string.wifi_off_dialog_message,
                                R.string.settings,
                                {
                                    // Dismisses before opening settings so the dialog does not
                                    // stay behind the settings screen.
                                    it.dismiss()
                                    // Runs later from the button, so requireContext() is called
                                    // again at click time.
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
        /**
         * Shared across all instances because it lives in the companion object.
         */
        var homeFragmentId = 0

        var homeFragmentTag: String? = "-1"
    }
}
