/*
 * Opens the XMPPManager connection and catches any exception it throws.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.util.Logger

private suspend fun connectForSendRoomMessage() {
    try {
        XMPPManager.connect()
    } catch (e: Exception) {
        // The exception is only logged, so the caller returns normally.
        Logger.error(e)
    }
}
