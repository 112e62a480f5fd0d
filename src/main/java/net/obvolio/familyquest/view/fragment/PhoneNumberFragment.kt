/*
 * Runs the phone-number entry screen: a country picker and a text field are parsed with
 * libphonenumber, checked locally and by the server, and on success the app moves on to the
 * verification screen. onViewCreated runs initializeUI, initializeData and initializeListener in
 * order on the main thread, and any exception they throw is logged. The fragment holds the
 * binding, phoneUtil and selectedCountry between calls, and validate and getPhoneNumber need all
 * three set first. The send-code click validates the input, checks connectivity, formats the
 * number as E.164, asks UserApiClient, then navigates with the national number and calling code in
 * a bundle.
 */
package net.obvolio.familyquest.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.navigation.fragment.findNavController
import com.hbb20.CountryCodePicker
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.api.manager.CountryCodeManager
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.models.Country
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.databinding.FragmentPhoneNumberBinding
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.ViewUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.listener.KeyboardListener
import net.obvolio.familyquest.view.manager.DialogManager

class PhoneNumberFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentPhoneNumberBinding
    private lateinit var phoneUtil: PhoneNumberUtil

    private lateinit var selectedCountry: Country
    private var keyboardHeight: Int = 0
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // An already inflated view is reused after being detached from its old parent
        return if (!::_binding.isInitialized) {
            // Inflated only once; later calls return the same root, so typed text and picker state
            // stay across view recreation.
            _binding = FragmentPhoneNumberBinding.inflate(layoutInflater)

            _binding.root

        } else {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)

            _binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Runs on Dispatchers.Main plus this fragment's job. An exception in one step skips the
        // steps after it, so listeners may be left unset.
        launch {
            try {
                initializeUI()
                initializeData()
                initializeListener()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

    }

    private suspend fun initializeUI() {
        _binding.sendCodeParentView._binding.proceedTextView.text = Resources.getString(R.string.tv_send_code)
        // Returning here when there is no activity leaves phoneUtil unset, and a later validate or
        // getPhoneNumber call would then throw.
        ViewUtils.hideKeyBoardFromView(activity ?: return)

        phoneUtil = activity?.let { PhoneNumberUtil.createInstance(it) } ?: return

        // When the fragment is shown again, the country chosen earlier wins over the device
        // default.
        if (::selectedCountry.isInitialized) {
            _binding.countryPicker.setCountryForNameCode(selectedCountry.iso)
            setPhoneNumberHint()
            return
        }

        with(CountryCodeManager.getDeviceCountryCode()?.toUpperCase()) {
            _binding.countryPicker.setCountryForNameCode(this)

            // Read back from the picker rather than from the device code, so selectedCountry
            // matches what the picker actually shows.
            selectedCountry =
                    Country(_binding.countryPicker.selectedCountryNameCode, _binding.countryPicker.selectedCountryCode, _binding.countryPicker.selectedCountryName)
            setPhoneNumberHint()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Stops coroutines started in this fragment's scope. The send-code coroutine is started on
        // app, not on this job, so it is not cancelled here.
        job.cancel()
        super.onDestroy()
    }

    private fun initializeListener() {

        _binding.backPhoneLoginImageView.setOnClick {
            if (keyboardHeight > 0) {
                ViewUtils.hideKeyBoardFromView(activity ?: return@setOnClick)

            } else {
                activity?.onBackPressed()
            }
        }

        onSendCodeTextViewClickedListener()

        // Hides the soft keyboard whenever the country list dialog opens.
        _binding.countryPicker.setDialogEventsListener(object : CountryCodePicker.DialogEventsListener {
            override fun onCcpDialogOpen(dialog: Dialog?) {
                ViewUtils.hideKeyBoardFromView(activity ?: return)
            }

            override fun onCcpDialogCancel(dialogInterface: DialogInterface?) {}

            override fun onCcpDialogDismiss(dialogInterface: DialogInterface?) {}
        })

        (activity as? MainActivity)?.setOnKeyboardStateChangedListener(object : KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                // The cast assumes the parent is a LinearLayout. Assigning layoutParams again
                // triggers a relayout with the 100dp top margin while the keyboard is up.
                _binding.sendCodeRelativeParentView.layoutParams = (_binding.sendCodeRelativeParentView.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = 100.dpToPixels().toInt()
                }

                _binding.phoneBGImageView.hide()
                _binding.titleScreenTextView.show()
            }

            override fun onKeyboardHidden() {
                _binding.sendCodeRelativeParentView.layoutParams = (_binding.sendCodeRelativeParentView.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = 0
                }

                _binding.phoneBGImageView.show()
                _binding.titleScreenTextView.hide()
            }
        })


    }

    private fun initializeData() {
        // Keeps selectedCountry in step with the picker, because getPhoneNumber uses its iso as
        // the default region.
        _binding.countryPicker.setOnCountryChangeListener {

            selectedCountry =
                    Country(_binding.countryPicker.selectedCountryNameCode, _binding.countryPicker.selectedCountryCode, _binding.countryPicker.selectedCountryName)
        }
    }

    private fun onSendCodeTextViewClickedListener() {
        _binding.sendCodeParentView._binding.proceedButtonClickableView.setOnClickListener {
            app.launch(Dispatchers.Main) {
                try {
                    // Clears any earlier error so a failed attempt does not leave a stale message
                    // once the input is fixed.
                    _binding.phoneNumberEditText.error = null

                    if (!validate()) {
                        return@launch
                    }

                    // With no context the send stops silently. A true result from
                    // showNoInternetConnection also stops it.
                    context?.let {
                        if (DialogManager.showNoInternetConnection(it)) {
                            return@launch
                        }
                    } ?: return@launch


                    // Parses again after validate already did. A null here ends the send without
                    // showing anything.
                    val parsedPhoneNumber = getPhoneNumber() ?: return@launch
                    // E.164 is "+" followed by the calling code and the national number. For
                    // example, region US with input "(201) 555-0123" gives "+12015550123".
                    val formattedPhoneNumber = phoneUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164)

                    DialogManager.showProgress(requireContext(), R.string.initializing)

                    // The server receives the parsed number in E.164 format, along with the ISO
                    // code.
                    val isValidatedSuccessfully = UserApiClient.canAuthenticateWithPhoneNumber(
                        formattedPhoneNumber,
                        selectedCountry.iso
                    )
                    // On rejection the progress dialog is removed first, then the failure dialog's
                    // action goes back to the previous screen.
                    if (!isValidatedSuccessfully) {
                        DialogManager.hideProgress()
                        DialogManager.showPhoneAuthenticationFailedDialog(
                            requireActivity(),
                            (activity as MainActivity)._binding.customDialogParentView
                        ) { activity?.onBackPressed() }
                        return@launch
                    }

                    val bundle = Bundle().apply {
                        // "+" + code + number on the next screen then gives the same E.164 number.
                        putString(KEY_PHONE_NUMBER, phoneUtil.getNationalSignificantNumber(parsedPhoneNumber))
                        // For the US example, KEY_PHONE_NUMBER holds "2015550123" and this key
                        // holds "1".
                        putString(KEY_SELECTED_COUNTRY_CODE, parsedPhoneNumber.countryCode.toString())
                    }

                    // Hidden before navigating so the dialog does not stay over the next screen.
                    DialogManager.hideProgress()
                    findNavController().navigate(R.id.verificationPhoneFragment, bundle)
                } catch (e: Exception) {
                    // Called even when the failure happened before showProgress ran.
                    DialogManager.hideProgress()

                    Logger.error("Couldn't login with phone number, cause: ${e.cause}", e)

                    context?.let {
                        DialogManager.show(it, R.string.general_error_message)
                    } ?: return@launch
                }
            }
        }
    }



    private fun setPhoneNumberHint() {
        _binding.phoneNumberEditText.hint = Resources.getString(R.string.et_phone_number_hint)
    }

    /**
     * Checks the entered phone number and shows an error on the input field if it is empty or invalid
     */
    private fun validate(): Boolean {
        // Trimmed so that input made only of spaces counts as empty.
        val phoneNumber = _binding.phoneNumberEditText.text.toString().trim()

        if (TextUtils.isEmpty(phoneNumber)) {

            _binding.phoneNumberEditText.error = getString(R.string.empty_phone_number_error_message)
            _binding.phoneNumberEditText.requestFocus()
            return false
        }
        // Non-empty input is then parsed and checked against the selected region's numbering
        // rules.
        if (!isValid()) {
            _binding.phoneNumberEditText.error = getString(R.string.invalid_phone_number_error_message)
            _binding.phoneNumberEditText.requestFocus()
            return false
        }

        return true
    }

    private fun isValid(): Boolean {
        return getPhoneNumber()?.let {
            // parse only accepts the shape of a number. isValidNumber also checks its length and
            // prefixes for the region, so "123" parses but fails here.
            phoneUtil.isValidNumber(it)
        } ?: false
    }

    /**
     * Get full phone number with country code
     * @return null if input is not of correct phone format
     */
    private fun getPhoneNumber(): Phonenumber.PhoneNumber? {
        return try {
            // Locale.ROOT keeps the ISO code's letters unchanged under locales with special casing
            // rules, such as Turkish dotted and dotless i.
            val countryNameCode = selectedCountry.iso.toUpperCase(Locale.ROOT)

            val phoneNumber = _binding.phoneNumberEditText.text.toString().trim()

            // Input that starts with "+" uses its own calling code. Other input is read as
            // national for the selected region.
            phoneUtil.parse(phoneNumber, countryNameCode)
        } catch (e: NumberParseException) {
            // A parse failure gives null, which isValid treats as invalid and the click handler
            // treats as a stop.
            e.printStackTrace()
            null
        }
    }

    override fun onBackPressed(): Boolean = false

    companion object {

        private const val TRANSLATION_DURATION = 300L
        /**
         * Keys under which the national significant number and the calling code are passed in the
         * navigation bundle.
         */
        private const val KEY_PHONE_NUMBER = "phoneNumber"
        private const val KEY_SELECTED_COUNTRY_CODE = "phoneCode"
    }
}
