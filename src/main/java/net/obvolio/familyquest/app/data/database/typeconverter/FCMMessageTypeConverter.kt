/*
 * Lets Room store a MessageType as its systemTrayNotificationType value. Reading maps the stored
 * text back through getMessageTypeFromEntityNotificationType, and a null column gives null without
 * calling it.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.data.model.MessageType

class FCMMessageTypeConverter {
    @TypeConverter
    fun fromMessageType(messageType: MessageType?) =
        messageType?.systemTrayNotificationType

    @TypeConverter
    fun fromString(messageTypeString: String?) =
        messageTypeString?.let {
            MessageType.getMessageTypeFromEntityNotificationType(
                it
            )
        }
}
