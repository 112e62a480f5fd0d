/*
 * Cancels the current subscription through the store API, hides the cancel option, stores the id
 * in the user config as locally cancelled and confirms with a snackbar; any failure shows a
 * general error dialog, and the progress dialog is hidden in every case.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.client.StoreApiClient
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager
import net.obvolio.familyquest.view.manager.SnackBarManager

/**
 * Cancel the current subscription
 */
internal suspend fun SubscriptionFragment.cancelSubscription() {
    try {
        // With no current subscription the function returns early, but the finally block still
        // hides the progress dialog.
        val orderId = currentSubscription?.id ?: return
        StoreApiClient.cancelSubscription(orderId)

        binding.cancelSubscriptionTextView.hide()

        // Save the subscription id as locally cancelled
        val userConfig = UserManager.getUserConfigImmediately()
        val ids = userConfig.locallyCancelledSubscriptionsIds?.toMutableList()
        // The id is appended only when the config already holds a list; a null list leaves the
        // config unchanged.
        if (ids != null) {
            currentSubscription?.let {
                ids.add(it.id)
                UserManager.updateUserConfig(locallyCancelledSubscriptionsIds = ids)
            }
        }

        val message = Resources.getString(R.string.string_cancel_subscription_success)
        SnackBarManager.showSnackBar(message, activity = requireActivity())

    } catch (exception: Exception) {
        Logger.error(exception)
        // The error dialog appears only while the fragment still has a context.
        context?.let { DialogManager.show(it, R.string.general_error_message, R.string.close) }
    } finally {
        DialogManager.hideProgress()
    }
}
