/*
 * Builds the default email text and opens the email action for it on the main thread; any failure
 * shows a general error toast and is logged.
 */
package net.obvolio.familyquest.view.manager

import android.app.Activity
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.manager.ShareManager
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.util.Logger

internal class SendNoUpdateEmail(private val activity: Activity) {

    /**
     * The text is fetched on the caller's dispatcher, and only sendEmailAction is switched to
     * Dispatchers.Main.
     */
    suspend fun run() {
        try {
            val email = ShareManager.getDefaultEmailText()
            withContext(Dispatchers.Main) {
                sendEmailAction(activity, email)
            }
        } catch (e: Exception) {
            Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
            Logger.error(e)
        }
    }
}
