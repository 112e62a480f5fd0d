/*
 * Updates the home screen's connection banner when the connection state changes, and ignores a
 * value equal to the fragment's lastConnectionState. A lost connection shows a lasting banner with
 * an icon. A restored connection shows a success banner for five seconds and then hides it, but
 * only once MqttManager marks the current circle's topic as subscribed; otherwise a lasting
 * "updating members locations" banner appears. An exception while setting the banner is logged and
 * ends the call.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger

internal suspend inline fun updateConnectionState(value: Boolean, fragment: HomeFragment) {
    try {
        //region Show the current connection state to user
        if (value == fragment.lastConnectionState) return
        else fragment.lastConnectionState = value

        when (value) {
            // currentCircle must be set: a null circle throws here and is only logged, and a
            // missing map entry counts as not subscribed.
            true -> {
                //region Only show a success message if the subscribe to topic request has already succeeded
                if (MqttManager.subscribedToTopicStateMap[currentCircle!!.id] == true) {
                    fragment._binding.connectionStateBgView.background = Resources
                        .getDrawableWithTint(R.drawable.shape_white_fill, R.color.light_green_color)
                    fragment._binding.connectionStateTextView.setText(R.string.connection_restored)
                    fragment._binding.connectionStateTextView.setTextColor(Resources.getColor(R.color.dark_green_color))
                    fragment._binding.connectionStateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    fragment._binding.connectionStateParentView.show()

                    // Only this branch reaches the hide step below, so the success banner closes
                    // after five seconds; the hide runs even if another call has changed the
                    // banner during the wait.
                    delay(5000)
                } else {
                    fragment._binding.connectionStateBgView.background = Resources
                        .getDrawableWithTint(R.drawable.shape_white_fill, R.color.dark_gray_color)
                    fragment._binding.connectionStateTextView.setText(R.string.updating_members_locations)
                    fragment._binding.connectionStateTextView.setTextColor(Resources.getColor(R.color.white))
                    fragment._binding.connectionStateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                    fragment._binding.connectionStateParentView.show()
                    // Left visible; a later true value is dropped by the duplicate check, so this
                    // banner changes only after a false value arrives.
                    return
                }
            }
            else -> {
                fragment._binding.connectionStateBgView.background = Resources
                    .getDrawableWithTint(R.drawable.shape_white_fill, R.color.logout)
                fragment._binding.connectionStateTextView.setText(R.string.connection_lost)
                fragment._binding.connectionStateTextView.setTextColor(Resources.getColor(R.color.white))
                fragment._binding.connectionStateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    Resources.getDrawable(R.drawable.connection_lost_icon), null, null, null
                )
                fragment._binding.connectionStateParentView.show()

                return
            }
        }
        //endregion
    } catch (exc: Exception) { Logger.error(exc); return }

    //region Dismiss this message in following time
    try { fragment._binding.connectionStateParentView.hide() }
    catch (excCSPV: Exception) { Logger.error(excCSPV) }
    //endregion
}
