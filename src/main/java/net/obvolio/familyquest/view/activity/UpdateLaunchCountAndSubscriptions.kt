/*
 * Adds one to the stored launch count and saves it along with the app version, OS release and
 * language, then reports the count as an analytics user property. It then sets
 * premium-subscription properties from the subscriptions stored in the database. An active premium
 * subscription belonging to any user sets the paid flag. Otherwise, an expired premium
 * subscription belonging to the current user sets the subscribed-then-expired flag. Any exception
 * is logged and the remaining steps are skipped.
 */
package net.obvolio.familyquest.view.activity

import android.os.Build
import net.obvolio.familyquest.api.manager.SubscriptionManager
import net.obvolio.familyquest.api.manager.UserManager
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.util.LanguageManager
import net.obvolio.familyquest.util.Logger

/**
 * Send an analytics event indicating the user has opened the app for the n th time.
 *
 * Additionally, send subscription status related user properties.
 */
internal suspend fun MainActivity.updateLaunchCountAndSubscriptions() = try {
    val userConfig = UserManager.getUserConfigImmediately()

    // For example, a stored count of 4 is saved and reported as 5 for this launch.
    val appLaunchCount = userConfig.appLaunchCount + 1

    val languageLocale = LanguageManager.getLanguageLocale()
    UserManager.updateUserConfig(appLaunchCount = appLaunchCount, appVersion = app.version, osVersion = Build.VERSION.RELEASE, appLanguage = languageLocale)
    FirebaseAppEventsManager.UserProperty.logAppLaunchCount(appLaunchCount)


    val subscriptions = SubscriptionManager.getSubscriptionsFromDb()
    // Unlike the expired check below, this filter does not look at the user.
    val activePremiumSubscriptions = subscriptions.filter { it.isActive && it.isPremium }

    if (activePremiumSubscriptions.isNotEmpty()) {
        FirebaseAppEventsManager.UserProperty.logUserHasPaidPremiumSubscription(true)
    }
    else {
        FirebaseAppEventsManager.UserProperty.logUserHasPaidPremiumSubscription(false)

        // This is checked only when no active premium subscription exists. With no current user,
        // it matches only subscriptions whose userId is null.
        val expiredPremiumSubscriptions = subscriptions.filter { !it.isActive && it.isPremium && it.userId == currentUser?.id }
        if (expiredPremiumSubscriptions.isNotEmpty()) {
            FirebaseAppEventsManager.UserProperty.logUserSubscribedThenExpired(true)
        }
        else {
            FirebaseAppEventsManager.UserProperty.logUserSubscribedThenExpired(false)
        }
    }
}
catch (e: Exception) {
    Logger.error(e)
}
