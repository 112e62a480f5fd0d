/*
 * When the splash fragment still has an activity, this marks it as an initialized MainActivity. It
 * then shows the dialog saying no update is available on that activity.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

internal class ShowNoUpdateDialogTask(val self: SplashFragment) {
    suspend fun run() {
        val activity = self.activity
        if (activity != null) { // fragment no longer attached otherwise
            (self.activity as MainActivity).isMainInitialized = true
            DialogManager.showNoUpdateAvailableOnPlayStoreDialog(activity)
        }
    }
}
