/*
 * Marks the main activity as initialized, then shows an error dialog with the given
 * minimum-version message.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.R
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.manager.DialogManager

internal class ShowMinimumVersionDialogTask(
    val self: SplashFragment,
    val localizedMinimumVersionMessage: String,
) {
    /**
     * The flag is set before the context check, so it applies even when the dialog is skipped.
     */
    suspend fun run() {
        (self.activity as? MainActivity)?.isMainInitialized = true

        val context = self.context ?: return // fragment no longer attached
        DialogManager.show(context,
            R.string.error,
            localizedMinimumVersionMessage,
            R.string.close,
            {
                // The activity is read again at close time and finished only if present.
                self.activity?.finish()
            })
    }
}
