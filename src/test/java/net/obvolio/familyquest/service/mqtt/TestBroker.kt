package net.obvolio.familyquest.service.mqtt

import com.google.gson.JsonParser
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Base64
import java.util.Properties
import java.util.UUID

/**
 * A real MQTT broker (moquette) in the test's process on a free loopback port. It logs clients in as
 * the backend would: client id = user name = user id, password = an unexpired ID token of that user
 * (sign-in stand-in's JWT, `user_id`/`sub` and `exp`). [SERVICE_USER] with [servicePassword] is the
 * backend replacement's own login (`Backend.listenTo`).
 */
class TestBroker private constructor(private val server: Server, val port: Int, val servicePassword: String) {
    val url get() = "tcp://127.0.0.1:$port"

    fun stop() = server.stopServer()

    companion object {
        const val SERVICE_USER = "backend"

        fun start(): TestBroker {
            // A loopback port the system hands out, released again for the broker to bind.
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            val servicePassword = UUID.randomUUID().toString()
            val props = Properties().apply {
                setProperty("host", "127.0.0.1"); setProperty("port", "$port")
                // No websocket, nothing persisted so every start is empty, and anonymous clients
                // refused.
                setProperty("websocket_port", "disabled"); setProperty("persistence_enabled", "false")
                setProperty("netty.epoll", "false"); setProperty("allow_anonymous", "false")
            }
            val authenticator = object : IAuthenticator {
                override fun checkValid(clientId: String?, username: String?, password: ByteArray?): Boolean {
                    // A login without user name or password is refused.
                    if (username == null || password == null) return false
                    // The service user is checked by password only, not by token.
                    if (username == SERVICE_USER) return String(password) == servicePassword
                    // The client id must be the user name, and the password a valid token of that
                    // user.
                    return clientId == username && isValidIdToken(String(password), username)
                }
            }
            val server = Server()
            server.startServer(MemoryConfig(props), emptyList(), null, authenticator, null)
            return TestBroker(server, port, servicePassword)
        }

        /** The backend's check of an ID token: its user is [userId] and it hasn't expired. */
        private fun isValidIdToken(token: String, userId: String): Boolean = try {
            // The claims are the second dot-separated part, URL-safe base64 JSON; user_id is
            // preferred to sub.
            val claims = JsonParser.parseString(String(Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject
            (claims.get("user_id") ?: claims.get("sub"))?.asString == userId &&
                claims.get("exp").asLong * 1000 > System.currentTimeMillis()
        } catch (e: Exception) {
            // Any malformed token, such as a missing part, bad base64 or no exp, is refused.
            false
        }
    }
}
