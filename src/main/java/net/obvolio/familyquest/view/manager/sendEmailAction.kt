/*
 * Suspending wrapper that forwards the activity and default text to ShareManager.sendEmail.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity
import net.obvolio.familyquest.app.manager.ShareManager

internal suspend fun sendEmailAction(activity: Activity, defaultText: String) {
    ShareManager.sendEmail(activity, defaultText)
}
