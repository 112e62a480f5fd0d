/*
 * Lets Room store a Gson JsonElement as its JSON text via toString. Stored text is parsed back
 * with DataParser.fromJsonStringToElement.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.JsonElement
import net.obvolio.familyquest.util.DataParser

class JsonElementConverter {
    @TypeConverter
    fun fromJsonElement(jsonElement: JsonElement?): String? {
        return jsonElement.toString()
    }

    /**
     * A null column returns null without reaching the parser.
     */
    @TypeConverter
    fun fromString(jsonElementString: String?): JsonElement? {
        return jsonElementString?.let { DataParser.fromJsonStringToElement(it) }
    }
}
