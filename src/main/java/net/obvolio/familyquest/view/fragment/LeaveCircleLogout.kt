package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Leaves the selected circle behind a progress dialog, reconnects MQTT and restarts the app. A
 * failure shows an error dialog and is logged. The finally block hides the progress dialog on
 * success, on failure and on early return.
 */
internal suspend fun FamilyFragment.leaveCircleLogout() {
    try {
        FirebaseAppEventsManager.AppEvent.logLeaveCircleButtonClicked()
        DialogManager.showProgress(activity ?: return, R.string.leaving)
        // Unlike deletion, the selection is checked after progress is shown; finally still hides
        // it when none is selected.
        val selectedCircle = currentCircle ?: return
        CircleManager.leaveCircle(selectedCircle)
        // reconnect MQTT after the circle change
        MqttManager.reConnect()
        restartApp(activity)
    } catch (e: Exception) {
        DialogManager.show(
            context = activity ?: return,
            contentResId = R.string.general_error_message,
            buttonTextResId = R.string.close
        )
        Logger.error(e)
    } finally {
        DialogManager.hideProgress()
    }
}
