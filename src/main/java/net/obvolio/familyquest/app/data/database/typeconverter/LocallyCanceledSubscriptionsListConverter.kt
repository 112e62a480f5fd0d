/*
 * Lets Room store a list of strings as JSON text through DataParser and read it back into a list.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.extension.empty
import net.obvolio.familyquest.util.DataParser

class LocallyCanceledSubscriptionsListConverter {
    @TypeConverter
    fun fromList(list: List<String>?): String? {
        return list?.let { DataParser.fromJsonListToString(it) }
    }

    @TypeConverter
    fun fromJsonString(json: String?): List<String>? {
        if (json == null) return null
        // If the parsed value is not a List, the column reads as an empty list instead of failing
        // the cast. Only a null column yields null.
        val list = DataParser.fromJsonStringToList(json) as? List<String> ?: return emptyList()

        // A list holding only empty strings counts as empty
        return if (list.isEmpty()) {
            emptyList()
        } else if (list.all { it == String.empty }) {
            emptyList()
        } else list
    }
}
