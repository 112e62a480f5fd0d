/*
 * Stateless callback that logs the subscriptions-screen-scrolled app event each time it is
 * invoked.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager

object LogSubscriptionsScreenScrolled : () -> Unit {
    override fun invoke() = FirebaseAppEventsManager.AppEvent.logSubscriptionsScreenScrolled()
}
