/*
 * Drives the chat screens end to end under Robolectric, against a started backend and a live XMPP
 * server. A second member is signed up, invited and given a role over HTTP. It then logs into XMPP
 * on its own connection and joins the circle's room, so each message the app sends is checked both
 * on that connection and in the app's lists. Control runs from home to the group list and the
 * circle chat, back to start a two-person chat, then home again. XMPPManager's connection and
 * presence listener are static, so the finally block shuts down and clears what the test opened.
 */
package net.obvolio.familyquest.view.fragment

import androidx.recyclerview.widget.RecyclerView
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
import net.obvolio.familyquest.app.app
import net.obvolio.familyquest.app.enums.Role
import net.obvolio.familyquest.app.manager.ChatsManager
import net.obvolio.familyquest.app.manager.XMPPManager
import net.obvolio.familyquest.app.manager.XmppChatTest
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.chat2.ChatManager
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

/** Job 34: from home's chat button to the circle chat and a chat of two, through the real XMPP server to the other member's phone. */
@RunWith(RobolectricTestRunner::class)
class ChatScreensTest {
    /**
     * The XMPP server is brought up once for the class, before any test runs, through the helper
     * XmppChatTest uses.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun chatServer() = XmppChatTest.chatServer()
    }

    @Test
    fun chatScreensListWhatIsSentAndReceivedAndItReachesTheOtherMember() {
        val backend = TestHost.startBackend()
        // Declared outside the try so finally can shut the member's connection down even when
        // setup fails partway.
        var phone: XMPPTCPConnection? = null
        try {
            TestHost.io { AppConfig.pullConfigurations() } // the server's time, before the first signed-in call
            val circle = TestHost.signedInOwnerWithCircle()
            // the other member signs up and joins with an invite, as its phone would
            val other = UUID.randomUUID().toString()
            // The token's payload is the URL-safe, unpadded Base64 of a JSON object with sub set
            // to that id and exp one hour past now in seconds; for example, now at 1000 s gives
            // exp 4600.
            val token = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString("""{"sub":"$other","exp":${System.currentTimeMillis() / 1000 + 3600}}""".toByteArray()) + "."
            // The account call comes before the membership call, in the order of signing up and
            // then joining.
            call(backend.baseUrl, "PATCH", "api/account", token, """{"name":"Other"}""")
            val invite = TestHost.io { CircleManager.generateInvitationCode(circle) }
            // Joins the circle with the owner's fresh invite code; call fails the test on any
            // status but 200.
            call(backend.baseUrl, "POST", "api/memberships", token, """{"inviteCode":"$invite"}""")
            TestHost.io { // the owner gives the new member its role, as the assign-roles screen would
                // first throws if the joined member is not listed, which stops the test at setup.
                CircleMemberManager.updateCircleMemberRole(CircleMemberManager.getRemoteCircleMembers(circle).first { it.userId == other }, Role.MEMBER)
                CircleMemberManager.getRemoteCircleMembers(circle)
            }
            // Host and port come from the familyquest.xmppHost and familyquest.xmppPort system
            // properties, TLS is required and the resource is the circle id; connect and login
            // both run before the room is used.
            phone = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("xmpp-server.example")
                .setHostAddress(InetAddress.getByName(System.getProperty("familyquest.xmppHost")))
                .setPort(Integer.getInteger("familyquest.xmppPort")).setUsernameAndPassword(other, other)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource(circle.id).build())
                .apply { connect(); login() }
            val received = LinkedBlockingQueue<Message>()
            // The room JID comes from the same XMPPManager helper the app uses, so both ends meet
            // in one room.
            val room = MultiUserChatManager.getInstanceFor(phone).getMultiUserChat(JidCreate.entityBareFrom(XMPPManager.getCircleJidString(circle.id)))
            room.addMessageListener { if (it.body != null && it.from.resourceOrEmpty.toString() != other) received.add(it) } // not its own, reflected
            // Joining with the member id as nickname is what lets the listener above recognise its
            // own reflected messages by resource.
            room.join(Resourcepart.from(other))

            // battery optimization already off for the app, so home's prompt for it doesn't take the first Back
            org.robolectric.Shadows.shadowOf(app.getSystemService(android.os.PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
            val activity = TestHost.startAtHome()
            // The chat button is a compound view, so the tap goes to its inner roundedButtonView.
            TestHost.tap((activity.getCurrentFragment() as HomeFragment)._binding.chatButton.findViewById(R.id.roundedButtonView))
            assertTrue("at ${activity.getCurrentFragment()}", TestHost.await { activity.getCurrentFragment() is GroupListFragment })
            val groups = activity.getCurrentFragment() as GroupListFragment
            // The circle card's topic reads Family once the group list has loaded the circle.
            assertTrue(TestHost.await { groups._binding.circleGroupCard.textViewGroupListTopic.text.toString() == "Family" })
            TestHost.tap(groups._binding.circleGroupParentView)
            assertTrue(TestHost.await { activity.getCurrentFragment() is ChatFragment })
            val chat = activity.getCurrentFragment() as ChatFragment
            // Sending is tried only after the app's own XMPP connection is authenticated.
            assertTrue(TestHost.await { XMPPManager.XMPPConnection?.isAuthenticated == true })

            TestHost.tap(chat._binding.sendMessageImageView) // nothing typed: nothing goes
            chat._binding.typeMessageEditText.setText("hi all")
            TestHost.tap(chat._binding.sendMessageImageView)
            // The poll runs on TestHost.io so the 10-second wait does not block the main looper;
            // null would mean nothing arrived.
            val message = TestHost.io { received.poll(10, TimeUnit.SECONDS) }
            assertEquals("hi all", message?.body)
            // A further one-second poll returning null shows that the empty tap sent nothing and
            // that the text went out only once.
            assertNull(TestHost.io { received.poll(1, TimeUnit.SECONDS) })
            // The stored group history must hold exactly that one body.
            assertEquals(listOf("hi all"), TestHost.io { ChatsManager.getGroupMessagesImmediately(circle.id) }.map { it.body })

            // the screen lists what was sent and what the other member answers, newest first
            val listed = { chat.chatAdapter.getMessagesList().map { it.body } }
            // Position 0 is the newest item, since the list is newest first; it counts only once
            // its view is actually shown.
            val newestShown = { chat._binding.chatMessagesRecyclerView.findViewHolderForAdapterPosition(0)?.itemView?.isShown == true }
            assertTrue(TestHost.await { listed() == listOf("hi all") && newestShown() })
            // The member answers in the room; the app must receive the message and list it above
            // its own.
            room.sendMessage(XmppChatTest.text(phone, "hello back", Message.Type.groupchat))
            assertTrue("listed: ${listed()}", TestHost.await { listed() == listOf("hello back", "hi all") })
            // the attach sheet's third button sends where the device is
            TestHost.deviceAt(47.07, 15.44)
            TestHost.tap(chat._binding.galleryClickedView)
            TestHost.tap(chat._binding.bottomSheetLayout.thirdButtonParentView)
            assertEquals("47.07,15.44", TestHost.io { received.poll(10, TimeUnit.SECONDS) }?.body)
            assertTrue("listed: ${listed()}", TestHost.await { listed().firstOrNull() == "47.07,15.44" && newestShown() })
            // a photo from the camera
            TestHost.tap(chat._binding.galleryClickedView)
            TestHost.tap(chat._binding.bottomSheetLayout.cameraButtonParentView)
            // The photo's body is whatever the app sends, and it is compared as is with the newest
            // listed item.
            TestHost.answerCamera(activity)
            val photo = TestHost.io { received.poll(10, TimeUnit.SECONDS) }?.body
            assertTrue(TestHost.await { photo != null && listed().firstOrNull() == photo && newestShown() })

            // a chat of the two alone, started from the group list's "Start a new chat"
            val direct = LinkedBlockingQueue<Message>()
            // One-to-one messages reach the member through ChatManager, not through the room
            // listener, so a separate queue collects them.
            ChatManager.getInstanceFor(phone).addIncomingListener { _, message, _ -> direct.add(message) }
            TestHost.tap(chat._binding.backButton)
            assertTrue(TestHost.await { activity.getCurrentFragment() is GroupListFragment })
            // groups is the GroupListFragment instance found earlier, reused after Back.
            TestHost.tap(groups._binding.startingChatParentView)
            val members = TestHost.awaitDialog().findViewById<RecyclerView>(R.id.circleMembersRecyclerView)
            // The two-member circle must offer exactly one row in the members dialog.
            assertTrue(TestHost.await { members.childCount == 1 })
            TestHost.tap(members.getChildAt(0))
            // The identity check requires a new ChatFragment rather than the circle chat shown
            // before.
            assertTrue(TestHost.await { activity.getCurrentFragment().let { it is ChatFragment && it !== chat } })
            val alone = activity.getCurrentFragment() as ChatFragment
            alone._binding.typeMessageEditText.setText("just us")
            TestHost.tap(alone._binding.sendMessageImageView)
            assertEquals("just us", TestHost.io { direct.poll(10, TimeUnit.SECONDS) }?.body)
            assertTrue(TestHost.await { alone.chatAdapter.getMessagesList().map { it.body } == listOf("just us") })

            // back home, the group list no longer listens to presence
            TestHost.tap(alone._binding.backButton)
            // The presence listener is set while the group list shows and must be cleared once
            // home returns.
            assertTrue(TestHost.await { activity.getCurrentFragment() is GroupListFragment && XMPPManager.presenceStateListener != null })
            TestHost.tap((activity.getCurrentFragment() as GroupListFragment)._binding.backButton)
            assertTrue(TestHost.await { activity.getCurrentFragment() is HomeFragment })
            assertNull(XMPPManager.presenceStateListener)
        } finally {
            // Clearing the app's static connection keeps later tests from reusing it; the member's
            // connection, the sign-in and the backend are then closed in turn.
            XMPPManager.XMPPConnection?.instantShutdown()
            XMPPManager.XMPPConnection = null
            phone?.instantShutdown()
            TestHost.signOut()
            backend.stop()
        }
    }

    /**
     * Sends one authorized request with a string body through a new HttpClient; the response body
     * is the assertion message, so a status other than 200 shows what the server returned.
     */
    private fun call(baseUrl: String, method: String, path: String, token: String, body: String) {
        val response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl + path))
            .header("Authorization", "Bearer $token").method(method, HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofString())
        assertEquals(response.body(), 200, response.statusCode())
    }
}
