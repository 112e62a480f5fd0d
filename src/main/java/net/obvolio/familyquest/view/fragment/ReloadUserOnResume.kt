/*
 * When preferences ask for a reload and the email was not yet verified, refreshes the Firebase
 * user, then logs an analytics event if the email is now verified. Errors are logged and
 * swallowed.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.FirebaseAppEventsManager
import net.obvolio.familyquest.app.manager.FirebaseManager
import net.obvolio.familyquest.extension.getCompletedTask
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences

internal suspend fun checkEmailVerification(isEmailVerified: Boolean) {
    try {
        if (Preferences.shouldReloadFirebaseUser() && !isEmailVerified) {
            // With no signed-in user, the reload is skipped but the verification check still runs.
            FirebaseManager.authFirebase.currentUser?.reload()?.getCompletedTask()
            if (FirebaseManager.isEmailVerified()) FirebaseAppEventsManager.AppEvent.logEmailVerifiedSuccessfully()
        }
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
