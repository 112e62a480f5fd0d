/*
 * Wraps a Material switch and a progress bar so that flipping the switch runs a caller-supplied
 * suspend action, with the switch hidden behind the spinner until its final position is settled.
 * attemptToSwitch installs the checked-change listener. Each user change launches a
 * main-dispatcher coroutine, and the action's result is written back through setValue; the pre-tap
 * value is used instead when the action returns null or throws. A tag keyed by
 * R.integer.triggeredByDeveloper marks changes made by code, so the listener skips them rather
 * than starting another action.
 */
package net.obvolio.familyquest.view.customview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.RelativeLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.CustomWaitableSwitchBinding
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.inflater
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.extension.tint
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DarkModeManager
import net.obvolio.familyquest.view.manager.DialogManager

class WaitableSwitchView
@JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    val _binding = CustomWaitableSwitchBinding.inflate(context.inflater, this, true)
    val materialSwitch = _binding.switchView
    private val progressBar = _binding.progressBarView
    // Holds the state from before the latest user change, which is the inverse of the new checked
    // value, and is the fallback whenever the action yields no answer.
    private var originalSwitchValue = false

    init {
        progressBar.tint(R.color.colorPrimary)
    }

    fun attemptToSwitch(action: suspend (SwitchMaterial, Boolean) -> Boolean?) {
        materialSwitch.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            val ignoredChange = (button as SwitchMaterial).getTag(R.integer.triggeredByDeveloper) as? Boolean
            // Changes made by code carry the tag. It is cleared here so that the next real tap is
            // handled, and no action is launched for this change.
            if (ignoredChange == true) {
                button.setTag(R.integer.triggeredByDeveloper, null)
                return@setOnCheckedChangeListener
            }
            originalSwitchValue = !isChecked
            app.launch(Dispatchers.Main) {
                if (context == null) return@launch
                // Reverting isChecked fires this listener again, and the tag set just before turns
                // that call into a no-op. Example: an off-to-on tap with no connection gives
                // original=false; the switch goes back to false, and the nested call clears the
                // tag.
                if (DialogManager.showNoInternetConnection(context)) {
                    button.setTag(R.integer.triggeredByDeveloper, true)
                    button.isChecked = originalSwitchValue
                    return@launch
                }
                showProgress()
                try {
                    button.setTag(R.integer.triggeredByDeveloper, null)
                    // A null result keeps the pre-tap value. Example: a tap from off to on gives
                    // original=false. If the action returns true, setValue(true) changes nothing;
                    // if it returns null, setValue(false) reverts the switch and the resulting
                    // listener call is ignored.
                    setValue(action(button, originalSwitchValue) ?: originalSwitchValue)
                } catch (error: Exception) {
                    // If the block throws, the switch is set back to the state from before the tap.
                    Logger.error(error)
                    setValue(originalSwitchValue)
                } finally {
                    hideProgress()
                }
            }
        }
    }

    // Setting isChecked only notifies the listener when the value differs. The tag set first makes
    // that notification return early, and the trailing clear covers the case where no notification
    // happened.
    private fun setValue(value: Boolean) {
        materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
        materialSwitch.isChecked = value
        materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
    }

    private fun showProgress() {
        materialSwitch.hide()
        progressBar.show()
    }

    private fun hideProgress() {
        progressBar.hide()
        materialSwitch.show()
    }

    // Picks SRC_IN color filters, which replace the drawables' own colors, for track and thumb
    // from the checked state and dark mode. The unchecked thumb uses the same color in both modes,
    // and attemptToSwitch never calls this method.
    fun updateSwitchColor(isChecked: Boolean) {
        var filterTint: PorterDuffColorFilter
        var filterThumb: PorterDuffColorFilter
        val isDarkMode = DarkModeManager.isDarkMode()

        if(isChecked) {
            if(isDarkMode){
                filterTint = PorterDuffColorFilter(
                    Resources.getColor(R.color.dark_mode_switch_track_violet_color), PorterDuff.Mode.SRC_IN
                )
                filterThumb = PorterDuffColorFilter(Resources.getColor(R.color.violet_dark_mode_color), PorterDuff.Mode.SRC_IN)
            }else {
                filterTint = PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_track_enable_color), PorterDuff.Mode.SRC_IN
                )
                filterThumb = PorterDuffColorFilter(Resources.getColor(R.color.switch_thumb_enable_color), PorterDuff.Mode.SRC_IN)
            }
            materialSwitch.trackDrawable.colorFilter = filterTint
            materialSwitch.thumbDrawable.colorFilter = filterThumb

        }else {
            filterTint = if(isDarkMode){
                PorterDuffColorFilter(Resources.getColor(R.color.gray_dark1), PorterDuff.Mode.SRC_IN)
            }else
                PorterDuffColorFilter(Resources.getColor(R.color.switch_track_disable_color), PorterDuff.Mode.SRC_IN)
            val filterThumb = PorterDuffColorFilter(Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN)
            materialSwitch.trackDrawable.colorFilter = filterTint
            materialSwitch.thumbDrawable.colorFilter = filterThumb
        }
    }

    // Uses the same track and thumb filtering as updateSwitchColor but with blue checked colors;
    // its unchecked colors match the dark-mode unchecked branch there.
    fun updateSwitchColorBlueStyleForDarkMode(isChecked: Boolean) {
        if(!DarkModeManager.isDarkMode()) return // do nothing in light mode

        val filterTint: PorterDuffColorFilter
        val filterThumb: PorterDuffColorFilter
        if(isChecked) {
            filterTint = PorterDuffColorFilter(
                Resources.getColor(R.color.dark_mode_switch_track_blue_color), PorterDuff.Mode.SRC_IN
            )
            filterThumb = PorterDuffColorFilter(Resources.getColor(R.color.dark_mode_blue_color), PorterDuff.Mode.SRC_IN)

        }else {
            filterTint = PorterDuffColorFilter(Resources.getColor(R.color.gray_dark1), PorterDuff.Mode.SRC_IN)
            filterThumb = PorterDuffColorFilter(Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN)
        }
        materialSwitch.trackDrawable.colorFilter = filterTint
        materialSwitch.thumbDrawable.colorFilter = filterThumb
    }
}
