/*
 * Lets Room store a Gson JsonObject as its JSON text via toString. Reading parses the text back
 * with DataParser.fromJsonStringToObject, and a null column gives null.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.JsonObject
import net.obvolio.familyquest.util.DataParser

class JsonObjectConverter {
    @TypeConverter
    fun fromJsonObject(jsonObject: JsonObject?): String? {
        return jsonObject.toString()
    }

    @TypeConverter
    fun fromString(jsonObjectString: String?): JsonObject? {
        return jsonObjectString?.let { DataParser.fromJsonStringToObject(it) }
    }
}
