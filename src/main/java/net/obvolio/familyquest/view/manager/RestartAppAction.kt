/*
 * Closes the dialog first, then restarts the app from the currently active activity; a failing
 * restart is logged and swallowed, never rethrown.
 */
package net.obvolio.familyquest.view.manager

import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.extension.restartApp
import net.obvolio.familyquest.util.Logger

class RestartAppAction(private val dialog: MaterialDialog) {
    fun run() {
        dialog.dismiss()
        try {
            restartApp(app.activeActivity)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
