/*
 * Connects XMPPManager, letting any exception from the connection reach the caller.
 */
package net.obvolio.familyquest.app.manager

internal suspend fun connectForOfflineState() {
    XMPPManager.connect()
}
