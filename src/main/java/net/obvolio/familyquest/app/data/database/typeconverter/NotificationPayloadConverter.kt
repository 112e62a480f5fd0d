/*
 * Lets Room store a String-to-Any payload map as JSON text through DataParser and parse it back
 * into a map. Null stays null.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.util.DataParser

class NotificationPayloadConverter {
    @TypeConverter
    fun fromMap(map: Map<String, Any>?): String? {
        return map?.let { DataParser.fromJsonMapToString(it) }
    }

    @TypeConverter
    fun fromString(json: String?): Map<String, Any>? {
        return json?.let { DataParser.fromJsonStringToMap(it) }
    }
}
