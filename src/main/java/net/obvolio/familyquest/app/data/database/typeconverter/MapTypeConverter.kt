/*
 * Lets Room store a MapType by its normalizedName. Reading never returns null: a null column, or a
 * null lookup result, falls back to MapType.NORMAL.
 */
package net.obvolio.familyquest.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familyquest.app.enums.MapType

class MapTypeConverter {
    @TypeConverter
    fun fromMapType(mapType: MapType?) = mapType?.normalizedName

    @TypeConverter
    fun fromString(mapType: String?) = mapType?.let { MapType.fromNormalizedName(it) } ?: MapType.NORMAL
}
