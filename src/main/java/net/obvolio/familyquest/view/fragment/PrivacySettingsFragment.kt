/*
 * Shows the privacy settings screen, where the user turns email and notification marketing consent
 * on or off. When the view is created, a main-thread coroutine loads the current user's config
 * into userConfig, which both switch handlers read. Turning a consent on is saved at once. Turning
 * it off first asks for confirmation in a dialog whose buttons resume a suspended continuation
 * with the switch's final state. Each save sends all known consent flags together and then reloads
 * userConfig, so the next save carries the other flags' latest values.
 */
package net.obvolio.familyquest.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.getCurrentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.UserConfig
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.ShareManager
import net.obvolio.familyquest.databinding.FragmentPrivacySettingsBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * As its own CoroutineScope, every launch in this class runs on the main thread under the single
 * job below.
 */
class PrivacySettingsFragment : BaseFragment(), CoroutineScope {

  /**
   * Kept across view recreation so that onCreateView can hand back the same view tree and its
   * state.
   */
  lateinit var _binding: FragmentPrivacySettingsBinding
  /**
   * Stays null until initViews loads it; while it is null, both switch actions fail and leave the
   * switch unchanged.
   */
  private var userConfig: UserConfig? = null

  private val job = Job()
  /**
   * The getter builds a new context on each access, but every one shares the same job.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main + job

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Reuse the existing binding and detach its root from the previous parent
    return if (::_binding.isInitialized) {
      val parentView = _binding.root
      (parentView.parent as? ViewGroup)?.removeView(parentView)
      (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
      parentView
    } else {
      // Inflated only the first time; later calls take the other branch and reuse this binding.
      _binding = FragmentPrivacySettingsBinding.inflate(layoutInflater)
      _binding.root
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initViews()
    initListener()
    FirebaseAppEventsManager.AppEvent.logPrivacySettingsScreenShowed()
  }

  private fun initViews() {
    launch {
      try {
        // When this returns true, loading stops and userConfig stays null, so later switch taps
        // are rejected.
        if (DialogManager.showNoInternetConnection(requireContext())) return@launch
        val currentUser = getCurrentUser() ?: return@launch
        userConfig = currentUser.getConfigImmediately() ?: return@launch
      } catch (e: Exception) {
        (activity as MainActivity?)?._binding?.frameLayoutProgress?.hide()
        Logger.error(e)
        val context = context ?: return@launch
        DialogManager.show(
          context = context, titleResId = null, contentResId = R.string.general_error_message,
          positiveButtonTextResId = R.string.close, {
            it.dismiss()
            activity?.onBackPressed()
          }
        )
      }
    }
  }

  private fun initListener() {
    _binding.backImageView.setOnClick { activity?.onBackPressed() }
    _binding.privacyPolicyView.initializePrivacyPolicyClickable(this)
    _binding.contactUsTextView.setOnClick {
      activity?.let {
        launch {
          // The email body is prepared inside the coroutine, and the mail intent is then started
          // on the main thread with the activity captured at click time.
          val defaultText = ShareManager.getDefaultEmailText()
          withContext(Dispatchers.Main) { ShareManager.sendEmail(it, defaultText) }
        }
      }
    }
    // The action gets the switch's current state as checked and returns the state it should end up
    // in: checked.not() when the change is saved, checked when it is declined or fails.
    _binding.emailPromotionsSwitchView.attemptToSwitch(
      action = { _, checked ->
        try {
          // Throwing here sends control to the outer catch, which restores the colour and returns
          // checked unchanged.
          userConfig ?: throw RuntimeException("User config is null")
          // Checked false means the user is turning promotions on, which needs no confirmation and
          // is saved directly.
          if (checked.not()) {
            updateEmailPromotionsValue(checked.not())
            _binding.emailPromotionsSwitchView.updateSwitchColor(checked.not())
            return@attemptToSwitch true
          }

          // Suspends the switch action until one of the dialog's buttons, or a failure to show it,
          // resumes the continuation.
          suspendCancellableCoroutine<Boolean> { continuation ->
            try {
              DialogManager.show(
                context = requireContext(), titleResId = R.string.turn_off_promotions, contentResId = R.string.turn_off_email_promotions_hint_text,
                positiveButtonTextResId = R.string.turn_off, {
                  it.dismiss()
                  // The save runs in app's scope rather than this fragment's job, and the
                  // continuation carries its outcome back to the suspended action.
                  app.launch {
                    try {
                      updateEmailPromotionsValue(checked.not())
                      // Resuming an already resumed continuation throws, and a cancelled one must
                      // not be resumed, so both branches check isCompleted first.
                      if (continuation.isCompleted.not()) {
                        _binding.emailPromotionsSwitchView.updateSwitchColor(checked.not())
                        continuation.resume(checked.not())
                      }
                    } catch (e: Exception) {
                      Logger.error(e)
                      if (continuation.isCompleted.not()) {
                        _binding.emailPromotionsSwitchView.updateSwitchColor(checked)
                        continuation.resume(checked)
                      }
                    }
                  }
                },
                negativeButtonTextResId = R.string.cancel,
                negativeButtonAction = {
                  it.dismiss()
                  if (continuation.isCompleted.not()) {
                    _binding.emailPromotionsSwitchView.updateSwitchColor(checked)
                    continuation.resume(checked)
                  }
                }
              )
            } catch (e: Exception) {
              // If the dialog cannot be shown, resuming with the old state keeps the switch action
              // from staying suspended.
              _binding.emailPromotionsSwitchView.updateSwitchColor(checked)
              continuation.resume(checked)
              Logger.error(e)
            }
          }
        } catch (e: Exception) {
          _binding.emailPromotionsSwitchView.updateSwitchColor(checked)
          Logger.error(e)
          return@attemptToSwitch checked
        }
      }
    )
    // Mirrors the email switch for notification marketing, with its own hint text and save method.
    _binding.notificationPromotionsSwitchView.attemptToSwitch(
      action = { _, checked ->
        try {
          userConfig ?: throw RuntimeException("User config is null")
          if (checked.not()) {
            updateNotificationPromotionsValue(checked.not())
            _binding.notificationPromotionsSwitchView.updateSwitchColor(checked.not())
            return@attemptToSwitch true
          }

          suspendCancellableCoroutine<Boolean> { continuation ->
            try {
              DialogManager.show(
                context = requireContext(), titleResId = R.string.turn_off_promotions, contentResId = R.string.turn_off_notification_promotions_hint_text,
                positiveButtonTextResId = R.string.turn_off, {
                  it.dismiss()
                  app.launch {
                    try {
                      updateNotificationPromotionsValue(checked.not())
                      if (continuation.isCompleted.not()) {
                        _binding.notificationPromotionsSwitchView.updateSwitchColor(checked.not())
                        continuation.resume(checked.not())
                      }
                    } catch (e: Exception) {
                      Logger.error(e)
                      if (continuation.isCompleted.not()) {
                        _binding.notificationPromotionsSwitchView.updateSwitchColor(checked)
                        continuation.resume(checked)
                      }
                    }
                  }
                },
                negativeButtonTextResId = R.string.cancel,
                negativeButtonAction = {
                  it.dismiss()
                  if (continuation.isCompleted.not()) {
                    _binding.notificationPromotionsSwitchView.updateSwitchColor(checked)
                    continuation.resume(checked)
                  }
                }
              )
            } catch (e: Exception) {
              _binding.notificationPromotionsSwitchView.updateSwitchColor(checked)
              continuation.resume(checked)
              Logger.error(e)
            }
          }
        } catch (e: Exception) {
          Logger.error(e)
          _binding.notificationPromotionsSwitchView.updateSwitchColor(checked)
          return@attemptToSwitch checked
        }
      }
    )
  }

  override fun onResume() {
    super.onResume()
  }

  /**
   * Sends the whole consent set so the other flags keep their values. For example, with
   * notificationMarketingEnabled true and chatSupportEnabled null, enabling email sends
   * {emailMarketing=true, notificationMarketing=true}.
   */
  suspend fun updateEmailPromotionsValue(emailPromotionsEnable: Boolean) {
    val map = hashMapOf<String, Boolean>()
    map["emailMarketing"] = emailPromotionsEnable
    userConfig?.notificationMarketingEnabled?.let { map["notificationMarketing"] = it }
    userConfig?.chatSupportEnabled?.let { map["chatSupport"] = it }
    UserManager.updateUserConfig(consentMap = map)
    // Reloading here matters because the other switch builds its map from userConfig; a stale copy
    // would send the old email value back.
    userConfig = UserManager.getUserConfigImmediately()
  }

  /**
   * Same as the email update with the roles swapped; a flag that is null in userConfig is left out
   * of the map.
   */
  suspend fun updateNotificationPromotionsValue(notificationPromotionsEnable: Boolean) {
    val map = hashMapOf<String, Boolean>()
    map["notificationMarketing"] = notificationPromotionsEnable
    userConfig?.emailMarketingEnabled?.let { map["emailMarketing"] = it }
    userConfig?.chatSupportEnabled?.let { map["chatSupport"] = it }
    UserManager.updateUserConfig(consentMap = map)
    userConfig = UserManager.getUserConfigImmediately()
  }
}
