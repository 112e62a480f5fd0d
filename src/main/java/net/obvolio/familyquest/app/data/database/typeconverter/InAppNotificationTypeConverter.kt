/*
 * Lets Room store an InAppNotificationType as its lowercased constant name. Reading uppercases the
 * text before valueOf, so the case of the stored text does not affect the lookup.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.InAppNotificationType

class InAppNotificationTypeConverter {
    @TypeConverter
    fun fromType(type: InAppNotificationType) = type.name.lowercase()

    @TypeConverter
    fun fromString(type: String?) = type?.uppercase()?.let { InAppNotificationType.valueOf(it) }
}
