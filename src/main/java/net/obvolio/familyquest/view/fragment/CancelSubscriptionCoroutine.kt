/*
 * Cancels the current subscription on the server, then hides the cancel button, adds the id to the
 * user config's list of locally cancelled subscriptions and shows a success snackbar. Any
 * exception is logged and shown as an error dialog, and the progress dialog is hidden in every
 * case.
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
 * Coroutine for cancelling a subscription.
 */
internal suspend fun cancelSubscriptionCoroutine(fragment: SecondSubscriptionFragment) {
    try {
        // With no current subscription or no id, nothing is sent and only the progress dialog is
        // hidden.
        fragment.currentSubscription?.id?.let {
            // Cancel the subscription on the server
            StoreApiClient.cancelSubscription(it)

            // Remove the button after cancellation
            fragment.binding.cancelSubscriptionTextView.hide()

            // Locally mark the subscription as cancelled
            val userConfig = UserManager.getUserConfigImmediately()
            // If the stored list is null, the id is not recorded locally, but the snackbar still
            // appears.
            userConfig.locallyCancelledSubscriptionsIds?.toMutableList()?.let {
                fragment.currentSubscription?.let { subscription ->
                    it.add(subscription.id)
                    UserManager.updateUserConfig(locallyCancelledSubscriptionsIds = it)
                }
            }

            // Show successful cancellation snackbar
            SnackBarManager.showSnackBar(
                text = Resources.getString(R.string.string_cancel_subscription_success),
                activity = fragment.requireActivity()
            )
        }
    } catch (e: Exception) {
        Logger.error(e)
        fragment.context?.let {
            // Skipped when the fragment is no longer attached to a context.
            DialogManager.show(it, R.string.general_error_message, R.string.close)
        }
    } finally {
        // Runs after success, failure or a missing id alike.
        DialogManager.hideProgress()
    }
}
