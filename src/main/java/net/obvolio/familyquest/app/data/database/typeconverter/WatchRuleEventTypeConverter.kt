/*
 * Room converters that store a WatchRuleEventType by constant name. Null passes through both ways.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.WatchRuleEventType

class WatchRuleEventTypeConverter {

    @TypeConverter
    fun fromEventType(eventType: WatchRuleEventType?): String? = eventType?.name


    @TypeConverter
    fun fromString(eventType: String?): WatchRuleEventType? = eventType?.let {
        // Case-sensitive. A renamed constant makes older rows throw IllegalArgumentException here.
        WatchRuleEventType.valueOf(it)
    }
}
