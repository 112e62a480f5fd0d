/*
 * Shows an invitation code for one circle and lets the user share it as a dynamic link.
 * onViewCreated lays out the toolbar, back and skip controls from the navigation arguments and
 * resolves the circle id. It then launches a main-thread coroutine that loads the circle,
 * generates and displays the code, configures the views and attaches listeners, in that order. The
 * share listener reuses the stored code, builds a dynamic link through createDynamicLink and hands
 * it to ShareManager. The binding, circle and code are fields shared by all these steps, and the
 * binding is kept across view recreations.
 */
package net.obvolio.familyquest.view.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.getCurrentCircle
import net.obvolio.familyquest.app.data.database.entity.Circle
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.InvitationManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.ShareManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentInviteMemberBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.DynamicLinkService
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

/**
 * Acting as its own CoroutineScope lets every launch here use the Main dispatcher plus the
 * fragment's job.
 */
class InviteMemberFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    // Variables
    private var circle: Circle? = null
    private lateinit var circleId: String
    /**
     * Assigned by createCode; the share listener checks isInitialized because generation can fail
     * before the assignment.
     */
    private lateinit var code: String
    /**
     * Stays null when there are no arguments; onBackPressed treats only true as coming from circle
     * creation.
     */
    private var isOpenedFromCreateCircle: Boolean? = null

    // Constants
    companion object {
        const val KEY_OPENED_FROM_CREATE_CIRCLE_FRAGMENT = "openedFromCreateCircleFragment"

        fun start(currentFragment: BaseFragment, circle: Circle? = null) {
            // Uses the given circle's id, else the current circle's id; either can be null and is
            // still put into the bundle.
            val circleId = if (circle?.id != null) circle.id else getCurrentCircle()?.id
            // start always passes a bundle, so a fragment opened this way never takes the
            // arguments == null branch in onViewCreated.
            currentFragment.findNavController().navigate(R.id.inviteMemberScreen, bundleOf("circleId" to circleId))
        }
    }

    // Binding
    lateinit var _binding: FragmentInviteMemberBinding

    // Coroutine code
    private val job = Job()
    /**
     * Because of Main, coroutines launched here may touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    // Override Fragment methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding outlives the view, so a later onCreateView returns the same root instead of
        // inflating again.
        if (!::_binding.isInitialized) {
            _binding = FragmentInviteMemberBinding.inflate(layoutInflater)
        } else {
            // Detach the reused root view from its previous parent
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            FirebaseAppEventsManager.AppEvent.logInviteMembersScreenShowed()
            // getBoolean returns false when the key is missing, so a bundle from start() yields
            // false here, not null.
            isOpenedFromCreateCircle = arguments?.getBoolean("openedFromCreateCircleScreen")

            if (arguments == null) {
                _binding.backButton.show()
                _binding.skipParentView.hide()
                _binding.addMatesToolbar.layoutParams = (_binding.addMatesToolbar.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
                }
            } else if (isOpenedFromCreateCircle!!) {
                _binding.backButton.hide()
                _binding.skipParentView.show()
                _binding.addMatesToolbar.layoutParams = (_binding.addMatesToolbar.layoutParams as RelativeLayout.LayoutParams).apply {
                    // Coming from circle creation, the toolbar uses a fixed 40dp top margin
                    // instead of the status bar height.
                    topMargin = 40.dpToPixels().toInt()
                }
            } else {
                _binding.addMatesToolbar.layoutParams = (_binding.addMatesToolbar.layoutParams as RelativeLayout.LayoutParams).apply {
                    topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
                }
                _binding.backButton.show()
                _binding.skipParentView.hide()
            }

            circle = null
            // Falls back from the argument to the current circle; if both are null, the method
            // returns without a message.
            circleId = arguments?.getString("circleId") ?: getCurrentCircle()?.id ?: return

            if (circleId == null) {
                activity?.let { Toast.makeText(it, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show() }
                requireActivity().onBackPressed()
                return
            }
            launch {
                // If no circle is found, the code, views and listeners are never set up, so the
                // share button stays without a click handler.
                circle = CircleManager.getCircle(circleId) ?: run {
                    activity?.let { Toast.makeText(it, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show() }
                    return@launch
                }
                // Listeners are attached only after a code attempt, so share normally reuses this
                // code.
                createCode()
                initializeViews()
                initializeListeners()
            }
        } catch (e: Exception) {
            Logger.error("Couldn't initialize invite member fragment, cause: ${e.cause}", e)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            StatusBarManager.resetStatusBar(it)
            StatusBarManager.changeStatusBarColor(it, R.color.transparent)
            StatusBarManager.setStatusBarGrayIconWithOverlay(it)
        }
    }

    /**
     * Returning true consumes back and goes home; false leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        return if (isOpenedFromCreateCircle == true) {
            findNavController().navigate(R.id.homeScreen)
            true
        } else {
            false
        }
    }

    // Initialization methods
    private fun initializeViews() {
        // Views
        _binding.skipParentView.setClipToOutline(true)
        _binding.shareButton.apply {
            setButtonText(R.string.share)
            setButtonIcon(R.drawable.share)
            setActive()
        }

        // Labels
        _binding.codeValidityTextView.text = String.format(
            Resources.getString(R.string.invite_code_validity), 7.localizeNumberFromEnglishToArabic()
        )
    }

    private fun initializeListeners() {
        // Listeners
        _binding.shareButton.setOnClick {
            launch {
                try {
                    // Without a loaded circle there is nothing to invite to, so the click does
                    // nothing.
                    circle ?: return@launch

                    FirebaseAppEventsManager.AppEvent.logShareInvitationCodeButtonClicked()

                    // Generates a code here only when createCode failed before assigning one.
                    if (!::code.isInitialized) {
                        code = CircleManager.generateInvitationCode(circle!!)
                    }

                    // A null result means offline, no context or a failed build; createDynamicLink
                    // has already shown any dialog.
                    val deepLink = createDynamicLink() ?: return@launch
                    ShareManager.share(deepLink.toString(), this@InviteMemberFragment.context ?: return@launch)
                } catch (e: Exception) {
                    Logger.error("Error when trying to send invitation code -> ", e)
                    activity?.let { Toast.makeText(it, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show() }
                }
            }
        }

        // Skip goes straight home only when activity recognition, both location levels and
        // notifications are granted; otherwise it opens the permissions screen.
        _binding.skipParentView.setOnClick {
            FirebaseAppEventsManager.AppEvent.logOnboardingInviteSkipped()
            if (
                PermissionManager.isActivityRecognitionPermissionGranted()
                && LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
                && PermissionManager.isNotificationPermissionGranted()
            ) {
                findNavController().navigate(R.id.homeScreen)
            } else {
                findNavController().navigate(R.id.permissionsScreen)
            }
        }

        // Goes through the activity's back handling, which can reach onBackPressed above.
        _binding.backButton.setOnClick {
            try {
                requireActivity().onBackPressed()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    // Helper methods
    private suspend fun createDynamicLink(): Uri? {
        return try {
            // The no-internet dialog call returns true when offline, which cancels link creation.
            if (DialogManager.showNoInternetConnection(context ?: return null)) {
                return null
            }

            // The progress dialog is hidden on both the success path through also and the failure
            // path in catch.
            DialogManager.showProgress(context ?: return null, R.string.creating_invite_code)
            // Needs code to be initialized, which the share listener ensures before calling.
            val deepLink = InvitationManager.buildInviteCodeDeepLink(code)
            val socialMediaMetaData = DynamicLinkService.SocialMediaMetaData(
                resources.getString(R.string.dynamic_social_media_title),
                resources.getString(R.string.dynamic_social_media_description),
                Uri.parse(resources.getString(R.string.dynamic_social_media_image_uri))
            )
            DynamicLinkService.buildInviteCodeDynamicLink(deepLink, socialMediaMetaData).also {
                DialogManager.hideProgress()
            }
        } catch (exception: Exception) {
            Logger.error(exception.localizedMessage)
            DialogManager.hideProgress()
            // Shows a generic error dialog with a close button before returning null.
            DialogManager.show(context ?: return null, null, R.string.general_error_message, R.string.close)
            null
        }
    }

    private suspend fun createCode() {
        try {
            // The finally block still runs after this early return, so the button is re-enabled.
            if (circle == null) {
                return
            }

            // The button is disabled while a code is generated so a partial state cannot be
            // shared.
            _binding.shareButton.setInactive()
            _binding.codeProgressView.show()
            code = CircleManager.generateInvitationCode(circle!!)
            val dashString = Resources.getString(R.string.dash)
            // Code ABCD1234 becomes ABCD, a space, the dash string, a space, then 1234; a code
            // shorter than four characters throws, and the error is only logged.
            val inviteCodeStringBuilder =
                StringBuilder(code.substring(0, 4)).append(" ").append(dashString)
                    .append(" ").append(code.substring(4))
            _binding.codeTextView.text = inviteCodeStringBuilder.toString()
        } catch (exception: Exception) {
            Logger.error(exception)
        } finally {
            // Runs on success, failure and early return alike, restoring the progress view and
            // button.
            _binding.codeProgressView.hide()
            _binding.shareButton.setActive()
        }
    }
}
