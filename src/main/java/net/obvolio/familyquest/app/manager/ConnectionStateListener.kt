/*
 * Bridges Smack connection callbacks to the suspended connectToServer call through one shared
 * continuation. On authentication it hands off to connectAuthenticated in the app scope. A normal
 * close or an error close clears XMPPManager.usersPresenceStates and resumes with false or with
 * the error. Whichever outcome arrives first completes the call, and later callbacks skip the
 * resume.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.util.Logger
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Completes the pending connect call once the connection is authenticated or closed.
class ConnectionStateListener(
    private val continuation: CancellableContinuation<Boolean?>
): ConnectionListener {
    override fun connecting(connection: XMPPConnection?) {
        super.connecting(connection)
        Logger.debug("XMPP", "Connection state: connecting")
    }

    override fun connected(connection: XMPPConnection?) {
        super.connected(connection)
        Logger.debug("XMPP", "Connection state: connected")
    }

    override fun authenticated(connection: XMPPConnection?, resumed: Boolean) {
        super.authenticated(connection, resumed)
        // Launched as a coroutine because connectAuthenticated suspends on a mutex, and this
        // callback is not a suspend function.
        app.launch {
            connectAuthenticated(continuation)
        }
    }

    override fun connectionClosed() {
        super.connectionClosed()
        XMPPManager.usersPresenceStates.clear()
        Logger.debug("XMPP", "Connection state: closed")
        if (continuation.isCompleted.not())
            continuation.resume(false)
    }

    override fun connectionClosedOnError(e: Exception?) {
        super.connectionClosedOnError(e)
        XMPPManager.usersPresenceStates.clear()
        (e ?: Exception("Error when try connection with XMPP server:null")).let {
            Logger.error("XMPP", it)
            if (continuation.isCompleted.not()) {
                continuation.resumeWithException(it)
            }
        }
    }
}
