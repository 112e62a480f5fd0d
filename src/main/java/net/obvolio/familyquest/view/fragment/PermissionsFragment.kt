/*
 * Shows an onboarding screen with one row and switch each for location (foreground and
 * background), activity recognition and notifications. refreshIsChecked reads the three grant
 * states from the permission managers, shows or hides rows, sets the switches and returns whether
 * all three are granted; refreshContinueButton turns that result into an active or inactive
 * continue button. The switch listeners request permissions or open settings and then refresh
 * again. The isDeveloperAction flag is raised around code-driven switch changes so the listeners
 * can ignore them. Continue and remind-me-later both navigate home, and back finishes the activity
 * together with those below it of the same affinity.
 */
package net.obvolio.familyquest.view.fragment

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentPermissionsBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.openAppSettings
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.setOnVisibilityChangedListener
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.RecommendedSettingsManager
import net.obvolio.familyquest.view.manager.SwitchMaterialManager

class PermissionsFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private val job = Job()

    /**
     * Kept across onCreateView calls; the isInitialized check there decides between inflating a
     * new binding and reusing this one.
     */
    lateinit var _binding: FragmentPermissionsBinding

    // True while switch states are being set from code rather than by the user
    private var isDeveloperAction = false
    private var isGoneAction = false
    /**
     * Stays null until initializeViews registers it, which is why the notification listener
     * launches it with a safe call.
     */
    private var requestPermissionLauncher : ActivityResultLauncher<String>? = null

    /**
     * Coroutines started through this fragment's own scope run on the main thread under job; the
     * location work in onResume uses lifecycleScope instead.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Logger.debug("DDDDD", "5")
        // On a repeated view creation the old root is detached from any previous parent so it can
        // be returned and attached again.
        return if (!this::_binding.isInitialized) {
            _binding = FragmentPermissionsBinding.inflate(layoutInflater)
            _binding.root
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            _binding.root
        }.apply {
            try {
                initializeViews()
                initializeListeners()
            } catch (exception: Exception) {
                Logger.error("Couldn't initialize permissions screen, cause: ${exception.cause}", exception)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged once per view creation, not on every resume.
        FirebaseAppEventsManager.AppEvent.logPermissionScreenShowed()
    }

    override fun onResume() {
        super.onResume()
        // Permissions can change in system settings while the screen is away, so each resume
        // re-reads them. This call only re-shows rows that are not granted; it never hides any.
        refreshContinueButton(refreshIsChecked())

        // refreshIsChecked clears isDeveloperAction itself; this also clears it after a 500 delay
        // so that later switch changes count as user actions.
        Do.onMain(
            { isDeveloperAction = false},
            500
        )

        // Location is refreshed only when foreground access exists. Any exception is logged so it
        // cannot crash the screen.
        lifecycleScope.launch {
            try {
                if (LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                    LocationManager.updateLocationWhenAppIsForeground()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Leaving this screen with back closes the app's tasks rather than returning to an earlier
        // screen.
        activity?.finishAffinity()
        return true
    }

    private fun initializeViews() {
        // Whenever the location or movement row changes visibility, the details text is pushed
        // down by a third of the space left over. For example, a screen height of 2000 with a
        // permissions block of 1100 and buttons of 300 gives (2000 - 1100 - 300) / 3 = 200.
        DisplayUtils.getRealScreenSize(requireActivity()).run {
            _binding.locationPermissionParentView.setOnVisibilityChangedListener {
                val margin = (height.toInt() - _binding.permissionsParentView.measuredHeight - _binding.proceedButtonsParentView.measuredHeight) / 3
                _binding.permissionsDetailsTextView.updateLayoutParams<RelativeLayout.LayoutParams>{
                    topMargin = margin
                }
            }
            _binding.movementPermissionParentView.setOnVisibilityChangedListener {
                val margin = (height.toInt() - _binding.permissionsParentView.measuredHeight - _binding.proceedButtonsParentView.measuredHeight) / 3
                _binding.permissionsDetailsTextView.updateLayoutParams<RelativeLayout.LayoutParams>{
                    topMargin = margin
                }
            }
        }

        // This is the only call with hideIfGranted set to true, so rows already granted when the
        // view is built are hidden; later refreshes can only show rows.
        refreshContinueButton(refreshIsChecked(true))

        // Both outcomes refresh in the same way, because the switches and the button are always
        // reset from the real grant states rather than from isGranted.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            // Handle permission request result
            if (isGranted) {
                // Permission is granted
                Logger.debug("Permission screen", "Notification permission granted")
                refreshContinueButton(refreshIsChecked())
            } else {
                // Permission is denied
                Logger.debug("Permission screen", "Notification permission denied")
                refreshContinueButton(refreshIsChecked())
            }
        }
    }

    /**
     * Sets up rows, switches and switch colours from the current grant states and returns true
     * only when all three permissions are granted. The details text follows the location row.
     */
    private fun refreshIsChecked(hideIfGranted: Boolean = false): Boolean {
        val isLocationPermissionGranted =
            LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
        val isMotionPermissionGranted = PermissionManager.isActivityRecognitionPermissionGranted()
        val isNotificationPermissionGranted = PermissionManager.isNotificationPermissionGranted()

        if (hideIfGranted) {
            if (isLocationPermissionGranted) {
                _binding.locationPermissionParentView.hide()
                _binding.locationPermissionSeparator.hide()
                _binding.permissionsDetailsTextView.hide()
            }

            if (isMotionPermissionGranted) {
                _binding.movementPermissionParentView.hide()
                _binding.movementPermissionSeparator.hide()
            }

            if (isNotificationPermissionGranted) {
                _binding.notificationPermissionParentView.hide()
                _binding.notificationPermissionSeparator.hide()
            }
        }

        if (!isLocationPermissionGranted) {
            _binding.permissionsDetailsTextView.show()
            _binding.locationPermissionParentView.show()
            _binding.locationPermissionSeparator.show()
        }

        if (!isMotionPermissionGranted) {
            _binding.movementPermissionParentView.show()
            _binding.movementPermissionSeparator.show()
        }

        if (!isNotificationPermissionGranted) {
            _binding.notificationPermissionParentView.show()
            _binding.notificationPermissionSeparator.show()
        }

        // The flag is raised around these assignments so the checked-change listeners treat the
        // changes as code-driven. A listener fires only when an assignment actually changes the
        // state.
        isDeveloperAction = true
        _binding.locationPermissionSwitchView.isChecked = isLocationPermissionGranted
        _binding.movementPermissionSwitchView.isChecked = isMotionPermissionGranted
        _binding.notificationPermissionSwitchView.isChecked = isNotificationPermissionGranted
        isDeveloperAction = false

        SwitchMaterialManager.updateSwitchColor(_binding.locationPermissionSwitchView)
        SwitchMaterialManager.updateSwitchColor(_binding.movementPermissionSwitchView)
        SwitchMaterialManager.updateSwitchColor(_binding.notificationPermissionSwitchView)


        // For example, with location and motion granted but notifications not granted, this is
        // false and the continue button stays inactive.
        val isChecked =
            isLocationPermissionGranted && isMotionPermissionGranted && isNotificationPermissionGranted
        return isChecked
    }

    private fun refreshContinueButton(isAbleToProceed: Boolean) = if (isAbleToProceed) {
        _binding.permissionsContinueButton.setActive()
    } else {
        _binding.permissionsContinueButton.setInactive()
    }

    private fun initializeListeners() {
        // The continue button navigates no matter whether it was set active or inactive here.
        _binding.permissionsContinueButton.setOnClick {
            FirebaseAppEventsManager.AppEvent.logContinuePermissionScreenClicked()
            findNavController().navigate(R.id.homeScreen)
        }
        // Tapping anywhere on a row acts as tapping its switch, which fires that switch's
        // checked-change listener.
        _binding.locationPermissionParentView.setOnClick {
            _binding.locationPermissionSwitchView.performClick()
        }
        _binding.movementPermissionParentView.setOnClick {
            _binding.movementPermissionSwitchView.performClick()
        }

        _binding.locationPermissionSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isDeveloperAction) return@setOnCheckedChangeListener
            FirebaseAppEventsManager.AppEvent.logLocationPermissionSwitchClicked(isChecked)
            // A granted permission cannot be revoked from inside the app, so unchecking it sends
            // the user to app settings; any other change requests the permissions. The refresh
            // afterwards snaps the switch back to the real state until a grant arrives.
            if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() && isChecked.not()) {
                openAppSettings()
            } else {
                LocationPermissionManager.requestLocationPermissions(requireActivity())
            }
            refreshContinueButton(refreshIsChecked())
        }

        _binding.movementPermissionSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isDeveloperAction) return@setOnCheckedChangeListener
            FirebaseAppEventsManager.AppEvent.logMotionPermissionSwitchClicked(isChecked)
            // Same pattern as the location switch: unchecking a granted permission opens settings,
            // and any other change requests activity recognition.
            if (PermissionManager.isActivityRecognitionPermissionGranted() && isChecked.not()) {
                openAppSettings()
            } else {
                PermissionManager.requestActivityRecognitionPermissions(requireActivity())
            }
            refreshContinueButton(refreshIsChecked())
        }

        _binding.remindMeLaterTextView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logRemindMeLaterButtonClicked()
            findNavController().navigate(R.id.homeScreen)
        }

        // This listener does not stop early on isDeveloperAction; it checks the flag per branch
        // instead. On API 33 and above, checking the switch requests POST_NOTIFICATIONS unless it
        // is already granted. The result callback then refreshes the screen.
        _binding.notificationPermissionSwitchView.setOnCheckedChangeListener { switchMaterial, isChecked ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isChecked) {
                if (PermissionManager.isNotificationPermissionGranted()) {
                    return@setOnCheckedChangeListener
                }
                requestPermissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isDeveloperAction) {
                DialogManager.showNotificationsAreOffDialog(requireActivity() as MainActivity) {
                    switchMaterial.isChecked = isChecked
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU  && !isDeveloperAction) {
                RecommendedSettingsManager.requestNotificationsOn(requireActivity())
            }

            // Runs on every path except the early return above, including below API 33, where
            // nothing else happens.
            isDeveloperAction = false
        }


        _binding.notificationPermissionParentView.setOnClick {
            _binding.notificationPermissionSwitchView.performClick()
        }
    }

}
