/*
 * Lets Room store a ChatGroupType column as its constant name and read it back with valueOf.
 * Neither direction accepts null.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.data.database.entity.ChatGroupType

class ChatGroupTypeConverter {
    @TypeConverter
    fun fromChatGroupTypeConverter(chatGroupType: ChatGroupType) = chatGroupType.name

    @TypeConverter
    fun fromString(chatGroupType: String) = ChatGroupType.valueOf(chatGroupType)
}
