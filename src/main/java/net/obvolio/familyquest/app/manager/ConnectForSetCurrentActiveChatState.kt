/*
 * Opens the XMPPManager connection; any exception reaches the caller uncaught.
 */
package net.obvolio.familyquest.app.manager

private suspend fun connectForSetCurrentActiveChatState() {
    XMPPManager.connect()
}
