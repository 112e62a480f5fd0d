package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.api.manager.UserStateManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.Hint
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentHomeBinding
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.hideWithAnimation
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Animations
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.MapManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import net.obvolio.familyquest.app.data.database.entity.UserState

class HomeFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var _binding: FragmentHomeBinding

    private var isInitialized = false

    private var mqttConnectionStateObserver: Observer<Boolean>? = null
    private var subscribeToMqttStateObserver: Observer<HashMap<String, Boolean> >? = null

    private var focusedUserState: UserState? = null

    companion object {
        var homeFragmentTag: String? = null
        var homeFragmentId = 0
    }

    override fun onResume() {
        super.onResume()

        _binding.mapView.onResume()
        val currentActivity = activity ?: return
        // The status bar is reset before it is recoloured and given gray icons, so the later calls
        // are applied over a known base state instead of whatever the previous screen left.
        StatusBarManager.resetStatusBar(currentActivity)
        StatusBarManager.changeStatusBarColor(currentActivity, R.color.transparent)
        StatusBarManager.setStatusBarGrayIconWithOverlay(currentActivity)

        try {
            (activity as? MainActivity)?._binding?.mainActivityRootView?.setBackgroundColor(Resources.getColor(R.color.white))
        } catch (e: Exception) {
            Logger.error(e)
        }

        _binding.subscriptionRoundedButton.setAnimation(R.raw.sub_button)

        // The resume steps run in the application scope rather than this fragment's job, so they
        // are not cancelled when onDestroy cancels the job.
        app.launch(Dispatchers.Default) { resumeStep1() }

        launch {
            try {
                showSuitableWarningViewIfNeeded()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        app.launch { resumeStep3() }

        app.launch { resumeStep4() }

        launch {
            // The initializing dialog is shown and dismissed at once after 300 ms; because this
            // runs in the fragment's job, it is skipped if the job is cancelled first.
            delay(300L)
            DialogManager.show(requireContext(), R.string.initializing).dismiss()
        }

        //Verify if email is verified
        lifecycleScope.launch {
            try {
                // A reload of the Firebase user is attempted only when preferences ask for it and
                // the cached state still says unverified, so verified users cost no network call.
                if (Preferences.shouldReloadFirebaseUser() && !FirebaseManager.isEmailVerified()) {
                    FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()

                    if (FirebaseManager.isEmailVerified()) {
                        FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
                    }
                }

                // The hint is decided after any reload, so a user who has just verified loses the
                // hint on this same resume.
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
        // Guarded because the state can be saved before the binding has been assigned; the other
        // lifecycle calls assume it is set.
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
            // The map is destroyed before the initialization check so it is released even when
            // setup never finished.
            _binding.mapView.onDestroy()
        } catch (e: Exception) {
            Logger.error(e)
        }
        super.onDestroy()

        // Listener and observer cleanup runs only once and only after setup; isInitialized is
        // cleared so a repeated destroy does nothing.
        if (isInitialized.not()) return

        try {
            MapManager.clearMarkersData()
            isInitialized = false

            LocationProviderStatusManager.setLocationProviderStatusChangeListener(null)

            mqttConnectionStateObserver?.let { MqttManager.isConnectedLiveData().removeObserver(it) }
            subscribeToMqttStateObserver?.let { MqttManager.subscribedToTopicStateLiveData.removeObserver(it) }

            // Cancelling the job stops coroutines started with this fragment's own launch, not
            // those started on app.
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
        // While a user is focused, back closes the focus view and consumes the event; otherwise
        // the whole task is finished.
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
                    // Returns early when there is no current user or circle; the result of the
                    // lookup leads to no further step.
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

}
