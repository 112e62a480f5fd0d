/*
 * Shows a waiting screen while a parent's consent is pending, polls the consent state and moves
 * the user on once it is granted. The binding is inflated once per fragment instance and its root
 * is reused whenever the view is recreated. onViewCreated records the navigation back stack depth,
 * which decides whether the reset link is shown and what Back does. Thirty seconds after that, a
 * timer starts calling updateConsentState every 15 seconds, and onResume calls it as well.
 * Preferences.parentalConsentInformation is a pair: its first element is shown in the hint text
 * and passed to createConsent, and its second is passed to getConsentState.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.ParentalConsentManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentWaitingParentApprovalBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager

class WaitingParentApprovalFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private var counterForRefreshConsentState: CountDownTimer? = null
    /**
     * Set in onViewCreated from the nav host's child fragment manager; it is null if the nav host
     * is not found.
     */
    private var backStackEntryCount: Int? = null
    private val job = Job()
    /**
     * Kept across view recreations so that onCreateView can hand back the same view hierarchy.
     */
    internal  var _binding : FragmentWaitingParentApprovalBinding? = null


    /**
     * Main plus job, so coroutines started from onTick and updateConsentState run on the main
     * thread and may touch views and navigation.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are set up and listeners attached only on the first inflation, because the same
        // binding is reused later.
        if (_binding == null)
        {
            _binding = FragmentWaitingParentApprovalBinding.inflate(layoutInflater)
            initView()
            initListener()

            return _binding?.root

        }

        // Reuse the already inflated view: detach it from its previous parent first
        val view = _binding!!.root
        // A view may have only one parent, and adding a view that is still attached throws
        // IllegalStateException, so it is detached before being returned.
        if (view.parent != null && view.parent is ViewGroup) {
            val parent = view.parent as ViewGroup
            parent.removeView(view)
        }
        (view.parent as? ViewGroup)?.endViewTransition(view)

        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseAppEventsManager.AppEvent.logApprovalPendingScreenShowed()
        backStackEntryCount =
            (activity?.supportFragmentManager?.findFragmentById(R.id.nav_host_container) as NavHostFragment?)?.childFragmentManager?.backStackEntryCount
        // With a count of 1 the reset link is shown and Back closes the app; with a count of 2 or
        // more the link is hidden and Back is left to the caller.
        if (backStackEntryCount!=null && backStackEntryCount!! >= 2) {
            _binding!!.resetProgressTextView.hide()
        } else {
            _binding!!.resetProgressTextView.show()
        }
        // Polling starts 30 * 1000 = 30000 ms later, and only if the lifecycle has not reached
        // DESTROYED by then.
        Do.onMain(Runnable {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                initCounterForRefreshDataInBottomSheet()
            }
        },30*1000)


    }
    private fun initListener() {

        // Does nothing when no consent information is stored, and the progress dialog is hidden in
        // finally whether sending works or fails.
        _binding!!.resendEmailButton.setOnClick {
            val parentalConsentInformation = Preferences.parentalConsentInformation ?: return@setOnClick
            lifecycleScope.launch {
                try {
                    DialogManager.showProgress(requireContext(), R.string.sending)
                    ParentalConsentManager.createConsent(parentalConsentInformation.first)
                    Toast.makeText(requireContext(),
                        R.string.reset_password_email_send_text,Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Logger.error(e)
                    context?.run {
                        DialogManager.show(this, R.string.general_error_message)
                    }
                } finally {
                    DialogManager.hideProgress()
                }
            }
        }

    }

    /**
     * Returns early when there is no activity or no consent information, and in that case the
     * screen-height margins below are skipped too.
     */
    private fun initView() {
        val context = activity ?: return
        val height = DisplayUtils.getRealScreenSize(context).height
        val parentalConsentInformation = Preferences.parentalConsentInformation
            ?: return
        DisplayUtils.makePartOfTextBold(
            _binding!!.emailSentTextView, String.format(Resources.getString(R.string.email_sent_hint_text), parentalConsentInformation.first),
            R.font.titillium_web_semi_bold,
            R.color.gray_dark1
        )
        // Tapping this text clears the stored consent and age and goes back to the age screen, so
        // the flow starts again.
        DisplayUtils.makePartOfTextBold(
            _binding!!.resetProgressTextView, _binding!!.resetProgressTextView.text.toString(), R.font.titillium_web_semi_bold,
            R.color.colorPrimary,{
                Preferences.parentalConsentInformation = null
                Preferences.setUserAge(null)
                findNavController().navigate(R.id.userAgeFragment)
            },true
        )
        DisplayUtils.makePartOfTextBold(
            _binding!!.resendEmailTextView, _binding!!.resendEmailTextView.text.toString(), R.font.titillium_web_semi_bold,
            R.color.colorPrimary
        )
        // Sizes scale with the real screen height; for 2000 px the title gets margins of 70, the
        // image is 500 wide with margins of 110 and 80, and the hint's top margin is 140.
        var layoutParams = _binding!!.titleTextView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = (height * 0.035).toInt()
        layoutParams.topMargin = (height * 0.035).toInt()
        _binding!!.titleTextView.layoutParams = layoutParams
        layoutParams = _binding!!.waitingApprovalImageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = (height * 0.25).toInt()
        layoutParams.topMargin = (height * 0.055).toInt()
        layoutParams.bottomMargin = (height * 0.04).toInt()
        _binding!!.waitingApprovalImageView.layoutParams = layoutParams
        layoutParams =
            _binding!!.approvalTakeTimeHintTextView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = (height * 0.07).toInt()
        _binding!!.approvalTakeTimeHintTextView.layoutParams = layoutParams
    }

    /**
     * Returning false lets the caller handle Back; with a shallow stack the whole task affinity is
     * finished and true reports that Back was handled.
     */
    override fun onBackPressed(): Boolean {
        if (backStackEntryCount != null && backStackEntryCount!! >= 2) {
            return false
        }
        activity?.finishAffinity()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Checks right away on each return to the screen instead of waiting for the next timer
        // tick.
        updateConsentState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the polling timer, which would otherwise keep ticking after the fragment is gone.
        counterForRefreshConsentState?.cancel()
    }

    private fun initCounterForRefreshDataInBottomSheet() {

        // Practically endless timer polling the consent state every 15 seconds
        counterForRefreshConsentState?.cancel()
        // Any earlier timer is cancelled first, so only one is running; with a Long.MAX_VALUE
        // duration, onFinish is effectively never reached.
        counterForRefreshConsentState = object : CountDownTimer(Long.MAX_VALUE, 15000) {
            override fun onTick(millisUntilFinished: Long) {
               launch {
                    try {
                        updateConsentState()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

            override fun onFinish() {

            }
        }
        counterForRefreshConsentState?.start()
        Logger.debug("Counter for refresh data in bottom started")

    }

    /**
     * Does nothing unless the app is in the foreground, the fragment is visible and consent
     * information is stored; the network check runs in a coroutine on this fragment's scope.
     */
    fun updateConsentState(){
        if (app.isForegrounded) {
            try {
                if (!isVisible) {
                    return
                }
                val parentalConsentInformation = Preferences.parentalConsentInformation
                if (parentalConsentInformation == null) {
                    return
                }

                launch {
                    try {

                        val consent = ParentalConsentManager.getConsentState(parentalConsentInformation.second)
                        // Once consent is granted, the user config is updated and exactly one
                        // route is taken, in this order: profile setup, join with invitation,
                        // home, or create/join circle.
                        if (consent) {
                            UserManager.updateUserConfig(
                                gotParentApproval = true
                            )
                            // Profile setup is chosen only when the full name contains the
                            // R.string.user text, a phone number is linked and no user name has
                            // been set.
                            if (currentUser?.fullName?.contains(Resources.getString(R.string.user)) == true && FirebaseManager.isLinkedOrSignedInWithPhoneNumber() && !Preferences.isSetUserName()) {
                                findNavController().navigate(R.id.onBoardingUserProfileFragment)
                                return@launch
                            }

                            if (Preferences.invitationCode != null) {
                                findNavController().navigate(R.id.joinCircleFragment)
                                return@launch
                            }
                            if (Preferences.hasCurrentCircle()) {
                                findNavController().navigate(R.id.homeScreen)
                                return@launch
                            }
                            findNavController().navigate(R.id.createOrJoinCircleScreen)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    } finally {
                        // Runs on every outcome, including a refused consent or an error, so the
                        // progress overlay does not stay on screen.
                        _binding!!.frameLayoutProgress.hide()
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
