// Stand-in for Firebase Cloud Messaging (Google's servers can't be reached here): one registration
// token per install (this process); messages reach a FirebaseMessagingService only when whoever
// delivers them calls its onMessageReceived with a RemoteMessage.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * New in each process, unlike Firebase, which keeps the token across launches until it
     * changes.
     */
    private val installToken: String by lazy { "fcm-" + UUID.randomUUID() }

    val token: Task<String> get() = Tasks.forResult(installToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}
    open fun onNewToken(token: String) {}
    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(
    val data: Map<String, String>,
    val priority: Int = PRIORITY_HIGH,
    val sentTime: Long = System.currentTimeMillis(),
    val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?)

    companion object {
        const val PRIORITY_UNKNOWN = 0
        const val PRIORITY_HIGH = 1
        const val PRIORITY_NORMAL = 2
    }
}
