/*
 * Collects the user's birthday, checks it against the current date, stores the age derived from
 * it, sends the birth date and age flags to UserManager, and then moves to the next screen. The
 * view binding is inflated and wired only once and is reused when the view is created again, so an
 * entered birthday survives returning to this screen. The Continue button's listener does all
 * validation and starts a coroutine on this fragment's Main-dispatcher scope for the update and
 * navigation. BirthdayView text changes only switch the button's look; back press closes the task.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.app.manager.TimelineManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentUserAgeBinding
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.DateUtils
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.customview.BirthdayView
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

class UserAgeFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /**
     * Coroutines started with launch run on the main thread and are children of job.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    private var job: Job = Job()
    /**
     * Kept across view re-creation; onCreateView checks isInitialized to decide whether to inflate
     * or reuse it.
     */
    private lateinit var _binding: FragmentUserAgeBinding
    private var isApprovedOnPrivacyPolicy: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Logged on every view creation, including when the existing binding is reused.
        FirebaseAppEventsManager.AppEvent.logUserAgeScreenShowed()

        // First creation: inflate, then set the initial state and listeners exactly once.
        if (!::_binding.isInitialized) {
            _binding = FragmentUserAgeBinding.inflate(layoutInflater)
            initView()
            initListener()
            return _binding.root
        } else {
            // The kept root may still be attached to the previous container; a view can have only
            // one parent, so it is removed before being returned.
            val view = _binding.root
            (view.parent as? ViewGroup)?.removeView(view)
            (view.parent as? ViewGroup)?.endViewTransition(view)
            return view
        }
    }

    private fun initView() {
        // The button starts with its inactive look until BirthdayView reports a completed date.
        setButtonContinueClickableOrNot(false)
        updateViewsOnSmallerScreens()
    }

    private fun initListener() {
        _binding.birthdayView.apply {
            setOnBirthdayTextChangedListener(object : BirthdayView.OnBirthdayTextChangedListener {
                override fun onBirthdayTextChanged(isCompleted: Boolean) {
                    // Runs on each text change, so the look follows the latest completeness state.
                    setButtonContinueClickableOrNot(isCompleted)
                }
            })
        }

        // Checks run in order: empty input, unparseable date, future date, isValidBirthday, then
        // age calculation and the async update.
        _binding.continueView._binding.proceedButtonClickableView.setOnClick { view ->
            try {
                when {
                    _binding.birthdayView.isEmpty()
                    -> {
                        _binding.birthdayView._binding.selectAgeTextView.text =
                            Resources.getString(R.string.select_birthday)
                        _binding.birthdayView._binding.selectAgeTextView.show()
                    }

                    else
                    -> apply {
                        // Without a current date from TimelineManager the click ends with no
                        // message.
                        val dateNow = TimelineManager.getDate() ?: return@setOnClick
                        // A null result means the entered text does not form a date, which is
                        // shown inline as not_valid_date.
                        val selectedDate = _binding.birthdayView.getSelectedDate().also {
                            Logger.debug("DDDDD", "selected date: $it")
                        } ?: run {
                            _binding.birthdayView._binding.selectAgeTextView.text =
                                Resources.getString(R.string.not_valid_date)
                            _binding.birthdayView._binding.selectAgeTextView.show()
                            return@setOnClick
                        }

                        // To check if selected date is in the future
                        if (selectedDate > dateNow) {
                            _binding.birthdayView._binding.selectAgeTextView.text =
                                Resources.getString(R.string.not_valid_date)
                            _binding.birthdayView._binding.selectAgeTextView.show()
                            setButtonContinueClickableOrNot(false)
                            return@setOnClick
                        }

                        // This last validity failure is reported as a toast instead of the inline
                        // text.
                        if (!_binding.birthdayView.isValidBirthday()) {
                            Toast.makeText(app, Resources.getString(R.string.not_valid_date), Toast.LENGTH_LONG).show()
                            return@setOnClick
                        }

                        // Days between the dates divided by 365.2 give fractional years: 4748 days
                        // gives about 13.001, while 4747 days gives about 12.998.
                        val age: Double = DateUtils.getDateDiff(selectedDate, dateNow, TimeUnit.DAYS) / 365.2

                        // Stored before the update call, so it is kept even if the update fails.
                        Preferences.setUserAge(age)

                        launch {

                            // Comparisons are strict, so an age of exactly 13.0 or 16.0 does not
                            // count as over.
                            val isOver13 = age > 13.0
                            val isOver16 = age > 16.0

                            try {
                                // The progress dialog is hidden in finally, whatever path the
                                // update and navigation take.
                                DialogManager.showProgress(requireContext(), R.string.initializing)
                                UserManager.updateUserConfig(
                                    birthDate = DateUtils.utcDateToISO8601(selectedDate),
                                    isAboveThirteen = isOver13,
                                    isAboveSixteen = isOver16
                                )

                                val parentalConsentInformation = Preferences.parentalConsentInformation

                                // Under-13 users in the USA go to parent approval when no consent
                                // is stored or its third value is false.
                                if (!isOver13 && CountryCodeManager.isUSACountry && (parentalConsentInformation == null || parentalConsentInformation.third == false)) {
                                    findNavController().navigate(R.id.givingParentToApproveFragment)
                                } else {

                                    // If there is no in-memory user, it is loaded from the
                                    // database.
                                    val user = currentUser ?: run {
                                        UserManager.getCurrentUserFromDatabase()
                                    }

                                    // A phone-linked user whose full name still contains the
                                    // default user string and who has not set a name is sent to
                                    // profile onboarding first.
                                    user?.let {

                                        // If user is invited by phone number and onBoarding user profile not passed,
                                        // go to onBoarding user profile fragments

                                        if (user.fullName.contains(Resources.getString(R.string.user))
                                            && FirebaseManager.isLinkedOrSignedInWithPhoneNumber()
                                            && !Preferences.isSetUserName()
                                        ) {
                                            findNavController().navigate(R.id.onBoardingUserProfileFragment)

                                        } else when {
                                            // Otherwise a pending invitation code wins, then an
                                            // existing circle leads home, else the create-or-join
                                            // screen.
                                            Preferences.invitationCode != null -> findNavController().navigate(R.id.joinCircleFragment)
                                            Preferences.hasCurrentCircle() -> findNavController().navigate(R.id.homeScreen)
                                            else -> findNavController().navigate(R.id.createOrJoinCircleScreen)
                                        }
                                    } ?: run {
                                        // If no user can be resolved, the app is restarted.
                                        restartApp(activity)
                                    }
                                }
                            } catch (e: Exception) {
                                // Failures inside the coroutine are only logged, with no dialog
                                // shown.
                                Logger.error(e)
                            } finally {
                                DialogManager.hideProgress()
                            }
                        }
                        return@setOnClick
                    }
                }
            } catch (e: Exception) {
                // launch returns at once, so this catch only sees errors thrown before the
                // coroutine starts.
                Logger.error(e)
                context?.let { DialogManager.show(it, R.string.general_error_message) }
            }
        }

        // Opens a dialog explaining why the birthday is requested.
        _binding.whyBirthdayTextView.setOnClick {
            context?.let {
                DialogManager.show(
                    it,
                    R.string.why_provide_birthday_title,
                    R.string.why_provide_birthday_details,
                    R.string.ok
                )
            }
        }

    }

    /**
     * Margins scale with the real screen height: at 2000 px the logo's top margin is 70 and the
     * continue area's bottom margin is 110.
     */
    private fun updateViewsOnSmallerScreens() {
        activity?.let {
            val screenHeight = DisplayUtils.getRealScreenSize(it).height
            _binding.familyQuestLogoImageView.updateLayoutParams<FrameLayout.LayoutParams> {
                topMargin = (screenHeight * 0.035).toInt()
            }

            _binding.continueTextViewParent.updateLayoutParams<RelativeLayout.LayoutParams> {
                bottomMargin = (screenHeight * 0.055).toInt()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Closes this activity and those below it in the same task instead of going back to an
        // earlier screen.
        activity?.finishAffinity()
        return true
    }

    /**
     * Only the look changes: the clickable view is set clickable and enabled in both cases, so the
     * click listener's checks are what reject bad input.
     */
    private fun setButtonContinueClickableOrNot(isValidate: Boolean) {
        if (isValidate.not()) {
            _binding.continueView.setInactive()
        } else {
            _binding.continueView.setActive()
        }

        _binding.continueView._binding.proceedButtonClickableView.apply {

            setClickable(true)
            setEnabled(true)
        }
    }

    companion object {
        private const val HIDDEN_CHARACTER = "\u200d"
    }

    override fun onResume() {
        super.onResume()

        try {
            activity?.let {
                // Re-applied on every resume, with any error only logged.
                StatusBarManager.hideStatusBar(it)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
