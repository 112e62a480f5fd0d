/*
 * Runs app start-up on the splash screen. It checks connectivity, pulls remote configurations and
 * stops if an app update is demanded; otherwise it resolves the signed-in user and navigates to
 * the first screen that applies. Work runs as coroutines on the fragment's own scope, so
 * cancelling its job in onDestroy stops every pending step there. Control passes from initialize
 * to navigateToNextScreen, then initializeCurrentUser, then goToTargetScreen, and each returns
 * early once it has navigated or shown a dialog. Failures end in retry, no-internet or offline
 * dialogs whose buttons re-run a step or close the app, and the host MainActivity is marked
 * initialized before each navigation.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.Purchase
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.UpdateAvailability
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.TaskManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.AppState
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.manager.UpdateAppManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FragmentSplashBinding
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

/**
 * This screen is the startup view and is used for instantiating the system
 */
class SplashFragment : BaseFragment(), CoroutineScope {

    /**
     * Parent job of every coroutine launched on this fragment's scope. It is created once and
     * cancelled in onDestroy, so launches after that point do not run.
     */
    private var job: Job = Job()
    /**
     * Launches default to the main thread. Calls that pass Dispatchers.Default or Dispatchers.Main
     * replace only the dispatcher and still belong to job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    /**
     * Counts retries; reset to 0 each time the view is created.
     */
    var numberOfRetries = 0
    /**
     * Kept across view recreations: onCreateView inflates it only the first time and afterwards
     * returns the same root view.
     */
    lateinit var _binding: FragmentSplashBinding
    /**
     * Once the skip button is tapped this stays true, and
     * showLinkCircleWithActiveSubscriptionScreenIfNeeded then returns false instead of showing the
     * view again.
     */
    private var isClickedSkipTextView: Boolean = false
    /**
     * Set by showLinkCircleWithActiveSubscriptionScreenIfNeeded to the purchase
     * SubscriptionManager reports as not linked to a circle. It is cleared in onViewCreated so a
     * new view starts without one.
     */
    internal var purchaseNotLinkedWithCircle: Purchase? = null
    /**
     * Circles SubscriptionManager reports as not premium; a non-empty list leaves the
     * link-to-circle button enabled.
     */
    internal var notPremiumCircles: List<Circle>? = null
    internal var linkCircleToSubscriptionDialog: MaterialDialog? = null

    /**
     * Assigned only when initialize finds an update is demanded. onActivityResult reads it, so an
     * update result must arrive after that assignment.
     */
    private lateinit var appUpdateManager: AppUpdateManager

