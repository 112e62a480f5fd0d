/*
 * Verifies a phone number through Firebase phone authentication, then signs the user in and sends
 * them to the right next screen. On view creation it reads the number and country code from the
 * arguments, registers the verification callbacks, starts verification and starts a 30-second
 * timer that unlocks the resend link. A six-character code enables the continue button, which
 * combines the code with the verification id from onCodeSent into a credential. Both that manual
 * path and Firebase's automatic completion go through signInPhoneWithPhoneAuthCredential. That
 * method is guarded by a shared flag, so the two paths do not overlap.
 */
package net.obvolio.familyquest.view.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.ApiError
import net.obvolio.familyquest.api.core.ApiErrorOrigin
import net.obvolio.familyquest.api.manager.NotificationsManager
import net.obvolio.familyquest.api.manager.StickyNotificationManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentPhoneNumberVerificationBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.listener.KeyboardListener
import net.obvolio.familyquest.view.manager.DialogManager

class PhoneNumberVerificationFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {
    private val job = Job()
    /**
     * Every launch in this fragment runs on the main thread, and cancelling job in onDestroy
     * cancels any coroutine still running.
     */
    override val coroutineContext = Dispatchers.Main + job
    private lateinit var _binding: FragmentPhoneNumberVerificationBinding
    /**
     * Set only by onCodeSent, and the continue button refuses to sign in while this is null or
     * empty.
     */
    private var verificationId: String? = null
    /**
     * Also comes from onCodeSent; until it arrives, tapping resend only shows a toast.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    private var verifyPhoneNumberCounter: CountDownTimer? = null
    /**
     * Set to true when the continue button begins sign-in and back to false on any sign-in error,
     * so a second tap or an automatic completion is ignored while an attempt is in progress.
     */
    private var isSignInOrLinkWithPhoneNumberStarted: Boolean = false

    private lateinit var phoneNumber: String
    private lateinit var phoneCode: String
    private lateinit var callbacks: OnVerificationStateChangedCallbacks

