package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.extension.empty
import net.obvolio.familyquest.util.DataParser

class StringListConverter {

    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.let { DataParser.fromJsonListToString(it) }


    // A list holding only empty strings is stored the same as no entries at all.
    @TypeConverter
    fun fromJsonString(json: String?): List<String>? = json?.let {
        // The cast is unchecked, so non-string JSON elements only fail later, when an element is
        // read as a String.
        val list = DataParser.fromJsonStringToList(it) as List<String>
        // Empty strings are kept when at least one non-empty entry exists.
        if(list.isNotEmpty() && list.any { s -> s != String.empty }) list
        else emptyList()
    }
}