    companion object {
        const val INTENT_FROM_SPLASH_TYPE = "intentFromSplashType"
        /**
         * showRetryDialog shows its dialog only while numberOfRetries is below this value, which
         * caps how many retry dialogs appear per created view.
         */
        private const val MAX_NUMBER_OF_RETRY = 3

        /**
         * Marks both ends of the clickable part of the manage-subscription text; see
         * initializePlayStoreClickable.
         */
        private const val HIDDEN_CHARACTER = "\u200D"
        private const val KEY_USER_HAS_SUBSCRIPTION = "userHasSubscription"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debug("DDDDD", "4")
        // On the first call the binding is inflated. On later calls the retained root is detached
        // from any previous parent before it is returned, since a view can have only one parent.
        if (!::_binding.isInitialized) {
            _binding = FragmentSplashBinding.inflate(layoutInflater)
            return _binding.root
        } else {
            val view = _binding.root
            (view.parent as? ViewGroup)?.removeView(view)
            (view.parent as? ViewGroup)?.endViewTransition(view)
            return view
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resetting here gives each new view a fresh retry budget and forgets a purchase found by
        // an earlier pass.
        numberOfRetries = 0
        purchaseNotLinkedWithCircle = null

        // Start-up runs off the main thread. A restart state is turned back into initializing
        // first, and INITIALIZED is set once initialize returns, whether it navigated, showed a
        // dialog or stopped for an update.
        launch(Dispatchers.Default) {
            if (app.appState == AppState.RESTARTING)
                app.appState = AppState.INITIALIZING

            if (!app.releaseMode) {
                initialize()
            } else {
                initialize()
            }

            if (app.appState != AppState.INITIALIZED)
                app.appState = AppState.INITIALIZED
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After a permission answer, the whole start-up sequence runs again on the main thread and
        // the app is then marked initialized.
        launch {
            initialize()
            app.appState = AppState.INITIALIZED
        }
    }

    override fun onResume() {
        super.onResume()
        StatusBarManager.hideStatusBar(activity ?: return)
    }

    override fun onDestroy() {
        // Stops every coroutine launched on this fragment's scope; work launched on app keeps
        // running.
        job.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the in-app update flow.
        if (requestCode == 288) {
            // Branches on the outcome of the in-app update flow; result codes not listed here are
            // ignored.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // On success the update info is fetched again. If an update the app started is
                    // still in progress the app closes; otherwise the app handles having been
                    // updated.
                    appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            activity?.finishAffinity()
                        } else {
                            Logger.debug("Updated the app! 'apparently'")
                            launch {
                                app.handleAppUpdated(this@SplashFragment)
                            }
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    Logger.debug("Updating the app canceled!")
                    // Declining the update closes every activity of the task, so the app cannot be
                    // used without updating.
                    activity?.finishAffinity()
                }
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    Logger.debug("Updating the app failed! 'apparently'")
                    val exception = RuntimeException("Updating the app failed! 'apparently'")
                    // A failed update offers the retry dialog, and its retry runs initialization
                    // again on the main thread through initializeAsync.
                    showRetryDialog(exception) {
                        initializeAsync()
                    }
                }
            }
        }
    }

    /**
     * Wraps initialize so callers on any dispatcher run it on the main thread; dialog retry blocks
     * use it.
     */
    internal suspend fun initializeAsync() {
        withContext(Dispatchers.Main) {
            initialize()
        }
    }

    // Initializes with vital things.
    internal suspend fun initialize() {
        // coroutineScope makes initialize wait for the coroutines it launches here, namely the
        // background configuration pull and the update dialog, before it returns.
        coroutineScope {
            try {
                val hasInternetConnection = NetworkUtils.isConnectedToInternet()
                // Check for internet connection.
                if (!hasInternetConnection) {
                    // If the user already logged in to his account and selected a circle, then he should be able to have access to quests screen on offline mode.
                    if (Preferences.hasCurrentUser() && Preferences.currentCircleId !== null) {
                        // Offline mode needs cached tasks. With none, the no-internet dialog is
                        // shown instead, and its retry runs initialization again.
                        val tasks = TaskManager.getTasksImmediately()
                        // No cached tasks to show offline.
                        if (tasks.isEmpty()) {
                            (activity as MainActivity).isMainInitialized = true
                            showNoInternetDialog { initializeAsync() }
                            return@coroutineScope
                        }

                        // Loads the stored user and circle before the offline dialog offers the
                        // quests screen.
                        UserManager.initializeCurrentUserAndCircle()
                        (activity as MainActivity).isMainInitialized = true
                        showOffLineModeDialog()
                    } else {
                        (activity as MainActivity).isMainInitialized = true
                        showNoInternetDialog {
                            initializeAsync()
                        }
                    }
                    return@coroutineScope
                }

                // A non-null value means registration happened at least once, which lets the pull
                // below run in the background.
                val lastRegisteredTimeData = Preferences.lastRegisteredTimeData

                Logger.debug("pulling configurations")
                // After the first registration, refreshing the registered time runs concurrently
                // with the rest of start-up up to the update check. Without it, the configurations
                // must be pulled before continuing.
                var configurationsPull: Job? = null
                var configurationsPullError: Exception? = null
                if (lastRegisteredTimeData != null) {
                    // The child catches its own exception into configurationsPullError so that a
                    // failed pull does not cancel the rest of start-up; the error is rethrown
                    // after the join.
                    configurationsPull = launch {
                        try {
                            AppConfig.pullConfigurations()
                        } catch (error: Exception) {
                            configurationsPullError = error
                        }
                    }
                } else {
                    AppConfig.pullConfigurations()
                }
                val isFirstAppOpenPref = Preferences.firstAppOpenTime
                // Records the first app open time only once.
                if (isFirstAppOpenPref == null) {
                    // Prefers the date from TimelineManager and falls back to the device clock
                    // when it returns null. The value is stored as epoch milliseconds.
                    val date = TimelineManager.getDate()
                    Preferences.firstAppOpenTime = date?.time ?: Date().time
                }

                // A demanded update stops the start here: Play's in-app update, else the no-update dialog.
                // The demand is the one this start pulled.
                configurationsPull?.join()
                // Rethrowing here sends a background pull failure to the catch below and so to the
                // retry dialog, the same path a failed blocking pull takes.
                configurationsPullError?.let { throw it }
                // Checked only after the pull has finished, so the check sees the configurations
                // pulled in this start.
                if (app.shouldUpdateApp()) {
                    launch(Dispatchers.Main) {
                        // Must be set before the update flow starts so that onActivityResult can
                        // use it when the result arrives.
                        appUpdateManager = UpdateAppManager.appUpdateManager
                        // When showUpdateAppDialog returns false, ShowNoUpdateDialogTask runs on
                        // this fragment instead.
                        if (!UpdateAppManager.showUpdateAppDialog(requireActivity())) ShowNoUpdateDialogTask(this@SplashFragment).run()
                    }
                    return@coroutineScope
                }

                // Reached only with an internet connection and no demanded update.
                navigateToNextScreen()
            } catch (error: Exception) {
                // The retry block runs initialize again inside retryFromDialog's launch, which
                // uses the main thread.
                showRetryDialog(error) { initialize() }
            }
        }
    }

    private fun navigateToNextScreen() {
        try {
            // The user lookup is launched on the fragment's scope, so initialize does not wait for
            // it. Its errors are only logged here because initializeCurrentUser handles its own
            // retries.
            launch {
                try {
                    initializeCurrentUser()
                } catch (error: Exception) {
                    Logger.error(error)
                }
            }
        } catch (error: Exception) {
            Logger.error(error)
        }
    }

    /**
     * Chooses the first gate the user has not passed, in this order: onboarding, login, device
     * check, age and parental consent, profile name, then goToTargetScreen. Each gate navigates
     * and returns, so later checks run only when the earlier ones pass.
     */
    internal suspend fun initializeCurrentUser() {
        try {
            // The launch intent goes to MainActivity for deep-link handling before any navigation.
            val intent = activity?.intent
            if (intent != null) {
                activity?.let { (it as? MainActivity)?.handledDeepLink(intent) }
            }
            // New users who haven't watched the tutorial start with onboarding.
            if (!Preferences.isUserTutorialWatched && !Preferences.hasCurrentUser()) {
                Logger.debug("Starting onboarding")
                startTutorialFragment()
                return
            }
            val hasCurrentUser = Preferences.hasCurrentUser()
            FirebaseAppEventsManager.UserProperty.logIsSignedIn(hasCurrentUser)
            // Get user data from Firebase Auth.
            val authFirebaseUser = FirebaseManager.authFirebase.currentUser
            // Both a stored user and a Firebase Auth session are required; missing either one
            // leads to login.
            if (!hasCurrentUser || authFirebaseUser == null) {
                startLoginFragment()
                return
            }
            // currentUser is refreshed from the server, so the device check below compares against
            // the account's server-side device ID.
            currentUser = UserManager.getUserFromServer()
            // Checking if this phone is used by another account.
            val deviceId = Preferences.deviceId
            // Only when both IDs are known and differ is the user signed out locally, without
            // informing the server, and the app restarted. A null on either side skips the check.
            if (currentUser?.deviceId != null && deviceId != null && currentUser?.deviceId != deviceId) {
                UserManager.signOutCurrentUser(
                    informServer = false,
                    signoutCause = SignInStateManager.SignOutCause.DEVICE_ID_CHANGED_WHEN_GETTING_ACCOUNT
                )
                restartApp(activity ?: return)
                return
            }
            // Reads user's config data.
            val userConfig = UserManager.getUserConfigImmediately()
            val parentalConsentInformation = Preferences.parentalConsentInformation
            // A missing birth date asks for the age. Under thirteen, with no parent approval and
            // no consent information, the user is sent to involve a parent. Under thirteen, with
            // consent information whose third flag is false and a USA country code, the user waits
            // for approval. Comparing with false lets a null isAboveThirteen through as not under
            // thirteen.
            if (userConfig.birthDate == null) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.userAgeFragment)
                return
            } else if (userConfig.isAboveThirteen == false && !userConfig.gotParentApproval && parentalConsentInformation == null) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.givingParentToApproveFragment)
                return
            } else if (userConfig.isAboveThirteen == false && parentalConsentInformation != null && !parentalConsentInformation.third && CountryCodeManager.isUSACountry) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.waitingParentApprovalFragment)
                return
            }
            // Users whose name still contains the default user string, who are linked or signed in
            // with a phone number, and who have not set a name are sent to set up their profile.
            if (currentUser?.fullName?.contains(Resources.getString(R.string.user)) == true && FirebaseManager.isLinkedOrSignedInWithPhoneNumber() && !Preferences.isSetUserName()) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.onBoardingUserProfileFragment)
                return
            }
            // These tasks run on app's scope, so they keep running after this fragment is
            // destroyed. Only the remote subscriptions are awaited before goToTargetScreen.
            app.launch {
                CurrentUserNoOpTask().run()
            }
            SubscriptionManager.getRemoteSubscriptions()
            app.launch {
                FetchTasksTask().run()
            }
            app.launch(Dispatchers.Default) {
                FetchCirclesTask().run()
            }
            app.launch {
                PullMemberStatesTask().run()
            }
            goToTargetScreen()
        } catch (error: Exception) {
            Logger.error(error)
            // Retries once, then shows the retry dialog.
            if (numberOfRetries == 0) {
                // The first failure is retried at once without a dialog. Example: a failure at 0
                // sets the count to 1 and calls again; a second failure shows the retry dialog;
                // each dialog retry adds one, and once the count reaches 3 no dialog appears.
                numberOfRetries++
                initializeCurrentUser()
            } else {
                showRetryDialog(error) { initializeCurrentUser() }
            }
        }
    }

    /**
     * With a VPN on, the VPN dialog appears after 200 ms and block never runs. Otherwise the error
     * is logged, sent to Crashlytics unless it is an ApiError, and a retry dialog appears after
     * 200 ms.
     */
    internal fun showRetryDialog(error: Exception, block: suspend () -> Unit) {
        if (NetworkUtils.isVpnOn()) {
            (activity as MainActivity).isMainInitialized = true
            Do.onMain({
                DialogManager.showVPNDialog(requireActivity())
            }, 200)
        } else {
            Logger.error(
                "Couldn't initialize required things in SplashFragment",
                error.toStackTrance()
            )
            if (error !is ApiError)
                CrashlyticsManager.logException(error)

            launch(Dispatchers.Main) {
                (activity as MainActivity).isMainInitialized = true
                delay(200)
                // Once numberOfRetries reaches MAX_NUMBER_OF_RETRY no dialog is shown, and
                // start-up stays on the splash screen.
                if (numberOfRetries < MAX_NUMBER_OF_RETRY) {
                    DialogManager.show(activity ?: return@launch,
                        R.string.error,
                        R.string.general_error_message,
                        R.string.retry,
                        { retryFromDialog(it, block) },
                        R.string.cancel,
                        { cancelRetryDialog(it) }
                    )
                }
            }

        }
    }


    /**
     * Picks the screen after sign-in by checking, in order, a pending invitation, an unlinked
     * subscription, circles, the premium choice, permissions and member roles. Each branch that
     * navigates or shows a view returns.
     */
    private suspend fun goToTargetScreen() {

        val circles = CircleManager.getAllCirclesImmediately()
        val invitationCode = Preferences.invitationCode
        // isAdded guards requireActivity and findNavController, which throw once the fragment is
        // detached.
        if (invitationCode != null && isAdded) {
            val isThereCircle = circles.isNotEmpty()
            if (isThereCircle) {
                // Only the second element of the returned pair is passed to the dialog.
                val pair = CircleManager.getCircleInfoByInvitationCode(invitationCode)
                DialogManager.showJoiningNewCircleDialog(
                    requireActivity(),
                    pair.second,
                    invitationCode,
                    this
                )
                // The code is cleared only after the join dialog is shown; when the join-circle
                // screen opens instead, it stays stored.
                Preferences.invitationCode = null
            } else {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.joinCircleFragment)
                return
            }
        }

        // A true result means the unlinked-subscription view is showing, so no navigation happens.
        if (showLinkCircleWithActiveSubscriptionScreenIfNeeded()) return

        if (circles.isEmpty()) {
            startCreateNewCircleFragment()
            return
        }

        // A null choice sends the user to the subscription screen, with the saved circle, or else
        // the first one, set as current.
        val choosenCircle = currentUser?.chooseCirclePremiumOrFreemium(circles)

        if (choosenCircle == null) {
            currentCircle = circles.firstOrNull { it.id == Preferences.currentCircleId } ?: circles.firstOrNull()
            if (currentCircle == null) {
                restartApp(activity ?: return)
                return
            }
            startSubscriptionFragment()
            return
        } else {
            currentCircle = choosenCircle
        }

        // All three permissions are required; if any one is missing, the permissions screen opens.
        if (!PermissionManager.isActivityRecognitionPermissionGranted() || !LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() || !PermissionManager.isNotificationPermissionGranted()) {
            (activity as MainActivity).isMainInitialized = true
            findNavController().navigate(R.id.permissionsScreen)
            return
        }
        try {
            // An owner or admin with any UNASSIGNED member is sent to assign roles first. Errors
            // here, including a null users-states list, are only logged, and navigation continues
            // to the home or login screen.
            val usersStates = currentCircle?.getUsersStates()
            val currentUserState = usersStates!!.firstOrNull { it.userId == currentUser?.id }
            // Owners and admins assign roles to unassigned members first.
            if ((currentUserState?.role == Role.OWNER || currentUserState?.role == Role.ADMIN) && usersStates.filter { it.role == Role.UNASSIGNED }.isNotEmpty()) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.assignMemberRoleFragment)
                return
            }
        } catch (error: Exception) {
            Logger.error("Couldn't go to assign member role fragment, cause: " + error.cause, error)
        }

        val navOptions = NavOptions.Builder()
        // Single-top avoids stacking a second copy when the destination is already on top.
        navOptions.setLaunchSingleTop(true)
        if (!Preferences.hasCurrentUser()) {
            (activity as MainActivity).isMainInitialized = true
            findNavController().navigate(R.id.loginScreen, Bundle(), navOptions.build())
        } else {
            (activity as MainActivity).isMainInitialized = true
            findNavController().navigate(R.id.homeScreen, Bundle(), navOptions.build())
        }
    }

    private fun showNoInternetDialog(block: suspend () -> Unit) {
        // The activity is captured before the delay, so the dialog uses the activity present when
        // it was requested; without an activity nothing is shown.
        val currentActivity = activity ?: return

        launch(Dispatchers.Main) {
            (activity as MainActivity).isMainInitialized = true
            delay(200)
            try {
                DialogManager.show(currentActivity,
                    null,
                    R.string.no_internet_connection,
                    R.string.retry,
                    { retryNoInternetDialog(it, block) },
                    R.string.cancel,
                    { cancelNoInternetDialog(it) }
                )
            } catch (error: Exception) {
                Logger.error(error)
            }
        }
    }

    /**
     * Like the navigation helpers below it, this switches to the main thread and does nothing once
     * the fragment is detached, so it can be called from any dispatcher.
     */
    private fun startTutorialFragment() {
        launch(Dispatchers.Main) {
            if (isAdded) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.onBoardingScreen)
            }
        }
    }

    private fun startLoginFragment() {
        launch(Dispatchers.Main) {
            if (isAdded) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.loginScreen)
            }
        }
    }

    private fun startCreateNewCircleFragment() {
        launch(Dispatchers.Main) {
            if (isAdded) {
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.createOrJoinCircleScreen)
            }
        }
    }

    private fun startSubscriptionFragment() {
        launch(Dispatchers.Main) {
            if (isAdded) {
                (activity as MainActivity).isMainInitialized = true
                // Variation 1 selects the first subscription screen; any other value selects the
                // second.
                if (RemoteConfigManager.subscriptionScreenUiVariationId == 1)
                findNavController().navigate(R.id.subscriptionScreen)
                else findNavController().navigate(R.id.secondSubscriptionScreen)
            }
        }
    }


    /**
     * Shows the subscription-not-linked view. Without non-premium circles the link button is
     * disabled and greyed, since there is no circle to link.
     */
    private fun showAndUpdateActiveSubscriptionNotLinkedView(hasNotPremiumCircle: Boolean) {
        initActiveSubscriptionNotLinkedViewClickedListener()
        _binding.activeSubscriptionView.parentView.show()

        Resources.getDrawableWithTint(R.drawable.shape_black_border_2dp, R.color.white).also {
            _binding.activeSubscriptionView.skipTextView.background = it
        }

        if (!hasNotPremiumCircle) {
            _binding.activeSubscriptionView.linkToCircleTextView.isEnabled = false
            _binding.activeSubscriptionView.linkToCircleTextView.isClickable = false
            _binding.activeSubscriptionView.linkToCircleTextView.setTextColor(Resources.getColor(R.color.gray))
        }
        initializePlayStoreClickable()
    }


    private fun initActiveSubscriptionNotLinkedViewClickedListener() {
        // Skipping closes the app; the flag keeps the view from showing again on this fragment.
        _binding.activeSubscriptionView.skipTextView.setOnClick {
            isClickedSkipTextView = true
            activity?.finishAffinity()
        }
        _binding.activeSubscriptionView.linkToCircleTextView.setOnClick {
            launch { linkNotLinkedPurchase() }
        }
        _binding.activeSubscriptionView.createCircleTextView.setOnClick {
            launch { initializePurchaseAndCircle() }
        }
    }

    /**
     * The manage-subscription string must contain two hidden characters. The span runs from the
     * first up to, but not including, the second: markers at 7 and 12 make characters 7 to 11
     * underlined and clickable, opening subscription management in the Play Store app.
     */
    private fun initializePlayStoreClickable() {
        val text = Resources.getString(R.string.manage_subscription_text)
        // The clickable part is enclosed by two hidden characters.
        val firstIndex = text.indexOf(HIDDEN_CHARACTER)
        val secondIndex = text.indexOf(HIDDEN_CHARACTER, firstIndex + 1)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SubscriptionManager.openManageSubscriptionsScreenInPlayStoreApp(context ?: return)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
            }
        }
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            clickableSpan,
            firstIndex,
            secondIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        _binding.activeSubscriptionView.manageSubscriptionTextView.text = spannableString
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        _binding.activeSubscriptionView.manageSubscriptionTextView.movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Returns true only after showing the unlinked-subscription view. It returns false when the
     * activity is missing, the native store is not initialized, no unlinked purchase exists, skip
     * was tapped, or an error was logged.
     */
    private suspend fun showLinkCircleWithActiveSubscriptionScreenIfNeeded(): Boolean {
        try {
            val mainActivity = activity as MainActivity? ?: return false
            if (!mainActivity.isNativeStoreInitialized) return false
            purchaseNotLinkedWithCircle = SubscriptionManager.getPurchaseNotLinkedWithCircle()
            if (purchaseNotLinkedWithCircle == null || isClickedSkipTextView) {
                return false
            }
            notPremiumCircles = SubscriptionManager.getNotPremiumCircle()
            if (!notPremiumCircles.isNullOrEmpty())
                showAndUpdateActiveSubscriptionNotLinkedView(true)
            else {
                showAndUpdateActiveSubscriptionNotLinkedView(false)
            }
            return true
        } catch (e: Exception) {
            Logger.error(e)
        }
        return false
    }

    /**
     * Offered offline when cached tasks exist: confirm opens the quests screen, and cancel closes
     * every activity of the task.
     */
    private fun showOffLineModeDialog() {
        launch {
            try {
                DialogManager.show(
                    requireContext(),
                    R.string.off_line_mode,
                    R.string.off_line_mode_dialog_message,
                    R.string.go_to_quests,
                    { goToQuestsFromOffline(it) },
                    R.string.cancel,
                    { cancelOffLineDialog(it) }
                )
            } catch (e: Exception) {
                Logger.error(e)
            }

        }
    }

    private fun retryFromDialog(materialDialog: MaterialDialog, block: suspend () -> Unit) {
        materialDialog.dismiss()
        // Runs on the fragment's scope, so block resumes on the main thread;
        // exceptions are logged rather than rethrown, leaving no dialog shown after a
        // failed retry.
        launch {
            try {
                // Each dialog retry counts toward MAX_NUMBER_OF_RETRY before block runs, so
                // showRetryDialog sees the new count if block fails again.
                numberOfRetries += 1
                block()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun cancelRetryDialog(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
        activity?.finishAffinity()
    }

    private fun goToQuestsFromOffline(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
        (activity as MainActivity).isMainInitialized = true
        findNavController().navigate(R.id.questsScreen)
    }

    private fun cancelOffLineDialog(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
        activity?.finishAffinity()
    }

    /**
     * Unlike retryFromDialog, this leaves numberOfRetries unchanged, so the no-internet dialog can
     * be retried any number of times.
     */
    private fun retryNoInternetDialog(materialDialog: MaterialDialog, block: suspend () -> Unit) {
        materialDialog.dismiss()
        launch {
            try {
                block()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private fun cancelNoInternetDialog(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
        // Cancelling the no-internet dialog finishes only this activity, whereas the other cancel
        // paths call finishAffinity.
        activity?.finish()
    }

}
