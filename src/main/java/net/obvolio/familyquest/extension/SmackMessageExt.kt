/*
 * Reads a chat message's content-type extension and maps its value attribute onto
 * MessageContentType.
 */
package net.obvolio.familyquest.extension

import net.obvolio.familyquest.app.data.database.entity.MessageContentType
import net.obvolio.familyquest.util.Logger
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement

fun Message.getContentType(): MessageContentType? =
    try {
        ((getExtensionElement("content-type", "urn:xmpp:content-type") as? StandardExtensionElement)
            ?: throw RuntimeException("Message content type is null"))
            .attributes["value"]
            ?.let { contentType -> MessageContentType.valueOf(contentType.toUpperUnderScoreWithRootLocale()) }
            ?: throw RuntimeException("Message content type is null")
    } catch (e: Exception) {
        // A missing element, a missing value attribute or a name with no matching enum constant
        // all end here, logged, as null.
        Logger.error(e)
        null
    }
