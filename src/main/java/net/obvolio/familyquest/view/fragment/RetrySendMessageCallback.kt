/*
 * Dismisses the dialog it is invoked with, then retries sending the given chat message through
 * XMPPManager in a coroutine launched on app.
 */
package net.obvolio.familyquest.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.ChatMessage
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.util.Logger

class RetrySendMessageCallback(private val message: ChatMessage) : ((MaterialDialog) -> Unit) {
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
        app.launch {
            try {
                XMPPManager.retrySendMessage(message)
            } catch (e: Exception) {
                // A failed retry is only logged, and the dialog is already closed by then.
                Logger.error(e)
            }
        }
    }
}
