/*
 * Onboarding screen where the user either creates a circle or joins one with an 8-character invite
 * code. onCreateView reuses a single binding, then initView sizes text to the screen and
 * configures the code input, and initListener wires both buttons. The create path runs in a
 * main-thread coroutine: it picks or creates a circle, may purchase the freemium subscription,
 * loads members and navigates to the invite screen. The join path checks the code locally, then
 * checks the user's circle limit, looks the circle up by code and stores the code in Preferences
 * before navigating. Back leaves the app instead of returning to an earlier screen.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.core.NotFoundException
import net.obvolio.familyquest.api.core.UnauthorizedException
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.api.manager.setCurrentCircle
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentCreateOrJoinCircleScreenBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.pixelsToDp
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

class CreateOrJoinCircleFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    companion object {
        /**
         * Passed as true to the invite member screen so it knows it was reached from the create
         * button.
         */
        const val KEY_OPENED_FROM_CREATE_CIRCLE_SCREEN = "openedFromCreateCircleScreen"
    }

    private lateinit var _binding: FragmentCreateOrJoinCircleScreenBinding
    /**
     * Real screen height in pixels, set in initView and used only to pick a font-size tier.
     */
    private var screenHeight = 0

    /**
     * Combined with Dispatchers.Main, so every launch in this fragment runs its non-suspending
     * steps on the main thread under this one job.
     */
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding outlives view recreation; on reuse its root is first detached from the old
        // parent, because Android rejects returning a view that still has a parent.
        if (!::_binding.isInitialized) {
            _binding = FragmentCreateOrJoinCircleScreenBinding.inflate(layoutInflater)
        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        // Logged on every view creation, including when the binding is reused.
        FirebaseAppEventsManager.AppEvent.logCreateOrJoinCircleScreenShowed()

        initView()
        initListener()

        return _binding.root
    }

    private fun initView() {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(_binding.orTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        _binding.orTextView.autoSizeMaxTextSize

        // With no activity, initView stops here, skipping the margins, font tiers, button texts
        // and invite code setup.
        screenHeight = DisplayUtils.getRealScreenSize(activity ?: return).height.toInt()
        _binding.titleTextView.updateLayoutParams<RelativeLayout.LayoutParams> {
            // Keeps the title clear of the status bar: its height plus 20dp.
            topMargin = StatusBarManager.getStatusBarHeight(requireActivity()) + 20.dpToPixels().toInt()
        }
        Logger.debug("DDDDD", screenHeight.pixelsToDp().toString())
        // Three tiers by height after pixelsToDp: below 600 uses the smallest sizes, 600 to 699
        // enlarges only the titles, and 700 or more keeps the layout's sizes.
        if (screenHeight.pixelsToDp() < 600) {
            _binding.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            _binding.joinCircleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            _binding.createCircleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            _binding.joinCircleHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            _binding.createCircleDetailsTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        } else if (screenHeight.pixelsToDp() < 700) {
            _binding.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
            _binding.joinCircleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            _binding.createCircleTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        }
        // Pan rather than resize, so the keyboard does not reflow this layout when the code field
        // is focused.
        activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        // Starts inactive; the text watcher activates it once exactly 8 characters are entered.
        _binding.joinCircleButton.setInactive()
        _binding.createCircleButton.setButtonText(R.string.create_group)
        _binding.joinCircleButton.setButtonText(R.string.join_a_group)
        initializeInviteCodeView()
    }

    private fun initListener() {
        setContinueTextViewClickedListener()
        addInviteCodeTextChangedListener()
        _binding.createCircleButton.setOnClick {
            FirebaseAppEventsManager.AppEvent.logOnboardingCreateCircleCardClicked()
            launch {
                try {
                    // Without a context the coroutine ends before any network call.
                    DialogManager.showProgress(context ?: return@launch, R.string.initializing)
                    // Reuses the first existing circle; only a null or empty list creates a new
                    // one named from the family string.
                    var currentCircle = CircleManager.getAllCirclesImmediately().let { circles ->
                        if (circles.isNullOrEmpty()) {
                            CircleManager.createCircle(Resources.getString(R.string.family))
                        } else {
                            circles.first()
                        }
                    }
                    // A missing user throws here, which the catch below turns into the general
                    // error dialog.
                    val currentUser = getCurrentUser()!!
                    // Users without the unlimited freemium subscription get it purchased for this
                    // circle, and only then is the circle made current here.
                    if (!currentUser.hasUnlimitedFreemiumSubscription()) {
                        SubscriptionManager.purchaseFreemiumSubscription(currentCircle)
                        setCurrentCircle(currentCircle)
                    }
                    // The result is not used, but the members are fetched before navigating.
                    CircleMemberManager.getRemoteCircleMembers(currentCircle)
                    val bundle = Bundle()
                    bundle.putBoolean(KEY_OPENED_FROM_CREATE_CIRCLE_SCREEN, true)
                    findNavController().navigate(R.id.inviteMemberScreen, bundle)
                } catch (e: Exception) {
                    // Any failure in the steps above hides the progress and shows the general
                    // error; finally hides it again either way.
                    DialogManager.hideProgress()
                    DialogManager.show((activity
                            ?: return@launch), R.string.general_error_message)
                } finally {
                    DialogManager.hideProgress()
                }
            }
        }
    }

    private fun addInviteCodeTextChangedListener() {
        _binding.inviteCodeCircleView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                //ignored
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                //ignored
            }

            override fun afterTextChanged(editable: Editable) {
                val length = editable.toString().length
                // Counts raw characters, spaces included; the click handler strips spaces and
                // checks the length again.
                if (length == 8) {
                    _binding.joinCircleButton.setActive()
                } else {
                    _binding.joinCircleButton.setInactive()
                }
            }
        })
    }

    /**
     * Returning true consumes back; finishAffinity closes this activity and those beneath it in
     * the task.
     */
    override fun onBackPressed(): Boolean {
        activity?.finishAffinity()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setContinueTextViewClickedListener() {
        _binding.joinCircleButton.setOnClick {
            FirebaseAppEventsManager.AppEvent.logOnboardingContinueJoinCircleButtonClicked()
            // A true result stops the handler before anything else runs.
            if (DialogManager.showNoInternetConnection(context ?: return@setOnClick)) {
                return@setOnClick
            }
            ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)

            // Spaces are removed both at the ends and inside, so " AB12 CD34" becomes "AB12CD34"
            // and passes the length check.
            val invitationCode = _binding.inviteCodeCircleView.text.toString().trim().replace(" ", "")
            // Letters and digits only; the empty match it would allow is rejected by the length
            // check.
            val pattern = "^[a-zA-Z0-9]*$"
            val matches = invitationCode.matches(Regex(pattern))
            if (invitationCode.length != 8 || !matches) {
                DialogManager.show(context ?: return@setOnClick, R.string.error_invalid_verify_invite_code_message, R.string.close)
                return@setOnClick
            } else {
                launch {
                    try {
                        // If there is no current user or getCircles returns null, the coroutine
                        // ends with no dialog and no navigation.
                        var currentUser = getCurrentUser()
                        currentUser?.let {
                            it.getCircles()?.let { circles ->
                                if (circles.size >= Preferences.getMaximumNumberOfCircles()) {
                                    DialogManager.show(context ?: return@launch, R.string.limits_join_circle_message, R.string.close)
                                    return@launch
                                }
                                DialogManager.showProgress(context ?: return@launch, R.string.verify_text)
                                // The returned info is discarded; the call serves as a check, and
                                // a NotFoundException below means the code is unknown.
                                CircleManager.getCircleInfoByInvitationCode(invitationCode)
                                // Stored only after the lookup succeeds, for the join screen that
                                // is opened next.
                                Preferences.invitationCode = invitationCode
                                findNavController().navigate(R.id.joinCircleFragment)
                            }
                        }
                    } catch (e: Exception) {
                        // Unauthorized and unexpected errors show the same general message; only
                        // unexpected ones are logged.
                        when (e) {
                            is UnauthorizedException -> {
                                DialogManager.show(context
                                        ?: return@launch, R.string.general_error_message, R.string.close)
                            }
                            is NotFoundException -> {
                                DialogManager.show(context
                                        ?: return@launch, R.string.error_invalid_verify_invite_code_message, R.string.close)

                            }
                            else -> {
                                DialogManager.show(context
                                        ?: return@launch, R.string.general_error_message, R.string.close)
                                Logger.error(e.localizedMessage)
                            }
                        }
                    } finally {
                        // Also runs on the limit and null-user paths, where no progress dialog was
                        // shown.
                        DialogManager.hideProgress()
                    }
                }
            }
        }
    }

    private fun initializeInviteCodeView() {
        val itemWidth: Int
        val itemSpacing: Int
        val itemHeight: Int
        // Screens narrower than 350dp get smaller 25x35dp cells with 3dp spacing; wider screens
        // keep the layout's sizes.
        val screenWidthWithPadding = DisplayUtils.getRealScreenSize(activity ?: return).width
        if (screenWidthWithPadding < 350.dpToPixels()) {
            itemWidth = 25.dpToPixels().toInt()
            itemHeight = 35.dpToPixels().toInt()
            itemSpacing = 3.dpToPixels().toInt()
            _binding.inviteCodeCircleView.itemWidth = itemWidth
            _binding.inviteCodeCircleView.itemHeight = itemHeight
            _binding.inviteCodeCircleView.setItemSpacing(itemSpacing)
        }
        _binding.inviteCodeCircleView.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
        // Eight cells, matching the 8-character rule in the watcher and the click handler.
        _binding.inviteCodeCircleView.itemCount = 8
        // The existing filters are copied into a one-larger array with AllCaps appended, so the
        // earlier filters stay in place and typed letters become upper case.
        val currentFilters = _binding.inviteCodeCircleView.filters
        val newFilters = arrayOfNulls<InputFilter>(currentFilters.size + 1)
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.size)
        newFilters[currentFilters.size] = InputFilter.AllCaps()

        _binding.inviteCodeCircleView.filters = newFilters
    }
}
