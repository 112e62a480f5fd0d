/*
 * Connects XMPPManager for one-to-one messaging, logging any exception instead of rethrowing it.
 */
package net.obvolio.familyquest.app.manager

import net.obvolio.familyquest.util.Logger

internal suspend fun connectForOneToOneMessage() {
    try {
        XMPPManager.connect()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
