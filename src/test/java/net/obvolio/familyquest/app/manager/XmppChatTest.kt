/*
 * Runs a two-member chat against a real XMPP server, with accounts made at the backend
 * replacement. The app signs in, makes its account and a circle, and a second account joins
 * through an invitation. That account connects as a plain Smack client, using the circle id as its
 * resource. The test body runs off the main thread through onMainLooper while the main thread
 * handles what the app posts to its looper. Everything the other phone receives, one-to-one or in
 * the circle's room, goes into one queue. stored then polls the app's Room tables until both
 * directions of each conversation have settled.
 */
package net.obvolio.familyquest.app.manager

import android.net.ConnectivityManager
import backend.Backend
import com.google.gson.JsonParser
import java.net.InetAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.client.UserApiClient
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.currentCircle
import net.obvolio.familyquest.api.manager.currentUser
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.data.database.entity.ChatGroup
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.data.database.entity.MessageState
import net.obvolio.familyquest.util.Preferences
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Chat through the real XMPP server of `.ci/xmpp/start.sh`: the app is one member of a circle, the other
 * member's phone a plain Smack client with the app's settings; accounts come from the backend replacement.
 */
@OptIn(DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class XmppChatTest {
    companion object {
        /** The server .ci/run started and passed in; run by hand (`mvn test`), the test starts it. */
        @BeforeClass
        @JvmStatic
        fun chatServer() {
            // A port that is already set means the server is running and the trust store is
            // configured, so the script is not run a second time.
            if (System.getProperty("familyquest.xmppPort") != null) return
            // stderr is passed through to the test log, and stdout is read to its end before the
            // exit is awaited.
            val p = ProcessBuilder("bash", ".ci/xmpp/start.sh").redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // Each output line is read as KEY=VALUE. A line with no '=' maps to itself as both key
            // and value, and getValue below fails if a needed key is missing.
            val out = p.inputStream.bufferedReader().readLines().associate { it.substringBefore('=') to it.substringAfter('=') }
            check(p.waitFor() == 0) { "the XMPP server did not start" }
            // The JVM-wide trust store lets the TLS that the clients require accept the server's
            // certificate.
            System.setProperty("javax.net.ssl.trustStore", out.getValue("XMPP_TRUSTSTORE"))
            System.setProperty("javax.net.ssl.trustStorePassword", out.getValue("XMPP_TRUSTSTORE_PASSWORD"))
            System.setProperty("familyquest.xmppHost", "127.0.0.1")
            // The app and the plain client both connect to this host and port.
            System.setProperty("familyquest.xmppPort", out.getValue("XMPP_PORT"))
        }

        /** A text message as the app writes it (content-type extension). */
        fun text(phone: XMPPTCPConnection, body: String, type: Message.Type) = phone.stanzaFactory.buildMessageStanza()
            .ofType(type).setBody(body).addExtension(StandardExtensionElement.builder(XMPPManager.CONTENT_TYPE_ELEMENT_NAME,
                XMPPManager.CONTENT_TYPE_NAME_SPACE).addAttribute(XMPPManager.KEY_VALUE, "text").build())
    }

    /**
     * JUnit creates one instance for each test, so every test gets its own backend, and its URL is
     * published before any app call.
     */
    private val backend = Backend.start().also { System.setProperty("familyquest.backendUrl", it.baseUrl) }
    /**
     * Kept in a field so teardown can shut the client down even when the test fails part way.
     */
    private var otherPhone: XMPPTCPConnection? = null

    /** Robolectric keeps the app's singletons for the next test class: leave it signed out. */
    @After
    fun tearDown() {
        XMPPManager.XMPPConnection?.instantShutdown()
        // Nulling the field makes a later test build a new connection instead of reusing the
        // closed one.
        XMPPManager.XMPPConnection = null
        otherPhone?.instantShutdown()
        FirebaseManager.authFirebase.signOut()
        currentUser = null
        currentCircle = null
        backend.stop()
        System.clearProperty("familyquest.backendUrl")
    }

    @Test
    fun twoMembersExchangeOneToOneAndCircleMessages() = onMainLooper {
        // The remote configuration is pulled before any other app call in this test.
        AppConfig.pullConfigurations()
        // signed in, its account made at the backend with its token (UserManager.createUser asks for a current user first)
        val myToken = FirebaseManager.signInAnonymously().also { Preferences.lastReceivedFBTokenFromFB = it }
        // The PATCH response is parsed into the user object the app keeps in currentUser; call
        // fails the test on any status other than 200.
        currentUser = UserApiClient.getOwnUserFromResponse(JsonParser.parseString(call("PATCH", "api/account", myToken, """{"name":"Me"}""")).asJsonObject)
        val me = currentUser!!.id
        // Created only after currentUser is set, and then made current for the circle message sent
        // below.
        val circle = CircleManager.createCircle("Family")
        currentCircle = circle

        // the other member signs up and joins with an invite, as its phone would
        val other = UUID.randomUUID().toString()
        // Three dot-separated parts: a fixed first part, a URL-safe base64 payload without
        // padding, and an empty last part. The payload holds the subject and an expiry one hour
        // ahead in epoch seconds; for example, at 1,700,000,000 s the exp is 1,700,003,600.
        val token = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0." + Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"sub":"$other","exp":${System.currentTimeMillis() / 1000 + 3600}}""".toByteArray()) + "."
        call("PATCH", "api/account", token, """{"name":"Other"}""")
        // The code is generated by the app for its own circle and redeemed with the other
        // account's token, which makes both accounts members of the same circle.
        call("POST", "api/memberships", token, """{"inviteCode":"${CircleManager.generateInvitationCode(circle)}"}""")
        // TLS is required, the id serves as both user name and password, and the circle id is the
        // resource.
        val phone = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("xmpp-server.example")
            .setHostAddress(InetAddress.getByName(System.getProperty("familyquest.xmppHost")))
            .setPort(Integer.getInteger("familyquest.xmppPort")).setUsernameAndPassword(other, other)
            .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource(circle.id).build())
        // connect must come before login; the connection is kept in otherPhone for teardown.
        otherPhone = phone.apply { connect(); login() }
        // One queue takes both one-to-one and room messages, so the checks below read them in the
        // order they arrive.
        val received = LinkedBlockingQueue<Message>()
        ChatManager.getInstanceFor(phone).addIncomingListener { _, message, _ -> received.add(message) }
        // The room address comes from the app's own helper, so both sides address the same room.
        val room = MultiUserChatManager.getInstanceFor(phone).getMultiUserChat(JidCreate.entityBareFrom(XMPPManager.getCircleJidString(circle.id)))
        // Room stanzas without a body are skipped, so only text messages reach the queue.
        room.addMessageListener { if (it.body != null) received.add(it) }
        room.join(Resourcepart.from(other))

        // offline, connecting only tells the user so, also from a thread with no looper of its own
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // An active network whose capabilities are empty counts as no connection, so the next
        // connect must return false.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertFalse(XMPPManager.connect())
        TestHost.onWifi()
        // The same call succeeds once the device is back on Wi-Fi.
        assertTrue(XMPPManager.connect())
        // Built from both user ids; the stored messages are looked up under this id at the end.
        val oneToOne = ChatsManager.getOneToOneGroupId(me, other)
        assertTrue(ChatsManager.sendMessage("hi", MessageContentType.TEXT, ChatGroup(oneToOne, ChatGroupType.ONE_TO_ONE, null)))
        // poll waits up to ten seconds and returns null on a timeout, which fails the check with a
        // null body.
        assertEquals("hi", received.poll(10, TimeUnit.SECONDS)?.body)
        // The reply goes to the app user's JID and carries the content-type extension that text
        // adds, as the app's own messages do.
        ChatManager.getInstanceFor(phone).chatWith(XMPPManager.getUserJid(me)).send(text(phone, "hello", Message.Type.chat).build())
        assertTrue(ChatsManager.sendMessage("hi all", MessageContentType.TEXT, ChatGroup(circle.id, ChatGroupType.MULTI_USER, null)))
        // The room sends messages back with the sender's nickname as resource, so the sender must
        // be the room JID followed by the app user's id.
        received.poll(10, TimeUnit.SECONDS).let { assertEquals("hi all" to "${XMPPManager.getCircleJidString(circle.id)}/$me", it?.body to it?.from.toString()) }
        // This reply is not awaited here; stored polls for it.
        room.sendMessage(text(phone, "hello all", Message.Type.groupchat))

        // Compared as sets, so order does not matter: the app's own message must be SENT and the
        // one it received DELIVERED.
        assertEquals(setOf(Triple("hi", me, MessageState.SENT), Triple("hello", other, MessageState.DELIVERED)), stored(oneToOne))
        assertEquals(setOf(Triple("hi all", me, MessageState.SENT), Triple("hello all", other, MessageState.DELIVERED)), stored(circle.id))
    }

    /** Runs [block] off the main thread while this (main) thread runs what the app posts to the main looper. */
    private fun onMainLooper(block: suspend () -> Unit) {
        // async keeps an exception from the block in the Deferred instead of letting it escape on
        // the IO thread, so it can be rethrown below.
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        // Waits up to 120 seconds for the job to finish.
        assertTrue("timed out", TestHost.await(120_000) { job.isCompleted })
        // A failure inside the block is rethrown here so JUnit reports it; a timeout is reported
        // by the assertion above instead.
        job.getCompletionExceptionOrNull()?.let { throw it }
    }

    /** The group's messages in the app's Room tables (body, sender, state) once both are there and settled. */
    private suspend fun stored(groupId: String): Set<Triple<String?, String, MessageState>> {
        var messages = setOf<Triple<String?, String, MessageState>>()
        // Up to 100 reads, 100 ms apart, which is about ten seconds in all.
        for (i in 1..100) {
            messages = ChatsManager.getGroupMessagesImmediately(groupId).map { Triple(it.body, it.senderId, it.messageState) }.toSet()
            // Stops once there are exactly two messages and none is still SENDING. After the last
            // try, the last read is returned so the caller's assertion shows what was there.
            if (messages.size == 2 && messages.none { it.third == MessageState.SENDING }) break
            delay(100)
        }
        return messages
    }

    private fun call(method: String, path: String, token: String, body: String): String {
        // A new client for each call; the token goes in a Bearer header, and the body is sent with
        // whichever method is given.
        val response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl + path))
            .header("Authorization", "Bearer $token").method(method, HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString())
        // The response body serves as the failure message, so a rejected request shows the
        // backend's answer.
        assertEquals(response.body(), 200, response.statusCode())
        return response.body()
    }
}
