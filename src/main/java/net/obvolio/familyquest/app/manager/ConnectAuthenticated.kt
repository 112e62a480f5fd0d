/*
 * Finishes an XMPP login: while holding XMPPManager.initChatMutex it runs the manager's setup
 * steps in order, then resumes the waiting connect call with true, or with the caught exception.
 */
package net.obvolio.familyquest.app.manager

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.withLock
import net.obvolio.familyquest.util.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun connectAuthenticated(continuation: CancellableContinuation<Boolean?>) {
    XMPPManager.initChatMutex.withLock {
        try {
            Logger.debug("XMPP", "Connection state: authenticated")
            XMPPManager.init()
            XMPPManager.setCurrentActiveChat(null)
            XMPPManager.getChatsHistory()
            XMPPManager.retrySendFailedMessages()
            XMPPManager.sendOnlineState()
            // The listener may already have resumed this continuation after a close, and resuming
            // a completed continuation again throws, so each resume is guarded.
            if (continuation.isCompleted.not())
                continuation.resume(true)
        } catch (exception: Exception) {
            Logger.error(exception)
            if (continuation.isCompleted.not())
                continuation.resumeWithException(exception)
        }
    }
}
