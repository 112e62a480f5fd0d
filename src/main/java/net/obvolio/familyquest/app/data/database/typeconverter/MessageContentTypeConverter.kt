/*
 * Lets Room store a MessageContentType as its constant name and restore it with valueOf. Both
 * sides take non-null values, and a stored name with no matching constant makes valueOf throw.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.data.database.entity.MessageContentType

class MessageContentTypeConverter {
    @TypeConverter
    fun fromMessageContentTypeConverter(messageContentType: MessageContentType): String {
        return messageContentType.name
    }

    @TypeConverter
    fun fromString(messageContentType: String): MessageContentType {
        return MessageContentType.valueOf(messageContentType)
    }
}