    companion object {
        private const val KEY_PHONE_NUMBER: String = "phoneNumber"
        private const val KEY_SELECTED_COUNTRY_CODE: String = "phoneCode"
        /**
         * Seconds passed to Firebase as the verification timeout.
         */
        private const val TIME_OUT_VERIFY_PHONE_NUMBER_DURATION: Long = 30
        /**
         * 30 * 1000 = 30000 ms is used as both the total time and the tick interval, so the timer
         * only matters for its onFinish after 30 seconds.
         */
        private const val VERIFY_PHONE_NUMBER_COUNTER_INTERVAL: Long = 30 * 1000
        private const val PLUS: String = "+"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The binding survives view recreation. A reused root is detached from its old parent
        // first, because a view that still has a parent cannot be attached to a new one.
        return if (!::_binding.isInitialized) {
            _binding = FragmentPhoneNumberVerificationBinding.inflate(layoutInflater)
            _binding.root


        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            _binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            // Pan mode moves the window instead of resizing the layout when the keyboard opens.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        arguments?.getString(KEY_PHONE_NUMBER)?.let { phoneNumber = it }
        arguments?.getString(KEY_SELECTED_COUNTRY_CODE)?.let { phoneCode = it }
        initializeUI()
        initializeListener()
        // Must run after initializeListener, which assigns callbacks. For example, code "1" and
        // number "5551234" are sent as "+15551234".
        startPhoneNumberVerification(PLUS + phoneCode + phoneNumber)
    }

    private fun initializeUI() {
        setButtonContinueClickableOrNot(false)
        _binding.titleScreenTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // The displayed form puts a space between code and number, unlike the string sent to
        // Firebase.
        val fullPhoneNumber = "${PLUS}$phoneCode $phoneNumber"
        _binding.hint1TextView.text =
            String.format(Resources.getString(R.string.tv_description_verification_code), fullPhoneNumber)
        // Resend stays locked until the first counter finishes.
        _binding.resendTextView.isEnabled = false
        _binding.resendTextView.isClickable = false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
        // Stops the pending timer so its onFinish does not touch the views after destruction.
        verifyPhoneNumberCounter?.cancel()
    }

    private fun initializeListener() {
        onResendCodeLinearLayoutClickedListener()
        onContinueVerifyTextViewClickedListener()
        onVerificationStateChangedListener()
        addInviteCodePhoneTextChangedListener()
        (activity as? MainActivity)?.setOnKeyboardStateChangedListener(object : KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                _binding.verifyPhoneImageView.hide()
            }

            override fun onKeyboardHidden() {
                _binding.verifyPhoneImageView.show()
            }
        })
    }

    private fun setButtonContinueClickableOrNot(isValidate: Boolean) {
        if (!isValidate) {
            _binding.continueButton.setInactive()
        } else {
            _binding.continueButton.setActive()
        }
    }

    private fun onResendCodeLinearLayoutClickedListener() {
        _binding.resendTextView.setOnClick {
            // The resend uses the token from the last onCodeSent. resendVerificationCode may still
            // send nothing if no app can open a web page.
            resendToken?.apply {
                resendVerificationCode(phoneNumber = PLUS + phoneCode + this@PhoneNumberVerificationFragment.phoneNumber, resendToken!!)
                Toast.makeText(app, "Code is Resended  ", Toast.LENGTH_LONG).show()
            } ?: run {
                Toast.makeText(app, "Resend token null", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun addInviteCodePhoneTextChangedListener() {
        _binding.inviteCodePhoneView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Only exactly six characters enable continue; five or seven disable it. Spaces
                // count here, although the continue handler trims them.
                if (editable.toString().length == 6) {
                    setButtonContinueClickableOrNot(true)
                } else {
                    setButtonContinueClickableOrNot(false)
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int, count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, start: Int,
                before: Int, count: Int,
            ) {
            }
        })
    }

    private fun onContinueVerifyTextViewClickedListener() {
        _binding.continueButton.setOnClick {
            // The click is dropped if the fragment is detached or has no context.
            val activity = this@PhoneNumberVerificationFragment.activity ?: return@setOnClick
            ViewUtils.hideKeyBoardFromView(activity)
            val context = context ?: return@setOnClick

            // The sign-in proceeds only when the connection check returns false.
            if (!DialogManager.showNoInternetConnection(context)) {
                if (!isSignInOrLinkWithPhoneNumberStarted) {
                    if (verificationId.isNullOrEmpty()) {
                        DialogManager.show(context, R.string.error_verification_phone_id_null, R.string.close)
                        Logger.error(NullPointerException("Verification id was not received"))
                    } else {
                        // Raised before the sign-in starts, so further taps do nothing until an
                        // error resets it.
                        isSignInOrLinkWithPhoneNumberStarted = true

                        verifyPhoneNumberWithCode(verificationId!!, _binding.inviteCodePhoneView.text.toString().trim())
                    }
                }
            }
        }
    }

    private fun onVerificationStateChangedListener() {
        callbacks = object : OnVerificationStateChangedCallbacks() {
            // Firebase can finish verification without the typed code. That result takes the same
            // sign-in path unless a manual sign-in has already started.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                val context = context ?: return
                if (!DialogManager.showNoInternetConnection(context)) {
                    if (!isSignInOrLinkWithPhoneNumberStarted) {
                        signInPhoneWithPhoneAuthCredential(phoneAuthCredential)
                    }
                }
            }

            override fun onVerificationFailed(firebaseException: FirebaseException) {

                // Only these two failure types show their own message. Any other
                // FirebaseException is logged and shown as a general error.
                if (firebaseException is FirebaseAuthInvalidCredentialsException ||
                    firebaseException is FirebaseTooManyRequestsException
                ) {

                    Toast.makeText(app, firebaseException.message, Toast.LENGTH_LONG).show()
                    Logger.error(firebaseException)

                } else {
                    Logger.error(firebaseException)
                    val context = context ?: return
                    DialogManager.show(context, R.string.general_error_message)
                }
            }

            // Stores the values that continue and resend read later; unlocking the resend link is
            // left to the counter.
            override fun onCodeSent(verificationId: String, forceResendingToken: ForceResendingToken) {
                this@PhoneNumberVerificationFragment.verificationId = verificationId
                this@PhoneNumberVerificationFragment.resendToken = forceResendingToken

            }
        }
    }

    private fun startPhoneNumberVerification(phoneNumber: String) {
        try {

            // Nothing is started without a hosting activity, which Firebase needs for the
            // verification flow.
            val activity = activity ?: return

            val options = PhoneAuthOptions.newBuilder(FirebaseManager.authFirebase)
                .setPhoneNumber(phoneNumber)
                .setTimeout(TIME_OUT_VERIFY_PHONE_NUMBER_DURATION, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(callbacks)
                .build()
            PhoneAuthProvider.verifyPhoneNumber(options)

            // The counter starts only if verifyPhoneNumber returned without throwing; otherwise
            // resend stays locked.
            startCounter()
        } catch (e: ActivityNotFoundException) {
            val context = context ?: return
            DialogManager.show(context, R.string.there_is_no_web_browser_hint_text)
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            val context = context ?: return
            DialogManager.show(context, R.string.general_error_message)
        }
    }

    private fun resendVerificationCode(phoneNumber: String, token: ForceResendingToken) {
        try {

            // If no app can open a web page, a dialog is shown and no code is requested.
            if (!canOpenWebPage()) return

            val activity = activity ?: return

            val options = PhoneAuthOptions.newBuilder(FirebaseManager.authFirebase)
                .setPhoneNumber(phoneNumber)
                .setTimeout(TIME_OUT_VERIFY_PHONE_NUMBER_DURATION, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(callbacks)
                .setForceResendingToken(token)
                .build()

            PhoneAuthProvider.verifyPhoneNumber(options)

            // Restarts the 30-second lock and greys the resend link until the new counter
            // finishes.
            startCounter()
            _binding.resendTextView.isEnabled = false
            _binding.resendTextView.isClickable = false
            setResendTextViewEnableDisable()
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            val context = context ?: return
            DialogManager.show(context, R.string.general_error_message)
        }
    }

    /**
     * Each call replaces the stored timer reference with a new one-shot timer.
     */
    private fun startCounter() {
        verifyPhoneNumberCounter = object :
            CountDownTimer(VERIFY_PHONE_NUMBER_COUNTER_INTERVAL, VERIFY_PHONE_NUMBER_COUNTER_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // The binding is reached from a timer callback, so any exception here is only
                // logged.
                try {
                    _binding.resendTextView?.apply {
                        isEnabled = true
                        isClickable = true
                        setResendTextViewEnableDisable()
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }.start()
    }

    /**
     * The colour follows isClickable, so callers must change clickability before calling this, as
     * both callers do.
     */
    private fun setResendTextViewEnableDisable() {
        if (_binding.resendTextView.isClickable) {
            _binding.resendTextView.setTextColor(Resources.getColor(R.color.black))
            _binding.resendParentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.black))
        } else {
            _binding.resendTextView.setTextColor(Resources.getColor(R.color.gray))
            _binding.resendParentView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.gray))
        }
    }

    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        // Pairs the id from onCodeSent with the code the user typed.
        val credential = PhoneAuthProvider.getCredential(verificationId, code)
        signInPhoneWithPhoneAuthCredential(credential)
    }


    /**
     * Runs on the main dispatcher: shows progress, signs in with the credential, then fetches the
     * user through a callback. Success initializes the user and navigates; every failure hides
     * progress and clears the in-progress flag.
     */
    private fun signInPhoneWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        launch {
            if (activity == null) {
                return@launch
            }

            try {

                val context = context ?: return@launch
                DialogManager.showProgress(context, R.string.verify_text)
                FirebaseManager.signWithPhoneNumber(credential)


                UserManager.getUser(LoginType.PHONE_NUMBER, object : Callback<User, Exception> {
                    override fun onSuccess(user: User) {
                        // The callback is not a coroutine, so it relaunches on the fragment scope
                        // to call the suspending startFragmentAsAppropriate.
                        this@PhoneNumberVerificationFragment.launch {
                            try {
                                UserManager.initializeUser(user)
                                startFragmentAsAppropriate()

                                NotificationsManager.cancelNotification(10)
                            } catch (ex: Exception) {
                                CrashlyticsManager.logException(ex)
                                Logger.error("Error after logging in", ex)

                                val activity = this@PhoneNumberVerificationFragment.activity
                                if (activity != null) {
                                    // Because the user is already signed in, the only option is a
                                    // dialog whose button closes the activity and the activities
                                    // below it in its task.
                                    DialogManager.show(activity, null, R.string.general_error_message, R.string.close, {
                                        it.dismiss()
                                        this@PhoneNumberVerificationFragment.activity?.finishAffinity()
                                    })
                                }
                            } finally {
                                DialogManager.hideProgress()
                            }
                        }
                    }

                    override fun onError(error: Exception) {
                        DialogManager.hideProgress()
                        // Clears the flag so the user can tap continue again.
                        isSignInOrLinkWithPhoneNumberStarted = false
                        Logger.error(error)

                        // Starts a child of the outer coroutine on Main. ApiError failures of
                        // CLIENT origin are logged but show no dialog.
                        this@launch.launch(Dispatchers.Main) {
                            if (error is ApiError && error.origin == ApiErrorOrigin.CLIENT) return@launch

                            // An account collision gets its own message and keeps the app open;
                            // all other errors end in a dialog that closes the activity.
                            if (error is FirebaseAuthUserCollisionException) {
                                val activity = this@PhoneNumberVerificationFragment.activity ?: return@launch
                                DialogManager.show(activity, R.string.error_sing_in_facebook_by_same_email_already_exist, R.string.close)
                            } else {
                                val activity = this@PhoneNumberVerificationFragment.activity ?: return@launch
                                DialogManager.show(activity, null, R.string.general_error_message, R.string.close, {
                                    it.dismiss()
                                    this@PhoneNumberVerificationFragment.activity?.finishAffinity()
                                })
                            }
                        }
                    }
                })


            } catch (e: Exception) {
                // This catches only exceptions thrown directly inside this block; failures
                // reported through onError are handled there.
                DialogManager.hideProgress()
                isSignInOrLinkWithPhoneNumberStarted = false

                Logger.error(e)
                val context = context ?: return@launch
                DialogManager.show(context, R.string.general_error_message)

            }
        }
    }


    private fun canOpenWebPage(): Boolean {
        // A null from resolveActivity means no installed app can handle a VIEW intent for an http
        // address.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
        if (intent.resolveActivity(app.packageManager) == null) {
            val context = context ?: return false
            DialogManager.show(context, R.string.there_is_no_web_browser_hint_text)
            return false
        }
        return true
    }

    internal suspend fun startFragmentAsAppropriate() {

        // A null user throws, and the caller's catch turns that into the error dialog that
        // finishes the activity.
        if (currentUser == null) {
            throw RuntimeException("Current user is null")
        }

        val isFreePlanAndLocationAccuracyStickyNotificationEnabled =
            UserManager.currentUserConfig?.locationAccuracyStickyNotificationEnabled
        // The sticky notification is only switched on here; a false or null setting leaves it as
        // it was.
        if (isFreePlanAndLocationAccuracyStickyNotificationEnabled != null) {
            if (isFreePlanAndLocationAccuracyStickyNotificationEnabled) {
                StickyNotificationManager.setLocationAccuracyStickyNotificationEnabled(
                    isFreePlanAndLocationAccuracyStickyNotificationEnabled
                )
            }
        }

        val userConfig = UserManager.getUserConfigImmediately()

        // The first matching branch wins. For example, a user with a birth date, not under
        // thirteen, with no stored invitation code and no circles goes to
        // createOrJoinCircleScreen.
        when {
            userConfig.birthDate == null -> {
                findNavController().navigate(R.id.userAgeFragment)
            }

            // Only an explicit false counts as under thirteen; a null age flag falls through to
            // later branches.
            userConfig.isAboveThirteen == false && !userConfig.gotParentApproval -> {
                findNavController().navigate(R.id.givingParentToApproveFragment)
            }
            !Preferences.invitationCode.isNullOrEmpty() -> findNavController().navigate(R.id.joinCircleFragment)
            currentUser!!.hasNoCircles() -> {
                findNavController().navigate(R.id.createOrJoinCircleScreen)
            }
            // A circle that is neither on the free nor the premium plan needs a subscription first
            currentCircle != null && !currentCircle!!.isFreemium() && !currentCircle!!.isPremium() -> {
                findNavController().navigate(R.id.subscriptionScreen)
            }
            else -> {
                // Home is shown only when all three permission checks pass; if any fails, the
                // permissions screen opens instead.
                if (LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
                    && PermissionManager.isActivityRecognitionPermissionGranted()
                    && PermissionManager.isNotificationPermissionGranted()
                ) {
                    val builder = NavOptions.Builder()
                    // Launching home as single top avoids stacking a second copy when home is
                    // already on top.
                    builder.setLaunchSingleTop(true)

                    findNavController().navigate(R.id.homeScreen, Bundle(), builder.build())
                } else {
                    findNavController().navigate(R.id.permissionsScreen)
                }
            }
        }
        // The success path's finally hides the progress indicator again as well.
        DialogManager.hideProgress()
        FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

}
