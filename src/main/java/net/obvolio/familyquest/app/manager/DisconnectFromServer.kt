/*
 * Closes the current XMPP connection if one exists, and logs and reports any failure instead of
 * throwing.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.util.Logger

suspend fun disconnectFromServer() {
    try {
        XMPPManager.XMPPConnection?.disconnect()
    } catch (exception: Exception) {
        Logger.error(exception)
        CrashlyticsManager.logException(exception)
    }
}
