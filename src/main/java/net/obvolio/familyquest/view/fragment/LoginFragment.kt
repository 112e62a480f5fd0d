/*
 * Runs a single screen that switches between email sign-up and sign-in modes. It also offers
 * phone-number auth and password reset. The binding is inflated once and kept, so typed text and
 * the current mode survive view recreation. A proceed tap validates the fields and then either
 * calls FirebaseManager.signInWithEmail with a callback or launches signUpOrLinkWithEmail on the
 * fragment's own Main-plus-job scope. After a user is in place, startFragmentAsAppropriate picks
 * the next destination, and onDestroy cancels the job so pending sign-up coroutines stop with the
 * fragment.
 */
package net.obvolio.familyquest.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.api.manager.StickyNotificationManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.User
import net.obvolio.familyquest.app.enums.LoginType
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.LocationPermissionManager
import net.obvolio.familyquest.app.manager.PermissionManager
import net.obvolio.familyquest.app.manager.RemoteConfigManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.Callback
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentLoginBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.SnackBarManager
import net.obvolio.familyquest.view.manager.StatusBarManager
import java.util.Locale

class LoginFragment :
        BaseFragment(),
        CoroutineScope,
        OnBackPressedListener {

    /**
     * Parent of every coroutine started with launch here. Cancelling it in onDestroy cancels all
     * of them, and because the dispatcher is Main, those coroutines may touch views directly.
     */
    private val job = Job()
    override val coroutineContext
        get() = Dispatchers.Main + job

    /**
     * Real screen height in pixels. It is set only when initView reaches the layout-scaling step
     * with an attached activity.
     */
    private var screenHeight: Int? = null
    private var isGooglePlayServicesAvailable: Boolean = false

    /**
     * Mirrors the email and notification consent checkbox.
     * updateAskingUserApprovesReceiveEmailCheckBox keeps it in sync, and the proceed handler reads
     * it.
     */
    private var isApprovedReceivingEmailAndNotification = false

    /**
     * Mode flag: true means sign-in, false means sign-up. It is changed only after the matching
     * switch method has redrawn the views.
     */
    private var isLogInScreenShowing = false

    internal lateinit var _binding: FragmentLoginBinding

    /**
     * Inflation and listener wiring happen only the first time. Later calls return the same root,
     * so a View that still sits in its old parent is removed first, since Android rejects adding a
     * view that already has a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return if (!::_binding.isInitialized) {
            _binding = FragmentLoginBinding.inflate(layoutInflater)
            initView()
            initListener()
            _binding.root
        } else {
            // Detach the kept root from its previous parent before reusing it
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
            _binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logs the sign-up screen event every time the view is created, including when the kept
        // root is reused.
        FirebaseAppEventsManager.AppEvent.logSignUpScreenShowed()
        activity?.let { safeActivity ->
            isGooglePlayServicesAvailable = isGooglePlayServicesAvailable(safeActivity)
        }
    }

    private fun initView() {
        // The phone-number option and its "or" divider appear only in countries that
        // CountryCodeManager allows for phone auth.
        if (CountryCodeManager.isPhoneNumberAuthAllowedCountry()) {
            _binding.signUpPhoneNumberParentView.show()
            _binding.orTextView.show()
        } else {
            _binding.signUpPhoneNumberParentView.hide()
            _binding.orTextView.hide()
        }

        // Makes two parts of the terms text bold and clickable: the first opens the terms of
        // service, the second the privacy policy.
        DisplayUtils.makePartOfTextBold(_binding.privacyPolicyAndTermTextView, _binding.privacyPolicyAndTermTextView.text.toString(),
                R.font.titillium_web_semi_bold, R.color.colorPrimary, { showWebScreen(app.termOfServicesUrl) },
                isTwoTextBold = true, action2 = { showWebScreen(app.privacyPolicyUrl) }, fontColor2 = R.color.colorPrimary)

        // Clears any stored name, so the proceed handler's non-blank check is the only way a name
        // reaches Preferences.
        Preferences.userName = null

        _binding.isDebugModeSwitchView.hide()

        _binding.userNameEditText.requestFocus()

        // With a stored user, the name field and the account-toggle text are hidden. Otherwise
        // Firebase is signed out so the next auth starts with no session.
        if (Preferences.hasCurrentUser()) {
            _binding.userHasAccountTextView.hide()
            _binding.userNameLayout.hide()
        } else {
            FirebaseManager.signOut()
        }

        // Consent defaults to checked outside GDPR countries and unchecked inside them. The field
        // and the checkbox icon are then synced from that state.
        val isNotGDPRCountry = !CountryCodeManager.isGDPRCountry()
        _binding.askingUserApprovesReceiveEmailCheckBox.isChecked = isNotGDPRCountry
        isApprovedReceivingEmailAndNotification = _binding.askingUserApprovesReceiveEmailCheckBox.isChecked
        updateAskingUserApprovesReceiveEmailCheckBox(_binding.askingUserApprovesReceiveEmailCheckBox)

        // Without an activity, both the scaling and the mode setup below are skipped. For example,
        // a 2000 px tall screen gives a logo width of 540 px, margins of 70 px around the account
        // text and the terms holder, and a 30 px bottom margin under the consent row.
        val safeActivity = activity ?: return
        screenHeight = DisplayUtils.getRealScreenSize(safeActivity).height.toInt()
        screenHeight?.let {
            val logoLayoutParams = _binding.logoImageView.layoutParams as RelativeLayout.LayoutParams
            logoLayoutParams.width = (it * 0.27).toInt()
            _binding.logoImageView.layoutParams = logoLayoutParams

            val userHasAccountParams = _binding.userHasAccountTextView.layoutParams as LinearLayout.LayoutParams
            userHasAccountParams.topMargin = (it * 0.035).toInt()
            userHasAccountParams.bottomMargin = (it * 0.035).toInt()
            _binding.userHasAccountTextView.layoutParams = userHasAccountParams

            val termsAndPolicyParams = _binding.termsAndPolicyViewHolder.layoutParams as LinearLayout.LayoutParams
            termsAndPolicyParams.topMargin = (it * 0.035).toInt()
            termsAndPolicyParams.bottomMargin = (it * 0.035).toInt()
            _binding.termsAndPolicyViewHolder.layoutParams = termsAndPolicyParams

            val askingUserApprovesReceiveEmailParams = _binding.askingUserApprovesReceiveEmailParentView.layoutParams as LinearLayout.LayoutParams
            askingUserApprovesReceiveEmailParams.bottomMargin = (it * 0.015).toInt()
            _binding.askingUserApprovesReceiveEmailParentView.layoutParams = askingUserApprovesReceiveEmailParams
        }

        // On first inflation the flag is still false, so the screen opens in sign-up mode.
        if (isLogInScreenShowing) {
            switchToSignInScreen()
        } else {
            switchToSignUpScreen()
        }
    }

    override fun onResume() {
        isGooglePlayServicesAvailable(activity ?: return)

        super.onResume()
        // Hides the status bar on every resume, because it can reappear while the fragment is
        // paused.
        StatusBarManager.hideStatusBar(activity ?: return)
    }

    override fun onDestroy() {
        // Stops any sign-up coroutine still running, so it cannot navigate from a destroyed
        // fragment.
        job.cancel()
        super.onDestroy()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back from sign-in mode returns to sign-up and consumes the event. With no stored user, back
     * closes the activity. Otherwise it returns false so default back handling applies.
     */
    override fun onBackPressed(): Boolean {
        if (isLogInScreenShowing) {
            switchToSignUpScreen()
            isLogInScreenShowing = false
            return true
        }
        if (!Preferences.hasCurrentUser()) {
            activity?.finish()
            return true
        }
        return false
    }

    private fun initListener() {
        // In sign-up mode, phone auth needs the privacy box checked. The update call redraws the
        // box in its unchecked colors before the snackbar explains why. Sign-in mode skips this
        // check.
        _binding.signUpPhoneNumberTextView.setOnClick {
            if (!isLogInScreenShowing && !_binding.privacyPolicyCheckBox.isChecked) {
                ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)
                updateLoginViewWhenOnChangedCheckingPrivacyPolicy(_binding.privacyPolicyCheckBox)
                SnackBarManager.showSnackBar(Resources.getString(R.string.agree_privacy_policy_reqiured), activity = activity ?: return@setOnClick)
                return@setOnClick
            }

            findNavController().navigate(R.id.phoneNumberFragment)
        }

        // Password reset uses whatever is in the email field. An invalid address puts the error
        // and focus on that field and clears errors on the other two.
        _binding.forgotPasswordTextView.setOnClick {
            val userEmail = _binding.emailNameEditText.text.toString()
            if (!isValidEmail(userEmail)) {
                _binding.userNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error = Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            // The dialog text inserts the email, and confirming hands it to ResetPasswordAction.
            DialogManager.show(context ?: return@setOnClick, R.string.reset_password, String.format(Resources.getString(R.string.reset_password_dialog_content), userEmail),
                    R.string.reset, ResetPasswordAction(this, userEmail),
                    R.string.cancel)
        }

        _binding.isDebugModeSwitchView.setOnCheckedChangeListener { _, isChecked ->
            Preferences.debugMode = isChecked
        }

        setLogInListener()

        // Every toggle updates both the consent field and the checkbox icon, so the proceed
        // handler always reads the current choice.
        _binding.askingUserApprovesReceiveEmailCheckBox.setOnCheckedChangeListener { buttonView, _ ->
            updateAskingUserApprovesReceiveEmailCheckBox(buttonView as CheckBox)
        }

        // Redraws the privacy checkbox and the terms text colors whenever the box is toggled.
        _binding.privacyPolicyCheckBox.setOnCheckedChangeListener { buttonView, _ ->
            updateLoginViewWhenOnChangedCheckingPrivacyPolicy(buttonView as CheckBox)
        }

        _binding.termsOfServiceTextView.setOnClick { showWebScreen(app.termOfServicesUrl) }

        _binding.privacyPolicyTextView.setOnClick { showWebScreen(app.privacyPolicyUrl) }
    }

    private fun setLogInListener() {
        // Shared by email sign-in and sign-up: it sets up the signed-in user and opens the next
        // screen.
        val userSignInListener = LoginFragmentUserSignInListener(this)
        // Fields are checked in order: name, email, then password. The first failure gets the
        // error and focus and returns early, and later fields are not checked.
        _binding.createAccountParentView._binding.proceedButtonClickableView.setOnClick {
            // The name is required only while its layout is visible, which means sign-up mode with
            // no stored user.
            if (_binding.userNameEditText.text.isNullOrBlank() && _binding.userNameLayout.visibility == View.VISIBLE) {
                _binding.emailNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.userNameEditText.requestFocus()
                _binding.userNameEditText.error = Resources.getString(R.string.empty_name_error)
                return@setOnClick
            }

            if (!isValidEmail(_binding.emailNameEditText.text.toString())) {
                _binding.userNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.emailNameEditText.requestFocus()
                _binding.emailNameEditText.error = Resources.getString(R.string.invalid_email_format)
                return@setOnClick
            }

            // Passwords shorter than 8 characters are rejected. For example, "abc1234" has 7
            // characters and fails, while "abc12345" passes.
            if (_binding.passwordEditText.text.isNullOrBlank() || _binding.passwordEditText.text.toString().length < 8) {
                _binding.userNameEditText.error = null
                _binding.passwordEditText.error = null
                _binding.passwordEditText.requestFocus()
                _binding.passwordEditText.error = Resources.getString(R.string.password_required)
                return@setOnClick
            }

            val userName = _binding.userNameEditText.text.toString()
            // A blank name leaves Preferences.userName at the null that initView set.
            if (!userName.isBlank()) {
                Preferences.userName = userName
            }

            val userEmail = _binding.emailNameEditText.text.toString()
            val password = _binding.passwordEditText.text.toString()

            // Analytics collection is turned off only when the consent box is unchecked as the
            // user signs in or up. A checked box leaves the existing setting unchanged rather
            // than turning collection on.
            if (!isApprovedReceivingEmailAndNotification) {
                FirebaseAppEventsManager.firebaseAnalytics.setAnalyticsCollectionEnabled(false)
            }

            try {
                // Sign-in shows a progress dialog and hands the result to EmailSignInCallback,
                // which also receives the shared listener.
                if (isLogInScreenShowing) {
                    FirebaseAppEventsManager.AppEvent.logLoginButtonClicked(LoginType.EMAIL.name.lowercase(Locale.ROOT))
                    DialogManager.showProgress(context ?: return@setOnClick, R.string.signing_in)

                    FirebaseManager.signInWithEmail(userEmail, password, EmailSignInCallback(userSignInListener, this))
                } else {
                    // The privacy agreement is checked only for sign-up and only after all field
                    // checks have passed.
                    if (!_binding.privacyPolicyCheckBox.isChecked) {
                        ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)
                        updateLoginViewWhenOnChangedCheckingPrivacyPolicy(_binding.privacyPolicyCheckBox)
                        SnackBarManager.showSnackBar(Resources.getString(R.string.agree_privacy_policy_reqiured), activity = activity ?: return@setOnClick)
                        return@setOnClick
                    }

                    DialogManager.showProgress(context ?: return@setOnClick, R.string.signing_up)
                    // Runs on the fragment scope, so the work is cancelled with the job.
                    // Exceptions thrown inside this coroutine do not reach the catch below,
                    // because launch returns before the body runs.
                    launch { signUpOrLinkWithEmail(userEmail, password, userSignInListener) }
                }
            } catch (exception: Exception) {
                // Handles only failures thrown while starting sign-in or sign-up, closing the
                // progress dialog and logging the error.
                DialogManager.hideProgress()
                Logger.error(exception)
            }
        }
    }

    /**
     * Requires a current user and throws RuntimeException without one. The branches are tried top
     * to bottom and only the first match navigates. For example, a user with a birth date, above
     * thirteen, no invitation code, at least one circle, a freemium circle, and all permissions
     * granted goes to the home screen.
     */
    suspend fun startFragmentAsAppropriate() {

        if (currentUser == null) {
            throw RuntimeException("Current user is null")
        }

        // Copies the sticky-notification setting only when it is true. False or null leaves the
        // manager's value unchanged.
        UserManager.currentUserConfig?.locationAccuracyStickyNotificationEnabled?.let {
            if (it) {
                StickyNotificationManager.locationAccuracyStickyNotificationEnabled = it
            }
        }

        // Suspends until a user config is available, so the routing below never works from a
        // missing config.
        val userConfig = UserManager.getUserConfigImmediately()

        if (userConfig.birthDate == null) {
            findNavController().navigate(R.id.userAgeFragment)
        } else if (userConfig.isAboveThirteen == false && userConfig.gotParentApproval == false) {
            findNavController().navigate(R.id.givingParentToApproveFragment)
        } else if (!Preferences.invitationCode.isNullOrEmpty()) {
            findNavController().navigate(R.id.joinCircleFragment)
        } else if (currentUser!!.hasNoCircles()) {
            findNavController().navigate(R.id.createOrJoinCircleScreen)
        } else if (currentCircle?.isFreemium() == false && currentCircle?.isPremium() == false) {
            // A variation id of 1 opens the first subscription screen. Any other value opens the
            // second.
            if (RemoteConfigManager.subscriptionScreenUiVariationId == 1) {
                findNavController().navigate(R.id.subscriptionScreen)
            } else {
                findNavController().navigate(R.id.secondSubscriptionScreen)
            }
        } else if (!LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted() ||
                !PermissionManager.isActivityRecognitionPermissionGranted() ||
                !PermissionManager.isNotificationPermissionGranted()
        ) {
            findNavController().navigate(R.id.permissionsScreen)
        } else {
            // Single-top launch reuses an existing home screen at the top of the stack instead of
            // stacking a second one.
            val navOptions = NavOptions.Builder().setLaunchSingleTop(true).build()
            findNavController().navigate(R.id.homeScreen, Bundle(), navOptions)
        }

        // Runs after every branch, closing the progress dialog that sign-in or sign-up opened.
        DialogManager.hideProgress()

        FirebaseAppEventsManager.UserProperty.logHoursCountSinceCreateUser()
    }

    private suspend fun initializeUser(user: User) {
        coroutineScope {
            UserManager.saveCurrentUser(user)
            launch(Dispatchers.Main) { startFragmentAsAppropriate() }
        }
    }

    /**
     * Keeps the consent field equal to the checkbox state and draws the matching black-tinted
     * icon.
     */
    private fun updateAskingUserApprovesReceiveEmailCheckBox(checkBoxChanged: CheckBox) {
        if (checkBoxChanged.isChecked) {
            checkBoxChanged.buttonDrawable = Resources.getDrawableWithTint(R.drawable.ic_checked, R.color.black)
            isApprovedReceivingEmailAndNotification = true
        } else {
            checkBoxChanged.buttonDrawable = Resources.getDrawableWithTint(R.drawable.ic_unchecked, R.color.black)
            isApprovedReceivingEmailAndNotification = false
        }
    }

    /**
     * Callers set the flag after this returns. The clickable part of the account text flips the
     * mode and updates the flag in the same step.
     */
    private fun switchToSignInScreen() {

        _binding.passwordLayout.hint = Resources.getString(R.string.password)
        _binding.signUpPhoneNumberTextView.text = Resources.getString(R.string.text_log_in_phone_number_button)

        _binding.askingUserApprovesReceiveEmailParentView.hide()
        DisplayUtils.makePartOfTextBold(_binding.userHasAccountTextView, Resources.getString(R.string.dont_have_account), R.font.titillium_web_semi_bold,
                R.color.colorPrimary, {
            if (isLogInScreenShowing) {
                switchToSignUpScreen()
                isLogInScreenShowing = false
            } else {
                switchToSignInScreen()
                isLogInScreenShowing = true
            }
        })

        // Relabels the shared proceed button. Its click handler branches on the flag, not on this
        // label.
        _binding.createAccountParentView._binding.proceedTextView.text = Resources.getString(R.string.sign_in_button)

        _binding.userNameLayout.hide()
        _binding.forgotPasswordTextView.show()

        // With no stored user, sign-in mode shows the compact terms holder instead of the privacy
        // checkbox row and logs the sign-in event.
        if (!Preferences.hasCurrentUser()) {
            _binding.privacyPolicyAndTermParentView.hide()
            _binding.termsAndPolicyViewHolder.show()
            FirebaseAppEventsManager.AppEvent.logSignInScreenShowed()
        }
    }

    /**
     * Undoes switchToSignInScreen's label, hint and visibility changes. The consent row is not
     * shown again here once sign-in mode has hidden it.
     */
    private fun switchToSignUpScreen() {

        _binding.passwordLayout.hint = Resources.getString(R.string.create_password)
        _binding.signUpPhoneNumberTextView.text = Resources.getString(R.string.text_sign_up_number_button)

        DisplayUtils.makePartOfTextBold(_binding.userHasAccountTextView, Resources.getString(R.string.asking_user_has_account_text), R.font.titillium_web_semi_bold,
                R.color.colorPrimary, {
            if (isLogInScreenShowing) {
                switchToSignUpScreen()
                isLogInScreenShowing = false
            } else {
                switchToSignInScreen()
                isLogInScreenShowing = true
            }
        })

        _binding.createAccountParentView._binding.proceedTextView.text = Resources.getString(R.string.create_account)

        _binding.forgotPasswordTextView.hide()
        FirebaseAppEventsManager.AppEvent.logSignUpScreenShowed()

        // With no stored user, the name field and the privacy checkbox row return, and the compact
        // terms holder is hidden.
        if (!Preferences.hasCurrentUser()) {
            _binding.userNameLayout.show()
            _binding.privacyPolicyAndTermParentView.show()
            _binding.termsAndPolicyViewHolder.hide()
        }
    }

    /**
     * Resets the text to grey first. A checked box then draws the icon and links in the primary
     * color, and an unchecked box draws them in the logout color.
     */
    private fun updateLoginViewWhenOnChangedCheckingPrivacyPolicy(checkBoxChanged: CheckBox) {
        _binding.privacyPolicyAndTermTextView.setTextColor(Resources.getColor(R.color.grey))
        if (checkBoxChanged.isChecked) {
            checkBoxChanged.buttonDrawable = Resources.getDrawableWithTint(R.drawable.ic_checked, R.color.colorPrimary)
            DisplayUtils.makePartOfTextBold(_binding.privacyPolicyAndTermTextView, _binding.privacyPolicyAndTermTextView.text.toString(),
                    R.font.titillium_web_semi_bold, R.color.colorPrimary, { showWebScreen(app.termOfServicesUrl) },
                    isTwoTextBold = true, action2 = { showWebScreen(app.privacyPolicyUrl) }, fontColor2 = R.color.colorPrimary)
        } else {
            checkBoxChanged.buttonDrawable = Resources.getDrawableWithTint(R.drawable.ic_unchecked, R.color.logout)
            DisplayUtils.makePartOfTextBold(_binding.privacyPolicyAndTermTextView, _binding.privacyPolicyAndTermTextView.text.toString(),
                    R.font.titillium_web_semi_bold, R.color.logout, { showWebScreen(app.termOfServicesUrl) },
                    isTwoTextBold = true, action2 = { showWebScreen(app.privacyPolicyUrl) }, fontColor2 = R.color.logout)
        }
    }

    /**
     * Null or empty input is invalid. Otherwise the whole string must match Android's
     * EMAIL_ADDRESS pattern, not just part of it.
     */
    private fun isValidEmail(email: String?): Boolean {
        return if (email == null || email.isEmpty()) false else Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
