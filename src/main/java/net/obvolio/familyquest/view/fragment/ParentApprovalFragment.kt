/*
 * Shows a screen where a parent's email is entered and an approval checkbox is ticked, then
 * requests parental consent and moves to the waiting screen. One binding is kept for the whole
 * fragment and reused each time the view is recreated. Views and listeners are set up only once,
 * guarded by isInitialized, which onDestroy clears. A tap on proceed runs a coroutine on the main
 * dispatcher. It checks the checkbox, a blank email, the email format and connectivity in that
 * order, then shows progress, calls createConsent and navigates; every exit hides progress.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.ParentalConsentManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.FragmentParentApprovalBinding
import net.obvolio.familyquest.extension.pixelsToDp
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.DisplayUtils
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.StatusBarManager

class ParentApprovalFragment : BaseFragment(), CoroutineScope {

    /**
     * Parent job of every coroutine started with launch here; coroutineContext adds the main
     * dispatcher, so the views touched inside launch blocks are updated on the UI thread.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set after the first successful setup. Because the binding and its views are reused, running
     * setup again would reset the checkbox and stack listeners; the flag is reset only in
     * onDestroy.
     */
    private var isInitialized = false
    /**
     * Created once and kept across view recreation rather than being rebuilt for each view.
     */
    private lateinit var _binding: FragmentParentApprovalBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On reuse the same root view is returned. A view can have only one parent, so it is first
        // removed from any old parent. endViewTransition clears a pending disappearing transition
        // that could otherwise still hold it.
        val binding = if (!this::_binding.isInitialized) {
            _binding = FragmentParentApprovalBinding.inflate(layoutInflater)
            _binding
        } else {
            _binding
        }.also {
            (it.root.parent as? ViewGroup)?.removeView(it.root)
            (it.root.parent as? ViewGroup)?.endViewTransition(it.root)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // Logged on every onViewCreated, including a return from the back stack, while setup
            // runs only once.
            FirebaseAppEventsManager.AppEvent.logParentApprovalScreenShowed()
            if (!isInitialized) {
                initializeViews()
                initializeListeners()
                isInitialized = true
            }
        } catch (e: Exception) {
            Logger.error("Could not initialize views in parent approve fragment, cause: ${e.cause}", e)
        }
    }

    private fun initializeViews() {
        _binding.emailEditText.requestFocus()
        // With no activity the method returns here, after only the focus request.
        val screenHeight = DisplayUtils.getRealScreenSize(activity ?: return).height.toDouble()

        _binding.approveCheckbox.isChecked = false
        updateCheckBoxDrawable(_binding.approveCheckbox)

        // Margins are scaled to the real screen height
        (_binding.parentApprovalTitleTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            // Example: on a 2000 px tall screen the title gets 70 px above and below.
            topMargin = (screenHeight * 0.035).toInt()
            bottomMargin = (screenHeight * 0.035).toInt()
        }.let { _binding.parentApprovalTitleTextView.layoutParams = it }

        (_binding.emailLayout.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = (screenHeight * 0.04).toInt()
        }.let { _binding.emailLayout.layoutParams = it }

        (_binding.sendingEmailHintTextView.layoutParams as RelativeLayout.LayoutParams).apply {
            // The height is compared in dp, and the first matching branch wins: above 830 gives 7%
            // of the pixel height, above 730 gives 5%, otherwise 2%. On a 2000 px screen those are
            // 140, 100 or 40 px.
            if (screenHeight.pixelsToDp().toFloat() > 830) {
                topMargin = (screenHeight * 0.07).toInt()
            } else if (screenHeight.pixelsToDp().toFloat() > 730) {
                topMargin = (screenHeight * 0.05).toInt()
            } else {
                topMargin = (screenHeight * 0.02).toInt()
            }
        }.let { _binding.sendingEmailHintTextView.layoutParams = it }

        (_binding.approveContinueParentView.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = (screenHeight * 0.03).toInt()
        }.let { _binding.approveContinueParentView.layoutParams = it }

        // The continue label is put into the hint's format placeholder before the text is styled.
        DisplayUtils.makePartOfTextBold(
            _binding.sendingEmailHintTextView,
            String.format(Resources.getString(R.string.sending_email_hint_text), Resources.getString(R.string._continue)),
            R.font.titillium_web_semi_bold,
            R.color.colorPrimary
        )

        DisplayUtils.makePartOfTextBold(
            _binding.approval1TextView,
            _binding.approval1TextView.text.toString(),
            R.font.titillium_web_semi_bold,
            R.color.colorPrimary
        )

        DisplayUtils.makePartOfTextBold(
            _binding.approval2TextView,
            _binding.approval2TextView.text.toString(),
            R.font.titillium_web_semi_bold,
            R.color.colorPrimary
        )
    }

    private fun initializeListeners() {
        // Keeps the icon and the continue view's state in step with every check change.
        _binding.approveCheckbox.setOnCheckedChangeListener { checkbox, _ ->
            updateCheckBoxDrawable(checkbox as CheckBox)
        }

        _binding.approval3TextView.text = getClickableText(_binding.approval3TextView.text.toString())
        // Taps on a ClickableSpan reach onClick only when the view uses LinkMovementMethod.
        _binding.approval3TextView.movementMethod = LinkMovementMethod.getInstance()

        _binding.continueView._binding.proceedButtonClickableView.setOnClick {
            launch {
                try {
                    // An unchecked box is redrawn with isInitValue false, giving the
                    // warning-tinted icon, and nothing is sent.
                    if (!_binding.approveCheckbox.isChecked) {
                        updateCheckBoxDrawable(_binding.approveCheckbox, isInitValue = false)
                        return@launch
                    }

                    if (_binding.emailEditText.text.isNullOrBlank()) {
                        _binding.emailEditText.error = Resources.getString(R.string.email_required)
                        return@launch
                    }

                    if (!isValidEmail(_binding.emailEditText.text.toString())) {
                        _binding.emailEditText.error = Resources.getString(R.string.invalid_email_format)
                        return@launch
                    }

                    // When this returns true the request is abandoned before any progress is
                    // shown.
                    if (DialogManager.showNoInternetConnection(requireContext())) {
                        return@launch
                    }

                    DialogManager.showProgress(requireContext(), R.string.sending)
                    ParentalConsentManager.createConsent(_binding.emailEditText.text.toString())
                    // Navigation happens only if createConsent returns without throwing.
                    findNavController().navigate(R.id.waitingParentApprovalFragment)
                } catch (e: Exception) {
                    Logger.error(e)
                    // With no context no dialog is shown, but the finally block still runs.
                    DialogManager.show(context ?: return@launch, R.string.general_error_message)
                } finally {
                    // Runs on every exit, including the early returns made before showProgress was
                    // called.
                    DialogManager.hideProgress()
                }
            }
        }
    }

    /**
     * Has three outcomes: checked gives the primary checked icon and an active continue view;
     * unchecked with isInitValue gives the primary unchecked icon; unchecked otherwise gives the
     * warning tint. In both unchecked cases the proceed view stays enabled and clickable, so a tap
     * still reaches the handler that shows the warning.
     */
    fun updateCheckBoxDrawable(checkbox: CheckBox, isInitValue: Boolean = true) {
        if (checkbox.isChecked) {
            checkbox.setButtonDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_checked,
                    R.color.colorPrimary
                )
            )
            _binding.continueView.setActive()
        } else if (isInitValue) {
            checkbox.setButtonDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_unchecked,
                    R.color.colorPrimary
                )
            )
            _binding.continueView.setInactive()
            _binding.continueView._binding.proceedButtonClickableView.isEnabled = true
            _binding.continueView._binding.proceedButtonClickableView.isClickable = true
        } else {
            checkbox.setButtonDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_unchecked,
                    R.color.hint_required_missing
                )
            )
            _binding.continueView.setInactive()
            _binding.continueView._binding.proceedButtonClickableView.isEnabled = true
            _binding.continueView._binding.proceedButtonClickableView.isClickable = true
        }
    }

    private fun getClickableText(text: String): Spannable {
        val spannableString = SpannableString(text)
        val startIndexTermsOfServices = text.indexOf('\u200d')
        val endIndexTermsOfServices = text.indexOf('\u200d', startIndexTermsOfServices + 1)
        val startIndexPrivacyPolicy = text.indexOf('\u200d', endIndexTermsOfServices + 1)
        val endIndexPrivacyPolicy = text.indexOf('\u200d', startIndexPrivacyPolicy + 1)

        val clickableTextTermsOfService: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showWebScreen(app.termOfServicesUrl)
            }

            // Replaces the default link look with an underlined, semi-bold face in the primary
            // color.
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = true
                textPaint.typeface = ResourcesCompat.getFont(app, R.font.titillium_web_semi_bold)
                textPaint.color = Resources.getColor(R.color.colorPrimary)
            }
        }

        val clickableTextPrivacyPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                showWebScreen(app.privacyPolicyUrl)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = true
                textPaint.typeface = ResourcesCompat.getFont(app, R.font.titillium_web_semi_bold)
                textPaint.color = Resources.getColor(R.color.colorPrimary)
            }
        }

        spannableString.setSpan(
            clickableTextTermsOfService,
            startIndexTermsOfServices,
            endIndexTermsOfServices,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            clickableTextPrivacyPolicy,
            startIndexPrivacyPolicy,
            endIndexPrivacyPolicy,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Null or empty input returns false before the platform email pattern is tried.
     */
    fun isValidEmail(email: String?): Boolean {
        return !(email.isNullOrEmpty()) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    override fun onResume() {
        super.onResume()
        // Hides the status bar on every resume; this is skipped when there is no activity.
        StatusBarManager.hideStatusBar(activity ?: return)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag so that if this same instance gets a view again, its views and listeners
        // are set up once more on the next onViewCreated.
        isInitialized = false
    }
}
