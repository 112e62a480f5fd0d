/*
 * Lets Room store a MessageState as its constant name and restore it with valueOf. Neither
 * direction accepts null.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.data.database.entity.MessageState

class MessageStateConverter {
    @TypeConverter
    fun fromMessageStateConverter(messageType: MessageState): String {
        return messageType.name
    }

    @TypeConverter
    fun fromString(messageType: String): MessageState {
        return MessageState.valueOf(messageType)
    }
}
