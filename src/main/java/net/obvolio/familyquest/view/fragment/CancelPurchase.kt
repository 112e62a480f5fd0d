/*
 * Handles a user backing out of payment: it flags the fragment, records the cancellation in
 * analytics, crash logs and the app log, then closes the progress dialog, logging any exception
 * instead of rethrowing it.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.manager.DialogManager

/**
 * Cancel the process of payment
 */

internal suspend fun cancelPurchase(fragment: SubscriptionFragment) {
    try {
        // The flag is set first, so it is already true even if a later logging call throws.
        fragment.userPressedOnSubscriptionButtonWithOutSubscribed = true
        FirebaseAppEventsManager.AppEvent.logSubscribeCanceled()
        CrashlyticsManager.log("Purchase premium subscription canceled")
        Logger.warning("Subscription process cancelled!")
        // Short wait before hiding the progress dialog
        delay(300)
        DialogManager.hideProgress()
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
