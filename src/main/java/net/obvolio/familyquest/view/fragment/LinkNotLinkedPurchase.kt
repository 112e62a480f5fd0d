/*
 * Links a purchase that no circle owns to the user's single non-premium circle and then sends the
 * user home. Nothing happens unless there is both a pending purchase and at least one non-premium
 * circle. With several such circles, the choice is left to linkCircleToSubscriptionDialog. Any
 * exception offers a retry of initializeAsync.
 */
package net.obvolio.familyquest.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familyquest.R
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.show
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

internal suspend fun SplashFragment.linkNotLinkedPurchase() {
    try {
        if (notPremiumCircles.isNullOrEmpty() || purchaseNotLinkedWithCircle == null)
            return
        _binding.activeSubscriptionView.subscriptionNotLinkedWithCircleParentView.hide()
        // With three candidate circles, for example, the hidden banner reappears only if that
        // dialog is cancelled.
        if (notPremiumCircles!!.size != 1) {
            linkCircleToSubscriptionDialog?.setOnCancelListener {
                _binding.activeSubscriptionView.subscriptionNotLinkedWithCircleParentView.show()
            }
            return
        }
        context?.also {
            DialogManager.showProgress(it, R.string.link)
            // The boolean result is not checked, so the premium dialog follows whenever no
            // exception is thrown.
            SubscriptionManager.linkPurchaseWithCircle(
                purchaseNotLinkedWithCircle!!, notPremiumCircles!!.first()
            )
        } ?: return
        DialogManager.hideProgress()
        context?.also {
            DialogManager.show(it, null, R.string.x_circle_is_premium, R.string._continue, {
                it.dismiss()
                currentCircle = notPremiumCircles!!.first()
                (activity as MainActivity).isMainInitialized = true
                findNavController().navigate(R.id.homeScreen)
            }, gender = currentUser?.gender)
        } ?: return
    } catch (e: Exception) {
        // There is no finally block here, so the progress dialog is hidden explicitly before the
        // retry dialog appears.
        DialogManager.hideProgress()
        showRetryDialog(e, ::initializeAsync)
        Logger.error(e)
    }
}
