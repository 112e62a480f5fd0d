/*
 * Wraps a bell icon and a progress bar in a RelativeLayout so that tapping the icon runs a
 * caller-supplied suspend block while the spinner stands in for the icon. The caller registers the
 * block once through attemptToSwitch. Each click then launches a coroutine on the main dispatcher,
 * passes the Boolean held in the icon's tag to the block, and picks the active or inactive bell
 * drawable from the Boolean the block returns. hideProgress runs in a finally block, so the icon
 * comes back even when the block throws.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.WaitableSwitchCustomImageViewBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.setOnClick
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.tint
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.DarkModeManager

class WaitableSwitchCustomImageView
@JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    val _binding = WaitableSwitchCustomImageViewBinding.inflate(context.inflater, this, true)
    val notificationSwitchView = _binding.switchNotificationView
    private val progressBar = _binding.progressBarView

    // The progress bar color follows the dark-mode setting read once at construction; a later mode
    // change does not retint it.
    init {
        if(DarkModeManager.isDarkMode()){
            progressBar.tint(R.color.dark_mode_blue_color)
        }else {
            progressBar.tint(R.color.colorPrimary)

        }
    }

    fun attemptToSwitch(block: suspend (Boolean) -> Boolean) {
        notificationSwitchView.setOnClick {
            Logger.debug("Switchable", "On notification image view click")
            app.launch(Dispatchers.Main) {
                if (context == null) return@launch
                // When the no-internet dialog is shown, the click ends before the progress bar
                // appears, so the icon is left as it was.
                if (DialogManager.showNoInternetConnection(context)) return@launch
                showProgress()
                try {
                    // A missing or non-Boolean tag skips the block, so the user only sees the
                    // spinner flash. This method reads the tag but never writes it.
                    try {
                        (it.tag as? Boolean)?.let { originalSwitchValue ->
                            val isSwitchActivated = block(originalSwitchValue)
                            if (isSwitchActivated) {
                                it.setImageDrawable(
                                    Resources.getDrawable(R.drawable.active_bell)
                                )
                            } else {
                                it.setImageDrawable(
                                    Resources.getDrawable(R.drawable.inactive_bell)
                                )
                            }
                        }
                    } catch (error: Exception) {
                        Logger.error(
                            "Switchable couldn't switch icons, cause: ${error.cause}",
                            error
                        )
                    }
                } finally {
                    hideProgress()
                }
            }
        }
    }

    private fun showProgress() {
        notificationSwitchView.hide()
        progressBar.show()
    }

    private fun hideProgress() {
        progressBar.hide()
        notificationSwitchView.show()
    }
}
