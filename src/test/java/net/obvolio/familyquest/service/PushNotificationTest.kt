/*
 * Runs one push end to end. The signed-in owner's FCMService requests its token, and a second
 * member joins by invite code under the name Grandma and broadcasts a message. The push the
 * backend sends is handed to onMessageReceived, and the posted notification must carry the
 * sender's name as title and the message as text. The user is signed out and the backend stopped
 * even when an assertion fails.
 */
package net.obvolio.familyquest.service

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.CopyOnWriteArrayList
import net.obvolio.familyquest.TestHost
import net.obvolio.familyquest.api.manager.CircleManager
import net.obvolio.familyquest.app.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    /** Job 41: a member's broadcast, pushed by the backend and handed to FCMService as FCM would, shows as a notification. */
    @Test
    fun broadcastPushBecomesANotificationWithItsText() {
        val backend = TestHost.startBackend()
        try {
            val circle = TestHost.signedInOwnerWithCircle()
            val service = Robolectric.buildService(FCMService::class.java).create().get()
            TestHost.io { service.requestFCMToken() }
            val code = TestHost.io { CircleManager.generateInvitationCode(circle) }
            val grandma = TestHost.OtherPhone(backend).apply { call("PATCH", "api/account", """{"name":"Grandma"}""") }
            grandma.call("POST", "api/memberships", """{"inviteCode":"$code"}""")

            // A thread-safe list, since the backend may call the listener off the test thread; the
            // listener is set only after the join, so single() below sees just the broadcast's
            // push.
            val pushes = CopyOnWriteArrayList<Map<String, String>>()
            backend.pushListener = { _, data -> pushes += data }
            grandma.call("POST", "api/message-broadcasts", """{"circleId":"${circle.id}","message":"Dinner at seven","coordinates":"48.85,2.35"}""")
            service.onMessageReceived(RemoteMessage(pushes.single()))

            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            assertTrue(TestHost.await { notifications.allNotifications.isNotEmpty() })
            val shown = notifications.allNotifications.single().extras
            assertEquals("Grandma" to "Dinner at seven", shown.getCharSequence(Notification.EXTRA_TITLE).toString() to shown.getCharSequence(Notification.EXTRA_TEXT).toString())
        } finally {
            TestHost.signOut()
            backend.stop()
        }
    }
}
