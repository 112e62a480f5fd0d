package net.obvolio.familyquest.view.fragment

import java.net.InetAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.Base64
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import net.obvolio.familyquest.R
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.AppConfig
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.api.manager.CircleMemberManager
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.manager.XmppChatTest
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RobolectricTestRunner

/** Job 34: from home's chat button to the circle chat, through the real XMPP server to the other member's phone. */
@RunWith(RobolectricTestRunner::class)
class ChatScreensTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun chatServer() = XmppChatTest.chatServer()
    }

    @Test
    fun circleChatMessageReachesTheOtherMemberAndAnEmptyOneIsRefused() {
        val backend = TestHost.startBackend()
        var phone: XMPPTCPConnection? = null
        try {
            TestHost.io { AppConfig.pullConfigurations() } // the server's time, before the first signed-in call
            val circle = TestHost.signedInOwnerWithCircle()
            // the other member signs up and joins with an invite, as its phone would
            val other = UUID.randomUUID().toString()
            val token = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString("""{"sub":"$other","exp":${System.currentTimeMillis() / 1000 + 3600}}""".toByteArray()) + "."
            call(backend.baseUrl, "PATCH", "api/account", token, """{"name":"Other"}""")
            val invite = TestHost.io { CircleManager.generateInvitationCode(circle) }
            call(backend.baseUrl, "POST", "api/memberships", token, """{"inviteCode":"$invite"}""")
            TestHost.io { // the owner gives the new member its role, as the assign-roles screen would
                CircleMemberManager.updateCircleMemberRole(CircleMemberManager.getRemoteCircleMembers(circle).first { it.userId == other }, Role.MEMBER)
                CircleMemberManager.getRemoteCircleMembers(circle)
            }
            phone = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("xmpp-server.example")
                .setHostAddress(InetAddress.getByName(System.getProperty("familyquest.xmppHost")))
                .setPort(Integer.getInteger("familyquest.xmppPort")).setUsernameAndPassword(other, other)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource(circle.id).build())
                .apply { connect(); login() }
            val received = LinkedBlockingQueue<Message>()
            val room = MultiUserChatManager.getInstanceFor(phone).getMultiUserChat(JidCreate.entityBareFrom(XMPPManager.getCircleJidString(circle.id)))
            room.addMessageListener { if (it.body != null) received.add(it) }
            room.join(Resourcepart.from(other))

            val activity = TestHost.startAtHome()
            TestHost.tap((activity.getCurrentFragment() as HomeFragment)._binding.chatButton.findViewById(R.id.roundedButtonView))
            assertTrue("at ${activity.getCurrentFragment()}", TestHost.await { activity.getCurrentFragment() is GroupListFragment })
            val groups = activity.getCurrentFragment() as GroupListFragment
            assertTrue(TestHost.await { groups._binding.circleGroupCard.textViewGroupListTopic.text.toString() == "Family" })
            TestHost.tap(groups._binding.circleGroupParentView)
            assertTrue(TestHost.await { activity.getCurrentFragment() is ChatFragment })
            val chat = activity.getCurrentFragment() as ChatFragment
            assertTrue(TestHost.await { XMPPManager.XMPPConnection?.isAuthenticated == true })

            TestHost.tap(chat._binding.sendMessageImageView) // nothing typed: nothing goes
            chat._binding.typeMessageEditText.setText("hi all")
            TestHost.tap(chat._binding.sendMessageImageView)
            val message = TestHost.io { received.poll(10, TimeUnit.SECONDS) }
            assertEquals("hi all", message?.body)
            assertNull(TestHost.io { received.poll(1, TimeUnit.SECONDS) })
            assertEquals(listOf("hi all"), TestHost.io { ChatsManager.getGroupMessagesImmediately(circle.id) }.map { it.body })
        } finally {
            XMPPManager.XMPPConnection?.instantShutdown()
            XMPPManager.XMPPConnection = null
            phone?.instantShutdown()
            TestHost.signOut()
            backend.stop()
        }
    }

    private fun call(baseUrl: String, method: String, path: String, token: String, body: String) {
        val response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl + path))
            .header("Authorization", "Bearer $token").method(method, HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString())
        assertEquals(response.body(), 200, response.statusCode())
    }
}
