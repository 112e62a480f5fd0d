/*
 * Lets Room store a Smack Message.Type as its enum name and restore it with valueOf. Neither
 * direction accepts null.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import org.jivesoftware.smack.packet.Message

class MessageTypeConverter {
    @TypeConverter
    fun fromMessageContentTypeConverter(messageType: Message.Type): String {
        return messageType.name
    }

    @TypeConverter
    fun fromString(messageType: String): Message.Type {
        return Message.Type.valueOf(messageType)
    }
}
