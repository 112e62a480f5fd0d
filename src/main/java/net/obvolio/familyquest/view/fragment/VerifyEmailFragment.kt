/*
 * Shows whether the signed-in Firebase user's email is verified and lets them resend the
 * verification email. Each resume runs initView, which draws the verified or unverified state,
 * asks Firebase to reload the user, and schedules itself again one second later. This polling loop
 * continues until onPause cancels pollJob. The resend button runs a coroutine under a progress
 * dialog. It refuses a send within 70 seconds of the last one stored for the same email, and
 * records the send time and email in Preferences after a successful send.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager.AppEvent
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentVerifyEmailBinding
import net.obvolio.familyquest.extension.invisible
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

class VerifyEmailFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private lateinit var binding: FragmentVerifyEmailBinding

    /**
     * Holds the pending one-second rerun of initView. Cancelling before each relaunch keeps at
     * most one pending, and clearing it in onPause stops the loop while the screen is not resumed.
     */
    private var pollJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVerifyEmailBinding.inflate(layoutInflater)
        // Pushes the title row down by the status bar height so it sits below the status bar.
        binding.titleParentView.updateLayoutParams<RelativeLayout.LayoutParams> {
            topMargin = StatusBarManager.getStatusBarHeight(requireActivity())
        }
        initListener()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set on every view creation, before any polling starts.
        Preferences.setShouldReloadFirebaseUser(true)
        AppEvent.logVerifyEmailScreenShowed()
    }

    override fun onResume() {
        super.onResume()
        // Starting the poll here, paired with the cancel in onPause, restarts it each time the
        // fragment returns to the foreground.
        initView()
    }

    override fun onPause() {
        pollJob?.cancel()
        pollJob = null
        super.onPause()
    }

    private fun initView() {
        val authUser = FirebaseManager.authFirebase.currentUser

        DisplayUtils.makePartOfTextBold(binding.verifyEmailHintTextView, String.format(Resources.getString(R.string.verify_email_hint_text1), authUser?.email), R.font.titillium_web_bold, R.color.black)
        // A null current user compares as not true, so it gets the unverified layout.
        if (authUser?.isEmailVerified == true) {
            binding.verifyEmailImageView.setImageResource(R.drawable.approve_gave)
            binding.resendEmailButton.invisible()
            binding.verifyEmailHintTextView.invisible()
            binding.notReceivedEmailTextView.text = Resources.getString(R.string.your_email_verified)
            // Polling keeps running after verification, so this event is logged on every
            // one-second pass, not once.
            AppEvent.logEmailVerifiedSuccessfully()
        } else {
            binding.verifyEmailImageView.setImageResource(R.drawable.approve_reqiured)
            binding.resendEmailButton.show()
            binding.verifyEmailHintTextView.show()
            DisplayUtils.makePartOfTextBold(binding.notReceivedEmailTextView, Resources.getString(R.string.did_not_receive_email), R.font.titillium_web_bold, R.color.black)
        }
        // Firebase's reload completes asynchronously and is not awaited, so the refreshed
        // verification flag is only read by the next pass.
        authUser?.reload()
        // Poll the user's verification state every second
        pollJob?.cancel()
        pollJob = lifecycleScope.launch {
            delay(1000)
            initView()
        }
    }

    private fun initListener() {
        binding.backImageView.setOnClick { activity?.onBackPressed() }
        binding.resendEmailButton.setOnClick {
            lifecycleScope.launch {
                try {
                    // The progress dialog is already up during the cooldown check, so each early
                    // return relies on the finally block to hide it.
                    DialogManager.showProgress(requireContext(), R.string.sending)

                    AppEvent.logVerifyEmailResendEmailButtonClicked()
                    //region if last request was sent less than 70 seconds ago
                    val currentDate = TimelineManager.getDate() ?: return@launch
                    val lastVerificationEmailInfo = Preferences.getLastRequestVerificationEmailInfo()
                    // The cooldown applies only when the stored email matches the current user's
                    // email, so a different account can send at once.
                    if (lastVerificationEmailInfo != null && lastVerificationEmailInfo.second == FirebaseManager.authFirebase.currentUser?.email) {
                        // For example, with the last send stored 45 seconds before now, 45 < 70
                        // shows the wait toast and returns. At 75 seconds the check passes and the
                        // send proceeds.
                        if (DateUtils.getDateDiff(lastVerificationEmailInfo.first, currentDate, TimeUnit.SECONDS) < 70) {
                            DialogManager.hideProgress()
                            Toast.makeText(requireContext(), String.format(Resources.getString(R.string.can_not_send_new_verification_email), FirebaseManager.authFirebase.currentUser?.email), Toast.LENGTH_LONG).show()
                            return@launch
                        }
                    }
                    //endregion

                    val activity = context ?: return@launch
                    DialogManager.showProgress(activity, R.string.sending)
                    FirebaseManager.sendVerificationEmail()
                    Toast.makeText(app, String.format(Resources.getString(R.string.verify_email_hint_text1), FirebaseManager.authFirebase.currentUser?.email), Toast.LENGTH_LONG).show()
                    // Reached only when the send and toast returned without throwing, so a failed
                    // send does not start a cooldown.
                    Preferences.setLastRequestVerificationEmailInfo(currentDate, FirebaseManager.authFirebase.currentUser?.email!!)
                } catch (ex: Exception) {
                    // Any failure in the block is logged and reported with a generic error dialog,
                    // but only if the fragment still has a context.
                    CrashlyticsManager.logException(ex)
                    Logger.error(ex)
                    val activity = context ?: return@launch
                    DialogManager.show(activity, R.string.general_error_message)
                } finally {
                    // Runs on every exit, including the early returns and the catch, so the
                    // progress dialog never stays up.
                    DialogManager.hideProgress()
                }
            }

        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
