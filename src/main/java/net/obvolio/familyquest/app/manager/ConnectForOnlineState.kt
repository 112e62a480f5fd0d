/*
 * Connects XMPPManager for the online state; any connection exception reaches the caller.
 */
package net.obvolio.familyquest.app.manager

internal suspend fun connectForOnlineState() {
    XMPPManager.connect()
}
