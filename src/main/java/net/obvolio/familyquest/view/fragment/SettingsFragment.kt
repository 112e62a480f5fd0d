/*
 * Shows the settings screen: a header avatar, the app version, an email-verification hint, and
 * rows that open the account, family, app settings, subscription and help screens or start
 * sign-out. The binding is created once and its root view is reused on later onCreateView calls.
 * Because of that, text and click listeners are set up only on the first successful onViewCreated,
 * guarded by isInitialized, while the avatar is refreshed every time. Click handlers and the
 * sign-out flow launch coroutines in the fragment's own main-dispatcher scope, whereas onResume
 * uses lifecycleScope to reload the Firebase user and toggle the verification hint.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.PicturesManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.manager.SignInStateManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FragmentSettingsBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.toStackTrance
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

class SettingsFragment : BaseFragment(),CoroutineScope {
    /**
     * Built on each access from the main dispatcher plus job, so every plain launch in this class
     * runs on the main thread as a child of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job = Job()
    /**
     * Set only after both setup calls finish without throwing; if either throws, both run again on
     * the next onViewCreated.
     */
    private var isInitialized = false
    lateinit var _binding: FragmentSettingsBinding

    companion object {
        /**
         * Overwritten with this fragment's tag on every onCreateView, so it holds the tag from the
         * most recent view creation.
         */
        var settingsFragmentTag: String? = "-1"
        var KEY_CIRCLE_ID: String? = "circleId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        settingsFragmentTag = this.tag
        // Runs on every onCreateView call; a null tag adds nothing.
        this.tag?.let { MainActivity.parentFragmentsTags.add(it) }
        // The binding outlives the view, so only the first call inflates; later calls return the
        // same root with its existing state and listeners.
        return if (!::_binding.isInitialized) {
            _binding = FragmentSettingsBinding.inflate(layoutInflater)
            _binding.root
        } else {
            // Reuse the existing view after detaching it from its previous parent
            _binding.root.also { (_binding.root.parent as? ViewGroup)?.removeView(it) }
                .also { (_binding.root.parent as? ViewGroup)?.endViewTransition(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logSettingsScreenShowed()
        // Skipped once setup succeeds because the reused binding already carries the version text
        // and listeners.
        if (!isInitialized) {
            try {
                initializeViews()
                initializeClickListeners()
                isInitialized = true
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
        launch {
            try {
                // Border is 3 dp converted to pixels when the current user has a non-blank
                // picture, else 0; a null or whitespace-only picture gives no border.
                _binding.settingsHeaderImageView.setBorderWidth(if (!getCurrentUser()?.picture.isNullOrBlank()) 3.dpToPixels().toInt() else 0)
                _binding.settingsHeaderImageView.setImageBitmap(PicturesManager.getUserAvatar(getCurrentCircle(), getCurrentUser(), false))
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            try {
                // The reload runs only when the preference asks for it and the cached user is
                // still unverified, so already verified users cause no reload.
                if (Preferences.shouldReloadFirebaseUser() && !FirebaseManager.isEmailVerified()) {
                    FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()
                    // Checked again after the reload, so the success event is logged only when the
                    // refreshed user now reports a verified email.
                    if (FirebaseManager.isEmailVerified())
                        FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
                }
            } catch (_: Exception) {
                // A failed reload ends the coroutine here, leaving the verification hint at its
                // previous visibility.
                return@launch
            }
            try {
                // Any exception here is swallowed, so the hint simply keeps its last visibility.
                if (FirebaseManager.isEmailVerified()) _binding.verifyAccountTextView.hide()
                else _binding.verifyAccountTextView.show()
            } catch (_: Exception) {
            }
        }
    }

    private fun initializeViews() {
        // Fills the R.string.version template with app.version.
        _binding.versionTextView.text = String.format(Resources.getString(R.string.version), app.version)
    }

    private fun initializeClickListeners() {
        _binding.accountParentView.setOnClickListener {
            launch {
                FirebaseAppEventsManager.AppEvent.logAccountSettingsButtonClicked()
                findNavController().navigate(R.id.userAccountFragment)
            }
        }
        // Delegates to the account row so that tapping the avatar logs the same event and opens
        // the same screen.
        _binding.settingsHeaderImageView.setOnClickListener { _binding.accountParentView.performClick() }
        _binding.familyParentView.setOnClickListener { findNavController().navigate(R.id.familyScreen) }
        _binding.appSettingsParentView.setOnClickListener { findNavController().navigate(R.id.appSettingsScreen) }
        _binding.subscriptionParentView.setOnClickListener {
            FirebaseAppEventsManager.AppEvent.logUpgradeToPremiumButtonClicked()
            // Remote config picks the screen: variation 1 opens subscriptionScreen, and any other
            // value, such as 2, opens secondSubscriptionScreen.
            if (RemoteConfigManager.subscriptionScreenUiVariationId == 1)
                findNavController().navigate(R.id.subscriptionScreen)
            else findNavController().navigate(R.id.secondSubscriptionScreen)
        }
        _binding.helpParentView.setOnClickListener {
            FirebaseAppEventsManager.AppEvent.logHelpButtonClicked()
            findNavController().navigate(R.id.helpScreen)
        }
        _binding.signOutParentView.setOnClickListener {
            showSignOutDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("DDDDD","Settings fragment destroyed")
    }

    private fun showSignOutDialog() {
        try {
            val signinDialogBuilder =
                DialogManager.createBasicDialog(requireContext(),
                                                R.string.are_you_sure,
                                                R.string.log_out_dialog_message,
                                                R.string.sign_out,
                                                R.string.stay,
                                                R.color.dialog_background,
                                                {
                                                    // Runs in this fragment's main-dispatcher scope in a
                                                    // fixed order: log the event, show progress, sign
                                                    // out with a voluntary cause, then restart the app.
                                                    launch {
                                                        try {
                                                            try {
                                                                FirebaseAppEventsManager.AppEvent.logLogOutButtonClicked()
                                                                DialogManager.showProgress(requireContext(), R.string.sign_out)
                                                                UserManager.signOutCurrentUser(signoutCause = SignInStateManager.SignOutCause.VOLUNTARY)
                                                                app.restartApp()
                                                            } catch (e: Exception) {
                                                                Logger.error(e)
                                                                // The error dialog is shown only while the fragment
                                                                // still has a context.
                                                                launch {
                                                                    context?.let {
                                                                        DialogManager.show(it, R.string.general_error_message, R.string.close)
                                                                    }
                                                                }
                                                            }
                                                        } finally {
                                                            // Progress is hidden whether sign-out succeeded or
                                                            // failed.
                                                            launch {
                                                                DialogManager.hideProgress()
                                                            }
                                                        }
                                                    }
                                                },
                                                {})

            signinDialogBuilder.show()
        } catch (e: Exception) {
            // Failures while building or showing the dialog, such as requireContext throwing after
            // detachment, are logged with the cause and stack trace instead of propagating.
            Logger.error("Couldn't show logout dialog, cause: ${e.cause}, details: ${e.toStackTrance()} // full error:", e)
        }
    }
}
