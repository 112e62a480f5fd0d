package net.obvolio.familyquest.view.fragment

import android.content.Context
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.UserState
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.LocationManager
import net.obvolio.familyquest.app.manager.LocationProviderStatusManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.broadcastreceiver.ChangeNetworkStateReceiver
import net.obvolio.familyquest.callback.OnBackPressedListener
import net.obvolio.familyquest.callback.ValueCallback
import net.obvolio.familyquest.databinding.NoUpdatesSinceDialogLayoutBinding
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.NetworkUtils
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

class HomeFragment : BaseFragment(), OnBackPressedListener,
    CoroutineScope {

    companion object {
        var homeFragmentId: Int = -1
        var homeFragmentTag: String? = null
    }

    private var highLocationAccuracyDialog: MaterialDialog? = null

    private lateinit var changeNetworkStateReceiver: ChangeNetworkStateReceiver
    private lateinit var networkStateValueCallback: ValueCallback<Boolean>

    private fun showNoStatusUpdatesDialog() {
        // Nothing is shown when the fragment is not attached to a MainActivity, because the dialog
        // lives in that activity's overlay container.
        val parentActivity = activity as MainActivity? ?: return

        val noStatusUpdatesDialogViewBinding = NoUpdatesSinceDialogLayoutBinding.inflate(layoutInflater)
        val view = noStatusUpdatesDialogViewBinding.root

        // Bold and link ranges in the message are delimited by zero-width joiners
        val markerChar = "\u200d"
        val dialogMessageStr =
            Resources.getString(R.string.reasons_no_Status_updates_dialog_text)
        val spannableString = SpannableStringBuilder(dialogMessageStr)
        val firstBoldTagStartIndex = dialogMessageStr.indexOf(markerChar)
        // Each search starts one past the previous marker, so the twelve markers must appear in
        // this exact order: five bold pairs, the FAQ link pair, then a sixth bold pair. A missing
        // marker yields -1 and shifts every later index.
        val firstBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, firstBoldTagStartIndex + 1)
        val secondBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, firstBoldTagEndIndex + 1)
        val secondBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, secondBoldTagStartIndex + 1)
        val thirdBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, secondBoldTagEndIndex + 1)
        val thirdBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, thirdBoldTagStartIndex + 1)
        val forthBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, thirdBoldTagEndIndex + 1)
        val forthBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, forthBoldTagStartIndex + 1)
        val fifthBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, forthBoldTagEndIndex + 1)
        val fifthBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, fifthBoldTagStartIndex + 1)
        val faqLinkStartIndex = dialogMessageStr.indexOf(markerChar, fifthBoldTagEndIndex + 1)
        val faqLinkEndIndex = dialogMessageStr.indexOf(markerChar, faqLinkStartIndex + 1)
        val sixthBoldTagStartIndex = dialogMessageStr.indexOf(markerChar, faqLinkEndIndex + 1)
        val sixthBoldTagEndIndex = dialogMessageStr.indexOf(markerChar, sixthBoldTagStartIndex + 1)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Failures while logging the event or opening the FAQ page are recorded and
                // swallowed, so a tap on the link never crashes the dialog.
                try {
                    FirebaseAppEventsManager.AppEvent.logFAQsButtonClicked("from_no_status_update_dialog")

                    showWebScreen(app.faqPageUrl+"#accurate-location-updates")

                    // Closing the dialog goes through the dismiss view's click handler, so the
                    // overlay is cleared and hidden the same way as a manual dismiss.
                    noStatusUpdatesDialogViewBinding.dismissTextView.performClick()
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = true
            }
        }

        // Spans cover the range from a start marker up to, but not including, its end marker, so
        // the opening marker itself falls inside the styled text. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the style from spreading to text inserted at either edge.
        spannableString.setSpan(
            clickableSpan,
            faqLinkStartIndex,
            faqLinkEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            firstBoldTagStartIndex,
            firstBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            secondBoldTagStartIndex,
            secondBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            thirdBoldTagStartIndex,
            thirdBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            forthBoldTagStartIndex,
            forthBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            fifthBoldTagStartIndex,
            fifthBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            sixthBoldTagStartIndex,
            sixthBoldTagEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        noStatusUpdatesDialogViewBinding.reasonsNoStatusUpdatesDialogTextView.text = spannableString
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan, and the
        // FAQ link does nothing.
        noStatusUpdatesDialogViewBinding.reasonsNoStatusUpdatesDialogTextView.movementMethod =
            LinkMovementMethod.getInstance()

        // The shared overlay container holds one custom dialog at a time, so any earlier content
        // is removed before this view is added and raised above its siblings.
        parentActivity._binding.customDialogParentView.removeAllViews()
        parentActivity._binding.customDialogParentView.addView(view)
        parentActivity._binding.customDialogParentView.bringToFront()
        parentActivity._binding.customDialogParentView.show()

        noStatusUpdatesDialogViewBinding.dismissTextView.setOnClick {
            parentActivity._binding.customDialogParentView.removeAllViews()
            parentActivity._binding.customDialogParentView.visibility = View.GONE
        }
        noStatusUpdatesDialogViewBinding.notifyUserParentView.setButtonText(R.string.notify_user)
        noStatusUpdatesDialogViewBinding.notifyUserParentView.setOnClick {
            launch {
                notifyUserAboutStatusUpdates(parentActivity, this@HomeFragment)
            }
        }
        // This consumes every touch on the dialog's root so taps do not pass through to the screen
        // behind it.
        noStatusUpdatesDialogViewBinding.noStatusUpdatesParentView.setOnTouchListener { _, _ -> true }
    }

    /**
     * At most one prompt is shown per call. The checks run in priority order: location provider
     * off, battery optimization, VPN, then location accuracy that is not high.
     */
    private suspend fun showDialogs(): Unit = coroutineScope {
        try {
            val providerStatus = LocationProviderStatusManager.isLocationProviderEnabled()
            Logger.debug("Location provider status = $providerStatus")

            if (!providerStatus) {
                // Returns only when an activity is attached. Without one, the remaining checks
                // still run.
                activity?.let {
                    LocationManager.showLocationProviderDialog(it)
                    return@coroutineScope
                }
            }
            // The empty branch means the battery-optimization dialog has been shown (or was
            // handled), so no further dialog appears. The call also ends early when the activity
            // is not a MainActivity.
            if (DialogManager.showIgnoringBatteryOptimizationsIfNeeded(activity as? MainActivity ?: return@coroutineScope)) {}
            else if (NetworkUtils.isVpnOn()) DialogManager.showVPNDialog(requireActivity())
            else if (!LocationManager.isLocationModeHighAccuracy()) {
                // The accuracy dialog is skipped while the provider dialog is up, so the two
                // location prompts never stack.
                if (LocationManager.isProviderDialogShown()) {return@coroutineScope }

                // The accuracy dialog is created once and reused, then only shown again if it is
                // not already visible.
                if (highLocationAccuracyDialog == null) {
                    activity?.let {
                        highLocationAccuracyDialog = LocationManager.showChangeLocationModeDialog(it)
                    }
                } else {
                    if (highLocationAccuracyDialog!!.isShowing) {return@coroutineScope }
                    highLocationAccuracyDialog!!.show()
                }
            }
        }
        catch (e: Exception) { Logger.error(e) }
    }

    private fun registerChangeNetworkStateReceiver() {
        networkStateValueCallback = object: ValueCallback<Boolean>{
             override fun onValueReturned(value: Boolean) {
                // Network changes are handled in the fragment's own coroutine scope, because the
                // receiver's callback is not a suspend function.
                launch {
                    updateNetworkState(value, this@HomeFragment)
                }
             }
         }

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

        changeNetworkStateReceiver = ChangeNetworkStateReceiver(networkStateValueCallback)
        // RECEIVER_NOT_EXPORTED restricts this receiver to broadcasts from the system or this app.
        context?.registerReceiver(changeNetworkStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }


    /**
     * Only the first matching problem produces a dialog. A null signedIn counts as signed in. Each
     * other flag triggers only on an explicit true or false, so null values are skipped. The
     * old-location check comes last and opens the no-updates dialog instead of a notify-user
     * message.
     */
    private fun showNotifyUserDialogIfNeeded(userState: UserState) {
        if (userState.signedIn != false) {
            if (userState.dataSharingEnabled == false) showNotifyUserDialog(
                String.format(
                    Resources.getString(R.string.data_sharing_off_notify_user_message),
                    userState.userName
                ), userState
            )
            else if(userState.systemLocationSharingEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.location_sharing_off_notify_user_message), userState.userName), userState)
            else if (userState.locationPermissionEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.location_permission_off_notify_user_message), userState.userName), userState)
            else if (userState.physicalActivityPermissionEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.physical_activity_permission_off_notify_user_message), userState.userName), userState)
            else if (userState.batteryOptimizationEnabled == true) showNotifyUserDialog(String.format(Resources.getString(R.string.battery_optimization_notify_user_text), userState.userName), userState)
            else if (userState.batterySaverModeEnabled == true) showNotifyUserDialog(String.format(Resources.getString(R.string.battery_saver_on_notify_user_message), userState.userName), userState)
            else if (userState.wifiEnabled == false) showNotifyUserDialog(String.format(Resources.getString(R.string.wifi_off_notify_user_message), userState.userName), userState)
            else if (userState.isLastLocationOld() == true) showNoStatusUpdatesDialog()
        }
    }

}
