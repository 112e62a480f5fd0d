/*
 * Connects to the XMPP server via XMPPManager, logging any thrown Exception instead of passing it
 * to the caller.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.util.Logger

class ResumeXmppConnect {
    suspend fun run() {
        try {
            // Connect to the XMPP server
            XMPPManager.connect()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
