/*
 * Runs the splash-screen step that makes sure a circle exists and then attaches a purchase not yet
 * linked to any circle. It loads the current user and circle, creates a circle and fetches its
 * members when none exists, then links the pending purchase and shows either a premium
 * confirmation that leads home or an error dialog. The progress dialog stays up for the whole
 * sequence, and the finally block hides it on every exit, including the early returns.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun SplashFragment.initializePurchaseAndCircle() {
    try {
        DialogManager.showProgress(requireContext(), R.string.purchasing)
        UserManager.initializeCurrentUserAndCircle()
        // A user without a circle gets a new one named with the family string, and its members are
        // fetched. If creation yields null, the function returns and only the progress dialog is
        // hidden.
        if (currentCircle == null) {
            val name = Resources.getString(R.string.family)
            currentCircle = CircleManager.createCircle(name)
            CircleMemberManager.getRemoteCircleMembers(currentCircle ?: return)
        }
        // Links the pending purchase to the current circle; without one, an error is shown
        SubscriptionManager.getPurchaseNotLinkedWithCircle()?.also {
            val res = SubscriptionManager.linkPurchaseWithCircle(
                it, currentCircle ?: return
            )
            // The pending-purchase flag is cleared whether or not linking succeeded.
            Preferences.purchaseIsNotLinked = null
            if (res) {
                context?.also {
                    DialogManager.show(
                        it,
                        null,
                        R.string.x_circle_is_premium,
                        R.string._continue,
                        {
                            it.dismiss()
                            (activity as MainActivity).isMainInitialized = true
                            findNavController().navigate(R.id.homeScreen)
                        },
                        gender = currentUser?.gender
                    )
                } ?: return
                // This line runs only when a context existed, because the elvis return fires only
                // when context is null.
                _binding.activeSubscriptionView.parentView.hide()
            } else {
                context?.also {
                    DialogManager.show(it, R.string.general_error_message)
                } ?: return
            }
            return
        }
        context?.also {
            DialogManager.show(it, R.string.general_error_message)
        } ?: return
    } catch (e: Exception) {
        Logger.error(e)
        context?.also {
            DialogManager.show(it, R.string.general_error_message)
        } ?: return
    } finally {
        DialogManager.hideProgress()
    }
}
