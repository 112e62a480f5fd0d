/*
 * Deletes the selected circle from the family screen behind a progress dialog, then reconnects
 * MQTT, refreshes subscriptions and the remote circle list, and stores the circle the current user
 * picks from that list as the new selection. When a circle is picked the screen goes back; when
 * none is, the app restarts. Any exception shows an error dialog whose button goes back.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.service.mqtt.MqttManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun FamilyFragment.deleteCircleLogout() {
    try {
        // With no circle selected the function returns before logging or showing progress, so
        // nothing happens.
        val selectedCircle = currentCircle ?: return
        FirebaseAppEventsManager.AppEvent.logDeleteCircleButtonClicked()
        // With no activity attached, the deletion never runs.
        DialogManager.showProgress(activity ?: return, R.string.deleting)
        CircleManager.deleteCircle(selectedCircle)
        // reconnect MQTT after the circle change
        MqttManager.reConnect()
        // Update the subscriptions list
        SubscriptionManager.getRemoteSubscriptions()
        val circles = CircleManager.getAllRemoteCircles()
        // A null current user also yields null and so takes the restart branch.
        val userFamily = currentUser?.chooseCirclePremiumOrFreemium(circles)
        // Set after the remote lists are fetched, so a failure above leaves the selection
        // unchanged.
        currentCircle = userFamily
        if (userFamily != null) {
            app.launch { }
            DialogManager.hideProgress()
            activity?.onBackPressed()
        } else {
            DialogManager.hideProgress()
            restartApp(activity)
        }
    } catch (e: Exception) {
        // When the activity is already gone this returns at once, skipping the hideProgress and
        // logging below.
        DialogManager.show(
            context = activity ?: return,
            titleResId = R.string.error,
            contentResId = R.string.general_error_message,
            buttonTextResId = R.string.close,
            buttonAction = { activity?.onBackPressed() }
        )
        DialogManager.hideProgress()
        Logger.error(e)
    }
}
