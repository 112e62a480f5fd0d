/*
 * Sends userInput as a TEXT message to the group and, only when sendMessage reports success,
 * resets the input on the main thread.
 */
package net.obvolio.familyquest.view.fragment

import net.obvolio.familyquest.app.concurrency.Do
import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.app.manager.ChatsManager

fun ChatFragment.sendTextMessage(userInput: String) {
    val messageSent = ChatsManager.sendMessage(userInput, MessageContentType.TEXT, group)
    if (messageSent)
        Do.onMain {
            _binding.typeMessageEditText.setText("")
            // A null token removes every pending callback and message on this handler.
            pausedTypingHandle?.removeCallbacksAndMessages(null)
            isTyping = false
        }
}
