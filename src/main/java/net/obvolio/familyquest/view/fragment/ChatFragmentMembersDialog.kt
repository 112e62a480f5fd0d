/*
 * Runs showChatMembersDialog, logging any Exception rather than letting it reach the caller.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.util.Logger

suspend fun ChatFragment.showChatMembersDialogSafely() {
    try {
        showChatMembersDialog()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
