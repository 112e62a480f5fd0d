/*
 * Lets Room store a HistoryEventType as its constant name and restore it with valueOf. Null passes
 * through unchanged.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.HistoryEventType

class HistoryEventTypeConverter {
    @TypeConverter
    fun fromEventType(eventType: HistoryEventType?) = eventType?.name

    @TypeConverter
    fun fromString(value: String?) = value?.let { HistoryEventType.valueOf(it) }
}
