/*
 * Opens the XMPPManager connection, letting any exception propagate to the caller.
 */
package net.obvolio.familyquest.app.manager

private suspend fun connectForSetCurrentActiveChat() {
    XMPPManager.connect()
}
