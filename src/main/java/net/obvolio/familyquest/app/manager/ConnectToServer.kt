/*
 * Opens and logs in an XMPP connection, then suspends until the connection listener reports the
 * outcome. It builds a TCP configuration that requires TLS, using the current user id and the last
 * published auth token as credentials. It stores the connection in XMPPManager, attaches a
 * ConnectionStateListener that holds the continuation, then connects and logs in. The listener
 * supplies the result: true after the authenticated setup, false on a normal close, or an
 * exception on error.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.util.Preferences
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.Smack
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration

suspend fun connectToServer(): Boolean? {
    return try {
        suspendCancellableCoroutine { continuation ->
            Logger.debug("XMPP", Smack.getVersion())
            SmackConfiguration.DEBUG = true
            val connectionConfiguration: XMPPTCPConnectionConfiguration =
                XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(
                        currentUser?.id,
                        Preferences.lastPublishedFirebaseAuthenticationToken
                    )
                    .setXmppDomain("xmpp-host.example")
                    .setHost(
                        XMPPManager.getIpAddressFromHostName(
                            "xmpp-host.example"
                        )
                    )
                    .setResource("Android" + Preferences.deviceId)
                    .setPort(XMPPManager.port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setSendPresence(true)
                    .build()
            Logger.debug("XMPP", connectionConfiguration.port.toString())
            XMPPManager.XMPPConnection = XMPPTCPConnection(connectionConfiguration)
            // The listener must be attached before connect and login so it receives the
            // authenticated or closed event that resumes this call.
            XMPPManager.XMPPConnection?.addConnectionListener(ConnectionStateListener(continuation))

            XMPPManager.XMPPConnection?.let {
                if (!it.isConnected) it.connect()
            }
            XMPPManager.XMPPConnection?.let {
                if (!it.isAuthenticated) it.login()
            }
        }
    } catch (exception: Exception) {
        Logger.error(exception)
        // Any exception, whether from connect, login or a resume with an error, is logged and
        // turned into false instead of propagating.
        false
    }
}
